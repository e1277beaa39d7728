/*
 * Robolectric tests of the home screen's centre list on a 1280x800 landscape screen, each starting
 * from a fresh home screen reached through AppDriver.toHome(). The helpers read the list's
 * laid-out rows by splitting each row's texts on " | ", taking column 0 as the name, column 1 as
 * the code and column 2 as the price. waitForNames polls for up to 15 seconds until the list holds
 * exactly the wanted names, each with a well-formed price. The ranking and HK tests open the
 * picker dialog, drag its wheels to an entry and confirm it. The tests then check prices against
 * known closing values within a tolerance, or check their order.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The market lists of the home screen: indexes, top bar, rankings, futures, HK, A/H and sectors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MarketListTest {

	/**
	 * Used with matches(), so the whole column must be digits, a dot and digits: "3571.84" passes,
	 * while "3571", "-1.20" or an empty column do not.
	 */
	static final Pattern PRICE = Pattern.compile("\\d+\\.\\d+");

	/** The rows the centre list shows, each split into its texts. */
	static List<String[]> rows(StockActivity home) {
		// Only children that are laid out count, so rows scrolled out of view are not returned,
		// and a child whose texts are empty is skipped.
		ListView list = (ListView) home.findViewById(R.id.list_left);
		List<String[]> rows = new ArrayList<String[]>();
		// A hidden list or one with no adapter gives an empty result, which waitFor treats as not
		// ready yet rather than as a failure.
		if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
			return rows;
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			String t = AppDriver.texts(list.getChildAt(i));
			if (t.length() > 0) {
				rows.add(t.split(" \\| "));
			}
		}
		return rows;
	}

	/** The first column of each row (the name). */
	static List<String> names(StockActivity home) {
		List<String> names = new ArrayList<String>();
		for (String[] r : rows(home)) {
			names.add(r[0].trim());
		}
		return names;
	}

	/** Waits until the list shows exactly these names, each with a price. */
	static void waitForNames(StockActivity home, String... expected) throws Exception {
		List<String> want = Arrays.asList(expected);
		try {
			// If the wait ends in an AssertionError, a new one is thrown that names both the
			// wanted names and everything the list currently shows.
			waitFor(home, want);
		} catch (AssertionError e) {
			throw new AssertionError("wanted " + want + ", list shows " + AppDriver.texts(home.findViewById(R.id.list_left)));
		}
	}

	private static void waitFor(StockActivity home, List<String> want) throws Exception {
		AppDriver.loopUntil(() -> {
			List<String[]> rows = rows(home);
			// containsAll together with an equal size means exactly the wanted names in any order,
			// given that the wanted names are distinct; a duplicate row would push one wanted name
			// out and fail containsAll.
			if (!names(home).containsAll(want) || rows.size() != want.size()) {
				return false;
			}
			for (String[] r : rows) {
				// The length check must come first, so that a row that has not been filled in yet
				// makes the wait go on instead of throwing an index error.
				if (r.length < 3 || !PRICE.matcher(r[2]).matches()) {
					return false;
				}
			}
			return true;
		}, 15000);
	}

	static double price(String[] row, int col) {
		// Throws NumberFormatException on a non-numeric column, so callers read prices only after
		// a wait has proved column 2 matches PRICE.
		return Double.parseDouble(row[col]);
	}

	/** The prices in column col of the shown rows, in row order. */
	static List<Double> prices(StockActivity home, int col) {
		List<Double> p = new ArrayList<Double>();
		for (String[] r : rows(home)) {
			p.add(price(r, col));
		}
		return p;
	}

	static boolean sorted(List<Double> p, boolean descending) {
		for (int i = 1; i < p.size(); i++) {
			// Equal neighbours are allowed in either direction; only a step the wrong way fails.
			if (descending ? p.get(i) > p.get(i - 1) : p.get(i) < p.get(i - 1)) {
				return false;
			}
		}
		// With 0 or 1 prices the result is false, so an empty or single-row list never counts as
		// sorted.
		return p.size() > 1;
	}

	/** Drags the wheel a few pixels at a time, as a finger does, until it stops on the entry. */
	static void spin(WheelView wheel, int item) {
		long t = SystemClock.uptimeMillis();
		float y = 300;
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// The direction is chosen again at every 4-pixel step from the wheel's current entry, so
		// an overshoot is undone; after 400 steps (1600 pixels of travel) it stops and lets the
		// assertion report where the wheel settled.
		for (int i = 0; i < 400 && wheel.getCurrentItem() != item; i++) {
			y += wheel.getCurrentItem() < item ? -4 : 4;
			wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// Every event reuses the down time t as its event time.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
		assertEquals(item, wheel.getCurrentItem());
	}

	/** Opens the picker behind the list title's button and waits until the wheels are shown. */
	static AlertDialog openPicker(StockActivity home) throws Exception {
		home.findViewById(R.id.paixu_btn).performClick();
		// The button click has just built the dialog, so the latest dialog is taken to be the
		// picker.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Waits until the base wheel is attached and its parent is visible, so that spin acts on a
		// shown wheel.
		AppDriver.loopUntil(() -> d.findViewById(R.id.bankuaibase).getRootView().findViewById(R.id.bankuaibase)
				.getParent() != null && ((View) d.findViewById(R.id.bankuaibase).getParent()).getVisibility() == View.VISIBLE, 5000);
		return d;
	}

	@Test
	public void indexesListShowsServerValues() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.dapan_function_bnt).performClick();
		waitForNames(home, "上证指数", "深证成指", "上证A指", "深证A指", "上证B指", "深证B指", "沪深300", "上证180", "上证380");
		for (String[] r : rows(home)) {
			// Only the 沪深300 row, code 1B0300, is checked against a known close.
			if (r[1].equals("1B0300")) {
				// market.txt: 沪深300 closed at 3571.842; the server keeps it within 10% of that
				assertTrue(Arrays.toString(r), Math.abs(price(r, 2) / 3571.842 - 1) < 0.1);
			}
		}
	}

	@Test
	public void topIndexBarFollowsPushes() throws Exception {
		StockActivity home = AppDriver.toHome();
		View top = home.findViewById(R.id.search).getRootView();
		// Group 1 is the index value and group 2 is the turnover in 亿; the change and the
		// percentage may be negative.
		Pattern bar = Pattern.compile("上证 \\| (\\d+\\.\\d\\d) \\| -?\\d+\\.\\d\\d% \\| -?\\d+\\.\\d\\d \\| (\\d+\\.\\d\\d)亿");
		AppDriver.loopUntil(() -> bar.matcher(AppDriver.texts(top)).find(), 10000);
		java.util.regex.Matcher m = bar.matcher(AppDriver.texts(top));
		m.find();
		String first = m.group(1);
		// 3052.142 is the same previous close that MyStockTest reads for 上证指数; the shown value
		// must be within 10% of it.
		assertTrue(m.group(0), Math.abs(Double.parseDouble(first) / 3052.142 - 1) < 0.1);
		// the amount is the server's, not an overflowed int (21474836.47 hundreds of yuan)
		assertTrue(AppDriver.texts(top), !AppDriver.texts(top).contains("2147.48亿"));
		// A value different from the first one read shows that a push has updated the bar.
		AppDriver.loopUntil(() -> {
			java.util.regex.Matcher n = bar.matcher(AppDriver.texts(top));
			return n.find() && !n.group(1).equals(first);
		}, 10000);
	}

	@Test
	public void rankingPickerChoosesMarketAndColumnTitleFlipsOrder() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.paiming_function_bnt).performClick();
		// default: 沪深A股 by rise, largest first
		waitForNames(home, "海康威视", "东方财富", "万科A", "浦发银行", "招商银行", "平安银行", "中信银行");
		AlertDialog d = openPicker(home);
		spin((WheelView) d.findViewById(R.id.bankuaibase), 1); // 上证A股
		spin((WheelView) d.findViewById(R.id.bankuaisub), 3); // 现价
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForNames(home, "浦发银行", "招商银行", "中信银行");
		// With 现价 chosen, the list must come back sorted by price with the largest price first.
		assertTrue(AppDriver.texts(home.findViewById(R.id.left_listview_title)), sorted(prices(home, 2), true));
		home.findViewById(R.id.left_listview_title).performClick();
		// Tapping the title must flip the order to ascending while keeping the same three rows.
		AppDriver.loopUntil(() -> rows(home).size() == 3 && sorted(prices(home, 2), false), 10000);
	}

	@Test
	public void futuresListShowsFuturesQuotes() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.qihuo_function_bnt).performClick();
		waitForNames(home, "沪深IF2406", "沪深IF2407", "沪深IF2409", "沪深IF2412");
		for (String[] r : rows(home)) {
			// Every futures price must be within 12% of 3550.
			assertTrue(Arrays.toString(r), Math.abs(price(r, 2) / 3550 - 1) < 0.12);
		}
	}

	@Test
	public void hkListTakesCodesFromInfoServerAndPickerSwitchesMarket() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.ganggu_function_bnt).performClick();
		waitForNames(home, "腾讯控股", "汇丰控股");
		AlertDialog d = openPicker(home);
		spin((WheelView) d.findViewById(R.id.bankuaibase), 1); // 港股创业板
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 东方汇财 is in no local file: only the info server's -14532 list names it
		waitForNames(home, "东方汇财");
		d = openPicker(home);
		spin((WheelView) d.findViewById(R.id.bankuaibase), 2); // 港股指数
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForNames(home, "恒生指数");
	}

	@Test
	public void ahListShowsBothPricesAndPremium() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.ah_btn_id).performClick();
		// A/H rows carry four columns, and the wait also requires the last column (the premium) to
		// be a well-formed number.
		AppDriver.loopUntil(() -> names(home).containsAll(Arrays.asList("招商银行", "中信银行"))
				&& rows(home).stream().allMatch(r -> r.length == 4 && PRICE.matcher(r[3]).matches()), 15000);
		for (String[] r : rows(home)) {
			// premium = H price x 0.8569 / A price (AhItem)
			assertEquals(Arrays.toString(r), price(r, 2) * 0.8569 / price(r, 1), price(r, 3), 0.0006);
		}
	}

	@Test
	public void sectorButtonListsBlockMembers() throws Exception {
		StockActivity home = AppDriver.toHome();
		// The sector button is not clicked until it is shown, which can take up to 10 seconds.
		AppDriver.loopUntil(() -> home.findViewById(R.id.bankuaisuoyin).isShown(), 10000);
		home.findViewById(R.id.bankuaisuoyin).performClick();
		// stubs/blocks.txt: 地域题材|陕甘宁
		waitForNames(home, "浦发银行", "平安银行", "海康威视", "东方财富");
	}
}
