/*
 * The trade server's bank functions (part of the trade server replacement, TradeServer): replaces
 * the broker's bank-securities transfer and multi-bank custody services. 452 / 9601 the bank
 * accounts of the fund account / of all the client's fund accounts, 500 a transfer between a bank
 * account and its fund account (bank password, fund password and available amount checked as the
 * bank's showpassword flags ask), 502 a bank balance query (answered with a serial number whose
 * result 501 returns), 501 today's transfers or one record by its number, 418 the transfers
 * between two dates, 9602 the client's fund accounts and their money, 9603 a move between two of
 * the client's fund accounts, 9604 those moves, 9605 the client's transfers.
 * State: the bank, bankrule, custody, bankflow, neizhuan, money and customer tables of stubs/trade/.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Reply;
import stubs.TradeServer.Request;

class TradeBank {

	static final String[] BANKS = { "bank_no", "bank_name", "money_type", "fund_account", "bank_account", "showpassword" };
	static final String[] FLOW = { "init_date", "entrust_time", "entrust_no", "serial_no", "fund_account", "bank_no", "bank_name",
			"bank_account", "money_type", "transfer_direction", "occur_balance", "entrust_status", "remark" };

	private TradeData data;
	private int next;

	void install(TradeServer s) {
		data = s.data;
		for (Map<String, String> f : data.table("bankflow").rows)
			next = Math.max(next, Integer.parseInt(f.get("entrust_no")));
		for (Map<String, String> f : data.table("neizhuan").rows)
			next = Math.max(next, Integer.parseInt(f.get("serial_no")));
		s.on(452, r -> banks(r, false));
		s.on(9601, r -> banks(r, true));
		s.on(500, this::transfer);
		s.on(502, this::balance);
		s.on(501, this::today);
		s.on(418, this::history);
		s.on(9602, this::accounts);
		s.on(9603, this::move);
		s.on(9604, this::moves);
		s.on(9605, this::flows);
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** The fund accounts of the request's client, the main one first. */
	List<String> clientAccounts(Request r) {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> c : data.where("customer", "client_id", r.customer.get("client_id")))
			if (mainFlag(c.get("fund_account")).equals("1"))
				out.add(0, c.get("fund_account"));
			else
				out.add(c.get("fund_account"));
		return out;
	}

	String mainFlag(String account) {
		Map<String, String> c = data.first("custody", "fund_account", account);
		return c == null ? "1" : c.get("main_flag");
	}

	/** The bank's password flags: f0..f6 as the client reads them. */
	String[] flags(String bankNo) {
		Map<String, String> rule = data.first("bankrule", "bank_no", bankNo);
		return (rule == null ? "1|0|0|1|1|0|0" : rule.get("showpassword")).split("\\|");
	}

	Reply banks(Request r, boolean allAccounts) {
		List<String> accounts = allAccounts ? clientAccounts(r) : Collections.singletonList(r.account());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String a : accounts)
			for (Map<String, String> b : data.where("bank", "fund_account", a)) {
				Map<String, String> row = new HashMap<String, String>(b);
				row.put("showpassword", String.join("|", flags(b.get("bank_no"))));
				rows.add(row);
			}
		return new Reply(BANKS).rows(rows);
	}

	Map<String, String> money(String account, String moneyType) {
		Map<String, String> m = data.first("money", "fund_account", account, "money_type", moneyType);
		if (m != null)
			return m;
		Map<String, String> v = new HashMap<String, String>();
		v.put("fund_account", account);
		v.put("money_type", moneyType);
		m = data.add("money", v);
		TradeData.set(m, "current_balance", 0);
		TradeData.set(m, "enable_balance", 0);
		TradeData.set(m, "frozen_balance", 0);
		return m;
	}

	/** The passwords a bank asks for at flag positions bankFlag (bank) and bankFlag+1 (fund). */
	Reply checkPasswords(Request r, Map<String, String> bank, int bankFlag) {
		String[] f = flags(bank.get("bank_no"));
		if (f.length > bankFlag && !f[bankFlag].equals("0") && !bank.get("bank_password").equals(r.get("bank_password")))
			return Reply.error(-61, "银行密码错误");
		if (f.length > bankFlag + 1 && !f[bankFlag + 1].equals("0") && !r.customer.get("fund_password").equals(r.get("fund_password")))
			return Reply.error(-62, "资金密码错误");
		return null;
	}

	Map<String, String> bankOf(Request r) {
		String mt = r.get("money_type").length() > 0 ? r.get("money_type") : "0";
		return data.first("bank", "fund_account", r.account(), "bank_no", r.get("bank_no"), "money_type", mt);
	}

	static double amount(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	Map<String, String> record(Map<String, String> bank, String direction, double amount, String remark) {
		Map<String, String> v = new HashMap<String, String>();
		v.put("fund_account", bank.get("fund_account"));
		v.put("entrust_no", String.valueOf(++next));
		v.put("init_date", today());
		v.put("entrust_time", new SimpleDateFormat("HHmmss").format(new Date()));
		v.put("bank_no", bank.get("bank_no"));
		v.put("money_type", bank.get("money_type"));
		v.put("transfer_direction", direction);
		v.put("entrust_status", "2");
		v.put("remark", remark);
		Map<String, String> row = data.add("bankflow", v);
		TradeData.set(row, "occur_balance", amount);
		return row;
	}

	/** 500: transfer_direction 1 bank -> securities, 2 securities -> bank. */
	Reply transfer(Request r) {
		Map<String, String> bank = bankOf(r);
		if (bank == null)
			return Reply.error(-60, "没有该银行账户");
		String dir = r.get("transfer_direction");
		if (!dir.equals("1") && !dir.equals("2"))
			return Reply.error(-63, "转账方向错误");
		Reply refused = checkPasswords(r, bank, dir.equals("1") ? 0 : 2);
		if (refused != null)
			return refused;
		double amt = amount(r.get("occur_balance"));
		if (amt <= 0)
			return Reply.error(-64, "转账金额无效");
		Map<String, String> m = money(r.account(), bank.get("money_type"));
		double sign = dir.equals("1") ? 1 : -1;
		if (dir.equals("1") && TradeData.num(bank, "bank_balance") < amt)
			return Reply.error(-65, "银行余额不足");
		if (dir.equals("2") && TradeData.num(m, "enable_balance") < amt)
			return Reply.error(-66, "可用资金不足");
		TradeData.set(bank, "bank_balance", TradeData.num(bank, "bank_balance") - sign * amt);
		TradeData.set(m, "current_balance", TradeData.num(m, "current_balance") + sign * amt);
		TradeData.set(m, "enable_balance", TradeData.num(m, "enable_balance") + sign * amt);
		String no = record(bank, dir, amt, "").get("entrust_no");
		return new Reply("entrust_no", "serial_no").row(no, no);
	}

	/** 502: the bank answers the balance query under a serial number, read with 501. */
	Reply balance(Request r) {
		Map<String, String> bank = bankOf(r);
		if (bank == null)
			return Reply.error(-60, "没有该银行账户");
		Reply refused = checkPasswords(r, bank, 4);
		if (refused != null)
			return refused;
		String no = record(bank, "3", TradeData.num(bank, "bank_balance"), "银行余额").get("entrust_no");
		return new Reply("serial_no").row(no);
	}

	/** A flow reply: the rows with their bank's name and account. */
	Reply flowReply(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : rows) {
			Map<String, String> row = new HashMap<String, String>(f);
			Map<String, String> bank = data.first("bank", "fund_account", f.get("fund_account"), "bank_no", f.get("bank_no"),
					"money_type", f.get("money_type"));
			row.put("serial_no", f.get("entrust_no"));
			row.put("bank_name", bank == null ? "" : bank.get("bank_name"));
			row.put("bank_account", bank == null ? "" : bank.get("bank_account"));
			out.add(row);
		}
		return new Reply(FLOW).rows(out);
	}

	/** Transfers (not balance queries) of the accounts, optionally of one bank and in a date range. */
	List<Map<String, String>> transfers(List<String> accounts, String bankNo, String from, String to) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : data.table("bankflow").rows) {
			String d = f.get("init_date");
			if (accounts.contains(f.get("fund_account")) && !f.get("transfer_direction").equals("3")
					&& (bankNo.length() == 0 || bankNo.equals(f.get("bank_no"))) && (from.length() == 0 || d.compareTo(from) >= 0)
					&& (to.length() == 0 || d.compareTo(to) <= 0))
				out.add(f);
		}
		return out;
	}

	/** 501: one record of the client by entrust_no (a balance query's result), else today's transfers. */
	Reply today(Request r) {
		String no = r.get("entrust_no");
		if (no.length() > 0) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : data.where("bankflow", "entrust_no", no))
				if (clientAccounts(r).contains(f.get("fund_account")))
					rows.add(f);
			return flowReply(rows);
		}
		String bankNo = r.get("bank_no");
		if (bankNo.length() > 0 && r.get("bank_password").length() > 0) {
			Map<String, String> bank = data.first("bank", "fund_account", r.account(), "bank_no", bankNo);
			if (bank != null && !bank.get("bank_password").equals(r.get("bank_password")))
				return Reply.error(-61, "银行密码错误");
		}
		return flowReply(transfers(Collections.singletonList(r.account()), bankNo, today(), today()));
	}

	/** 418: the account's transfers between start_date (or begin_date) and end_date. */
	Reply history(Request r) {
		String from = r.get("start_date").length() > 0 ? r.get("start_date") : r.get("begin_date");
		return flowReply(transfers(Collections.singletonList(r.account()), "", from, r.get("end_date")));
	}

	/** 9605: the transfers of all the client's fund accounts, optionally of one bank (its password checked when sent). */
	Reply flows(Request r) {
		List<String> accounts = clientAccounts(r);
		String bankNo = r.get("bank_no");
		if (bankNo.length() > 0 && r.get("bank_password").length() > 0) {
			boolean ok = false;
			for (Map<String, String> b : data.where("bank", "bank_no", bankNo))
				ok |= accounts.contains(b.get("fund_account")) && b.get("bank_password").equals(r.get("bank_password"));
			if (!ok)
				return Reply.error(-61, "银行密码错误");
		}
		return flowReply(transfers(accounts, bankNo, "", ""));
	}

	/** 9602: the client's fund accounts, one row per currency, with their custody bank and money. */
	Reply accounts(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String a : clientAccounts(r)) {
			Map<String, String> bank = data.first("bank", "fund_account", a);
			for (Map<String, String> m : data.where("money", "fund_account", a)) {
				Map<String, String> row = new HashMap<String, String>(m);
				String flag = mainFlag(a);
				row.put("main_flag", flag);
				row.put("main_flag_name", flag.equals("1") ? "主账户" : "辅账户");
				row.put("bank_name", bank == null ? "" : bank.get("bank_name"));
				rows.add(row);
			}
		}
		return new Reply("fund_account", "main_flag", "main_flag_name", "bank_name", "money_type", "current_balance", "enable_balance")
				.rows(rows);
	}

	/** 9603: moves occur_balance from fund_account_s to fund_account_d, both the client's. */
	Reply move(Request r) {
		List<String> accounts = clientAccounts(r);
		String from = r.get("fund_account_s"), to = r.get("fund_account_d");
		if (!accounts.contains(from) || !accounts.contains(to) || from.equals(to))
			return Reply.error(-67, "转出或转入账号错误");
		String mt = r.get("money_type").length() > 0 ? r.get("money_type") : "0";
		double amt = amount(r.get("occur_balance"));
		if (amt <= 0)
			return Reply.error(-64, "转账金额无效");
		Map<String, String> s = money(from, mt), d = money(to, mt);
		if (TradeData.num(s, "enable_balance") < amt)
			return Reply.error(-66, "可用资金不足");
		TradeData.set(s, "current_balance", TradeData.num(s, "current_balance") - amt);
		TradeData.set(s, "enable_balance", TradeData.num(s, "enable_balance") - amt);
		TradeData.set(d, "current_balance", TradeData.num(d, "current_balance") + amt);
		TradeData.set(d, "enable_balance", TradeData.num(d, "enable_balance") + amt);
		Map<String, String> v = new HashMap<String, String>();
		v.put("serial_no", String.valueOf(++next));
		v.put("init_date", today());
		v.put("curr_time", new SimpleDateFormat("HHmmss").format(new Date()));
		v.put("fund_account_s", from);
		v.put("fund_account_d", to);
		v.put("money_type", mt);
		v.put("remark", "主辅划转");
		Map<String, String> row = data.add("neizhuan", v);
		TradeData.set(row, "occur_balance", amt);
		return new Reply("serial_no").row(row.get("serial_no"));
	}

	/** 9604: the moves between the client's fund accounts. */
	Reply moves(Request r) {
		List<String> accounts = clientAccounts(r);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : data.table("neizhuan").rows)
			if (accounts.contains(n.get("fund_account_s")) || accounts.contains(n.get("fund_account_d")))
				rows.add(n);
		return new Reply("serial_no", "init_date", "curr_time", "fund_account_s", "fund_account_d", "money_type", "occur_balance", "remark")
				.rows(rows);
	}
}
