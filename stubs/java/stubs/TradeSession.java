/*
 * The trade server's session functions (part of the trade server replacement, TradeServer): the
 * logins 200 (stock on Trade, margin on MarginTrade) and 28017 (futures), the password changes
 * 201 / 28018 (trade and fund password) and -533 (communication password, its account and
 * passwords in the jr parameters). State: the customer table of stubs/trade/.
 */
package stubs;

import java.util.Map;

import stubs.TradeServer.Reply;
import stubs.TradeServer.Request;

class TradeSession {

	private TradeServer server;
	private int nextSession = 1;

	void install(TradeServer s) {
		server = s;
		s.onLogin(200, r -> login(r, false));
		s.onLogin(28017, r -> login(r, true));
		s.on(201, this::changePassword);
		s.on(28018, this::changePassword);
		s.on(-533, this::changeCommPassword);
	}

	/** asset_type: 0 normal, 1 credit (margin), 2 futures. input_content 6 names the client id. */
	Reply login(Request r, boolean futures) {
		String key = r.get("input_content").startsWith("6") ? "client_id" : "fund_account";
		// the margin screens' general-counter login names the client and asks for its normal account
		Map<String, String> c = r.get("asset_type").length() > 0
				? server.data.first("customer", key, r.get("account_content"), "asset_type", r.get("asset_type"))
				: server.data.first("customer", key, r.get("account_content"));
		if (c == null || r.get("branch_no").length() > 0 && !r.get("branch_no").equals(c.get("branch_no")))
			return Reply.error(-51, "账号不存在");
		if (futures != c.get("asset_type").equals("2"))
			return Reply.error(-53, futures ? "该账号不是期货账号" : "期货账号请用期货登录");
		if (!c.get("password").equals(r.get("password")))
			return Reply.error(-52, "交易密码错误");
		if (r.get("entrust_safety").equals("2") && !c.get("comm_password").equals(r.get("commpassword")))
			return Reply.error(-54, "通信密码错误");
		String sn = c.get("branch_no") + String.format("%06d", nextSession++);
		server.sessions.put(sn, c.get("fund_account"));
		if (futures)
			return new Reply("fund_account", "client_id", "client_name", "branch_no", "session_no", "user_data")
					.row(c.get("fund_account"), c.get("client_id"), c.get("client_name"), c.get("branch_no"), sn, c.get("client_id"));
		return new Reply("fund_account", "client_id", "client_name", "branch_no", "asset_type", "SessionNo", "UserCode")
				.row(c.get("fund_account"), c.get("client_id"), c.get("client_name"), c.get("branch_no"), c.get("asset_type"), sn,
						c.get("client_id"));
	}

	/** 201 / 28018: password_type 2 the trade password, 1 the fund password. */
	Reply changePassword(Request r) {
		String type = r.get("password_type");
		String col = type.equals("2") ? "password" : type.equals("1") ? "fund_password" : null;
		if (col == null)
			return Reply.error(-55, "不支持的密码类型");
		return change(r.customer, col, r.get("old_password"), r.get("new_password"), r.get("new_password_check"));
	}

	/** -533: the account and both passwords travel in the jr parameters. */
	Reply changeCommPassword(Request r) {
		if (!r.account().equals(r.jr("fund_account")))
			return Reply.error(-56, "请求中缺少资金账号");
		return change(r.customer, "comm_password", r.jr("old_password"), r.jr("new_password"), r.jr("new_password"));
	}

	Reply change(Map<String, String> c, String col, String old, String pw, String check) {
		if (!c.get(col).equals(old))
			return Reply.error(-57, "原密码错误");
		if (pw.length() == 0 || !pw.equals(check))
			return Reply.error(-58, "新密码无效");
		c.put(col, pw);
		return new Reply();
	}
}
