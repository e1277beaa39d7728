/*
 * The trade server's third-board (三板) functions (part of the trade server replacement,
 * TradeServer): orders 332 (entrust_prop a intention, b fixed price, c confirm of the order that
 * carries the agreement number confer_no), the order list 333 (action_in 1: the open orders
 * only), cancels 334 and the agreement quotes 6177 (the open intention and fixed-price orders of
 * the market). A/b orders freeze the buyer's money or the seller's shares until they are filled
 * or cancelled; a confirm fills at once, at the agreement's price, against the order it names.
 * State: the sanban_order, money and position tables of stubs/trade/.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Reply;
import stubs.TradeServer.Request;

class TradeSanban {

	static final String OPEN = "2", PART = "7", PART_CANCELLED = "5", CANCELLED = "6", FILLED = "8";

	private TradeServer server;
	private int nextNo, nextConfer;

	void install(TradeServer s) {
		server = s;
		for (Map<String, String> o : s.data.table("sanban_order").rows) {
			nextNo = Math.max(nextNo, Integer.parseInt(o.get("entrust_no")) + 1);
			nextConfer = Math.max(nextConfer, Integer.parseInt(o.get("confer_no")) + 1);
		}
		s.on(332, this::entrust);
		s.on(333, this::orders);
		s.on(334, this::cancel);
		s.on(6177, this::quotes);
	}

	static boolean open(Map<String, String> o) {
		return o.get("entrust_status").equals(OPEN) || o.get("entrust_status").equals(PART);
	}

	static int remaining(Map<String, String> o) {
		return Integer.parseInt(o.get("entrust_amount")) - Integer.parseInt(o.get("business_amount"));
	}

	Map<String, String> money(String account) {
		return server.data.first("money", "fund_account", account, "money_type", "0");
	}

	Map<String, String> position(String account, String stockAccount, String code) {
		return server.data.first("position", "fund_account", account, "exchange_type", "9", "stock_account", stockAccount,
				"stock_code", code);
	}

	Reply entrust(Request r) {
		String account = r.account(), code = r.get("stock_code"), bs = r.get("entrust_bs"), prop = r.get("entrust_prop");
		Map<String, String> holder = server.data.first("shareholder", "fund_account", account, "exchange_type", "9",
				"stock_account", r.get("stock_account"));
		if (!r.get("exchange_type").equals("9") || holder == null)
			return Reply.error(-61, "三板股东账号不存在");
		QuoteMarket.Item item = server.market.get(code);
		if (item == null || (item.type & 0xF00F) != 0x1005)
			return Reply.error(-62, "证券代码不是三板证券");
		if (!bs.equals("1") && !bs.equals("2") || !prop.equals("a") && !prop.equals("b") && !prop.equals("c"))
			return Reply.error(-63, "委托方向或委托属性错误");
		int amount;
		double price;
		try {
			amount = Integer.parseInt(r.get("entrust_amount"));
			price = Double.parseDouble(r.get("entrust_price"));
		} catch (NumberFormatException e) {
			amount = 0;
			price = 0;
		}
		if (amount <= 0 || price <= 0)
			return Reply.error(-64, "委托数量或价格无效");
		Map<String, String> agreed = null;
		if (prop.equals("c")) {
			agreed = server.data.first("sanban_order", "confer_no", r.get("confer_no"));
			if (agreed == null || agreed.get("entrust_prop").equals("c") || !open(agreed))
				return Reply.error(-65, "约定号不存在或已成交");
			if (agreed.get("entrust_bs").equals(bs) || !agreed.get("stock_code").equals(code))
				return Reply.error(-66, "约定号与委托的证券或方向不符");
			if (amount > remaining(agreed))
				return Reply.error(-67, "委托数量超过约定剩余数量" + remaining(agreed));
			price = Double.parseDouble(agreed.get("entrust_price"));
		}
		double cost = price * amount;
		Map<String, String> money = money(account);
		Map<String, String> pos = position(account, r.get("stock_account"), code);
		if (bs.equals("1") && (money == null || TradeData.num(money, "enable_balance") < cost - 0.005))
			return Reply.error(-57, "可用资金不足");
		if (bs.equals("2") && (pos == null || TradeData.num(pos, "enable_amount") < amount))
			return Reply.error(-68, "可卖数量不足");

		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("entrust_no", String.valueOf(nextNo++));
		o.put("fund_account", account);
		o.put("stock_account", r.get("stock_account"));
		o.put("seat_no", holder.get("seat_no"));
		o.put("stock_code", code);
		o.put("entrust_bs", bs);
		o.put("entrust_prop", prop);
		o.put("entrust_price", String.format("%.2f", price));
		o.put("entrust_amount", String.valueOf(amount));
		o.put("entrust_time", new SimpleDateFormat("HHmmss").format(new Date()));
		if (agreed == null) {
			// a reported order: its money or shares wait frozen for a confirm
			o.put("business_amount", "0");
			o.put("entrust_status", OPEN);
			o.put("confer_no", String.format("%08d", nextConfer++));
			if (bs.equals("1"))
				move(money, "enable_balance", -cost, "frozen_balance", cost);
			else
				move(pos, "enable_amount", -amount, null, 0);
		} else {
			o.put("business_amount", String.valueOf(amount));
			o.put("entrust_status", FILLED);
			o.put("confer_no", agreed.get("confer_no"));
			settle(account, r.get("stock_account"), code, bs, amount, price, false);
			settle(agreed.get("fund_account"), agreed.get("stock_account"), code, agreed.get("entrust_bs"), amount, price, true);
			int done = Integer.parseInt(agreed.get("business_amount")) + amount;
			agreed.put("business_amount", String.valueOf(done));
			agreed.put("entrust_status", remaining(agreed) == 0 ? FILLED : PART);
		}
		server.data.add("sanban_order", o);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** One side of a fill; a frozen side pays from what its order froze. */
	void settle(String account, String stockAccount, String code, String bs, int amount, double price, boolean frozen) {
		Map<String, String> money = money(account);
		Map<String, String> pos = position(account, stockAccount, code);
		double cost = price * amount;
		if (bs.equals("1")) {
			move(money, "current_balance", -cost, frozen ? "frozen_balance" : "enable_balance", -cost);
			if (pos == null) {
				Map<String, String> p = new LinkedHashMap<String, String>();
				p.put("fund_account", account);
				p.put("exchange_type", "9");
				p.put("stock_account", stockAccount);
				p.put("stock_code", code);
				p.put("current_amount", "0");
				p.put("enable_amount", "0");
				p.put("cost_price", String.format("%.3f", price));
				pos = server.data.add("position", p);
			}
			// bought shares are sellable from the next day on
			move(pos, "current_amount", amount, null, 0);
		} else {
			move(money, "current_balance", cost, "enable_balance", cost);
			move(pos, "current_amount", -amount, frozen ? null : "enable_amount", -amount);
		}
	}

	static void move(Map<String, String> row, String col, double by, String col2, double by2) {
		put(row, col, TradeData.num(row, col) + by);
		if (col2 != null)
			put(row, col2, TradeData.num(row, col2) + by2);
	}

	/** Money columns keep two decimals, share amounts none. */
	static void put(Map<String, String> row, String col, double v) {
		if (col.endsWith("_amount"))
			row.put(col, String.valueOf(Math.round(v)));
		else
			TradeData.set(row, col, v);
	}

	static final String[] ORDER_COLUMNS = { "entrust_no", "exchange_type", "stock_account", "stock_code", "stock_name",
			"entrust_bs", "entrust_prop", "entrust_price", "entrust_amount", "business_amount", "entrust_status",
			"entrust_time" };

	/** The customer's orders of today, newest first; action_in 1 lists the open ones only. */
	Reply orders(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : server.data.where("sanban_order", "fund_account", r.account())) {
			if (r.get("action_in").equals("1") && !open(o)
					|| r.get("stock_code").length() > 0 && !r.get("stock_code").equals(o.get("stock_code")))
				continue;
			Map<String, String> m = new LinkedHashMap<String, String>(o);
			m.put("exchange_type", "9");
			m.put("stock_name", server.market.get(o.get("stock_code")).name);
			rows.add(0, m);
		}
		return new Reply(ORDER_COLUMNS).rows(rows);
	}

	Reply cancel(Request r) {
		Map<String, String> o = server.data.first("sanban_order", "fund_account", r.account(), "entrust_no",
				r.get("entrust_no"));
		if (o == null)
			return Reply.error(-71, "委托不存在");
		if (o.get("entrust_status").equals(FILLED))
			return Reply.error(-72, "该委托已成交，不能撤单");
		if (!open(o))
			return Reply.error(-73, "该委托已撤单");
		int left = remaining(o);
		if (o.get("entrust_bs").equals("1")) {
			double back = left * Double.parseDouble(o.get("entrust_price"));
			move(money(o.get("fund_account")), "enable_balance", back, "frozen_balance", -back);
		} else {
			move(position(o.get("fund_account"), o.get("stock_account"), o.get("stock_code")), "enable_amount", left, null, 0);
		}
		o.put("entrust_status", o.get("business_amount").equals("0") ? CANCELLED : PART_CANCELLED);
		return new Reply("entrust_no", "error_info").row(o.get("entrust_no"), "撤销数量" + left);
	}

	/** The open intention (H) and fixed-price (O) orders of the market, buy (B) or sell (S). */
	Reply quotes(Request r) {
		Reply reply = new Reply("yxzdydh", "yxxwdm", "yxzqdm", "yxsbsl", "yxsbjg", "yxmmlb");
		for (Map<String, String> o : server.data.table("sanban_order").rows)
			if (!o.get("entrust_prop").equals("c") && open(o)
					&& (r.get("stock_code").length() == 0 || r.get("stock_code").equals(o.get("stock_code"))))
				reply.row(o.get("confer_no"), o.get("seat_no"), o.get("stock_code"), String.valueOf(remaining(o)),
						o.get("entrust_price"), (o.get("entrust_prop").equals("a") ? "H" : "O")
								+ (o.get("entrust_bs").equals("1") ? "B" : "S"));
		return reply;
	}
}
