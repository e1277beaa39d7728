/*
 * Tests the right-hand quote panel of a stock. homeOn waits for the home chart to show 1A0001,
 * then picks the wanted code from the ranked list and waits until the chart shows it. ticks reads
 * the trade-detail array by reflection, through BaojiaWidget's util field and its cjmx. The tests
 * check the five price levels and the quick buy from an ask row, the ordering of the trade details
 * and their time search on a stock and then on a futures contract, and the finance figures.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.AppDriver.field;
import static com.wellebex.stockwinner.AppDriver.loopUntil;
import static com.wellebex.stockwinner.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.wellebex.stockwinner.allstruct.Chengjiaomingxi;
import com.wellebex.stockwinner.fragments.AbsWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The right quote panel of a stock: 报价 (5 levels), 明细 (trade details), 财务 (finance). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class QuotePanelTest {

	static StockActivity homeOn(String code) throws Exception {
		StockActivity home = AppDriver.toHome();
		// Waiting for the starting code first makes sure that pickRanked acts on a loaded home
		// screen.
		loopUntil(() -> ChartTest.mainIs(home, "1A0001"), 10000);
		AppDriver.pickRanked(home, code);
		loopUntil(() -> ChartTest.mainIs(home, code), 10000);
		return home;
	}

	static String text(StockActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	static Chengjiaomingxi.MingxiData[] ticks(StockActivity home) throws Exception {
		// AppDriver.field reads fields by name, so renaming util or cjmx breaks this helper. The
		// array can be null before the first load, which is why callers check for null.
		Object util = field(AbsWidget.getWidgetByName("BaojiaWidget"), "util");
		return ((Chengjiaomingxi) field(util, "cjmx")).mingxiData;
	}

	@Test
	public void fiveLevelsShownAndAskRowStartsQuickBuy() throws Exception {
		StockActivity home = homeOn("600000");
		// The price must match digits, a dot and two digits before it is parsed, so that
		// parseDouble never sees an empty or placeholder text.
		loopUntil(() -> texts(home.findViewById(R.id.baojia_btn).getRootView()).contains("浦发银行")
				&& text(home, R.id.sell1price).matches("\\d+\\.\\d\\d"), 8000);
		double ask1 = Double.parseDouble(text(home, R.id.sell1price));
		double bid1 = Double.parseDouble(text(home, R.id.buy1price));
		// The ask must be above the bid and within 10% of 8.52. For example, 9.30 gives
		// 9.30/8.52−1 ≈ 0.092 and passes, while 9.40 gives ≈ 0.103 and fails.
		assertTrue(ask1 > bid1 && Math.abs(ask1 / 8.52 - 1) < 0.1);
		assertTrue(Double.parseDouble(text(home, R.id.sell5price)) > ask1);

		home.findViewById(R.id.sell1layout).performClick();
		// no one logged in: the quick buy reaches the trade login
		loopUntil(() -> AbsWidget.getWidgetByName("TradeLoginWidget") != null, 3000);
		// buyOrSell is true after the tap on an ask row.
		assertEquals(true, field(AbsWidget.getWidgetByName("TradeLoginWidget"), "buyOrSell"));
	}

	@Test
	public void tradeDetailsAndTheirTimeSearch() throws Exception {
		StockActivity home = homeOn("600036");
		home.findViewById(R.id.mingxi_btn).performClick();
		loopUntil(() -> ticks(home) != null && ticks(home).length > 5, 8000);
		Chengjiaomingxi.MingxiData[] page = ticks(home);
		// the newest page, shown oldest to newest, the last one at the current minute
		for (int i = 1; i < page.length; i++) {
			// Times are compared as strings. This matches time order only because the times are
			// fixed width and zero padded.
			assertTrue(page[i - 1].time.compareTo(page[i].time) <= 0);
		}

		Chengjiaomingxi.MingxiData[] found = searchAndCheck(home, "09:30", "09:35");
		// a futures morning: its end minute counts as its own, as a stock's does
		AppDriver.pickListed(home, R.id.qihuo_function_bnt, "IF2406");
		// The test also waits for a different array than the stock's search result, so the futures
		// search starts from the futures contract's own data.
		loopUntil(() -> ChartTest.mainIs(home, "IF2406") && ticks(home) != found, 10000);
		searchAndCheck(home, "10:00", "10:12");
	}

	/** 查询 from and to: the ticks found run from the from minute's to the to minute's. */
	static Chengjiaomingxi.MingxiData[] searchAndCheck(StockActivity home, String from, String to) throws Exception {
		Chengjiaomingxi.MingxiData[] before = ticks(home);
		home.findViewById(R.id.showsearchBtn).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("明细时间查询"));
		((TextView) d.findViewById(R.id.et_start_time)).setText(from);
		((TextView) d.findViewById(R.id.et_end_time)).setText(to);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The array is compared by identity with the one before the search, so the wait ends only
		// when the search has replaced it.
		loopUntil(() -> ticks(home) != before && ticks(home) != null && ticks(home).length > 0, 8000);
		Chengjiaomingxi.MingxiData[] found = ticks(home);
		String range = found[0].time + "-" + found[found.length - 1].time;
		// The first tick must fall in the from minute and the last in the to minute. The range
		// text is the message shown if this fails.
		assertTrue(range, found[0].time.startsWith(from) && found[found.length - 1].time.startsWith(to));
		for (Chengjiaomingxi.MingxiData t : found) {
			// to + ":60" is the upper bound because every second of the to minute sorts below it.
			// For example, "10:12:59" < "10:12:60", while "10:13:00" is above it since '3' > '2'.
			assertTrue(t.time + " in " + range, t.time.compareTo(from) >= 0 && t.time.compareTo(to + ":60") < 0);
		}
		return found;
	}

	@Test
	public void financeFiguresOfTheCode() throws Exception {
		StockActivity home = homeOn("600000");
		home.findViewById(R.id.caiwu_btn).performClick();
		// stubs/finance.txt: published 20240930, total 2935208 万股, main profit 51234567 千元
		loopUntil(() -> texts(home.findViewById(R.id.caiwu_btn).getRootView()).contains("2024-09-30"), 8000);
		String panel = texts(home.findViewById(R.id.caiwu_btn).getRootView());
		assertTrue(panel, panel.contains("2935208.0万股"));
		// Either last digit is accepted, so a rounding step in the conversion does not fail the
		// test.
		assertTrue(panel, panel.contains("51234568.00千元") || panel.contains("51234567.00千元"));
	}
}
