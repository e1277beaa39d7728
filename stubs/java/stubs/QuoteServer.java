/*
 * Replaces the quote server (stockquote, futuresquote and hkquote lists): frames "2003" + LE length
 * + body, login 258/264/263, heartbeat, simple init 1034, futures init 257, composite 0x8FFE,
 * 1035 base data, 513 realtime, 2561 auto-push, 515 ranking, 769 trend, 1794 lead trend, 1026
 * K-line, 1548 ticks, 1036 finance (figures per code from stubs/finance.txt), 2580/531 field
 * query, 1038 block members (blocks from stubs/blocks.txt).
 * Every reply is computed from QuoteMarket's state.
 * Usage: new QuoteServer("stubs/market.txt").start(18001), or main with ports as arguments.
 */
package stubs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.QuoteMarket.Item;
import stubs.QuoteMarket.Out;
import stubs.QuoteMarket.Snap;

/**
 * Unlike a real quote server, it serves no exchange data. Each reply is built from QuoteMarket's
 * generated series, with finance figures and block members taken only from the local text files
 * beside the market file.
 */
public class QuoteServer extends StubServer {

	private QuoteMarket market;
	/** Block name -> member codes, from stubs/blocks.txt. */
	private Map<String, List<String>> blocks = new LinkedHashMap<String, List<String>>();
	private Map<String, float[]> finance = new HashMap<String, float[]>();

	public QuoteServer() throws IOException {
		this("stubs/market.txt");
	}

	public QuoteServer(String marketFile) throws IOException {
		market = new QuoteMarket(marketFile);
		File f = new File(new File(marketFile).getParentFile(), "finance.txt");
		if (f.exists())
			loadFinance(f);
		f = new File(new File(marketFile).getParentFile(), "blocks.txt");
		if (f.exists())
			loadBlocks(f);
	}

	/** Lines "block code code ...". */
	void loadBlocks(File f) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			String[] cols = line.trim().split("\\s+");
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			List<String> codes = new ArrayList<String>();
			for (int k = 1; k < cols.length; k++)
				codes.add(cols[k]);
			blocks.put(cols[0], codes);
		}
		r.close();
	}

	/** Lines "code index=value ...", the 39 floats of a finance record; unlisted ones are 0. */
	void loadFinance(File f) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] p = line.split("\\s+");
			float[] v = new float[FINANCE_FLOATS];
			for (int k = 1; k < p.length; k++) {
				String[] kv = p[k].split("=");
				v[Integer.parseInt(kv[0])] = Float.parseFloat(kv[1]);
			}
			finance.put(p[0], v);
		}
		r.close();
	}

	static final int FINANCE_FLOATS = 39;

	public QuoteMarket getMarket() {
		return market;
	}

	protected Thread client(Socket s) {
		return new Conn(s);
	}

	public static void main(String[] args) throws Exception {
		QuoteServer server = new QuoteServer();
		if (args.length == 0)
			args = new String[] { "18001", "18011", "18021" };
		for (String a : args)
			server.start(Integer.parseInt(a));
		Thread.sleep(Long.MAX_VALUE);
	}

	static int s16(byte[] b, int p) {
		return (short) ((b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8);
	}

	/** One client connection: replies in request order; every 3 s pushes the registered codes whose price moved. */
	class Conn extends Thread {
		Socket socket;
		OutputStream out;
		List<Item> push = new ArrayList<Item>();
		Map<Item, Integer> pushed = new HashMap<Item, Integer>();
		short[] fields = new short[0];

		Conn(Socket s) {
			super("quote-conn");
			setDaemon(true);
			socket = s;
		}

		public void run() {
			try {
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				startPush();
				while (running) {
					byte[] body = readFrame(in);
					if (body == null)
						break;
					try {
						handle(body);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
			}
		}

		/** Skips to the next "2003" on a bad magic. */
		byte[] readFrame(DataInputStream in) throws IOException {
			int m = 0;
			String magic = "2003";
			while (m < 4) {
				int c = in.read();
				if (c < 0)
					return null;
				m = c == magic.charAt(m) ? m + 1 : c == '2' ? 1 : 0;
			}
			byte[] len = new byte[4];
			in.readFully(len);
			int n = QuoteMarket.readInt(len, 0);
			if (n < 0 || n > 1 << 20)
				return new byte[0];
			byte[] body = new byte[n];
			in.readFully(body);
			return body;
		}

		void send(Out o) throws IOException {
			byte[] b = o.toByteArray();
			Out f = new Out();
			f.str("2003", 4, "US-ASCII").i(b.length);
			f.write(b, 0, b.length);
			synchronized (this) {
				out.write(f.toByteArray());
				out.flush();
			}
		}

		void startPush() {
			Thread t = new Thread("quote-push") {
				public void run() {
					while (running && !socket.isClosed()) {
						try {
							Thread.sleep(3000);
							List<Item> list = new ArrayList<Item>();
							synchronized (push) {
								for (Item it : push) {
									Integer last = market.snap(it).last;
									if (!last.equals(pushed.put(it, last)))
										list.add(it);
								}
							}
							if (!list.isEmpty())
								send(realtime(2561, 0, 0, null, list));
						} catch (Exception e) {
							return;
						}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}

		void handle(byte[] b) throws IOException {
			if (b.length < 16) {
				if (b.length >= 2 && s16(b, 0) == 0)
					send(new Out().head(0, 0, 0, null));
				return;
			}
			int type = s16(b, 0) & 0xFFFF;
			if (type == 0x8FFE) {
				int n = s16(b, 16);
				int p = 18 + 2 * n;
				boolean onlyPush = n > 0;
				for (int k = 0; k < n; k++) {
					int len = s16(b, 18 + 2 * k) & 0xFFFF;
					byte[] sub = new byte[len];
					System.arraycopy(b, p, sub, 0, Math.min(len, b.length - p));
					p += len;
					if ((s16(sub, 0) & 0xFFFF) != 2561)
						onlyPush = false;
					answer(sub);
				}
				if (onlyPush)
					send(new Out().head(2561, b[2] & 0xFF, 0, null).s(0).s(0));
				return;
			}
			answer(b);
		}

		void answer(byte[] b) throws IOException {
			int type = s16(b, 0) & 0xFFFF;
			int index = b[2] & 0xFF;
			int key = QuoteMarket.readInt(b, 4) & 0xFFFF;
			byte[] pk = new byte[8];
			System.arraycopy(b, 8, pk, 0, 8);
			switch (type) {
			case 258:
			case 263:
			case 264:
				send(new Out().head(type, 0, 0, null));
				break;
			case 1034:
				send(bytes(market.simpleInit()));
				break;
			case 257:
				send(bytes(market.futuresInit()));
				break;
			case 2561:
				synchronized (push) {
					push.clear();
					push.addAll(codes(b, 20));
					pushed.clear();
				}
				break;
			case 2580:
				fields = new short[Math.max(0, s16(b, 22))];
				for (int k = 0; k < fields.length; k++)
					fields[k] = (short) s16(b, 24 + 2 * k);
				break;
			case 1035:
				send(baseData(index, key, pk, codes(b, 20)));
				break;
			case 513:
				send(realtime(513, index, key, pk, codes(b, 20)));
				break;
			case 515:
				send(ranking(b, index, key, pk));
				break;
			case 531:
				send(query(index, key, pk, codes(b, 20), fields));
				break;
			case 769:
			case 1794:
				send(trend(type, index, key, pk, b));
				break;
			case 1026:
				send(kline(index, key, pk, b));
				break;
			case 1548:
				send(ticks(index, key, pk, b));
				break;
			case 1038:
				send(block(index, key, pk, b));
				break;
			case 1036:
				send(finance(index, key, pk, codes(b, 20)));
				break;
			default:
				if (index != 0)
					send(new Out().head(type, index, key, pk).s(0).s(0));
			}
		}
	}

	static Out bytes(byte[] b) {
		Out o = new Out();
		o.write(b, 0, b.length);
		return o;
	}

	/** Known CodeInfos from the payload; zero types (padding) and unknown codes are skipped. */
	List<Item> codes(byte[] b, int p) {
		List<Item> list = new ArrayList<Item>();
		for (; p + 8 <= b.length; p += 8) {
			Item it = item(b, p);
			if (it != null)
				list.add(it);
		}
		return list;
	}

	Item item(byte[] b, int p) {
		if (s16(b, p) == 0)
			return null;
		return market.get(new String(b, p + 2, 6).trim());
	}

	Out baseData(int index, int key, byte[] pk, List<Item> list) {
		Out o = new Out().head(1035, index, key, pk).s(list.size());
		o.write(0);
		o.write(16);
		for (Item it : list) {
			Snap s = market.snap(it);
			long fiveDay = 0;
			for (int v : it.vol)
				fiveDay += v;
			if (it.kind != QuoteMarket.FUTURES)
				fiveDay /= 100;
			o.code(it.type, it.code).i(s.pre).i((int) fiveDay).i(s.up()).i(s.down());
		}
		return o;
	}

	Out realtime(int type, int index, int key, byte[] pk, List<Item> list) {
		Out o = new Out().head(type, index, key, pk).s(list.size()).s(0);
		for (Item it : list)
			record(o, market.snap(it));
		return o;
	}

	void record(Out o, Snap s) {
		o.code(s.it.type, s.it.code);
		other(o, s);
		block(o, s);
	}

	void other(Out o, Snap s) {
		o.s(s.minute).s(s.second).i(s.cur).i(s.outside).i(s.inside).i(s.pre).i(0);
	}

	/** Realtime block by kind: stock 112, index 80, futures 96, HK 88 bytes. */
	int block(Out o, Snap s) {
		Item it = s.it;
		o.i(s.open).i(s.high).i(s.low).i(s.last).i(s.volume);
		if (it.kind == QuoteMarket.STOCK) {
			o.f(s.amount);
			for (int k = 0; k < 5; k++)
				o.i(s.bid(k)).i(s.depth(k));
			for (int k = 0; k < 5; k++)
				o.i(s.ask(k)).i(s.depth(k + 5));
			o.i(it.lot).i(0);
			return 112;
		}
		if (it.kind == QuoteMarket.INDEX) {
			int[] rf = riseFall(it);
			// an index's amount: its volume at 10 yuan a share, sent in hundreds of yuan (the client
			// multiplies it by 100 into an int)
			o.f(s.volume / 10f).s(rf[0]).s(rf[1]).i(rf[2]).i(s.depth(0) * 100).i(s.depth(1) * 100);
			o.s(0).s(lead(s)).s(rf[0]).s(rf[1]);
			for (int k = 0; k < 5; k++)
				o.s(0);
			o.s(rf[2]).i(rf[0] - rf[1]).i(0).i(0).i(0).i(it.lot);
			return 80;
		}
		if (it.kind == QuoteMarket.FUTURES) {
			int oi = 50000 + s.depth(0) * 10;
			o.i(oi).i(s.bid(0)).i(s.depth(1)).i(s.ask(0)).i(s.depth(2)).i(s.pre).i(0).i(0).i(s.high).i(s.low);
			o.i(s.up()).i(s.down()).i(it.lot).i(oi - s.volume / 3).i(s.volume / 2).i(s.volume / 2).i(0).i(0).i(s.pre);
			return 96;
		}
		int step = QuoteMarket.tick(it, s.last);
		o.f(s.amount).i(s.bid(0)).i(step).i(s.ask(0)).i(step);
		for (int k = 0; k < 10; k++)
			o.i(s.depth(k));
		o.i(it.lot).i(s.last);
		return 88;
	}

	/** Rise, fall and member count of an index: the A shares of its bourse (all for 1Bxxxx). */
	int[] riseFall(Item index) {
		int[] r = new int[3];
		for (Item it : market.items) {
			if (it.kind != QuoteMarket.STOCK)
				continue;
			if (!index.code.startsWith("1B") && (it.type & 0x0F00) != (index.type & 0x0F00))
				continue;
			Snap s = market.snap(it);
			r[2]++;
			if (s.last > s.pre)
				r[0]++;
			else if (s.last < s.pre)
				r[1]++;
		}
		return r;
	}

	static int lead(Snap s) {
		return (int) ((long) (s.last - s.pre) * 10000 / s.pre);
	}

	Out trend(int type, int index, int key, byte[] pk, byte[] b) {
		Item it = item(pk, 0);
		if (it == null)
			it = item(b, 20);
		Out o = new Out().head(type, index, key, pk);
		if (it == null)
			return o.s(0).s(0);
		Snap s = market.snap(it);
		int n = s.minute + 1;
		if (type == 1794) {
			block(o, s);
			o.s(n).s(0);
		} else {
			o.s(n).s(0);
			other(o, s);
			int len = block(o, s);
			for (int k = len; k < 112; k++)
				o.write(0);
		}
		int cum = 0, from = 0;
		for (int i = 0; i < n; i++) {
			int to = Math.min(i * QuoteMarket.STEPS + QuoteMarket.STEPS - 1, s.step);
			for (int k = from; k <= to; k++)
				cum += it.vol[k];
			from = to + 1;
			o.i(it.price[to]).i(cum);
			if (type == 1794) {
				int d = (int) ((long) (it.price[to] - s.pre) * 10000 / s.pre);
				o.s(d + (d >= 0 ? 1 : -1)).s(50 + d / 10).s(50 - d / 10).s(0);
			}
		}
		return o;
	}

	/** 1026 payload: periodNum, 0, begin, count, period, CodeInfo. */
	Out kline(int index, int key, byte[] pk, byte[] b) {
		int num = Math.max(1, s16(b, 20));
		int begin = QuoteMarket.readInt(b, 24);
		int count = s16(b, 28);
		int period = s16(b, 30) & 0xFFFF;
		Item it = item(pk, 0);
		if (it == null)
			it = item(b, 32);
		Out o = new Out().head(1026, index, key, pk);
		if (it == null)
			return o.i(0);
		if (count <= 0)
			count = 180;
		List<int[]> bars;
		if (period == 0x10 || period == 0x80 || period == 0x90)
			bars = dayBars(it, period == 0x10 ? 1 : period == 0x80 ? 5 : 21, 200 * (period == 0x10 ? 1 : period == 0x80 ? 5 : 21));
		else
			bars = minuteBars(it, period == 0xC0 ? num : period == 0x30 ? 5 : period == 0x40 ? 15 : period == 0x50 ? 30 : 60);
		int end = Math.max(0, bars.size() - Math.max(0, begin));
		int start = Math.max(0, end - count);
		o.i(end - start);
		for (int k = start; k < end; k++) {
			int[] r = bars.get(k);
			for (int v : r)
				o.i(v);
		}
		return o;
	}

	/** Bars {date, open, high, low, close, money/1000, volume, 0}, oldest first. */
	List<int[]> dayBars(Item it, int group, int days) {
		Snap s = market.snap(it);
		List<int[]> daily = new ArrayList<int[]>();
		daily.add(new int[] { market.date(0), s.open, s.high, s.low, s.last, (int) (s.amount / 1000), s.volume, 0 });
		int close = s.pre;
		int tick = QuoteMarket.tick(it, close);
		for (int d = 1; d < days; d++) {
			Random r = new Random(it.code.hashCode() * 7919L - d);
			double pre = close / (1 + r.nextGaussian() * (it.kind == QuoteMarket.INDEX ? 0.01 : 0.02));
			int open = round(pre * (1 + r.nextGaussian() * 0.004), tick);
			int high = round(Math.max(open, close) * (1 + Math.abs(r.nextGaussian()) * 0.008), tick);
			int low = round(Math.min(open, close) * (1 - Math.abs(r.nextGaussian()) * 0.008), tick);
			int vol = it.vol[0] * (2000 + r.nextInt(4000));
			daily.add(new int[] { market.date(d), open, high, low, close, (int) ((double) vol * close / 1e6), vol, 0 });
			close = round(pre, tick);
		}
		Collections.reverse(daily);
		if (group == 1)
			return daily;
		List<int[]> bars = new ArrayList<int[]>();
		int[] cur = null;
		int key = -1;
		for (int[] d : daily) {
			int k = group == 5 ? weekKey(d[0]) : d[0] / 100;
			if (cur == null || k != key) {
				cur = d.clone();
				bars.add(cur);
				key = k;
			} else {
				cur[0] = d[0];
				cur[2] = Math.max(cur[2], d[2]);
				cur[3] = Math.min(cur[3], d[3]);
				cur[4] = d[4];
				cur[5] = (int) Math.min(Integer.MAX_VALUE, (long) cur[5] + d[5]);
				cur[6] = (int) Math.min(Integer.MAX_VALUE, (long) cur[6] + d[6]);
			}
		}
		return bars;
	}

	/** The week (Monday to Sunday) of a yyyyMMdd date, also across a year's end. */
	static int weekKey(int date) {
		long day = java.time.LocalDate.of(date / 10000, date / 100 % 100, date % 100).toEpochDay();
		return (int) Math.floorDiv(day + 3, 7);
	}

	static int round(double v, int tick) {
		return (int) Math.round(v / tick) * tick;
	}

	List<int[]> minuteBars(Item it, int minutes) {
		Snap s = market.snap(it);
		int date = market.date(0);
		List<int[]> bars = new ArrayList<int[]>();
		int[] cur = null;
		for (int k = 0; k <= s.step; k++) {
			int m = Math.max(1, (k + QuoteMarket.STEPS - 1) / QuoteMarket.STEPS);
			int slot = (m - 1) / minutes;
			int p = it.price[k];
			if (cur == null || cur[7] != slot) {
				int end = QuoteMarket.clock(it, Math.min((slot + 1) * minutes, QuoteMarket.points(it) - 1));
				int d = (date / 10000 - 1990) * 100000000 + date % 10000 * 10000 + end / 60 * 100 + end % 60;
				cur = new int[] { d, p, p, p, p, 0, 0, slot };
				bars.add(cur);
			}
			cur[2] = Math.max(cur[2], p);
			cur[3] = Math.min(cur[3], p);
			cur[4] = p;
			cur[6] += it.vol[k];
			cur[5] += (int) ((double) it.vol[k] * p / 1e6);
		}
		for (int[] b : bars)
			b[7] = 0;
		return bars;
	}

	/** 1548 payload: beginTime, endTime, start, count, CodeInfo. Tick offset 0 is the newest. */
	Out ticks(int index, int key, byte[] pk, byte[] b) {
		int beginTime = s16(b, 20), endTime = s16(b, 22), start = s16(b, 24), count = s16(b, 26);
		Item it = item(pk, 0);
		if (it == null)
			it = item(b, 28);
		Out o = new Out().head(1548, index, key, pk);
		if (it == null)
			return o.s(0).s(0);
		Snap s = market.snap(it);
		List<Integer> steps = new ArrayList<Integer>();
		for (int k = s.step; k >= 0; k--) {
			int time = tickTime(k);
			if (start < 0 && (time < beginTime || time > endTime))
				continue;
			steps.add(k);
		}
		if (start >= 0)
			steps = steps.subList(Math.min(start, steps.size()), Math.min(start + Math.max(count, 0), steps.size()));
		o.s(steps.size()).s(Math.min(s.step + 1, 32767));
		for (int k : steps) {
			int cum = 0;
			for (int j = 0; j <= k; j++)
				cum += it.vol[j];
			int p = it.price[k];
			int t = QuoteMarket.tick(it, p);
			o.s(tickTime(k));
			o.write(k > 0 && p < it.price[k - 1] ? 1 : 0);
			o.write(k == 0 ? 0 : (k - 1) % QuoteMarket.STEPS * 3);
			o.i(p).i(cum).i(p - t).i(p).i(it.kind == QuoteMarket.FUTURES ? 50000 : 0);
		}
		return o;
	}

	/** Step 0 is the opening call (time 0), later steps belong to trading minute time - 1. */
	static int tickTime(int step) {
		return step == 0 ? 0 : (step - 1) / QuoteMarket.STEPS + 1;
	}

	/** 1036: n, version, element size, then per known code its CodeInfo and finance floats. */
	Out finance(int index, int key, byte[] pk, List<Item> list) {
		List<Item> known = new ArrayList<Item>();
		for (Item it : list)
			if (finance.containsKey(it.code))
				known.add(it);
		Out o = new Out().head(1036, index, key, pk).s(known.size());
		o.write(1);
		o.s(FINANCE_FLOATS * 4);
		for (Item it : known) {
			o.code(it.type, it.code);
			for (float v : finance.get(it.code))
				o.f(v);
		}
		return o;
	}

	/** 515 payload: market, begin, count, order, 0, column. */
	Out ranking(byte[] b, int index, int key, byte[] pk) {
		final int mk = s16(b, 20) & 0xFFFF;
		int begin = s16(b, 22), count = s16(b, 24);
		final boolean desc = b[26] == 1;
		final int col = QuoteMarket.readInt(b, 28);
		List<Snap> list = new ArrayList<Snap>();
		for (Item it : market.items) {
			int t = it.type & 0xFFFF;
			boolean in = mk == 0x1301 ? t == 0x1101 || t == 0x1201 || t == 0x1206 || t == 0x120D : t == mk;
			if (in)
				list.add(market.snap(it));
		}
		Collections.sort(list, new Comparator<Snap>() {
			public int compare(Snap a, Snap c) {
				double x = value(a, col), y = value(c, col);
				return desc ? Double.compare(y, x) : Double.compare(x, y);
			}
		});
		List<Item> page = new ArrayList<Item>();
		for (int k = Math.max(0, begin); k < list.size() && k < begin + count; k++)
			page.add(list.get(k).it);
		return realtime(515, index, key, pk, page);
	}

	static double value(Snap s, int col) {
		switch (col) {
		case 10049:
			return s.last;
		case 10171:
			return s.cur;
		case 10067:
			return s.amount;
		case 10070:
			return (double) (s.high - s.low) / s.pre;
		case 10177:
			return s.last - s.pre;
		default:
			return (double) (s.last - s.pre) / s.pre;
		}
	}

	/** 1038 payload: the block name, 32 bytes GBK; reply n, version, element size, {CodeInfo, 0}. */
	Out block(int index, int key, byte[] pk, byte[] b) {
		int end = 20;
		while (end < Math.min(52, b.length) && b[end] != 0)
			end++;
		String name;
		try {
			name = new String(b, 20, end - 20, "GBK");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		List<Item> members = new ArrayList<Item>();
		if (blocks.containsKey(name))
			for (String code : blocks.get(name))
				if (market.get(code) != null)
					members.add(market.get(code));
		Out o = new Out().head(1038, index, key, pk).s(members.size());
		o.write(0);
		o.s(12);
		for (Item it : members)
			o.code(it.type, it.code).i(0);
		return o;
	}

	/** 531 records of the fields set by 2580, padded to 40 bytes. */
	Out query(int index, int key, byte[] pk, List<Item> list, short[] fields) {
		Out o = new Out().head(531, index, key, pk).s(list.size()).s(0);
		for (Item it : list) {
			Snap s = market.snap(it);
			int size = 0;
			for (short f : fields) {
				if (f == 0) {
					o.code(it.type, it.code);
					size += 8;
				} else if (f == 1) {
					o.str(it.name, 16, "GBK");
					size += 16;
				} else {
					o.i(field(s, f));
					size += 4;
				}
			}
			for (; size < 40; size++)
				o.write(0);
		}
		return o;
	}

	static int field(Snap s, int f) {
		switch (f) {
		case 2:
			return s.pre;
		case 4:
			return s.up();
		case 5:
			return s.down();
		case 129:
			return s.open;
		case 130:
			return s.high;
		case 131:
			return s.low;
		case 132:
			return s.last;
		case 133:
			return s.volume;
		case 149:
			return s.it.lot;
		default:
			return 0;
		}
	}
}
