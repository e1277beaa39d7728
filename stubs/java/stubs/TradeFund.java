/*
 * The trade server's open-end fund functions (part of the trade server replacement, TradeServer):
 * fund information 7413, holdings 7411, fund accounts 7414, fund companies 7417, customer
 * information 415, subscription 7401, purchase 7402, redemption 7403, cancel 7404, conversion 7405,
 * dividend method 7406, today's applications 7410, history applications 7450 and deals 7452,
 * opening a fund account 7418 and the risk functions 7423 (check before an order), 7424 (the
 * customer's rating) and 7425 (set it). State: the tables of stubs/trade/fund.txt and the money
 * table. A subscription or purchase moves money from enable_balance to frozen_balance and a
 * redemption takes enable_shares, each recorded as an application of today that a cancel undoes;
 * a conversion moves shares between funds of one company at their net values at once.
 */
package stubs;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Reply;
import stubs.TradeServer.Request;

class TradeFund {

	private static final String[] RISK = { "", "低风险", "中低风险", "中风险", "中高风险", "高风险" };
	private static final String[] APPLY = { "init_date", "entrust_time", "entrust_no", "fund_code", "fund_name",
			"business_name", "balance", "shares", "entrust_status", "fund_company" };

	private TradeServer server;
	private TradeData data;
	private int nextEntrust = 8001;

	void install(TradeServer s) {
		server = s;
		data = s.data;
		for (String t : new String[] { "fundapply", "funddeal" })
			for (Map<String, String> row : data.table(t).rows)
				row.put("init_date", date(row.get("init_date")));
		// fund information is public: 东海理财 on the home screen asks for it with no login
		s.onLogin(7413, this::info);
		s.on(7411, this::shares);
		s.on(7414, r -> new Reply("fund_company", "exchange_name", "stock_account").rows(accounts(r.account())));
		s.on(7417, r -> new Reply("fund_company", "exchange_name").rows(companies(data.table("fundcompany").rows)));
		s.on(415, this::customer);
		s.on(7401, r -> buy(r, "020"));
		s.on(7402, r -> buy(r, "022"));
		s.on(7403, this::redeem);
		s.on(7404, this::cancel);
		s.on(7405, this::convert);
		s.on(7406, this::dividend);
		s.on(7410, r -> new Reply(APPLY).rows(records("fundapply", r.account(), today(), today(), true)));
		s.on(7450, r -> new Reply(APPLY).rows(records("fundapply", r.account(), from(r), to(r), false)));
		s.on(7452, this::deals);
		s.on(7418, this::open);
		s.on(7423, this::riskCheck);
		s.on(7424, this::rating);
		s.on(7425, this::setRating);
	}

	/** "T-n": n days before today, as yyyyMMdd; other values stay. */
	static String date(String v) {
		if (!v.startsWith("T-"))
			return v;
		return LocalDate.now().minusDays(Integer.parseInt(v.substring(2))).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	static String today() {
		return date("T-0");
	}

	static String from(Request r) {
		String d = r.get("begin_date").length() > 0 ? r.get("begin_date") : r.get("start_date");
		return d.length() == 8 ? d : "00000000";
	}

	static String to(Request r) {
		return r.get("end_date").length() == 8 ? r.get("end_date") : "99999999";
	}

	static boolean within(String d, String from, String to) {
		return d.compareTo(from) >= 0 && d.compareTo(to) <= 0;
	}

	static Reply error(int no, String info) {
		return Reply.error(no, info);
	}

	Map<String, String> product(String code) {
		return data.first("fundproduct", "fund_code", code);
	}

	/** The product's columns as the fund screens name them. */
	Map<String, String> productRow(Map<String, String> p) {
		Map<String, String> m = new LinkedHashMap<String, String>(p);
		m.put("fund_risklevel_name", RISK[Integer.parseInt(p.get("risk_level"))]);
		String st = p.get("status");
		m.put("status_name", st.equals("0") ? "正常开放" : st.equals("1") ? "认购期" : "停止交易");
		return m;
	}

	Reply info(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : data.table("fundproduct").rows)
			if (r.get("fund_code").length() == 0 || r.get("fund_code").equals(p.get("fund_code")))
				rows.add(productRow(p));
		return new Reply("fund_code", "fund_name", "nav", "total_nav", "fund_company", "charge_type", "fund_risklevel_name",
				"status", "status_name").rows(rows);
	}

	/** The account's fund accounts, the company name as exchange_name. */
	List<Map<String, String>> accounts(String account) {
		return companies(data.where("fundaccount", "fund_account", account));
	}

	static List<Map<String, String>> companies(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			Map<String, String> m = new LinkedHashMap<String, String>(row);
			m.put("exchange_name", row.get("company_name"));
			out.add(m);
		}
		return out;
	}

	Map<String, String> fundAccount(String account, String company) {
		return data.first("fundaccount", "fund_account", account, "fund_company", company);
	}

	Reply shares(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : data.where("fundshare", "fund_account", r.account())) {
			if (r.get("fund_code").length() > 0 && !r.get("fund_code").equals(h.get("fund_code")))
				continue;
			Map<String, String> p = product(h.get("fund_code"));
			Map<String, String> m = new LinkedHashMap<String, String>(h);
			m.put("fund_name", p.get("fund_name"));
			m.put("nav", p.get("nav"));
			m.put("fund_company", p.get("fund_company"));
			m.put("charge_type", p.get("charge_type"));
			TradeData.set(m, "market_value", TradeData.num(h, "current_share") * TradeData.num(p, "nav"));
			Map<String, String> fa = fundAccount(r.account(), p.get("fund_company"));
			m.put("stock_account", fa == null ? "" : fa.get("stock_account"));
			rows.add(m);
		}
		return new Reply("fund_code", "fund_name", "current_share", "enable_shares", "nav", "market_value", "fund_company",
				"charge_type", "dividend_flag", "stock_account").rows(rows);
	}

	Reply customer(Request r) {
		Map<String, String> c = r.customer;
		return new Reply("fund_account", "client_id", "client_name", "branch_no", "id_no", "zipcode", "mobiletelephone")
				.row(c.get("fund_account"), c.get("client_id"), c.get("client_name"), c.get("branch_no"), c.get("id_no"),
						c.get("zipcode"), c.get("mobiletelephone"));
	}

	static double amount(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	Map<String, String> apply(Request r, String code, String flag, double balance, double shares, String status) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("fund_account", r.account());
		a.put("init_date", today());
		a.put("entrust_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
		a.put("entrust_no", String.valueOf(nextEntrust++));
		a.put("fund_code", code);
		a.put("business_flag", flag);
		TradeData.set(a, "balance", balance);
		TradeData.set(a, "shares", shares);
		a.put("entrust_status", status);
		return data.add("fundapply", a);
	}

	static Reply entrust(Map<String, String> a) {
		return new Reply("entrust_no", "serial_no").row(a.get("entrust_no"), a.get("entrust_no"));
	}

	/** 7401 subscription (in the subscription period) and 7402 purchase (open funds). */
	Reply buy(Request r, String flag) {
		Map<String, String> p = product(r.get("fund_code"));
		if (p == null)
			return error(-71, "基金代码不存在");
		if (flag.equals("020") != p.get("status").equals("1"))
			return error(-72, flag.equals("020") ? "该基金不在认购期" : "该基金当前不能申购");
		if (fundAccount(r.account(), p.get("fund_company")) == null)
			return error(-73, "您没有该基金公司的基金账户，请先开户");
		double balance = amount(r.get("balance"));
		if (balance <= 0)
			return error(-74, "委托金额无效");
		Map<String, String> money = data.first("money", "fund_account", r.account(), "money_type", "0");
		if (money == null || balance > TradeData.num(money, "enable_balance"))
			return error(-75, "可用资金不足");
		TradeData.set(money, "enable_balance", TradeData.num(money, "enable_balance") - balance);
		TradeData.set(money, "frozen_balance", TradeData.num(money, "frozen_balance") + balance);
		return entrust(apply(r, p.get("fund_code"), flag, balance, 0, "2"));
	}

	Map<String, String> holding(String account, String code) {
		return data.first("fundshare", "fund_account", account, "fund_code", code);
	}

	Reply redeem(Request r) {
		Map<String, String> p = product(r.get("fund_code"));
		if (p == null)
			return error(-71, "基金代码不存在");
		if (!p.get("status").equals("0"))
			return error(-72, "该基金当前不能赎回");
		double shares = amount(r.get("amount"));
		if (shares <= 0)
			return error(-76, "赎回份额无效");
		Map<String, String> h = holding(r.account(), p.get("fund_code"));
		if (h == null || shares > TradeData.num(h, "enable_shares"))
			return error(-77, "可用份额不足");
		TradeData.set(h, "enable_shares", TradeData.num(h, "enable_shares") - shares);
		return entrust(apply(r, p.get("fund_code"), "024", 0, shares, "2"));
	}

	/** 7404: an application of today still reported is withdrawn; its money or shares come back. */
	Reply cancel(Request r) {
		Map<String, String> a = data.first("fundapply", "fund_account", r.account(), "entrust_no", r.get("entrust_no"));
		if (a == null || !a.get("init_date").equals(today()))
			return error(-78, "委托不存在");
		if (!a.get("entrust_status").equals("2"))
			return error(-79, "该委托已成交或已撤销，不能撤单");
		if (a.get("business_flag").equals("024")) {
			Map<String, String> h = holding(r.account(), a.get("fund_code"));
			TradeData.set(h, "enable_shares", TradeData.num(h, "enable_shares") + TradeData.num(a, "shares"));
		} else {
			Map<String, String> money = data.first("money", "fund_account", r.account(), "money_type", "0");
			TradeData.set(money, "enable_balance", TradeData.num(money, "enable_balance") + TradeData.num(a, "balance"));
			TradeData.set(money, "frozen_balance", TradeData.num(money, "frozen_balance") - TradeData.num(a, "balance"));
		}
		a.put("entrust_status", "6");
		return new Reply("entrust_no").row(a.get("entrust_no"));
	}

	/** 7405: trans_amount shares of fund_code become shares of trans_code (same company) at the net values. */
	Reply convert(Request r) {
		Map<String, String> out = product(r.get("fund_code"));
		Map<String, String> in = product(r.get("trans_code"));
		if (out == null || in == null)
			return error(-71, "基金代码不存在");
		if (!out.get("fund_company").equals(in.get("fund_company")) || out == in)
			return error(-80, "转入基金须为同一基金公司的其他基金");
		if (!out.get("status").equals("0") || !in.get("status").equals("0"))
			return error(-72, "该基金当前不能转换");
		double shares = amount(r.get("trans_amount"));
		Map<String, String> h = holding(r.account(), out.get("fund_code"));
		if (shares <= 0 || h == null || shares > TradeData.num(h, "enable_shares"))
			return error(-77, "可用份额不足");
		TradeData.set(h, "enable_shares", TradeData.num(h, "enable_shares") - shares);
		TradeData.set(h, "current_share", TradeData.num(h, "current_share") - shares);
		Map<String, String> t = holding(r.account(), in.get("fund_code"));
		if (t == null) {
			Map<String, String> v = new LinkedHashMap<String, String>();
			v.put("fund_account", r.account());
			v.put("fund_code", in.get("fund_code"));
			v.put("dividend_flag", "0");
			t = data.add("fundshare", v);
		}
		double got = shares * TradeData.num(out, "nav") / TradeData.num(in, "nav");
		TradeData.set(t, "current_share", TradeData.num(t, "current_share") + got);
		TradeData.set(t, "enable_shares", TradeData.num(t, "enable_shares") + got);
		return entrust(apply(r, out.get("fund_code"), "036", 0, shares, "8"));
	}

	/** 7406: dividendmethod 0 cash, 1 reinvest, for a fund held under the company's fund account. */
	Reply dividend(Request r) {
		Map<String, String> p = product(r.get("fund_code"));
		if (p == null)
			return error(-71, "基金代码不存在");
		Map<String, String> fa = fundAccount(r.account(), p.get("fund_company"));
		if (fa == null || !fa.get("stock_account").equals(r.get("stock_account")))
			return error(-81, "基金账号不正确");
		Map<String, String> h = holding(r.account(), p.get("fund_code"));
		if (h == null)
			return error(-82, "您未持有该基金");
		String m = r.get("dividendmethod");
		if (!m.equals("0") && !m.equals("1"))
			return error(-83, "分红方式无效");
		h.put("dividend_flag", m);
		return new Reply();
	}

	static String business(String flag) {
		return flag.equals("020") ? "认购" : flag.equals("022") ? "申购" : flag.equals("024") ? "赎回" : "转换";
	}

	/**
	 * The account's applications (fundapply) or deals (funddeal) between the dates, with the fund's
	 * name and company; open = only those not withdrawn.
	 */
	List<Map<String, String>> records(String table, String account, String from, String to, boolean open) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : data.where(table, "fund_account", account)) {
			if (!within(a.get("init_date"), from, to) || open && a.get("entrust_status").equals("6"))
				continue;
			Map<String, String> p = product(a.get("fund_code"));
			Map<String, String> m = new LinkedHashMap<String, String>(a);
			m.put("fund_name", p.get("fund_name"));
			m.put("fund_company", p.get("fund_company"));
			m.put("business_name", business(a.get("business_flag")));
			rows.add(m);
		}
		return rows;
	}

	Reply deals(Request r) {
		return new Reply("init_date", "fund_code", "fund_name", "business_name", "business_balance", "business_shares", "nav",
				"fare", "entrust_no", "fund_company").rows(records("funddeal", r.account(), from(r), to(r), false));
	}

	/** 7418: one fund account per company; the customer's own certificate; a postal code. */
	Reply open(Request r) {
		Map<String, String> co = data.first("fundcompany", "fund_company", r.get("fund_company"));
		if (co == null)
			return error(-84, "基金公司不存在");
		if (fundAccount(r.account(), co.get("fund_company")) != null)
			return error(-85, "您已开立该基金公司的基金账户");
		if (!r.get("id_kind").equals("0") || !r.get("id_no").equals(r.customer.get("id_no")))
			return error(-86, "证件信息与客户资料不符");
		if (r.get("zipcode").length() == 0)
			return error(-87, "邮政编码不能为空");
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("fund_account", r.account());
		v.put("fund_company", co.get("fund_company"));
		v.put("company_name", co.get("company_name"));
		v.put("stock_account", "F" + co.get("fund_company") + String.format("%07d", Integer.parseInt(r.account())));
		return new Reply("stock_account").row(data.add("fundaccount", v).get("stock_account"));
	}

	Map<String, String> risk(String account) {
		return data.first("fundrisk", "fund_account", account);
	}

	/** 7423: enable_flag 1 when the fund's risk is within the customer's rating, else 0 (the client asks). */
	Reply riskCheck(Request r) {
		Map<String, String> p = product(r.get("fund_code"));
		if (p == null)
			return error(-71, "基金代码不存在");
		Map<String, String> k = risk(r.account());
		int level = k == null || !k.get("valid_flag").equals("1") ? 0 : Integer.parseInt(k.get("client_risklevel"));
		boolean ok = Integer.parseInt(p.get("risk_level")) <= level;
		return new Reply("enable_flag", "risk_flag", "error_info").row(ok ? "1" : "0", ok ? "0" : "1",
				ok ? "" : "该基金风险等级(" + RISK[Integer.parseInt(p.get("risk_level"))] + ")高于您的风险承受能力");
	}

	Reply rating(Request r) {
		Map<String, String> k = risk(r.account());
		if (k == null)
			return new Reply("valid_flag", "op_status", "client_risklevel").row("0", "0", "");
		return new Reply("valid_flag", "op_status", "client_risklevel").row(k.get("valid_flag"), k.get("valid_flag"),
				k.get("client_risklevel"));
	}

	Reply setRating(Request r) {
		String level = r.get("client_risklevel");
		if (!level.matches("[1-5]"))
			return error(-88, "风险等级无效");
		Map<String, String> k = risk(r.account());
		if (k == null) {
			Map<String, String> v = new LinkedHashMap<String, String>();
			v.put("fund_account", r.account());
			k = data.add("fundrisk", v);
		}
		k.put("client_risklevel", level);
		k.put("valid_flag", "1");
		return new Reply("client_risklevel", "valid_flag").row(level, "1");
	}
}
