/*
 * Replaces the info server (the "info" list; the client's Info and Customer connections share its
 * socket). Frames 0xBC 0x1D + 32-byte comm header + biz packet. Answers the info login -25453, the
 * heartbeat -5535, the start-up confirmation -25456, the version check -25455, the notice requests
 * 20455, 20463 and 20464, the news and F10 columns, titles and articles 20018/20526/20524, the sales
 * branches 20459-20462, and refuses every registration/activation request (-14333, 20215, -14332).
 * Replies are computed from stubs/info-settings.txt, the data files next to it (news.txt, f10.txt,
 * branches.txt) and the server's own state; any other function gets an error reply, so each request
 * is answered in order.
 * Usage: new InfoServer("stubs/info-settings.txt").start(18005), or main with the port as argument.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoServer extends StubServer {

	static final String NOTICE_FILE = "noticeserviceconfig.xml";

	/** Server settings (version, ver-*, noticeconfig.version, ...), in file order. */
	private Map<String, String> settings = new LinkedHashMap<String, String>();
	/** The {key=value} params handed to clients (file lines "param.key=value"). */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	/** Notices: id -> {serviceno, yyyyMMdd, title, text} (file lines "notice.id=..."). */
	private Map<String, String[]> notices = new LinkedHashMap<String, String[]>();
	/** Notice menu ids -> service numbers (file lines "noticeservice.menuid=serviceno"). */
	private Map<String, String> noticeServices = new LinkedHashMap<String, String>();
	/** Phone/certificate pairs this server issued, as mobile + "\t" + certificate. */
	final Set<String> issued = new HashSet<String>();
	/** Lines of news.txt, f10.txt and branches.txt split at '|', by their first field. */
	private Map<String, List<String[]>> data = new LinkedHashMap<String, List<String[]>>();


	public InfoServer() throws IOException {
		this("stubs/info-settings.txt");
	}

	public InfoServer(String settingsFile) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(settingsFile), "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.length() == 0 || line.startsWith("#") || eq < 0)
				continue;
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if (key.startsWith("param."))
				params.put(key.substring(6), value);
			else if (key.startsWith("notice."))
				notices.put(key.substring(7), value.split("\\|", 4));
			else if (key.startsWith("noticeservice."))
				noticeServices.put(key.substring(14), value);
			else
				settings.put(key, value);
		}
		r.close();
		String dir = new java.io.File(settingsFile).getParent();
		for (String name : new String[] { "news.txt", "f10.txt", "branches.txt" })
			readData(new java.io.File(dir, name));
	}

	private void readData(java.io.File file) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			if (!data.containsKey(f[0]))
				data.put(f[0], new ArrayList<String[]>());
			data.get(f[0]).add(f);
		}
		r.close();
	}

	List<String[]> rows(String kind) {
		List<String[]> l = data.get(kind);
		return l == null ? new ArrayList<String[]>() : l;
	}

	/** Changes a setting as the settings file would ("param.key" for a client param). */
	public synchronized void set(String key, String value) {
		if (key.startsWith("param."))
			params.put(key.substring(6), value);
		else
			settings.put(key, value);
	}

	protected Thread client(Socket s) {
		return new Conn(s);
	}

	public static void main(String[] args) throws Exception {
		InfoServer server = new InfoServer(args.length > 1 ? args[1] : "stubs/info-settings.txt");
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 18005);
		Thread.sleep(Long.MAX_VALUE);
	}

	/** A reply dataset: column names and rows, plus the return code. */
	static class Reply {
		int returnCode;
		List<String> fields = new ArrayList<String>();
		List<String[]> rows = new ArrayList<String[]>();

		Reply(String... names) {
			for (String n : names)
				fields.add(n);
		}

		Reply row(String... values) {
			rows.add(values);
			return this;
		}

		static Reply error(String info) {
			Reply r = new Reply("error_no", "error_info").row("-1", info);
			r.returnCode = -1;
			return r;
		}
	}

	synchronized Reply handle(int action, Map<String, String> req) {
		switch (action) {
		case -25455:
			return versionCheck(req);
		case 20018:
			return columns(req);
		case 20526:
			return titles(req);
		case 20524:
			return article(req);
		case 20459:
		case 20460:
		case 20461:
		case 20462:
			return branches(action, req);
		case -14333:
		case -14332:
		case 20215:
			return Reply.error("本服务器不办理注册激活");
		case -5535:
			return new Reply();
		case -25453:
			return infoLogin(req);
		case -25456:
			return startConfirm(req);
		case 20455:
			return newestNotice(req);
		case 20463:
			return serviceNotices(req);
		case 20464:
			return noticeConfig(req);
		case -14532:
			return hkCodes(req);
		default:
			return Reply.error("功能号" + action + "暂不支持");
		}
	}

	/** The client's im account is its activated mobile number (BusinessAPI.infoLogin). */
	boolean activated(String mobile) {
		synchronized (issued) {
			for (String pair : issued)
				if (pair.startsWith(mobile + "\t"))
					return true;
		}
		return false;
	}

	Reply infoLogin(Map<String, String> req) {
		String account = val(req, "vc_im_account");
		if (account.length() == 0 || !activated(account))
			return Reply.error("账号未激活");
		return new Reply("vc_im_account", "msg_index").row(account, "0");
	}

	Reply startConfirm(Map<String, String> req) {
		String mobile = val(req, "vc_mobile_tel");
		boolean verified;
		synchronized (issued) {
			verified = mobile.length() > 0 && issued.contains(mobile + "\t" + val(req, "vc_certificate"));
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
			sb.append('{').append(e.getKey()).append('=').append(e.getValue()).append('}');
		Reply r = new Reply("mobile_verify", "params", "vc_im_account");
		List<String> row = new ArrayList<String>();
		row.add(verified ? "0" : "1");
		row.add(sb.toString());
		row.add(verified ? mobile : "");
		String client = val(req, "vc_client_version");
		if (client.length() == 0)
			client = val(req, "develop_version");
		if (older(client, settings.get("version"))) {
			r.fields.add("ver-level");
			r.fields.add("ver-alert");
			r.fields.add("ver-updateurl");
			row.add(settings.get("ver-level"));
			row.add(settings.get("ver-alert"));
			row.add(settings.get("ver-updateurl"));
		}
		return r.row(row.toArray(new String[row.size()]));
	}

	/** 20455: the newest notice dated after sys-timecountermark (epoch ms; empty = all). */
	Reply newestNotice(Map<String, String> req) {
		long mark = 0;
		try {
			mark = Long.parseLong(val(req, "sys-timecountermark"));
		} catch (NumberFormatException e) {
		}
		String[] best = null;
		long bestTime = mark;
		for (String[] n : notices.values()) {
			long t = time(n[1]);
			if (t > bestTime) {
				best = n;
				bestTime = t;
			}
		}
		if (best == null)
			return Reply.error("没有新公告");
		return new Reply("title", "time", "text").row(best[2], String.valueOf(bestTime), best[3]);
	}

	/** 20463: the notices of the requested service number. */
	Reply serviceNotices(Map<String, String> req) {
		String serviceNo = val(req, "serviceno");
		Reply r = new Reply("id", "title", "text");
		for (Map.Entry<String, String[]> e : notices.entrySet())
			if (e.getValue()[0].equals(serviceNo))
				r.row(e.getKey(), e.getValue()[2], e.getValue()[3]);
		return r;
	}

	/** 20464: the notice service config file, built from the noticeservice lines. */
	Reply noticeConfig(Map<String, String> req) {
		if (!NOTICE_FILE.equals(val(req, "fname")))
			return Reply.error("文件不存在");
		StringBuilder sb = new StringBuilder("<config>");
		for (Map.Entry<String, String> e : noticeServices.entrySet())
			sb.append("<menu id=\"").append(e.getKey()).append("\" serviceNo=\"").append(e.getValue()).append("\"/>");
		sb.append("</config>");
		return new Reply("fversion", "fcontent").row(settings.get("noticeconfig.version"), sb.toString());
	}

	/**
	 * -14532: the HK codes of market vc_market (decimal type) from the quote server's market file,
	 * stamped with the list version hkcodes.version; none when l_updatetime is already that version.
	 */
	Reply hkCodes(Map<String, String> req) {
		String version = settings.get("hkcodes.version");
		Reply r = new Reply("vc_code", "vc_name", "vc_market", "l_updatetime");
		if (val(req, "l_updatetime").equals(version))
			return r;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("stubs/market.txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (!line.startsWith("#") && f.length > 2 && String.valueOf(Integer.parseInt(f[1], 16)).equals(val(req, "vc_market")))
					r.row(f[0], f[2], val(req, "vc_market"), version);
			}
			in.close();
		} catch (IOException e) {
			return Reply.error("代码表不可用");
		}
		return r;
	}

	/** -25455: "0" when the client's version is current, else the upgrade level, alert and url. */
	Reply versionCheck(Map<String, String> req) {
		Reply r = new Reply("ver-level", "ver-alert", "ver-updateurl");
		if (older(val(req, "develop_version"), settings.get("version")))
			return r.row(settings.get("ver-level"), settings.get("ver-alert"), settings.get("ver-updateurl"));
		return r.row("0", "", "");
	}

	/** 20018: the sub columns of l_service_no (news root 1117, F10 roots 20-23). */
	Reply columns(Map<String, String> req) {
		Reply r = new Reply("l_service_no", "vc_service_name", "c_view_type", "vc_service_site");
		for (String[] c : rows("column"))
			if (c[2].equals(val(req, "l_service_no")))
				r.row(c[1], c[4], c[3], val(req, "vc_service_site"));
		return r;
	}

	/**
	 * 20526: one page of the titles of the columns in vc_service_no ("a,b,"), from vc_position_str
	 * (0-based), l_request_num long; articles bound to a code only for that vc_code.
	 */
	Reply titles(Map<String, String> req) {
		Set<String> columns = new HashSet<String>();
		for (String c : (val(req, "vc_service_no") + "," + val(req, "l_service_no")).split(","))
			if (c.trim().length() > 0)
				columns.add(c.trim());
		List<String[]> all = new ArrayList<String[]>();
		for (String[] a : rows("article"))
			if (columns.contains(a[2]) && (a[4].length() == 0 || a[4].equals(val(req, "vc_code"))))
				all.add(a);
		int begin = num(val(req, "vc_position_str"), 0), count = num(val(req, "l_request_num"), 20);
		Reply r = new Reply("rn", "l_service_no", "l_serial_no", "vc_title", "l_send_date", "l_total_count");
		for (int k = Math.max(0, begin); k < all.size() && k < begin + count; k++) {
			String[] a = all.get(k);
			r.row(String.valueOf(k + 1), a[2], a[1], a[5], a[3], String.valueOf(all.size()));
		}
		return r;
	}

	/** 20524: the text of the article l_serial_no (no rows for an unknown serial). */
	Reply article(Map<String, String> req) {
		Reply r = new Reply("l_serial_no", "vc_title", "vc_sub_content");
		for (String[] a : rows("article"))
			if (a[1].equals(val(req, "l_serial_no")))
				r.row(a[1], a[5], a[6]);
		return r;
	}

	/** 20459 areas, 20460 cities of areid, 20461 branches of cityid, 20462 the card of branchid. */
	Reply branches(int action, Map<String, String> req) {
		Reply r;
		if (action == 20459) {
			r = new Reply("are_id", "are_name");
			for (String[] a : rows("area"))
				r.row(a[1], a[2]);
		} else if (action == 20460) {
			r = new Reply("city_id", "city_name");
			for (String[] c : rows("city"))
				if (c[2].equals(val(req, "areid")))
					r.row(c[1], c[3]);
		} else {
			boolean card = action == 20462;
			r = card ? new Reply("branch_id", "branch_name", "branch_tel", "branch_address", "branch_activity",
					"branch_longitude", "branch_latitude") : new Reply("branch_id", "branch_name", "branch_tel", "branch_address");
			for (String[] b : rows("branch"))
				if (card ? b[1].equals(val(req, "branchid")) : b[2].equals(val(req, "cityid")))
					r.row(card ? new String[] { b[1], b[3], b[4], b[5], b[6], b[7], b[8] } : new String[] { b[1], b[3], b[4], b[5] });
		}
		return r;
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static String val(Map<String, String> req, String key) {
		String v = req.get(key);
		return v == null ? "" : v.trim();
	}

	static long time(String yyyyMMdd) {
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** True when dotted version a is older than b (an empty or odd a counts as older). */
	static boolean older(String a, String b) {
		if (b == null)
			return false;
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p, q;
			try {
				p = k < x.length ? Integer.parseInt(x[k]) : 0;
				q = k < y.length ? Integer.parseInt(y[k]) : 0;
			} catch (NumberFormatException e) {
				return true;
			}
			if (p != q)
				return p < q;
		}
		return false;
	}

	static int le32(byte[] b, int p) {
		return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | (b[p + 3] & 0xFF) << 24;
	}

	static int be32(byte[] b, int p) {
		return (b[p] & 0xFF) << 24 | (b[p + 1] & 0xFF) << 16 | (b[p + 2] & 0xFF) << 8 | (b[p + 3] & 0xFF);
	}

	static void le32(ByteArrayOutputStream o, int v) {
		o.write(v);
		o.write(v >> 8);
		o.write(v >> 16);
		o.write(v >> 24);
	}

	static void be32(ByteArrayOutputStream o, int v) {
		o.write(v >> 24);
		o.write(v >> 16);
		o.write(v >> 8);
		o.write(v);
	}

	/** Request fields: biz +24 "jyreq=hsreq\n[hsreq]{" len "}", +49 ar2 header (cols BE at +53), +69 names then values. */
	static Map<String, String> fields(byte[] biz) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (biz.length < 69)
			return m;
		int cols = be32(biz, 53);
		int p = 69;
		List<String> names = new ArrayList<String>();
		for (int k = 0; k < cols && p < biz.length; k++) {
			int e = p;
			while (e < biz.length && biz[e] != 0)
				e++;
			names.add(new String(biz, p, e - p, "GBK"));
			p = e + 7;
		}
		for (String n : names) {
			if (p > biz.length)
				break;
			int e = p;
			while (e < biz.length && biz[e] != 0)
				e++;
			m.put(n, new String(biz, p, e - p, "GBK"));
			p = e + 1;
		}
		return m;
	}

	/** Reply biz content laid out as the client's InfoReceiveThread reads it (names/values end in 0x00). */
	static byte[] biz(int action, int sendId, Reply r) throws IOException {
		ByteArrayOutputStream ds = new ByteArrayOutputStream();
		for (String f : r.fields) {
			ds.write(f.getBytes("GBK"));
			ds.write(0);
			ds.write('S');
			be32(ds, 255);
			ds.write(4);
		}
		for (String[] row : r.rows)
			for (String v : row) {
				ds.write((v == null ? "" : v).getBytes("GBK"));
				ds.write(0);
			}
		byte[] data = ds.toByteArray();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(action);
		o.write(action >> 8);
		o.write(0);
		o.write(0);
		be32(o, 0xA81B0600);
		be32(o, 0xA81B0600);
		le32(o, r.returnCode);
		le32(o, 0);
		le32(o, sendId);
		o.write("jyreq=hsreq\n[hsreq]{".getBytes("US-ASCII"));
		le32(o, 20 + data.length);
		o.write('}');
		o.write(0x21);
		o.write(1);
		o.write(3);
		o.write(0);
		be32(o, r.fields.size());
		be32(o, r.rows.size());
		be32(o, data.length);
		le32(o, r.returnCode);
		o.write(data);
		return o.toByteArray();
	}

	/** One client connection: reads frames and answers each in request order. */
	class Conn extends Thread {
		Socket socket;

		Conn(Socket s) {
			super("info-conn");
			setDaemon(true);
			socket = s;
		}

		public void run() {
			try {
				OutputStream out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (running) {
					byte[] comm = new byte[32];
					if (!magic(in, 0xBC))
						return;
					in.readFully(comm, 0, 4);
					int n = le32(comm, 0);
					if (n != 32)
						continue;
					in.readFully(comm);
					int len = le32(comm, 28);
					if (len < 24 || len > 1 << 20)
						continue;
					byte[] biz = new byte[len];
					in.readFully(biz);
					int action = (short) ((biz[0] & 0xFF) | (biz[1] & 0xFF) << 8);
					int sendId = le32(biz, 20);
					Reply r;
					try {
						r = handle(action, fields(biz));
					} catch (RuntimeException e) {
						e.printStackTrace();
						r = Reply.error("服务器处理出错");
					}
					byte[] b = biz(action, sendId, r);
					ByteArrayOutputStream f = new ByteArrayOutputStream();
					f.write(0xBC);
					f.write(0x1D);
					le32(f, 32);
					f.write(1);
					f.write(0);
					f.write(0);
					f.write(2);
					le32(f, sendId);
					f.write(new byte[20]);
					le32(f, b.length);
					f.write(b);
					out.write(f.toByteArray());
					out.flush();
				}
			} catch (IOException e) {
			}
		}
	}
}
