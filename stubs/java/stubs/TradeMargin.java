/*
 * The trade server's margin functions (part of the trade server replacement, TradeServer), on the
 * margin connection: credit assets 705, financeable 715 and shortable 716 securities, contracts
 * 28501, the order capacities 702 / 703 (702 with entrust_type 7: the shares the money buys to
 * return), margin orders 704 (a margin buy opens a financing contract within the credit line, a short
 * sell a short contract within the short line and the securities the broker can lend; 卖券还款 sells
 * held shares and pays the financing contracts with the proceeds, 买券还券 buys shares with the money
 * and returns them to the short contracts), the held shares 700 / 701 that can be sold to repay or
 * returned, 现券还券 708 (held shares returned to the short contracts), cash repayment 707, financing
 * debts 720 / 721, short debts 706 / 722, the credit limit 28325 and the rates 28502;
 * 705 also gives the short contracts' debt, fare and interest for the debt summaries. 727 (the
 * shortable list when the client's m_counter is 3) answers as 716; 728 lists the account's
 * debt-change flow: the contracts 704 opened and the repayments of 704 and 707.
 * Margin orders fill at once at their price (market orders at the market's last price). State:
 * the customer, shareholder, money, position and credit tables of stubs/trade/, the marginstock
 * and compact tables of stubs/trade/margin.txt and margin-query.txt, and the debtflow table of
 * stubs/trade/margin-query.txt.
 */
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Reply;
import stubs.TradeServer.Request;

class TradeMargin {

	private TradeServer server;
	private TradeData data;
	private int nextCompact = 1, nextEntrust = 1, nextSerial = 1;

	static final String[] COMPACT_COLS = { "open_date", "compact_id", "compact_type", "exchange_type", "stock_account", "stock_code",
			"stock_name", "compact_amount", "compact_balance", "real_compact_amount", "real_compact_balance", "real_compact_fare",
			"real_compact_interest", "ret_end_date", "payback_return_amount", "transfer_return_amount" };

	void install(TradeServer s) {
		server = s;
		data = s.data;
		s.on(705, this::assets);
		s.on(715, r -> markStocks("fin"));
		s.on(716, r -> markStocks("slo"));
		s.on(28501, this::contracts);
		s.on(702, r -> r.get("entrust_type").equals("7") ? returnEnable(r) : enable(r, "0"));
		s.on(703, r -> enable(r, "1"));
		s.on(704, this::order);
		s.on(700, this::held);
		s.on(701, this::held);
		s.on(708, this::returnStock);
		s.on(707, this::repay);
		s.on(720, r -> debts(r, "0"));
		s.on(721, r -> debts(r, "0"));
		s.on(706, r -> debts(r, "1"));
		s.on(722, r -> debts(r, "1"));
		s.on(28325, this::creditLimit);
		s.on(28502, this::rates);
		s.on(727, r -> markStocks("slo"));
		s.on(728, this::debtFlow);
	}

	/** 28325: the credit lines, what the open contracts use of them and what is left. */
	Reply creditLimit(Request r) {
		Map<String, String> c = data.first("credit", "fund_account", r.account());
		if (c == null)
			return new Reply("fin_max_quota");
		double fin = finDebt(r.account()), slo = sloDebt(r.account());
		return new Reply("fin_max_quota", "slo_max_quota", "fin_used_quota", "slo_used_quota", "fin_enable_quota", "slo_enable_quota")
				.row(c.get("fin_max_quota"), c.get("slo_max_quota"), fmt(fin), fmt(slo), fmt(quotaLeft(r.account(), "0")),
						fmt(quotaLeft(r.account(), "1")));
	}

	/** 28502: the account's yearly financing and short rates. */
	Reply rates(Request r) {
		Reply out = new Reply("compact_type", "money_type", "year_rate", "begin_date", "end_date");
		Map<String, String> c = data.first("credit", "fund_account", r.account());
		if (c != null)
			out.row("0", "0", c.get("fin_year_rate"), "", "").row("1", "0", c.get("slo_year_rate"), "", "");
		return out;
	}

	double price(String code) {
		return server.price(code);
	}

	static String fmt(double v) {
		return String.format("%.2f", v);
	}

	List<Map<String, String>> open(String account, String compactType) {
		return data.where("compact", "fund_account", account, "compact_type", compactType, "status", "0");
	}

	/** What the account owes on its open financing contracts (balance, fare, interest). */
	double finDebt(String account) {
		double d = 0;
		for (Map<String, String> c : open(account, "0"))
			d += TradeData.num(c, "real_compact_balance");
		return d;
	}

	/** The short contracts at today's price. */
	double sloDebt(String account) {
		double d = 0;
		for (Map<String, String> c : open(account, "1"))
			d += TradeData.num(c, "real_compact_amount") * price(c.get("stock_code"));
		return d;
	}

	/** Money in (or out, when negative) of the account's money row. */
	static void cash(Map<String, String> m, double amount) {
		TradeData.set(m, "enable_balance", TradeData.num(m, "enable_balance") + amount);
		TradeData.set(m, "current_balance", TradeData.num(m, "current_balance") + amount);
	}

	Map<String, String> rmb(String account) {
		return data.first("money", "fund_account", account, "money_type", "0");
	}

	Reply assets(Request r) {
		String a = r.account();
		Map<String, String> m = rmb(a);
		double cash = TradeData.num(m, "enable_balance"), value = 0, fare = 0, interest = 0;
		for (Map<String, String> p : data.where("position", "fund_account", a))
			value += TradeData.num(p, "current_amount") * price(p.get("stock_code"));
		for (Map<String, String> c : open(a, "0")) {
			fare += TradeData.num(c, "real_compact_fare");
			interest += TradeData.num(c, "real_compact_interest");
		}
		double sloFare = 0, sloInterest = 0;
		for (Map<String, String> c : open(a, "1")) {
			sloFare += TradeData.num(c, "real_compact_fare");
			sloInterest += TradeData.num(c, "real_compact_interest");
		}
		double fin = finDebt(a), slo = sloDebt(a), total = fin + slo, asset = cash + value;
		Map<String, String> credit = data.first("credit", "fund_account", a);
		return new Reply("money_type", "assure_asset", "total_debit", "net_asset", "enable_balance", "market_value",
				"per_assurescale_value", "enable_bail_balance", "enable_return_balance", "finance_debit", "fin_compact_fare",
				"fin_compact_interest", "fin_enable_quota", "shortsell_debit", "slo_market_value", "slo_compact_fare", "slo_compact_interest",
				"slo_enable_quota").row("0", fmt(asset), fmt(total), fmt(asset - total), fmt(cash), fmt(value),
						total == 0 ? "" : String.format("%.4f", asset / total), fmt(Math.max(0, asset - total - total / 2)),
						fmt(Math.min(cash, fin + fare + interest)), fmt(fin), fmt(fare), fmt(interest),
						fmt(TradeData.num(credit, "fin_max_quota") - fin), fmt(slo), fmt(slo), fmt(sloFare), fmt(sloInterest),
						fmt(quotaLeft(a, "1")));
	}

	/** 715 / 716: the securities open or suspended for financing ("fin") or short selling ("slo"). */
	Reply markStocks(String kind) {
		Reply out = kind.equals("fin") ? new Reply("stock_code", "stock_name", "exchange_type", "fin_ratio", "fin_status")
				: new Reply("stock_code", "stock_name", "exchange_type", "slo_ratio", "enable_amount", "slo_status");
		for (Map<String, String> s : data.table("marginstock").rows)
			if (kind.equals("fin"))
				out.row(s.get("stock_code"), server.name(s.get("stock_code")), s.get("exchange_type"), s.get("fin_ratio"), s.get("fin_status"));
			else
				out.row(s.get("stock_code"), server.name(s.get("stock_code")), s.get("exchange_type"), s.get("slo_ratio"),
						s.get("slo_enable_amount"), s.get("slo_status"));
		return out;
	}

	Reply compactRows(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : rows) {
			Map<String, String> row = new HashMap<String, String>(c);
			row.put("stock_name", server.name(c.get("stock_code")));
			row.put("payback_return_amount", c.get("real_compact_amount"));
			row.put("transfer_return_amount", c.get("real_compact_amount"));
			out.add(row);
		}
		return new Reply(COMPACT_COLS).rows(out);
	}

	/** 28501: query_type "" all, 0 open, 1 closed; compact_type "" both, 0 financing, 1 short. */
	Reply contracts(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : data.where("compact", "fund_account", r.account()))
			if ((r.get("query_type").length() == 0 || r.get("query_type").equals(c.get("status")))
					&& (r.get("compact_type").length() == 0 || r.get("compact_type").equals(c.get("compact_type"))))
				rows.add(c);
		return compactRows(rows);
	}

	/** 720 / 721 financing, 706 / 722 short: the open contracts, of one code when the request names it. */
	Reply debts(Request r, String compactType) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : open(r.account(), compactType))
			if (r.get("stock_code").length() == 0 || r.get("stock_code").equals(c.get("stock_code")))
				rows.add(c);
		return compactRows(rows);
	}

	double orderPrice(Request r) {
		return r.get("entrust_prop").equals("0") || r.get("entrust_prop").length() == 0 ? Double.parseDouble(r.get("entrust_price"))
				: price(r.get("stock_code"));
	}

	/** What is left of the financing ("0") or short ("1") line. */
	double quotaLeft(String account, String compactType) {
		Map<String, String> credit = data.first("credit", "fund_account", account);
		if (credit == null)
			return 0;
		return compactType.equals("0") ? TradeData.num(credit, "fin_max_quota") - finDebt(account)
				: TradeData.num(credit, "slo_max_quota") - sloDebt(account);
	}

	/** 702 (margin buy) / 703 (short sell): the shares the line allows at the price, in lots of 100. */
	Reply enable(Request r, String compactType) {
		double p = r.get("entrust_price").length() > 0 ? orderPrice(r) : price(r.get("stock_code"));
		long n = p <= 0 ? 0 : (long) (quotaLeft(r.account(), compactType) / p) / 100 * 100;
		Map<String, String> s = data.first("marginstock", "stock_code", r.get("stock_code"));
		if (compactType.equals("1"))
			n = s == null ? 0 : Math.min(n, (long) TradeData.num(s, "slo_enable_amount"));
		return new Reply("enable_amount").row(String.valueOf(Math.max(0, n)));
	}

	/**
	 * 704: entrust_type 6 with entrust_bs 1 a margin buy, entrust_type 7 with entrust_bs 2 a short sell,
	 * 6 with 2 卖券还款, 7 with 1 买券还券.
	 */
	Reply order(Request r) {
		String a = r.account(), code = r.get("stock_code"), bs = r.get("entrust_bs"), et = r.get("entrust_type");
		boolean fin = et.equals("6") && bs.equals("1"), slo = et.equals("7") && bs.equals("2");
		if (et.equals("6") && bs.equals("2"))
			return sellRepay(r);
		if (et.equals("7") && bs.equals("1"))
			return buyReturn(r);
		if (!fin && !slo)
			return Reply.error(-64, "此股不能进行此类委托");
		Map<String, String> s = data.first("marginstock", "stock_code", code);
		if (s == null || !s.get(fin ? "fin_status" : "slo_status").equals("0"))
			return Reply.error(-64, fin ? "该证券不是融资标的" : "该证券不是融券标的");
		long amount = Long.parseLong(r.get("entrust_amount"));
		double p = orderPrice(r), balance = amount * p;
		if (amount <= 0 || p <= 0)
			return Reply.error(-60, "委托数量或价格无效");
		if (balance > quotaLeft(a, fin ? "0" : "1") + 1e-6)
			return Reply.error(-57, fin ? "超出融资额度" : "超出融券额度");
		if (slo && amount > TradeData.num(s, "slo_enable_amount"))
			return Reply.error(-58, "可融券数量不足");
		Map<String, String> sh = data.first("shareholder", "fund_account", a, "exchange_type", s.get("exchange_type"));
		String account = sh == null ? r.get("stock_account") : sh.get("stock_account");
		if (fin) {
			Map<String, String> pos = server.position(a, s.get("exchange_type"), code, String.format("%.3f", p));
			pos.put("current_amount", String.valueOf((long) TradeData.num(pos, "current_amount") + amount));
		} else {
			s.put("slo_enable_amount", String.valueOf((long) TradeData.num(s, "slo_enable_amount") - amount));
		}
		Map<String, String> c = new HashMap<String, String>();
		c.put("fund_account", a);
		c.put("compact_id", "C" + a + String.format("%03d", 100 + nextCompact++));
		c.put("compact_type", fin ? "0" : "1");
		c.put("status", "0");
		c.put("open_date", TradeStock.TODAY);
		c.put("ret_end_date", String.valueOf(Integer.parseInt(TradeStock.TODAY) + 10000));
		c.put("exchange_type", s.get("exchange_type"));
		c.put("stock_account", account);
		c.put("stock_code", code);
		c.put("compact_amount", String.valueOf(amount));
		c.put("compact_balance", fmt(balance));
		c.put("real_compact_amount", String.valueOf(amount));
		c.put("real_compact_balance", fmt(balance));
		c.put("real_compact_fare", "0.00");
		c.put("real_compact_interest", "0.00");
		data.add("compact", c);
		record(c, fin ? "融资开仓" : "融券开仓", balance);
		return new Reply("entrust_no").row(String.valueOf(nextEntrust++));
	}

	/** The account's holding of the code, or null. */
	Map<String, String> holding(String account, String code) {
		return data.first("position", "fund_account", account, "stock_code", code);
	}

	/** 700 (卖券还款) / 701 (现券还券): the held shares of the code that can be sold or returned. */
	Reply held(Request r) {
		Map<String, String> pos = holding(r.account(), r.get("stock_code"));
		return new Reply("enable_amount").row(pos == null ? "0" : pos.get("enable_amount"));
	}

	/** The open contracts of the type (of the code when given), only the one of serial_no when given. */
	List<Map<String, String>> owing(String account, String compactType, String code, String serialNo) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : open(account, compactType))
			if ((code.length() == 0 || code.equals(c.get("stock_code")))
					&& (serialNo.length() == 0 || serialNo.equals(c.get("compact_id"))))
				out.add(c);
		return out;
	}

	static long owed(List<Map<String, String>> shorts) {
		long n = 0;
		for (Map<String, String> c : shorts)
			n += (long) TradeData.num(c, "real_compact_amount");
		return n;
	}

	/**
	 * Returns shares to the short contracts, oldest first: the shares and the balance still owed go down
	 * in step, a contract returned in full is closed, and the broker can lend the shares again.
	 */
	void giveBack(List<Map<String, String>> shorts, long amount) {
		shorts.sort((x, y) -> x.get("open_date").compareTo(y.get("open_date")));
		for (Map<String, String> c : shorts) {
			long owed = (long) TradeData.num(c, "real_compact_amount"), n = Math.min(owed, amount);
			amount -= n;
			TradeData.set(c, "real_compact_balance", TradeData.num(c, "real_compact_balance") * (owed - n) / owed);
			c.put("real_compact_amount", String.valueOf(owed - n));
			if (owed == n)
				c.put("status", "1");
			Map<String, String> s = data.first("marginstock", "stock_code", c.get("stock_code"));
			if (s != null)
				s.put("slo_enable_amount", String.valueOf((long) TradeData.num(s, "slo_enable_amount") + n));
		}
	}

	/** 702 with entrust_type 7 (买券还券): the shares the money buys at the price, in lots of 100, at most those owed. */
	Reply returnEnable(Request r) {
		double p = r.get("entrust_price").length() > 0 ? orderPrice(r) : price(r.get("stock_code"));
		long n = p <= 0 ? 0 : (long) (TradeData.num(rmb(r.account()), "enable_balance") / p) / 100 * 100;
		n = Math.min(n, owed(owing(r.account(), "1", r.get("stock_code"), "")));
		return new Reply("enable_amount").row(String.valueOf(n));
	}

	/**
	 * 704 卖券还款: sells held shares at the order's price; the proceeds pay the open financing contracts
	 * (the one of serial_no when given) as 707 does, and what is left goes to the money.
	 */
	Reply sellRepay(Request r) {
		String a = r.account();
		long amount = Long.parseLong(r.get("entrust_amount"));
		double p = orderPrice(r);
		if (amount <= 0 || p <= 0)
			return Reply.error(-60, "委托数量或价格无效");
		Map<String, String> pos = holding(a, r.get("stock_code"));
		if (pos == null || amount > TradeData.num(pos, "enable_amount"))
			return Reply.error(-58, "可卖股份不足");
		List<Map<String, String>> fin = owing(a, "0", "", r.get("serial_no"));
		if (fin.isEmpty())
			return Reply.error(-61, "没有应还的融资负债");
		server.take(a, r.get("stock_code"), amount);
		double left = payOff(fin, amount * p, "卖券还款");
		Map<String, String> m = rmb(a);
		cash(m, left);
		return new Reply("entrust_no").row(String.valueOf(nextEntrust++));
	}

	/**
	 * 704 买券还券: buys the shares at the order's price with the money and returns them to the open short
	 * contracts of the code (the one of serial_no when given); no more than they owe.
	 */
	Reply buyReturn(Request r) {
		String a = r.account();
		long amount = Long.parseLong(r.get("entrust_amount"));
		double p = orderPrice(r), cost = amount * p;
		if (amount <= 0 || p <= 0)
			return Reply.error(-60, "委托数量或价格无效");
		List<Map<String, String>> shorts = owing(a, "1", r.get("stock_code"), r.get("serial_no"));
		if (shorts.isEmpty())
			return Reply.error(-61, "没有应还的融券负债");
		if (amount > owed(shorts))
			return Reply.error(-55, "超出应还数量");
		Map<String, String> m = rmb(a);
		if (cost > TradeData.num(m, "enable_balance") + 1e-6)
			return Reply.error(-57, "可用金额不足");
		cash(m, -cost);
		giveBack(shorts, amount);
		return new Reply("entrust_no").row(String.valueOf(nextEntrust++));
	}

	/** 708 现券还券: returns held shares (occur_amount) to the open short contracts of the code. */
	Reply returnStock(Request r) {
		String a = r.account(), code = r.get("stock_code");
		long amount = Long.parseLong(r.get("occur_amount"));
		List<Map<String, String>> shorts = owing(a, "1", code, "");
		Map<String, String> pos = holding(a, code);
		if (amount <= 0)
			return Reply.error(-60, "还券数量无效");
		if (shorts.isEmpty())
			return Reply.error(-61, "没有应还的融券负债");
		if (amount > owed(shorts))
			return Reply.error(-55, "还券数量超过应还数量");
		if (pos == null || amount > TradeData.num(pos, "enable_amount"))
			return Reply.error(-58, "可用股份不足");
		server.take(a, code, amount);
		giveBack(shorts, amount);
		return new Reply("entrust_no").row(String.valueOf(nextEntrust++));
	}

	/**
	 * Pays the contracts, oldest first, interest and fare before the balance; a contract paid in full
	 * is closed with nothing left owed. Returns what is left of the payment.
	 */
	double payOff(List<Map<String, String>> open, double left, String business) {
		open.sort((x, y) -> x.get("open_date").compareTo(y.get("open_date")));
		for (Map<String, String> c : open) {
			double before = left;
			for (String col : new String[] { "real_compact_interest", "real_compact_fare", "real_compact_balance" }) {
				double owed = TradeData.num(c, col), paid = Math.min(owed, left);
				TradeData.set(c, col, owed - paid);
				left -= paid;
				if (col.equals("real_compact_balance") && owed - paid < 0.005 && TradeData.num(c, "real_compact_interest") == 0
						&& TradeData.num(c, "real_compact_fare") == 0) {
					c.put("status", "1");
					c.put("real_compact_amount", "0");
				}
			}
			if (left < before)
				record(c, business, before - left);
		}
		return left;
	}

	/**
	 * 707: pays the open financing contracts (pay_type 1: the one of serial_no) from the money,
	 * interest and fare first, oldest first; a contract paid in full is closed.
	 */
	Reply repay(Request r) {
		String a = r.account();
		double pay = Double.parseDouble(r.get("occur_balance"));
		Map<String, String> m = rmb(a);
		if (pay <= 0)
			return Reply.error(-60, "还款金额无效");
		if (pay > TradeData.num(m, "enable_balance") + 1e-6)
			return Reply.error(-57, "可用金额不足");
		List<Map<String, String>> open = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : open(a, "0"))
			if (!r.get("pay_type").equals("1") || c.get("compact_id").equals(r.get("serial_no")))
				open.add(c);
		if (open.isEmpty())
			return Reply.error(-61, "没有应还的融资负债");
		double used = pay - payOff(open, pay, "现金还款");
		cash(m, -used);
		return new Reply("serial_no", "occur_balance").row(String.valueOf(nextSerial++), fmt(used));
	}

	/** Adds a row to the debt-change flow: the contract, what happened, the amount. */
	void record(Map<String, String> contract, String business, double amount) {
		Map<String, String> f = new HashMap<String, String>();
		f.put("fund_account", contract.get("fund_account"));
		f.put("init_date", TradeStock.TODAY);
		f.put("serial_no", String.valueOf(data.table("debtflow").rows.size() + 1));
		f.put("business_name", business);
		f.put("occur_balance", fmt(amount));
		f.put("money_type", "0");
		f.put("compact_id", contract.get("compact_id"));
		f.put("remark", contract.get("stock_code"));
		data.add("debtflow", f);
	}

	/** 728: the account's debt-change flow, in serial order. */
	Reply debtFlow(Request r) {
		return new Reply("init_date", "business_name", "occur_balance", "money_type", "compact_id", "serial_no", "remark")
				.rows(data.where("debtflow", "fund_account", r.account()));
	}
}
