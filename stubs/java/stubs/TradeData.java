/*
 * The trade server's state (stubs/java/stubs/TradeServer.java): tables of rows read from the files
 * of stubs/trade/ (in file-name order) and afterwards changed only by requests. A file declares a
 * table with a line "@name column1 column2 ..."; each following line up to the next declaration is
 * one row, values separated by blanks, "-" for an empty value. '#' starts a comment line. A table
 * declared again in a later file gets its rows appended (the columns must be the same).
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeData {

	public static class Table {
		public final List<String> columns;
		public final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

		Table(List<String> columns) {
			this.columns = columns;
		}
	}

	private Map<String, Table> tables = new LinkedHashMap<String, Table>();

	public TradeData(String dir) throws IOException {
		File[] files = new File(dir).listFiles();
		if (files == null)
			throw new IOException("no trade data in " + dir);
		Arrays.sort(files);
		for (File f : files)
			if (f.getName().endsWith(".txt"))
				load(f);
	}

	private void load(File f) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		Table t = null;
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] v = line.split("\\s+");
			if (v[0].startsWith("@")) {
				String name = v[0].substring(1);
				t = tables.get(name);
				if (t == null) {
					t = new Table(Arrays.asList(v).subList(1, v.length));
					tables.put(name, t);
				}
				continue;
			}
			if (t == null || v.length != t.columns.size())
				throw new IOException(f + ": bad row: " + line);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int k = 0; k < v.length; k++)
				row.put(t.columns.get(k), v[k].equals("-") ? "" : v[k]);
			t.rows.add(row);
		}
		r.close();
	}

	public Table table(String name) {
		Table t = tables.get(name);
		if (t == null)
			throw new IllegalArgumentException("no table " + name);
		return t;
	}

	/** The rows of the table whose columns hold the given values: where("money", "fund_account", "10001"). */
	public List<Map<String, String>> where(String table, String... colValue) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table).rows) {
			boolean ok = true;
			for (int k = 0; k + 1 < colValue.length; k += 2)
				ok &= colValue[k + 1].equals(row.get(colValue[k]));
			if (ok)
				out.add(row);
		}
		return out;
	}

	/** The first row matching, or null. */
	public Map<String, String> first(String table, String... colValue) {
		List<Map<String, String>> l = where(table, colValue);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Appends a row; columns not given are empty. */
	public Map<String, String> add(String table, Map<String, String> values) {
		Table t = table(table);
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String c : t.columns)
			row.put(c, values.containsKey(c) ? values.get(c) : "");
		t.rows.add(row);
		return row;
	}

	public static double num(Map<String, String> row, String col) {
		String v = row.get(col);
		return v == null || v.length() == 0 ? 0 : Double.parseDouble(v);
	}

	/** Amounts are kept with two decimals. */
	public static void set(Map<String, String> row, String col, double value) {
		row.put(col, String.format("%.2f", value));
	}
}
