/*
 * Drives the running app through AppDriver and checks the centre chart by reading private fields
 * of its views: the time-share view's dataPacks and the K-line view's dataPack. Data arrives
 * asynchronously, so each helper taps a button and then polls with loopUntil until the field shows
 * the change. Every test starts from homeWithChart, which waits until the main time-share pack is
 * 1A0001 and holds data. checkGroups and week rebuild week and month groups from the day bars so
 * that they can be compared with the bars the view shows.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.AppDriver.field;
import static com.wellebex.stockwinner.AppDriver.loopUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.wellebex.stockwinner.allstruct.FenshiDataPack;
import com.wellebex.stockwinner.allstruct.KlineDataPack;
import com.wellebex.stockwinner.allstruct.StockCompDayDataEx;
import com.wellebex.stockwinner.allview.KlineView2;
import com.wellebex.stockwinner.allview.TrendView2;
import com.wellebex.stockwinner.widget.WheelView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The centre chart: time-share (分时) with overlays, K-line periods, indicators and their settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ChartTest {

	@SuppressWarnings("unchecked")
	static List<FenshiDataPack> packs(StockActivity home) throws Exception {
		// The field is read reflectively as an Object, hence the unchecked cast; the tests below
		// treat index 0 as the main code and any later entries as overlays in the order they were
		// added.
		return (List<FenshiDataPack>) field(home.findViewById(R.id.fenshi_view), "dataPacks");
	}

	static boolean mainIs(StockActivity home, String code) throws Exception {
		List<FenshiDataPack> p = packs(home);
		// A null or empty list, or a first pack with no points yet, gives false, so this is safe
		// to use as a polling condition before anything has loaded.
		return p != null && p.size() > 0 && p.get(0).getCode().equals(code) && p.get(0).dataSize > 0;
	}

	static KlineDataPack bars(StockActivity home) throws Exception {
		// Null until the K-line view has loaded once; period checks for this before reading
		// dataSize.
		return (KlineDataPack) field(home.findViewById(R.id.kline_view), "dataPack");
	}

	/** Taps a period button and waits until the view holds bars other than the given ones. */
	static KlineDataPack period(StockActivity home, int button, StockCompDayDataEx[] before) throws Exception {
		home.findViewById(button).performClick();
		// The array reference is compared, not its contents, so the wait ends only once the view
		// holds a new array. Passing null as before accepts the first array loaded.
		loopUntil(() -> bars(home) != null && bars(home).stockDayDatas != before && bars(home).dataSize > 0, 8000);
		return bars(home);
	}

	static StockActivity homeWithChart() throws Exception {
		StockActivity home = AppDriver.toHome();
		// A 10 s wait, because the first time-share load follows the start-up of the home screen.
		loopUntil(() -> mainIs(home, "1A0001"), 10000);
		return home;
	}

	/** Overlay picker: the wheel row chosen, then 确定. */
	static void overlay(StockActivity home, int row) throws Exception {
		home.findViewById(R.id.diejia_btn).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails early if the positive button would land on a dialog other than the index picker.
		assertTrue(AppDriver.texts(d.getWindow().getDecorView()).contains("指数选择"));
		((WheelView) d.findViewById(R.id.bankuaibase)).setCurrentItem(row);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void timeShareOfLeadIndexThenOfStock() throws Exception {
		StockActivity home = homeWithChart();
		FenshiDataPack index = packs(home).get(0);
		// 1794 for 1A0001: the lead layout, points up to now around the previous close
		assertTrue(index.isLeadFs());
		assertEquals(index.dataSize, index.nowLead.length);
		// The last price must be within 10 % of 3052.142, that is between about 2746.9 and 3357.4.
		assertTrue(Math.abs(index.nowPrice[index.dataSize - 1] / 3052.142 - 1) < 0.1);
		assertTrue(AppDriver.texts(home.findViewById(R.id.common_stock_info)).matches(".*今开 \\| 30\\d\\d.*"));

		AppDriver.pickRanked(home, "600000");
		loopUntil(() -> mainIs(home, "600000"), 10000);
		FenshiDataPack stock = packs(home).get(0);
		// 769 for a stock: minute points with their average line
		assertTrue(!stock.isLeadFs());
		assertEquals(stock.dataSize, stock.nowAverage.length);
		// Index and stock point counts may differ by up to 2 (the delta), since the two loads need
		// not end on the same minute.
		assertEquals(index.dataSize, stock.dataSize, 2);
		assertTrue(Math.abs(stock.nowPrice[stock.dataSize - 1] / 8.52 - 1) < 0.1);
	}

	@Test
	public void overlayPickedThenCancelled() throws Exception {
		StockActivity home = homeWithChart();
		overlay(home, 2); // 上证A指 (A股指数)
		// The size and the data of the new pack are both awaited, because the list can grow before
		// the overlay's points arrive.
		loopUntil(() -> packs(home).size() == 2 && packs(home).get(1).dataSize > 0, 8000);
		assertEquals("1A0002", packs(home).get(1).getCode());
		assertEquals("1A0001", packs(home).get(0).getCode());
		overlay(home, 3); // 深证A指
		loopUntil(() -> packs(home).size() == 3 && packs(home).get(2).dataSize > 0, 8000);
		// The code is trimmed before comparing, since this overlay's code can carry padding.
		assertEquals("2C02", packs(home).get(2).getCode().trim());

		overlay(home, 8); // 取消叠加
		// A shorter wait: cancelling only removes packs and needs no load.
		loopUntil(() -> packs(home).size() == 1, 3000);
		assertEquals("1A0001", packs(home).get(0).getCode());
	}

	@Test
	public void overlayLeavesWithTheCodeItWasAddedTo() throws Exception {
		StockActivity home = homeWithChart();
		overlay(home, 2);
		loopUntil(() -> packs(home).size() == 2, 8000);
		AppDriver.pickRanked(home, "600036");
		loopUntil(() -> mainIs(home, "600036"), 10000);
		// After the main code changes, only the new main pack remains, so the overlay does not
		// carry over to the new code.
		assertEquals(1, packs(home).size());
	}

	@Test
	public void klinePeriodsGiveBarsOfTheirPeriod() throws Exception {
		StockActivity home = homeWithChart();
		KlineDataPack day = period(home, R.id.day_k, null);
		StockCompDayDataEx[] days = day.stockDayDatas;
		assertEquals(120, day.dataSize);
		for (int i = 1; i < days.length; i++) {
			// Strictly increasing dates; checkGroups later relies on day bars being in date order,
			// so each group is one run of days.
			assertTrue(days[i - 1].date < days[i].date);
		}
		StockCompDayDataEx[] weeks = period(home, R.id.week_k, days).stockDayDatas;
		StockCompDayDataEx[] months = period(home, R.id.month_k, weeks).stockDayDatas;
		assertTrue(weeks.length > 100 && months.length > 100);
		// each bar a later week, a later month than the one before
		for (int i = 1; i < weeks.length; i++) {
			assertTrue(week(weeks[i - 1].date) < week(weeks[i].date));
			// Dividing by 100 drops the day, so 20240315 becomes 202403 and each bar must fall in
			// a later month.
			assertTrue(months[i - 1].date / 100 < months[i].date / 100);
		}
		StockCompDayDataEx[] minutes = period(home, R.id.m1_k, months).stockDayDatas;
		StockCompDayDataEx[] five = period(home, R.id.m5_k, minutes).stockDayDatas;
		// one bar a trading minute so far; five of them make one 5-minute bar
		assertEquals(packs(home).get(0).dataSize, minutes.length, 2);
		// (n + 4) / 5 rounds up: 241 minutes give 49 five-minute bars, with 1 of tolerance.
		assertEquals((minutes.length + 4) / 5, five.length, 1);
		// 15分: bars dated by their end, (year-1990)·10^8 + MMddHHmm, 15 minutes apart
		StockCompDayDataEx[] fifteen = period(home, R.id.m15_k, five).stockDayDatas;
		assertEquals((minutes.length + 14) / 15, fifteen.length, 1);
		for (int i = 1; i < fifteen.length; i++) {
			// date % 10000 keeps HHmm, and this turns it into minutes of the day: 1015 becomes
			// 10·60 + 15 = 615 and 1030 becomes 630, 15 apart.
			assertEquals(15, fifteen[i].date % 10000 / 100 * 60 + fifteen[i].date % 100
					- fifteen[i - 1].date % 10000 / 100 * 60 - fifteen[i - 1].date % 100);
		}
	}

	static long week(long yyyymmdd) {
		LocalDate d = LocalDate.of((int) (yyyymmdd / 10000), (int) (yyyymmdd / 100 % 100), (int) (yyyymmdd % 100));
		// Epoch day 0 (1970-01-01) is a Thursday; adding 3 makes the quotient change on Mondays.
		// For example, Sunday 1970-01-04 (day 3) gives 6 / 7 = 0 and Monday 1970-01-05 (day 4)
		// gives 7 / 7 = 1, so each Monday-to-Sunday week has one number.
		return (d.toEpochDay() + 3) / 7;
	}

	@Test
	public void weekAndMonthBarsAreMadeOfTheDayBars() throws Exception {
		StockActivity home = homeWithChart();
		AppDriver.pickRanked(home, "600000");
		loopUntil(() -> mainIs(home, "600000"), 10000);
		StockCompDayDataEx[] days = period(home, R.id.day_k, null).stockDayDatas;
		StockCompDayDataEx[] weeks = period(home, R.id.week_k, days).stockDayDatas;
		StockCompDayDataEx[] months = period(home, R.id.month_k, weeks).stockDayDatas;
		checkGroups(days, weeks, true);
		checkGroups(days, months, false);
	}

	/** Every complete group of days within the shown days matches its bar: open, high, low, close, volume. */
	static void checkGroups(StockCompDayDataEx[] days, StockCompDayDataEx[] bars, boolean byWeek) {
		int checked = 0;
		for (StockCompDayDataEx bar : bars) {
			// Week bars are keyed by week number and month bars by yyyymm, taken from the date of
			// the bar itself.
			long key = byWeek ? week(bar.date) : bar.date / 100;
			int first = -1, last = -1;
			// This scans all days for the first and the last index in the group; because the days
			// are in date order, the days between them are exactly the group.
			for (int i = 0; i < days.length; i++) {
				if ((byWeek ? week(days[i].date) : days[i].date / 100) == key) {
					first = first < 0 ? i : first;
					last = i;
				}
			}
			// first < 0 means the group is not among the days shown. first == 0 means it may begin
			// before the first day shown. A last day that is the final day shown may still be
			// trading. None of these can be compared in full.
			if (first <= 0 || last == days.length - 1) {
				continue; // not shown, possibly cut at the start of the days shown, or today's, still trading
			}
			// These start values let the first day of the group set both extremes; high starts at
			// 0, so it assumes prices above zero.
			double high = 0, low = Double.MAX_VALUE;
			long volume = 0;
			for (int i = first; i <= last; i++) {
				high = Math.max(high, days[i].maxPrice);
				low = Math.min(low, days[i].minPrice);
				volume += days[i].total;
			}
			// A bar is dated by the last day of its group.
			assertEquals(days[last].date, bar.date);
			assertEquals(days[first].openPrice, bar.openPrice, 0);
			assertEquals(days[last].closePrice, bar.closePrice, 0);
			assertEquals(high, bar.maxPrice, 0);
			assertEquals(low, bar.minPrice, 0);
			assertEquals(volume, bar.total);
			checked++;
		}
		// At least 4 groups must have been compared, so the test cannot pass when every bar is
		// skipped.
		assertTrue(checked >= 4);
	}

	@Test
	public void indicatorsSwitchAndSettingsAreKept() throws Exception {
		StockActivity home = homeWithChart();
		KlineDataPack day = period(home, R.id.day_k, null);
		KlineView2 view = (KlineView2) home.findViewById(R.id.kline_view);
		home.findViewById(R.id.kdj_btn).performClick();
		assertEquals(3, field(view, "zhibiaoType"));
		home.findViewById(R.id.psy_btn).performClick();
		assertEquals(4, field(view, "zhibiaoType"));
		// PSY holds one value per bar of the current period.
		assertEquals(day.dataSize, day.psy.length);

		// 设置 → 均线: the first average over 7 days instead of 5, 保存
		home.findViewById(R.id.shezhi_btn).performClick();
		// The settings view is built after the click, so the test waits for the field to exist.
		loopUntil(() -> home.findViewById(R.id.jx_day1) != null, 3000);
		EditText ma1 = (EditText) home.findViewById(R.id.jx_day1);
		assertEquals("5", ma1.getText().toString());
		ma1.setText("7");
		home.findViewById(R.id.btn_save).performClick();
		// The array is captured after 保存, and the wait is for the recalculation that replaces it.
		StockCompDayDataEx[] before = day.stockDayDatas;
		loopUntil(() -> bars(home).stockDayDatas != before, 8000);
		StockCompDayDataEx[] d = bars(home).stockDayDatas;
		long sum = 0;
		for (int i = d.length - 7; i < d.length; i++) {
			// Each close is truncated to long before it is added, so the integer average sum / 7
			// is compared with ma5_price, which now holds the 7-day average.
			sum += (long) d[i].closePrice;
		}
		assertEquals(sum / 7, d[d.length - 1].ma5_price);

		// the settings open again with the kept value
		home.findViewById(R.id.shezhi_btn).performClick();
		// Reopening must show 7, so the value was stored and not only applied.
		loopUntil(() -> home.findViewById(R.id.jx_day1) != null, 3000);
		assertEquals("7", ((EditText) home.findViewById(R.id.jx_day1)).getText().toString());
	}
}
