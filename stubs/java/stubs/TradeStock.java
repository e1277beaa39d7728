/*
 * The trade server's stock functions (part of the trade server replacement, TradeServer): the
 * shareholder accounts 407, money 405, positions 403, buy capacity 301, orders 302 (limit, market,
 * warrant exercise), cancel 304, today's orders 401 and deals 402, history orders 421 and deals
 * 411, money flow 412, statement 308, allotment numbers 406 and winning lots 414, and the graded
 * fund merge/split 7609/7610/7603/7604. Every request of an account first fills its open orders
 * whose price the quote market has reached (at the market's last price). Open buys freeze money,
 * open sells freeze the sellable amount; cancels give both back. Bought shares are sellable the
 * next day. Names and prices are the quote market's. State: the shareholder, money and position
 * tables of stubs/trade/ and the warrant, ahb, entrust, deal, flow and peihao tables of
 * stubs/trade/stock.txt.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Reply;
import stubs.TradeServer.Request;

class TradeStock {

	private TradeServer server;
	private TradeData data;
	private int nextEntrust = 1, nextDeal = 1, nextSerial = 1;

	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	void install(TradeServer s) {
		server = s;
		data = s.data;
		for (Map<String, String> e : data.table("entrust").rows)
			nextEntrust = Math.max(nextEntrust, Integer.parseInt(e.get("entrust_no")) + 1);
		for (Map<String, String> d : data.table("deal").rows)
			nextDeal = Math.max(nextDeal, Integer.parseInt(d.get("business_no")) + 1);
		for (Map<String, String> f : data.table("flow").rows)
			nextSerial = Math.max(nextSerial, Integer.parseInt(f.get("serial_no")) + 1);
		on(407, this::shareholders);
		on(405, this::money);
		on(403, this::positions);
		on(301, this::buyEnable);
		on(302, this::entrust);
		on(304, this::cancel);
		on(401, this::todayOrders);
		on(402, r -> deals(r, TODAY, TODAY));
		on(421, r -> list("entrust", r, ORDER_COLS));
		on(411, r -> deals(r, from(r), to(r)));
		on(412, r -> list("flow", r, FLOW_COLS));
		on(308, r -> list("flow", r, FLOW_COLS));
		on(406, r -> list("peihao", r, PEIHAO_COLS));
		on(414, this::winningLots);
		on(7609, this::ahbQuotation);
		on(7610, this::ahbEnable);
		on(7603, r -> ahbOrder(r, true));
		on(7604, r -> ahbOrder(r, false));
	}

	/** Registers a handler that first fills the account's orders the market has reached. */
	private void on(int id, TradeServer.Handler h) {
		server.on(id, r -> {
			match(r.account());
			return h.handle(r);
		});
	}

	static final String[] ORDER_COLS = { "init_date", "entrust_no", "entrust_time", "exchange_type", "stock_account", "stock_code",
			"stock_name", "entrust_bs", "bs_name", "entrust_prop", "entrust_price", "entrust_amount", "business_amount", "business_price",
			"entrust_status" };
	static final String[] DEAL_COLS = { "init_date", "business_time", "business_no", "entrust_no", "exchange_type", "stock_account",
			"stock_code", "stock_name", "entrust_bs", "business_price", "business_amount", "business_balance" };
	static final String[] FLOW_COLS = { "init_date", "serial_no", "business_name", "money_type", "occur_balance", "post_balance",
			"exchange_type", "stock_account", "stock_code", "stock_name", "business_price", "business_amount", "fare0" };
	static final String[] PEIHAO_COLS = { "init_date", "exchange_type", "stock_account", "stock_code", "stock_name", "begin_no",
			"occur_amount", "business_amount" };

	// ---- reference data ----

	/** B shares trade in US dollars (Shanghai) and Hong Kong dollars (Shenzhen). */
	static String moneyType(String exchangeType) {
		return exchangeType.equals("D") ? "1" : exchangeType.equals("H") ? "2" : "0";
	}

	static String price(String exchangeType, double p) {
		return String.format(moneyType(exchangeType).equals("0") ? "%.2f" : "%.3f", p);
	}

	static String now() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	Map<String, String> money(String account, String moneyType) {
		return data.first("money", "fund_account", account, "money_type", moneyType);
	}

	/** A copy of the row with the given extra columns. */
	static Map<String, String> with(Map<String, String> row, String... kv) {
		Map<String, String> m = new HashMap<String, String>(row);
		for (int k = 0; k + 1 < kv.length; k += 2)
			m.put(kv[k], kv[k + 1]);
		return m;
	}

	static String from(Request r) {
		String d = r.get("start_date").length() > 0 ? r.get("start_date") : r.get("begin_date");
		return d.length() > 0 ? d : "0";
	}

	static String to(Request r) {
		return r.get("end_date").length() > 0 ? r.get("end_date") : "99999999";
	}

	/** Rows of the account's table dated within the request's range, with their security names. */
	List<Map<String, String>> dated(String table, String account, String from, String to) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		// Every row listed here carries a fee column fare0 of "0.00", in line with the fee-free
		// fills, where a real broker's flow and statement show the fee it charged.
		for (Map<String, String> row : data.where(table, "fund_account", account)) {
			String d = row.get("init_date");
			if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0)
				out.add(with(row, "stock_name", server.name(row.get("stock_code")), "bs_name", bsName(row.get("entrust_bs")), "fare0", "0.00"));
		}
		return out;
	}

	static String bsName(String bs) {
		return "1".equals(bs) ? "买入" : "2".equals(bs) ? "卖出" : "";
	}

	Reply list(String table, Request r, String[] cols) {
		return new Reply(cols).rows(dated(table, r.account(), from(r), to(r)));
	}

	// ---- accounts, money, positions ----

	/** 407: the shareholder accounts, of one market when exchange_type is given. */
	Reply shareholders(Request r) {
		List<Map<String, String>> rows = data.where("shareholder", "fund_account", r.account());
		if (r.get("exchange_type").length() > 0)
			rows = data.where("shareholder", "fund_account", r.account(), "exchange_type", r.get("exchange_type"));
		return new Reply("exchange_type", "stock_account", "seat_no", "prop_seat_no", "main_flag").rows(rows);
	}

	/** Market value of the account's positions paid in the money type. */
	double marketValue(String account, String moneyType) {
		double v = 0;
		for (Map<String, String> p : data.where("position", "fund_account", account))
			if (moneyType(p.get("exchange_type")).equals(moneyType))
				v += Math.max(0, server.price(p.get("stock_code"))) * TradeData.num(p, "current_amount");
		return v;
	}

	/** 405: one row per currency. */
	Reply money(Request r) {
		Reply out = new Reply("money_type", "current_balance", "enable_balance", "fetch_balance", "frozen_balance", "market_value",
				"asset_balance");
		for (Map<String, String> m : data.where("money", "fund_account", r.account())) {
			double mv = marketValue(r.account(), m.get("money_type"));
			out.row(m.get("money_type"), m.get("current_balance"), m.get("enable_balance"), m.get("enable_balance"), m.get("frozen_balance"),
					String.format("%.2f", mv), String.format("%.2f", TradeData.num(m, "current_balance") + mv));
		}
		return out;
	}

	/** 403: positions valued at the market's last price; exchange_type, stock_code, stock_account narrow them. */
	Reply positions(Request r) {
		Reply out = new Reply("exchange_type", "stock_account", "seat_no", "stock_code", "stock_name", "current_amount", "enable_amount",
				"enroute_amount", "cost_price", "cost_balance", "last_price", "market_value", "income_balance");
		for (Map<String, String> p : data.where("position", "fund_account", r.account())) {
			if (!matches(r, p, "exchange_type") || !matches(r, p, "stock_code") || !matches(r, p, "stock_account"))
				continue;
			Map<String, String> sh = data.first("shareholder", "stock_account", p.get("stock_account"));
			double last = Math.max(0, server.price(p.get("stock_code")));
			double amount = TradeData.num(p, "current_amount");
			double cost = TradeData.num(p, "cost_price") * amount;
			out.row(p.get("exchange_type"), p.get("stock_account"), sh == null ? "" : sh.get("seat_no"), p.get("stock_code"),
					server.name(p.get("stock_code")), p.get("current_amount"), p.get("enable_amount"), "0", p.get("cost_price"),
					String.format("%.2f", cost), price(p.get("exchange_type"), last), String.format("%.2f", last * amount),
					String.format("%.2f", last * amount - cost));
		}
		return out;
	}

	static boolean matches(Request r, Map<String, String> row, String col) {
		return r.get(col).length() == 0 || r.get(col).equals(row.get(col));
	}

	static boolean isMarket(String prop) {
		return prop.length() == 1 && "RUQSTV".contains(prop);
	}

	/** The price an order is priced at: the market's for market orders, else the limit price. */
	double orderPrice(Request r) {
		if (isMarket(r.get("entrust_prop")))
			return server.price(r.get("stock_code"));
		try {
			return Double.parseDouble(r.get("entrust_price"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 301: the whole lots the account's available money buys at the price. */
	Reply buyEnable(Request r) {
		double p = orderPrice(r);
		Map<String, String> m = money(r.account(), moneyType(r.get("exchange_type")));
		if (p <= 0 || server.price(r.get("stock_code")) < 0)
			return Reply.error(-61, "证券代码或委托价格错误");
		long lots = m == null ? 0 : (long) (TradeData.num(m, "enable_balance") / (p * 100));
		return new Reply("enable_amount").row(String.valueOf(lots * 100));
	}

	// ---- orders ----

	/** 302: checks the account, code, amount and cover, freezes, then fills when marketable. */
	Reply entrust(Request r) {
		String acct = r.account(), ex = r.get("exchange_type"), code = r.get("stock_code"), sa = r.get("stock_account");
		if (data.first("shareholder", "fund_account", acct, "exchange_type", ex, "stock_account", sa) == null)
			return Reply.error(-62, "股东账号不存在");
		if (server.price(code) < 0)
			return Reply.error(-63, "证券代码不存在");
		long amount;
		try {
			amount = Long.parseLong(r.get("entrust_amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0)
			return Reply.error(-64, "委托数量错误");
		if (r.get("entrust_prop").equals("P"))
			return exercise(r, amount);
		String bs = r.get("entrust_bs");
		double p = orderPrice(r);
		if (p <= 0)
			return Reply.error(-65, "委托价格错误");
		if (bs.equals("1")) {
			Map<String, String> m = money(acct, moneyType(ex));
			if (m == null || TradeData.num(m, "enable_balance") < p * amount)
				return Reply.error(-66, "可用资金不足");
			TradeData.set(m, "enable_balance", TradeData.num(m, "enable_balance") - p * amount);
			TradeData.set(m, "frozen_balance", TradeData.num(m, "frozen_balance") + p * amount);
		} else if (bs.equals("2")) {
			List<Map<String, String>> held = data.where("position", "fund_account", acct, "stock_account", sa, "stock_code", code);
			long enable = 0;
			for (Map<String, String> h : held)
				enable += (long) TradeData.num(h, "enable_amount");
			if (enable < amount)
				return Reply.error(-67, "可卖数量不足");
			long left = amount;
			for (Map<String, String> h : held) {
				long take = Math.min(left, (long) TradeData.num(h, "enable_amount"));
				h.put("enable_amount", String.valueOf((long) TradeData.num(h, "enable_amount") - take));
				left -= take;
			}
		} else
			return Reply.error(-68, "买卖方向错误");
		Map<String, String> o = order(r, bs, r.get("entrust_prop").length() > 0 ? r.get("entrust_prop") : "0", p, amount);
		match(acct);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	Map<String, String> order(Request r, String bs, String prop, double p, long amount) {
		Map<String, String> o = new HashMap<String, String>();
		o.put("fund_account", r.account());
		o.put("init_date", TODAY);
		o.put("entrust_no", String.valueOf(nextEntrust++));
		o.put("entrust_time", now());
		o.put("exchange_type", r.get("exchange_type"));
		o.put("stock_account", r.get("stock_account"));
		o.put("stock_code", r.get("stock_code"));
		o.put("entrust_bs", bs);
		o.put("entrust_prop", prop);
		o.put("entrust_price", price(r.get("exchange_type"), p));
		o.put("entrust_amount", String.valueOf(amount));
		o.put("business_amount", "0");
		o.put("business_price", "0.00");
		o.put("entrust_status", "2");
		return data.add("entrust", o);
	}

	/** Fills the account's open orders whose limit the market's last price has reached. */
	void match(String account) {
		if (account == null)
			return;
		for (Map<String, String> o : data.where("entrust", "fund_account", account, "init_date", TODAY, "entrust_status", "2")) {
			double last = server.price(o.get("stock_code")), limit = TradeData.num(o, "entrust_price");
			boolean buy = o.get("entrust_bs").equals("1");
			if (last > 0 && (buy ? limit >= last : limit <= last))
				fill(o, last);
		}
	}

	/**
	 * The whole order fills in one step at the given price, with no partial fills and no
	 * commission or stamp tax, so money moves by exactly price times amount; a real exchange can
	 * fill an order in parts, and a real broker takes fees from each trade.
	 */
	void fill(Map<String, String> o, double p) {
		String acct = o.get("fund_account"), ex = o.get("exchange_type"), code = o.get("stock_code");
		long amount = (long) TradeData.num(o, "entrust_amount");
		boolean buy = o.get("entrust_bs").equals("1");
		double value = p * amount;
		Map<String, String> m = money(acct, moneyType(ex));
		if (buy) {
			double frozen = TradeData.num(o, "entrust_price") * amount;
			TradeData.set(m, "frozen_balance", TradeData.num(m, "frozen_balance") - frozen);
			TradeData.set(m, "enable_balance", TradeData.num(m, "enable_balance") + frozen - value);
			TradeData.set(m, "current_balance", TradeData.num(m, "current_balance") - value);
			addShares(acct, ex, o.get("stock_account"), code, amount, p);
		} else {
			Map<String, String> h = data.first("position", "fund_account", acct, "stock_account", o.get("stock_account"), "stock_code", code);
			h.put("current_amount", String.valueOf((long) TradeData.num(h, "current_amount") - amount));
			if (TradeData.num(h, "current_amount") <= 0)
				data.table("position").rows.remove(h);
			TradeData.set(m, "enable_balance", TradeData.num(m, "enable_balance") + value);
			TradeData.set(m, "current_balance", TradeData.num(m, "current_balance") + value);
		}
		o.put("business_amount", String.valueOf(amount));
		o.put("business_price", price(ex, p));
		o.put("entrust_status", "8");
		Map<String, String> d = new HashMap<String, String>(o);
		d.put("business_time", now());
		d.put("business_no", String.valueOf(nextDeal++));
		d.put("business_balance", String.format("%.2f", value));
		data.add("deal", d);
		flow(o, buy ? "证券买入" : "证券卖出", buy ? -value : value, m);
	}

	void flow(Map<String, String> o, String business, double occur, Map<String, String> m) {
		Map<String, String> f = new HashMap<String, String>(o);
		f.put("serial_no", String.valueOf(nextSerial++));
		f.put("business_name", business);
		f.put("money_type", m.get("money_type"));
		f.put("occur_balance", String.format("%.2f", occur));
		f.put("post_balance", m.get("current_balance"));
		data.add("flow", f);
	}

	/** Bought shares: current amount and average cost grow; sellable from the next day. */
	void addShares(String acct, String ex, String sa, String code, long amount, double p) {
		Map<String, String> h = data.first("position", "fund_account", acct, "stock_account", sa, "stock_code", code);
		if (h == null) {
			Map<String, String> n = new HashMap<String, String>();
			n.put("fund_account", acct);
			n.put("exchange_type", ex);
			n.put("stock_account", sa);
			n.put("stock_code", code);
			n.put("current_amount", "0");
			n.put("enable_amount", "0");
			n.put("cost_price", "0");
			h = data.add("position", n);
		}
		double held = TradeData.num(h, "current_amount");
		double cost = (TradeData.num(h, "cost_price") * held + p * amount) / (held + amount);
		h.put("current_amount", String.valueOf((long) held + amount));
		h.put("cost_price", String.format("%.3f", cost));
	}

	/** Warrant exercise (entrust_prop P): pays the strike, gives the underlying shares. */
	Reply exercise(Request r, long amount) {
		String acct = r.account(), code = r.get("stock_code");
		Map<String, String> w = data.first("warrant", "stock_code", code);
		if (w == null)
			return Reply.error(-69, "该证券不是可行权的权证");
		Map<String, String> h = data.first("position", "fund_account", acct, "stock_account", r.get("stock_account"), "stock_code", code);
		if (h == null || TradeData.num(h, "enable_amount") < amount)
			return Reply.error(-70, "可行权数量不足");
		long shares = amount * (long) TradeData.num(w, "ratio");
		double pay = TradeData.num(w, "strike") * shares;
		Map<String, String> m = money(acct, moneyType(r.get("exchange_type")));
		if (m == null || TradeData.num(m, "enable_balance") < pay)
			return Reply.error(-66, "可用资金不足");
		h.put("current_amount", String.valueOf((long) TradeData.num(h, "current_amount") - amount));
		h.put("enable_amount", String.valueOf((long) TradeData.num(h, "enable_amount") - amount));
		if (TradeData.num(h, "current_amount") <= 0)
			data.table("position").rows.remove(h);
		TradeData.set(m, "enable_balance", TradeData.num(m, "enable_balance") - pay);
		TradeData.set(m, "current_balance", TradeData.num(m, "current_balance") - pay);
		String under = w.get("underlying");
		addShares(acct, r.get("exchange_type"), r.get("stock_account"), under, shares, TradeData.num(w, "strike"));
		Map<String, String> o = order(r, "1", "P", TradeData.num(w, "strike"), amount);
		o.put("business_amount", String.valueOf(amount));
		o.put("business_price", o.get("entrust_price"));
		o.put("entrust_status", "8");
		flow(o, "权证行权", -pay, m);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** 304: cancels an open order and gives back what it froze. */
	Reply cancel(Request r) {
		Map<String, String> o = data.first("entrust", "fund_account", r.account(), "init_date", TODAY, "entrust_no", r.get("entrust_no"));
		if (o == null)
			return Reply.error(-71, "委托不存在");
		if (o.get("entrust_status").equals("8"))
			return Reply.error(-72, "该委托已成交，不能撤单");
		if (o.get("entrust_status").equals("6"))
			return Reply.error(-73, "该委托已撤单");
		long amount = (long) TradeData.num(o, "entrust_amount");
		if (o.get("entrust_bs").equals("1")) {
			Map<String, String> m = money(r.account(), moneyType(o.get("exchange_type")));
			double frozen = TradeData.num(o, "entrust_price") * amount;
			TradeData.set(m, "frozen_balance", TradeData.num(m, "frozen_balance") - frozen);
			TradeData.set(m, "enable_balance", TradeData.num(m, "enable_balance") + frozen);
		} else {
			Map<String, String> h = data.first("position", "fund_account", r.account(), "stock_account", o.get("stock_account"), "stock_code",
					o.get("stock_code"));
			h.put("enable_amount", String.valueOf((long) TradeData.num(h, "enable_amount") + amount));
		}
		o.put("entrust_status", "6");
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** 401: today's orders; action_in 1 keeps the open ones (the cancel list). */
	Reply todayOrders(Request r) {
		List<Map<String, String>> rows = dated("entrust", r.account(), TODAY, TODAY);
		if (r.get("action_in").equals("1"))
			rows.removeIf(o -> !o.get("entrust_status").equals("2"));
		return new Reply(ORDER_COLS).rows(rows);
	}

	Reply deals(Request r, String from, String to) {
		return new Reply(DEAL_COLS).rows(dated("deal", r.account(), from, to));
	}

	/** 414: the allotments that won shares. */
	Reply winningLots(Request r) {
		List<Map<String, String>> rows = dated("peihao", r.account(), from(r), to(r));
		rows.removeIf(p -> TradeData.num(p, "business_amount") <= 0);
		return new Reply(PEIHAO_COLS).rows(rows);
	}

	// ---- graded funds ----

	long held(String account, String code) {
		Map<String, String> h = data.first("position", "fund_account", account, "stock_code", code);
		return h == null ? 0 : (long) TradeData.num(h, "enable_amount");
	}

	/** What the account can merge (pairs of A and B shares, counted in parent shares) and split. */
	String[] ahbEnable(String account, Map<String, String> f) {
		long merge = 2 * Math.min(held(account, f.get("code_a")), held(account, f.get("code_b")));
		return new String[] { String.valueOf(merge), String.valueOf(held(account, f.get("stock_code"))) };
	}

	/** 7609: the graded funds with their quotation and the account's merge/split amounts. */
	Reply ahbQuotation(Request r) {
		Reply out = new Reply("stock_code", "stock_name", "nav", "mergesplit_status_name", "mergesplit_amount", "min_mergeamount",
				"merge_amount", "split_amount");
		for (Map<String, String> f : data.table("ahb").rows) {
			String[] e = ahbEnable(r.account(), f);
			out.row(f.get("stock_code"), server.name(f.get("stock_code")), String.format("%.3f", server.price(f.get("stock_code"))),
					f.get("mergesplit_status_name"), e[0], f.get("min_amount"), e[0], e[1]);
		}
		return out;
	}

	/** 7610: the merge and split amounts of one graded fund (its parent code). */
	Reply ahbEnable(Request r) {
		Map<String, String> f = data.first("ahb", "stock_code", r.get("stock_code"));
		if (f == null)
			return Reply.error(-74, "该基金不是分级基金");
		String[] e = ahbEnable(r.account(), f);
		return new Reply("stock_code", "merge_amount", "split_amount").row(f.get("stock_code"), e[0], e[1]);
	}

	/** 7603 merge / 7604 split: amount parent shares from or into half A and half B shares. */
	Reply ahbOrder(Request r, boolean merge) {
		Map<String, String> f = data.first("ahb", "stock_code", r.get("stock_code"));
		if (f == null)
			return Reply.error(-74, "该基金不是分级基金");
		if (data.first("shareholder", "fund_account", r.account(), "exchange_type", "2", "stock_account", r.get("stock_account")) == null)
			return Reply.error(-62, "股东账号不存在");
		long amount;
		try {
			amount = Long.parseLong(r.get("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount < TradeData.num(f, "min_amount") || amount % 2 != 0)
			return Reply.error(-75, "数量须为偶数且不少于" + f.get("min_amount") + "份");
		String[] e = ahbEnable(r.account(), f);
		if (amount > Long.parseLong(e[merge ? 0 : 1]))
			return Reply.error(-76, merge ? "可合并数量不足" : "可分拆数量不足");
		String sa = r.get("stock_account");
		String parent = f.get("stock_code");
		if (merge) {
			server.take(r.account(), f.get("code_a"), amount / 2);
			server.take(r.account(), f.get("code_b"), amount / 2);
			give(r.account(), sa, parent, amount);
		} else {
			server.take(r.account(), parent, amount);
			give(r.account(), sa, f.get("code_a"), amount / 2);
			give(r.account(), sa, f.get("code_b"), amount / 2);
		}
		return new Reply("entrust_no").row(String.valueOf(nextEntrust++));
	}

	/** Shares a merge or split gives are usable at once. */
	void give(String account, String sa, String code, long amount) {
		addShares(account, "2", sa, code, amount, server.price(code));
		Map<String, String> h = data.first("position", "fund_account", account, "stock_code", code);
		h.put("enable_amount", String.valueOf((long) TradeData.num(h, "enable_amount") + amount));
	}
}
