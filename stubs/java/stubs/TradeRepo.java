/*
 * The trade server's quoted repo functions (报价回购; part of the trade server replacement,
 * TradeServer): products 7700, available money 7701, new repo 7702, order cancel 7703, early
 * repurchase 7704, reservation book / cancel 7705, renewal 7706, pledge register 7707, today's
 * orders 7720, open contracts 7721, history deals 7722 and orders 7750, reservable contracts 28351
 * and booked reservations 28352. State: the repoproduct, repocontract, reporeserve, repodeal and
 * money tables of stubs/trade/ (repo.txt).
 * Several of these requests carry the client id in fund_account; they authenticate by either.
 */
package stubs;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Handler;
import stubs.TradeServer.Reply;
import stubs.TradeServer.Request;

class TradeRepo {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final String[] CONTRACT = { "serial_no", "entrust_no", "entrust_date", "init_date", "curr_time", "report_time",
			"exchange_type", "stock_account", "stock_code", "stock_name", "entrust_balance", "bond_term", "appterm_day",
			"end_date", "expire_year_rate", "preend_year_rate", "postpone_flag", "can_postpone_flag", "advance_buy_flag" };

	private TradeServer server;
	private TradeData data;
	private int nextNo = 1;

	void install(TradeServer s) {
		server = s;
		data = s.data;
		resolveDates();
		on(7700, r -> new Reply("stock_code", "stock_name", "exchange_type", "buy_unit", "bond_term", "appterm_day",
				"code_postpone_flag", "expire_year_rate", "preend_year_rate", "end_date_flag", "appterm_date_flag")
				.rows(data.table("repoproduct").rows));
		on(7701, r -> new Reply("enable_balance").row(money(r).get("enable_balance")));
		on(7702, this::newRepo);
		on(7703, this::cancelOrder);
		on(7704, this::repurchase);
		on(7705, this::reserve);
		on(7706, this::renewal);
		on(7707, this::pledges);
		on(7720, r -> contracts(r, c -> today().equals(c.get("entrust_date")) && !c.get("status").equals("2"), "cancel_flag"));
		on(7721, r -> contracts(r, c -> c.get("status").equals("0")));
		on(28351, r -> contracts(r, c -> c.get("status").equals("0") && !product(c).get("bond_term").equals("1")
				&& reservation(c) == null));
		on(28352, this::reservations);
		on(7750, this::historyOrders);
		on(7722, this::historyDeals);
	}

	/** Registers a handler that first finds the customer by fund account or client id. */
	void on(int id, Handler h) {
		server.onLogin(id, r -> {
			Map<String, String> c = data.first("customer", "client_id", r.get("fund_account"));
			if (c != null)
				r.fields.put("fund_account", c.get("fund_account"));
			r.customer = server.authenticate(r);
			return r.customer == null ? Reply.error(-9, "账号未登录或密码错误，请重新登录") : h.handle(r);
		});
	}

	/** "T" / "T-n" in the seed dates become days; empty end dates the contract day plus the term. */
	void resolveDates() {
		String[][] cols = { { "repocontract", "entrust_date" }, { "reporeserve", "init_date" }, { "reporeserve", "pre_date" },
				{ "repodeal", "init_date" } };
		for (String[] tc : cols)
			for (Map<String, String> row : data.table(tc[0]).rows) {
				String v = row.get(tc[1]);
				if (v.startsWith("T"))
					row.put(tc[1], LocalDate.now().minusDays(v.length() > 1 ? Integer.parseInt(v.substring(2)) : 0).format(DAY));
			}
		for (Map<String, String> c : data.table("repocontract").rows) {
			if (c.get("end_date").isEmpty())
				c.put("end_date", endDate(c.get("entrust_date"), product(c)));
			nextNo = Math.max(nextNo, Integer.parseInt(c.get("serial_no")) + 1);
		}
		for (Map<String, String> v : data.table("reporeserve").rows)
			nextNo = Math.max(nextNo, Integer.parseInt(v.get("reserve_no")) + 1);
	}

	static String today() {
		return LocalDate.now().format(DAY);
	}

	static String endDate(String from, Map<String, String> p) {
		return LocalDate.parse(from, DAY).plusDays(Long.parseLong(p.get("bond_term"))).format(DAY);
	}

	Map<String, String> product(Map<String, String> c) {
		return data.first("repoproduct", "stock_code", c.get("stock_code"));
	}

	Map<String, String> money(Request r) {
		return data.first("money", "fund_account", r.account(), "money_type", "0");
	}

	Map<String, String> reservation(Map<String, String> c) {
		return data.first("reporeserve", "fund_account", c.get("fund_account"), "serial_no", c.get("serial_no"), "status", "0");
	}

	Map<String, String> contract(Request r, String serial) {
		return data.first("repocontract", "fund_account", r.account(), "serial_no", serial);
	}

	/** A contract row as the queries show it: its product's columns and what may be done with it. */
	Map<String, String> show(Map<String, String> c) {
		Map<String, String> p = product(c);
		Map<String, String> m = new LinkedHashMap<String, String>(p);
		m.putAll(c);
		m.put("entrust_no", c.get("serial_no"));
		m.put("init_date", c.get("entrust_date"));
		boolean open = c.get("status").equals("0");
		m.put("can_postpone_flag", !open || p.get("code_postpone_flag").equals("0") ? "0" : c.get("postpone_flag").equals("1") ? "23" : "1");
		m.put("advance_buy_flag", open && c.get("entrust_date").compareTo(today()) < 0 ? "1" : "0");
		m.put("cancel_flag", open && c.get("entrust_date").equals(today()) ? "1" : "0");
		m.put("entrust_status", c.get("status").equals("2") ? "6" : "8");
		return m;
	}

	interface Filter {
		boolean keep(Map<String, String> contract);
	}

	Reply contracts(Request r, Filter f, String... more) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : data.where("repocontract", "fund_account", r.account()))
			if (f.keep(c))
				rows.add(show(c));
		Reply reply = new Reply(CONTRACT);
		for (String col : more)
			reply.fields.add(col);
		return reply.rows(rows);
	}

	Reply newRepo(Request r) {
		Map<String, String> p = data.first("repoproduct", "stock_code", r.get("stock_code"));
		if (p == null)
			return Reply.error(-301, "回购品种不存在");
		if (data.first("shareholder", "fund_account", r.account(), "exchange_type", p.get("exchange_type"), "stock_account",
				r.get("stock_account")) == null)
			return Reply.error(-302, "股东账号不正确");
		double balance;
		try {
			balance = Double.parseDouble(r.get("entrust_balance"));
		} catch (NumberFormatException e) {
			return Reply.error(-303, "回购金额不正确");
		}
		double unit = Double.parseDouble(p.get("buy_unit"));
		if (balance <= 0 || balance % unit != 0)
			return Reply.error(-303, "回购金额须为交易单位" + p.get("buy_unit") + "元的整数倍");
		Map<String, String> money = money(r);
		if (money == null || balance > TradeData.num(money, "enable_balance"))
			return Reply.error(-304, "可用资金不足");
		String flag = p.get("code_postpone_flag");
		String postpone = flag.equals("0") ? "0" : flag.equals("2") ? "1" : r.get("postpone_flag").equals("1") ? "1" : "0";
		TradeData.set(money, "enable_balance", TradeData.num(money, "enable_balance") - balance);
		TradeData.set(money, "current_balance", TradeData.num(money, "current_balance") - balance);
		String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("fund_account", r.account());
		c.put("serial_no", String.valueOf(nextNo++));
		c.put("entrust_date", today());
		c.put("curr_time", now);
		c.put("report_time", now);
		c.put("exchange_type", p.get("exchange_type"));
		c.put("stock_account", r.get("stock_account"));
		c.put("stock_code", p.get("stock_code"));
		c.put("entrust_balance", String.format("%.2f", balance));
		c.put("end_date", endDate(today(), p));
		c.put("postpone_flag", postpone);
		c.put("postpone_end", postpone.equals("1") ? r.get("end_date") : "");
		c.put("status", "0");
		data.add("repocontract", c);
		deal(c, "1", balance);
		return new Reply("entrust_no", "serial_no").row(c.get("serial_no"), c.get("serial_no"));
	}

	void deal(Map<String, String> c, String bs, double balance) {
		Map<String, String> d = new LinkedHashMap<String, String>(c);
		d.put("init_date", today());
		d.put("business_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
		d.put("entrust_bs", bs);
		d.put("business_balance", String.format("%.2f", balance));
		data.add("repodeal", d);
	}

	void pay(Request r, double amount) {
		Map<String, String> money = money(r);
		TradeData.set(money, "enable_balance", TradeData.num(money, "enable_balance") + amount);
		TradeData.set(money, "current_balance", TradeData.num(money, "current_balance") + amount);
	}

	void dropReservation(Map<String, String> c) {
		Map<String, String> v = reservation(c);
		if (v != null)
			v.put("status", "1");
	}

	/** 7703: today's order still open is undone: contract, deal and reservation gone, money back. */
	Reply cancelOrder(Request r) {
		Map<String, String> c = contract(r, r.get("entrust_no"));
		if (c == null)
			return Reply.error(-311, "委托不存在");
		if (!c.get("status").equals("0") || !c.get("entrust_date").equals(today()))
			return Reply.error(-312, "该委托不能撤单");
		c.put("status", "2");
		pay(r, TradeData.num(c, "entrust_balance"));
		data.table("repodeal").rows.removeIf(d -> d.get("fund_account").equals(r.account())
				&& d.get("serial_no").equals(c.get("serial_no")) && d.get("entrust_bs").equals("1"));
		dropReservation(c);
		return new Reply("entrust_no").row(c.get("serial_no"));
	}

	/** 7704: an open contract held at least a day is repaid with the early-repurchase rate. */
	Reply repurchase(Request r) {
		Map<String, String> c = contract(r, r.get("serial_no"));
		if (c == null)
			return Reply.error(-321, "回购合约不存在");
		if (!c.get("status").equals("0"))
			return Reply.error(-322, "该合约不是未到期状态，不能提前购回");
		long days = ChronoUnit.DAYS.between(LocalDate.parse(c.get("entrust_date"), DAY), LocalDate.now());
		if (days < 1)
			return Reply.error(-323, "当日新开的回购不能提前购回");
		double balance = TradeData.num(c, "entrust_balance");
		double back = balance + Math.round(balance * TradeData.num(product(c), "preend_year_rate") * days / 365 * 100) / 100.0;
		c.put("status", "1");
		pay(r, back);
		deal(c, "2", back);
		dropReservation(c);
		return new Reply("serial_no").row(c.get("serial_no"));
	}

	/** 7705: qrp_pre_type 0 books an early repurchase of an open contract, 1 cancels a booking. */
	Reply reserve(Request r) {
		if (r.get("qrp_pre_type").equals("1")) {
			Map<String, String> v = data.first("reporeserve", "fund_account", r.account(), "reserve_no", r.get("serial_no"), "status", "0");
			if (v == null)
				return Reply.error(-331, "预约不存在或已撤销");
			v.put("status", "1");
			return new Reply("serial_no").row(v.get("reserve_no"));
		}
		Map<String, String> c = contract(r, r.get("serial_no"));
		if (c == null || !c.get("status").equals("0"))
			return Reply.error(-332, "该合约不是未到期状态，不能预约购回");
		if (reservation(c) != null)
			return Reply.error(-333, "该合约已有购回预约");
		String pre = r.get("pre_date").isEmpty() ? LocalDate.now().plusDays(1).format(DAY) : r.get("pre_date");
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("fund_account", r.account());
		v.put("reserve_no", String.valueOf(nextNo++));
		v.put("serial_no", c.get("serial_no"));
		v.put("init_date", today());
		v.put("pre_date", pre);
		v.put("status", "0");
		data.add("reporeserve", v);
		return new Reply("serial_no").row(v.get("reserve_no"));
	}

	/** 7706: qrp_change_type 0 renews an open contract at maturity, 2 changes the renewal, 1 ends it. */
	Reply renewal(Request r) {
		Map<String, String> c = contract(r, r.get("serial_no"));
		if (c == null || !c.get("status").equals("0"))
			return Reply.error(-341, "该合约不是未到期状态");
		if (product(c).get("code_postpone_flag").equals("0"))
			return Reply.error(-342, "该品种不能展期");
		String type = r.get("qrp_change_type");
		boolean renewed = c.get("postpone_flag").equals("1");
		if (type.equals("0") == renewed)
			return Reply.error(-343, renewed ? "该合约已展期" : "该合约未展期");
		c.put("postpone_flag", type.equals("1") ? "0" : "1");
		c.put("postpone_end", type.equals("1") ? "" : r.get("end_date"));
		return new Reply("serial_no").row(c.get("serial_no"));
	}

	/** 7707: the account's share of each pledged bond, face value 100; booked contracts are not free. */
	Reply pledges(Request r) {
		Map<String, double[]> amounts = new LinkedHashMap<String, double[]>();
		Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> c : data.where("repocontract", "fund_account", r.account(), "status", "0")) {
			Map<String, String> p = product(c);
			String key = p.get("pledge_code") + " " + c.get("stock_account");
			if (!rows.containsKey(key)) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("stock_code", p.get("pledge_code"));
				m.put("stock_name", p.get("pledge_name"));
				m.put("exchange_type", c.get("exchange_type"));
				m.put("stock_account", c.get("stock_account"));
				rows.put(key, m);
				amounts.put(key, new double[2]);
			}
			double n = TradeData.num(c, "entrust_balance") / 100;
			amounts.get(key)[0] += n;
			if (reservation(c) == null)
				amounts.get(key)[1] += n;
		}
		for (String key : rows.keySet()) {
			rows.get(key).put("current_amount", String.valueOf((long) amounts.get(key)[0]));
			rows.get(key).put("enable_amount", String.valueOf((long) amounts.get(key)[1]));
		}
		return new Reply("stock_code", "stock_name", "current_amount", "enable_amount", "exchange_type", "stock_account")
				.rows(new ArrayList<Map<String, String>>(rows.values()));
	}

	Reply reservations(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : data.where("reporeserve", "fund_account", r.account(), "status", "0")) {
			Map<String, String> m = show(contract(r, v.get("serial_no")));
			m.put("entrust_no", v.get("serial_no"));
			m.put("serial_no", v.get("reserve_no"));
			m.put("init_date", v.get("init_date"));
			m.put("pre_date", v.get("pre_date"));
			rows.add(m);
		}
		return new Reply("serial_no", "entrust_no", "entrust_date", "init_date", "pre_date", "exchange_type", "stock_account",
				"stock_code", "stock_name", "entrust_balance").rows(rows);
	}

	boolean inRange(Request r, String day) {
		return day.compareTo(r.get("start_date")) >= 0 && day.compareTo(r.get("end_date")) <= 0;
	}

	Reply historyOrders(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : data.where("repocontract", "fund_account", r.account()))
			if (inRange(r, c.get("entrust_date")))
				rows.add(show(c));
		return new Reply("entrust_date", "stock_code", "stock_name", "entrust_balance", "expire_year_rate", "entrust_status",
				"curr_time", "report_time", "preend_year_rate", "entrust_no", "exchange_type", "stock_account").rows(rows);
	}

	Reply historyDeals(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : data.where("repodeal", "fund_account", r.account()))
			if (inRange(r, d.get("init_date"))) {
				Map<String, String> m = new LinkedHashMap<String, String>(d);
				m.put("stock_name", product(d).get("stock_name"));
				m.put("entrust_no", d.get("serial_no"));
				m.put("business_price", "100.000");
				m.put("business_amount", String.valueOf((long) (TradeData.num(d, "business_balance") / 100)));
				rows.add(m);
			}
		return new Reply("init_date", "stock_code", "stock_name", "entrust_bs", "business_balance", "business_price",
				"business_amount", "business_time", "entrust_no", "serial_no", "exchange_type", "stock_account").rows(rows);
	}
}
