/*
 * Replaces the quote server's market data: the instruments of stubs/market.txt, whose prices move
 * from the previous close by a random walk seeded per code and per simulated day. One walk step is
 * 3 seconds, 20 steps make a trading minute; the simulated day starts at 10:30 when the server
 * starts and a new day begins after the longest session (HK, 331 minutes).
 * Prices are integers x1000, everything little-endian, names GBK.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * Unlike a live quote feed, every price and volume here is generated: the walk is seeded from the
 * code and the simulated day. A given instrument and day therefore always get the same series, and
 * the series never depends on real trades.
 */
public class QuoteMarket {

	public static final int INDEX = 0, STOCK = 1, FUTURES = 2, HK = 3;
	static final int STEPS = 20;
	static final int DAY = 331 * STEPS;

	public static class Item {
		public String code;
		public short type;
		public String name;
		public int pre;
		public int lot;
		public String partner;
		int kind;
		int dayOf = -1;
		int dayPre;
		int[] price;
		int[] vol;
	}

	public List<Item> items = new ArrayList<Item>();
	Map<String, Item> byCode = new HashMap<String, Item>();
	long t0 = System.currentTimeMillis();
	long startStep = 60 * STEPS;
	Calendar startDate = Calendar.getInstance();

	public QuoteMarket(String path) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] f = line.split("\\s+");
			Item it = new Item();
			it.code = f[0];
			it.type = (short) Integer.parseInt(f[1], 16);
			it.name = f[2];
			it.pre = (int) Math.round(Double.parseDouble(f[3]) * 1000);
			it.lot = Integer.parseInt(f[4]);
			it.partner = f.length > 5 ? f[5] : null;
			int m = it.type & 0xF000;
			it.kind = m == 0x4000 ? FUTURES : m == 0x2000 ? HK : (it.type & 0x000F) == 0 ? INDEX : STOCK;
			items.add(it);
			byCode.put(it.code, it);
		}
		r.close();
	}

	public Item get(String code) {
		return byCode.get(code);
	}

	// ---- clock and walk ----

	long now() {
		return startStep + (System.currentTimeMillis() - t0) / 3000;
	}

	static int points(Item it) {
		return it.kind == HK ? 331 : it.kind == FUTURES ? 271 : 241;
	}

	static int tick(Item it, int p) {
		if (it.kind == INDEX)
			return 1;
		if (it.kind == FUTURES)
			return 200;
		if (it.kind == HK)
			return p < 10000 ? 10 : p < 100000 ? 50 : 200;
		return 10;
	}

	/** The walk of one day; day 0's previous close is the one from market.txt. */
	synchronized void walk(Item it, int day) {
		if (it.dayOf == day)
			return;
		int pre = it.pre;
		for (int d = 0; d < day; d++) {
			fill(it, d, pre);
			pre = it.price[it.price.length - 1];
		}
		fill(it, day, pre);
	}

	private void fill(Item it, int day, int pre) {
		int n = points(it) * STEPS;
		Random r = new Random(it.code.hashCode() * 1000003L + day);
		double sigma = it.kind == INDEX ? 0.0002 : 0.0004;
		double x = pre * (1 + r.nextGaussian() * 0.004);
		int[] price = new int[n];
		int[] vol = new int[n];
		int base = it.kind == INDEX ? 10000 : it.kind == FUTURES ? 2 : 10 * it.lot;
		for (int i = 0; i < n; i++) {
			if (i > 0)
				x *= 1 + r.nextGaussian() * sigma;
			x = Math.max(pre * 0.905, Math.min(pre * 1.095, x));
			int t = tick(it, (int) x);
			price[i] = (int) Math.round(x / t) * t;
			int v = base + r.nextInt(base * 4 + 1);
			vol[i] = it.kind == INDEX || it.kind == FUTURES ? v : v / it.lot * it.lot;
		}
		it.price = price;
		it.vol = vol;
		it.dayOf = day;
		it.dayPre = pre;
	}

	/** State of one instrument at the current step. */
	public class Snap {
		public Item it;
		public int step, minute, second;
		public int pre, open, high, low, last, volume, cur, outside, inside;
		public float amount;

		Snap(Item it) {
			this.it = it;
			long t = now();
			int day = (int) (t / DAY);
			walk(it, day);
			step = (int) Math.min(t % DAY, it.price.length - 1);
			minute = step / STEPS;
			second = step % STEPS * 3;
			pre = it.dayPre;
			open = it.price[0];
			high = low = open;
			double am = 0;
			for (int i = 0; i <= step; i++) {
				int p = it.price[i];
				high = Math.max(high, p);
				low = Math.min(low, p);
				volume += it.vol[i];
				am += p / 1000.0 * it.vol[i];
				if (i > 0 && p < it.price[i - 1])
					inside += it.vol[i];
				else
					outside += it.vol[i];
			}
			last = it.price[step];
			cur = it.vol[step];
			amount = (float) am;
		}

		int up() {
			return limit(1);
		}

		int down() {
			return limit(-1);
		}

		int limit(int sign) {
			int pct = it.kind == STOCK && (it.type & 0xF) == 0xD ? 20 : 10;
			int t = tick(it, pre);
			return (int) Math.round(pre * (1 + sign * pct / 100.0) / t) * t;
		}

		int bid(int k) {
			return last - k * tick(it, last);
		}

		int ask(int k) {
			return last + (k + 1) * tick(it, last);
		}

		int depth(int k) {
			return (int) ((it.code.hashCode() + step * 7 + k * 13) & 0x3F) * it.lot + it.lot;
		}
	}

	public Snap snap(Item it) {
		return new Snap(it);
	}

	// ---- little-endian writer ----

	public static class Out extends ByteArrayOutputStream {
		public Out s(int v) {
			write(v);
			write(v >> 8);
			return this;
		}

		public Out i(int v) {
			s(v);
			s(v >> 16);
			return this;
		}

		public Out f(float v) {
			return i(Float.floatToIntBits(v));
		}

		public Out str(String v, int len, String cs) {
			byte[] b;
			try {
				b = v.getBytes(cs);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			for (int k = 0; k < len; k++)
				write(k < b.length ? b[k] : 0);
			return this;
		}

		public Out code(short type, String code) {
			s(type);
			return str(code, 6, "US-ASCII");
		}

		/** Reply DataHead: type, index, cSrv 0, key, private key. */
		public Out head(int type, int index, int key, byte[] pk) {
			s(type);
			write(index);
			write(0);
			i(key);
			if (pk == null)
				pk = new byte[8];
			write(pk, 0, 8);
			return this;
		}
	}

	// ---- init bodies ----

	/** 1034 reply: markets 0x1100 and 0x1200 with CRCs of their groups, then the code groups. */
	public byte[] simpleInit() {
		List<Short> types = new ArrayList<Short>();
		for (Item it : items)
			if ((it.type & 0xF000) == 0x1000 && !types.contains(it.type))
				types.add(it.type);
		java.util.Collections.sort(types);
		Out sh = new Out(), sz = new Out();
		for (Short t : types) {
			Out g = (t & 0x0F00) == 0x100 ? sh : sz;
			int n = 0;
			for (Item it : items)
				if (it.type == t)
					n++;
			g.s(t).i(n);
			g.write(22);
			for (Item it : items)
				if (it.type == t)
					g.str(it.code, 6, "US-ASCII").str(it.name, 16, "GBK");
		}
		Out o = new Out();
		o.head(1034, 0, 0, null).s(2);
		o.write(0);
		o.s(types.size());
		o.s(0x1100).i(crc(sh)).s(0x1200).i(crc(sz));
		o.write(sh.toByteArray(), 0, sh.size());
		o.write(sz.toByteArray(), 0, sz.size());
		return o.toByteArray();
	}

	public int[] simpleInitCrcs() {
		byte[] b = simpleInit();
		return new int[] { readInt(b, 23), readInt(b, 29) };
	}

	static int crc(Out o) {
		CRC32 c = new CRC32();
		c.update(o.toByteArray());
		return (int) c.getValue();
	}

	static int readInt(byte[] b, int p) {
		return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | (b[p + 3] & 0xFF) << 24;
	}

	/** 257 reply: one market 0x4500 with the stock type 0x4501 and its codes. */
	public byte[] futuresInit() {
		Out codes = new Out();
		int n = 0;
		for (Item it : items) {
			if (it.kind != FUTURES)
				continue;
			codes.str(it.name, 16, "GBK").code(it.type, it.code).i(it.pre).i(0);
			n++;
		}
		Out st = new Out();
		st.str("股指期货", 20, "GBK").s(0x4501).s(n).s(0).s(1000).s(270).s(0);
		st.s(555).s(690).s(780).s(915);
		for (int k = 2; k < 12; k++)
			st.s(-1).s(-1);
		Out o = new Out();
		o.head(257, 0, 0, null).s(1).s(0);
		o.str("CFFEX", 20, "US-ASCII").s(0x4500).s(1).i(date(0)).i(crc(codes) ^ crc(st));
		o.write(st.toByteArray(), 0, st.size());
		o.s(n).s(0);
		o.write(codes.toByteArray(), 0, codes.size());
		return o.toByteArray();
	}

	/** yyyyMMdd of the weekday that lies back days before the current simulated day. */
	int date(int back) {
		Calendar c = (Calendar) startDate.clone();
		int fwd = (int) (now() / DAY);
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			c.add(Calendar.DAY_OF_MONTH, 1);
		int k = back - fwd;
		while (k != 0) {
			c.add(Calendar.DAY_OF_MONTH, k > 0 ? -1 : 1);
			int w = c.get(Calendar.DAY_OF_WEEK);
			if (w != Calendar.SATURDAY && w != Calendar.SUNDAY)
				k += k > 0 ? -1 : 1;
		}
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Minutes from midnight of trend point i. */
	static int clock(Item it, int i) {
		int[] s = it.kind == HK ? new int[] { 570, 720, 780, 960 } : it.kind == FUTURES ? new int[] { 555, 690, 780, 915 }
				: new int[] { 570, 690, 780, 900 };
		if (i <= s[1] - s[0])
			return s[0] + i;
		return s[2] + i - (s[1] - s[0]);
	}
}
