/*
 * Replaces the trade server (the client's stocktrade, margintrade and futurestrade lists, one
 * server for all three). Frames 0xBB 0x1D + LEN + 24-byte JR header + "key=value" lines, the
 * request fields in the block [hsreq] (19-byte ar header + 0x01-separated key/value list), the
 * reply dataset in the block named by jyans. Answers the heartbeat -5535 and every function a
 * family registered; any other function gets an error reply, so each request is answered in
 * order. The state is stubs/trade/*.txt (TradeData), changed only by requests; orders are priced
 * against the QuoteMarket the quote server moves.
 * Function families are small classes with an install(TradeServer) method that register their
 * handlers with on()/onLogin(); the constructor lists them.
 * Usage: new TradeServer(market).start(18003), or main with the port as argument.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeServer extends StubServer {

	/** One request: its function, the ar body fields, the jr parameter lines. */
	public static class Request {
		public int funcId;
		public Map<String, String> fields = new LinkedHashMap<String, String>();
		public Map<String, String> jr = new LinkedHashMap<String, String>();
		/** The customer row the request authenticated as (null for login functions). */
		public Map<String, String> customer;

		/** A field's value, "" when absent or sent as the text "null". */
		public String get(String key) {
			String v = fields.get(key);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		public String jr(String key) {
			String v = jr.get(key);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		public String account() {
			return customer.get("fund_account");
		}
	}

	/** A reply dataset, or an error (errorno/errormessage with a negative header return code). */
	public static class Reply {
		public int returnCode;
		public String errorInfo;
		public List<String> fields = new ArrayList<String>();
		public List<String[]> rows = new ArrayList<String[]>();

		public Reply(String... names) {
			for (String n : names)
				fields.add(n);
		}

		public Reply row(String... values) {
			rows.add(values);
			return this;
		}

		/** One row per map, the reply's columns taken from each. */
		public Reply rows(List<Map<String, String>> maps) {
			for (Map<String, String> m : maps) {
				String[] r = new String[fields.size()];
				for (int k = 0; k < r.length; k++)
					r[k] = m.get(fields.get(k));
				rows.add(r);
			}
			return this;
		}

		public static Reply error(int no, String info) {
			Reply r = new Reply();
			r.returnCode = no;
			r.errorInfo = info;
			return r;
		}
	}

	public interface Handler {
		Reply handle(Request r);
	}

	public final TradeData data;
	public final QuoteMarket market;
	private Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private Map<Integer, Boolean> open = new HashMap<Integer, Boolean>();
	/** Session numbers handed out at login: number -> fund account. */
	final Map<String, String> sessions = new HashMap<String, String>();

	public TradeServer(QuoteMarket market) throws IOException {
		this(market, "stubs/trade");
	}

	public TradeServer(QuoteMarket market, String dataDir) throws IOException {
		this.market = market;
		data = new TradeData(dataDir);
		new TradeSession().install(this);
		new TradeStock().install(this);
		new TradeFund().install(this);
		new TradeBank().install(this);
		new TradeRepo().install(this);
		new TradeSanban().install(this);
		new TradeMargin().install(this);
		new TradeCollateral().install(this);
	}

	/** Registers a function that needs an authenticated customer. */
	public void on(int funcId, Handler h) {
		handlers.put(funcId, h);
	}

	/** Registers a function that authenticates itself (the logins). */
	public void onLogin(int funcId, Handler h) {
		handlers.put(funcId, h);
		open.put(funcId, true);
	}

	/** The last price (yuan) the quote market shows for the code now, or -1 for an unknown code. */
	public double price(String code) {
		QuoteMarket.Item it = market.get(code);
		return it == null ? -1 : market.snap(it).last / 1000.0;
	}

	/** The name the quote market gives the code, or "". */
	public String name(String code) {
		QuoteMarket.Item it = market.get(code);
		return it == null ? "" : it.name;
	}

	/** The position of the account in the code, made empty (on its shareholder account) when it has none. */
	Map<String, String> position(String account, String exchange, String code, String costPrice) {
		Map<String, String> p = data.first("position", "fund_account", account, "stock_code", code);
		if (p != null)
			return p;
		Map<String, String> sh = data.first("shareholder", "fund_account", account, "exchange_type", exchange);
		Map<String, String> v = new HashMap<String, String>();
		v.put("fund_account", account);
		v.put("exchange_type", exchange);
		v.put("stock_account", sh == null ? "" : sh.get("stock_account"));
		v.put("stock_code", code);
		v.put("current_amount", "0");
		v.put("enable_amount", "0");
		v.put("cost_price", costPrice);
		return data.add("position", v);
	}

	/** Takes shares out of the account's position in the code; an emptied position goes. */
	void take(String account, String code, long amount) {
		Map<String, String> h = data.first("position", "fund_account", account, "stock_code", code);
		h.put("current_amount", String.valueOf((long) TradeData.num(h, "current_amount") - amount));
		h.put("enable_amount", String.valueOf((long) TradeData.num(h, "enable_amount") - amount));
		if (TradeData.num(h, "current_amount") <= 0)
			data.table("position").rows.remove(h);
	}

	protected Thread client(Socket s) {
		return new Conn(s);
	}

	public static void main(String[] args) throws Exception {
		TradeServer server = new TradeServer(new QuoteMarket("stubs/market.txt"));
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 18003);
		Thread.sleep(Long.MAX_VALUE);
	}

	/**
	 * The customer the request's own fields name: fund_account with its trade password, or with a
	 * session number this server gave that account (the client keeps both in every request).
	 */
	Map<String, String> authenticate(Request r) {
		Map<String, String> c = data.first("customer", "fund_account", r.get("fund_account"));
		if (c == null)
			return null;
		if (c.get("password").equals(r.get("password")))
			return c;
		String sn = r.get("SessionNo").length() > 0 ? r.get("SessionNo") : r.get("session_no");
		return c.get("fund_account").equals(sessions.get(sn)) ? c : null;
	}

	public synchronized Reply dispatch(Request r) {
		Handler h = handlers.get(r.funcId);
		if (h == null)
			return Reply.error(-1, "功能号" + r.funcId + "暂不支持");
		if (!open.containsKey(r.funcId)) {
			r.customer = authenticate(r);
			if (r.customer == null)
				return Reply.error(-9, "账号未登录或密码错误，请重新登录");
		}
		return h.handle(r);
	}

	// ---- framing ----

	static int le32(byte[] b, int p) {
		return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | (b[p + 3] & 0xFF) << 24;
	}

	static void le32(ByteArrayOutputStream o, int v) {
		o.write(v);
		o.write(v >> 8);
		o.write(v >> 16);
		o.write(v >> 24);
	}

	/** Parses the lines after the JR header; the block of the jyreq line holds the ar request. */
	static Request parse(byte[] b) throws IOException {
		Request r = new Request();
		r.funcId = (short) ((b[0] & 0xFF) | (b[1] & 0xFF) << 8);
		Map<String, byte[]> blocks = new HashMap<String, byte[]>();
		int p = 24;
		while (p < b.length) {
			int e = p;
			while (e < b.length && b[e] != '\n')
				e++;
			String line = new String(b, p, e - p, "GBK");
			int eq = line.indexOf('=');
			if (eq > 0)
				r.jr.put(line.substring(0, eq), line.substring(eq + 1));
			p = e + 1;
			if (p < b.length && b[p] == '[') {
				int close = p;
				while (b[close] != ']')
					close++;
				String name = new String(b, p + 1, close - p - 1, "GBK");
				int len = le32(b, close + 2);
				byte[] block = new byte[len];
				System.arraycopy(b, close + 7, block, 0, len);
				blocks.put(name, block);
				p = close + 7 + len;
			}
		}
		String req = r.jr.remove("jyreq");
		byte[] ar = req == null ? null : blocks.get(req);
		if (ar != null && ar.length > 19) {
			List<String> parts = new ArrayList<String>();
			int s = 19;
			for (int k = 19; k < ar.length; k++)
				if (ar[k] == 1) {
					parts.add(new String(ar, s, k - s, "GBK"));
					s = k + 1;
				}
			int cols = Integer.parseInt(parts.get(0));
			for (int k = 0; k < cols && 2 + cols + k < parts.size(); k++)
				r.fields.put(parts.get(2 + k), parts.get(2 + cols + k));
		}
		return r;
	}

	/** The reply frame: the request's JR header with the return code, then the lines and block. */
	static byte[] frame(byte[] head, int funcId, Reply r) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] h = head.clone();
		h[12] = (byte) r.returnCode;
		h[13] = (byte) (r.returnCode >> 8);
		h[14] = (byte) (r.returnCode >> 16);
		h[15] = (byte) (r.returnCode >> 24);
		body.write(h);
		if (funcId == -5535) {
			// heartbeat: the header alone
		} else if (r.errorInfo != null) {
			body.write(("errorno=" + r.returnCode + "\nerrormessage=" + r.errorInfo + "\n").getBytes("GBK"));
		} else {
			ByteArrayOutputStream ds = new ByteArrayOutputStream();
			StringBuilder sb = new StringBuilder();
			sb.append(r.fields.size()).append('\1').append(r.rows.size()).append('\1');
			for (String f : r.fields)
				sb.append(f).append('\1');
			for (String[] row : r.rows)
				for (String v : row)
					sb.append(v == null ? "" : v).append('\1');
			byte[] data = sb.toString().getBytes("GBK");
			ds.write(1);
			ds.write(0);
			ds.write(head[2]);
			ds.write(head[3]);
			ds.write(funcId);
			ds.write(funcId >> 8);
			le32(ds, le32(head, 20));
			ds.write(0);
			le32(ds, data.length);
			le32(ds, r.returnCode);
			ds.write(data);
			body.write("jyans=hsans\n[hsans]{".getBytes("US-ASCII"));
			le32(body, ds.size());
			body.write('}');
			ds.writeTo(body);
		}
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(0xBB);
		f.write(0x1D);
		le32(f, body.size());
		body.writeTo(f);
		return f.toByteArray();
	}

	/** One client connection: reads frames and answers each in request order. */
	class Conn extends Thread {
		Socket socket;

		Conn(Socket s) {
			super("trade-conn");
			setDaemon(true);
			socket = s;
		}

		public void run() {
			try {
				OutputStream out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (running) {
					if (!magic(in, 0xBB))
						return;
					byte[] len = new byte[4];
					in.readFully(len);
					int n = le32(len, 0);
					if (n < 24 || n > 1 << 20)
						continue;
					byte[] b = new byte[n];
					in.readFully(b);
					int funcId = (short) ((b[0] & 0xFF) | (b[1] & 0xFF) << 8);
					Reply r;
					try {
						r = funcId == -5535 ? new Reply() : dispatch(parse(b));
					} catch (RuntimeException e) {
						e.printStackTrace();
						r = Reply.error(-1, "服务器处理出错");
					}
					byte[] head = new byte[24];
					System.arraycopy(b, 0, head, 0, 24);
					out.write(frame(head, funcId, r));
					out.flush();
				}
			} catch (IOException e) {
			}
		}
	}
}
