/*
 * The trade server's collateral functions (part of the trade server replacement, TradeServer):
 * the margin client's collateral moves between its normal account (on the Trade connection,
 * logged in by client id) and its credit account (MarginTrade). 711 freezes shares of the normal
 * account, 718 unfreezes them, 712 submits (gh_type 1: the frozen shares go to the credit
 * account) or returns (gh_type 2: credit shares go back to the normal account that owns
 * stock_account_df), 713 lists the transfers, 714 the securities accepted as collateral.
 * State: the customer, shareholder and position tables of stubs/trade/ and the collateralstock,
 * collfreeze and transfer tables of stubs/trade/collateral.txt.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Reply;
import stubs.TradeServer.Request;

class TradeCollateral {

	private TradeServer server;
	private TradeData data;
	private int nextSerial = 1, nextEntrust = 1;

	void install(TradeServer s) {
		server = s;
		data = s.data;
		s.on(711, this::freeze);
		s.on(718, this::unfreeze);
		s.on(712, this::transfer);
		s.on(713, this::transfers);
		s.on(714, this::collateralStocks);
	}

	/** The refusal when the code is no collateral now, else null. */
	Reply notCollateral(String code) {
		Map<String, String> s = data.first("collateralstock", "stock_code", code);
		if (s == null)
			return Reply.error(-70, "该证券不是可充抵保证金证券");
		return s.get("assure_status").equals("0") ? null : Reply.error(-70, "该证券暂停作为担保品");
	}

	static long amount(Request r, String col) {
		try {
			return Long.parseLong(r.get(col));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 714: the collateral securities, of one code when the request names it. */
	Reply collateralStocks(Request r) {
		Reply out = new Reply("stock_code", "stock_name", "stock_type", "exchange_type", "assure_ratio", "assure_ratio_std",
				"assure_status");
		for (Map<String, String> s : data.table("collateralstock").rows)
			if (TradeStock.matches(r, s, "stock_code"))
				out.row(s.get("stock_code"), server.name(s.get("stock_code")), s.get("stock_type"), s.get("exchange_type"), s.get("assure_ratio"),
						s.get("assure_ratio_std"), s.get("assure_status"));
		return out;
	}

	/** 711 (normal account): freezes occur_amount shares of stock_code for a submit. */
	Reply freeze(Request r) {
		long n = amount(r, "occur_amount");
		Reply refused = notCollateral(r.get("stock_code"));
		if (refused != null)
			return refused;
		Map<String, String> p = data.first("position", "fund_account", r.account(), "stock_code", r.get("stock_code"));
		if (n <= 0)
			return Reply.error(-60, "划转数量无效");
		if (p == null || n > TradeData.num(p, "enable_amount"))
			return Reply.error(-58, "可用证券数量不足");
		p.put("enable_amount", String.valueOf((long) TradeData.num(p, "enable_amount") - n));
		Map<String, String> f = new HashMap<String, String>();
		f.put("serial_no", String.valueOf(nextSerial++));
		f.put("fund_account", r.account());
		f.put("exchange_type", p.get("exchange_type"));
		f.put("stock_account", p.get("stock_account"));
		f.put("stock_code", p.get("stock_code"));
		f.put("amount", String.valueOf(n));
		f.put("status", "0");
		data.add("collfreeze", f);
		return new Reply("serial_no").row(f.get("serial_no"));
	}

	/** 718 (normal account): releases the freeze serial_no. */
	Reply unfreeze(Request r) {
		Map<String, String> f = data.first("collfreeze", "serial_no", r.get("serial_no"), "fund_account", r.account(), "status", "0");
		if (f == null)
			return Reply.error(-61, "没有该冻结记录");
		Map<String, String> p = data.first("position", "fund_account", r.account(), "stock_code", f.get("stock_code"));
		p.put("enable_amount", String.valueOf((long) (TradeData.num(p, "enable_amount") + TradeData.num(f, "amount"))));
		f.put("status", "2");
		return new Reply("serial_no", "current_amount", "enable_amount").row(f.get("serial_no"), p.get("current_amount"),
				p.get("enable_amount"));
	}

	static void add(Map<String, String> p, String col, long n) {
		p.put(col, String.valueOf((long) TradeData.num(p, col) + n));
	}

	/**
	 * 712 (credit account): gh_type 1 moves the shares frozen under serial_no from the client's
	 * normal account to the credit account, gh_type 2 moves credit shares back to the client's
	 * normal account owning stock_account_df. That normal account must be fund_account_df.
	 */
	Reply transfer(Request r) {
		String a = r.account(), code = r.get("stock_code"), gh = r.get("gh_type");
		long n = amount(r, "occur_amount");
		Map<String, String> from, to;
		if (n <= 0)
			return Reply.error(-60, "划转数量无效");
		if (gh.equals("1")) {
			Map<String, String> f = data.first("collfreeze", "serial_no", r.get("serial_no"), "status", "0");
			if (f == null || !f.get("stock_code").equals(code) || TradeData.num(f, "amount") != n)
				return Reply.error(-61, "没有对应的担保物冻结记录");
			Map<String, String> normal = data.first("customer", "fund_account", f.get("fund_account"));
			if (!normal.get("client_id").equals(r.customer.get("client_id")) || !normal.get("fund_account").equals(r.get("fund_account_df")))
				return Reply.error(-62, "对方账户不是本客户的普通账户");
			from = data.first("position", "fund_account", f.get("fund_account"), "stock_code", code);
			to = server.position(a, f.get("exchange_type"), code, from.get("cost_price"));
			add(from, "enable_amount", n);
			f.put("status", "1");
		} else if (gh.equals("2")) {
			Map<String, String> sh = data.first("shareholder", "stock_account", r.get("stock_account_df"));
			Map<String, String> normal = sh == null ? null : data.first("customer", "fund_account", sh.get("fund_account"), "asset_type", "0");
			if (normal == null || !normal.get("client_id").equals(r.customer.get("client_id"))
					|| !normal.get("fund_account").equals(r.get("fund_account_df")))
				return Reply.error(-62, "对方账户不是本客户的普通账户");
			from = data.first("position", "fund_account", a, "stock_code", code);
			if (from == null || n > TradeData.num(from, "enable_amount"))
				return Reply.error(-58, "担保品可返还数量不足");
			to = server.position(normal.get("fund_account"), sh.get("exchange_type"), code, from.get("cost_price"));
		} else
			return Reply.error(-63, "不支持的划转类型");
		add(from, "current_amount", -n);
		add(from, "enable_amount", -n);
		add(to, "current_amount", n);
		add(to, "enable_amount", n);
		Map<String, String> t = new HashMap<String, String>();
		t.put("fund_account", a);
		t.put("init_date", TradeStock.TODAY);
		t.put("entrust_time", new SimpleDateFormat("HHmmss").format(new Date()));
		t.put("entrust_no", String.valueOf(nextEntrust++));
		t.put("exchange_type", from.get("exchange_type"));
		t.put("stock_account", gh.equals("1") ? to.get("stock_account") : from.get("stock_account"));
		t.put("stock_code", code);
		t.put("gh_type", gh);
		t.put("occur_amount", String.valueOf(n));
		t.put("entrust_status", "8");
		data.add("transfer", t);
		return new Reply("entrust_no").row(t.get("entrust_no"));
	}

	/** 713: the credit account's transfers of the types en_gh_type lists, newest first. */
	Reply transfers(Request r) {
		List<String> types = Arrays.asList(r.get("en_gh_type").split(","));
		Reply out = new Reply("init_date", "entrust_time", "entrust_no", "exchange_type", "stock_account", "stock_code", "stock_name",
				"gh_type", "occur_amount", "entrust_status");
		List<Map<String, String>> rows = data.where("transfer", "fund_account", r.account());
		for (int k = rows.size() - 1; k >= 0; k--) {
			Map<String, String> t = rows.get(k);
			if (r.get("en_gh_type").length() == 0 || types.contains(t.get("gh_type")))
				out.row(t.get("init_date"), t.get("entrust_time"), t.get("entrust_no"), t.get("exchange_type"), t.get("stock_account"),
						t.get("stock_code"), server.name(t.get("stock_code")), t.get("gh_type"), t.get("occur_amount"), t.get("entrust_status"));
		}
		return out;
	}
}
