/*
 * Drives the app's stock query screens under Robolectric and checks the text rows each screen
 * shows. Each test logs in with the StockOrderTest helpers and sometimes places an order first. It
 * then opens a menu entry by its label. For date-ranged screens it picks the start and end dates
 * through the real DatePickerDialog before pressing search. Rows are read as one flattened string
 * and checked with contains or a regular expression, so expected strings must match the " | "
 * separated layout exactly.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.StockOrderTest.awaitRows;
import static com.wellebex.stockwinner.StockOrderTest.confirm;
import static com.wellebex.stockwinner.StockOrderTest.fill;
import static com.wellebex.stockwinner.StockOrderTest.login;
import static com.wellebex.stockwinner.StockOrderTest.open;
import static com.wellebex.stockwinner.StockOrderTest.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 股票 menu's queries: funds, holdings, today's deals, money flow, history orders and deals,
 * allotment numbers, winning lots and the statement, read from the rows each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StockQueryTest {

	/**
	 * Flattens every text in the funds widget's list into one string. It reads fresh on each call,
	 * so waits see new data.
	 */
	static String money() {
		return AppDriver.texts(AppDriver.in("QueryMoneyWidget", R.id.list));
	}

	/** 资金查询 after an open buy: the frozen money and what is left. */
	@Test
	public void fundsShowFrozenMoney() throws Exception {
		login("11004");
		fill("BuyStockWidget", "601998", "中信银行", "5.00", "1000");
		assertTrue(confirm("BuyStockWidget").contains("委托成功"));
		open("资金查询");
		// The buy froze 5.00 × 1000 = 5000.00, the frozen figure awaited here before the available
		// balance is checked.
		until(() -> money().contains("冻结资金 |  :  5000.00"), 10000);
		assertTrue(money(), money().contains("可用资金 |  :  95000.00"));
		// Switching to US dollars replaces the whole list, so the wait on 美元 must come before the
		// 3000.00 check or the old rows would be read.
		AppDriver.in("QueryMoneyWidget", R.id.usamoney).performClick();
		until(() -> money().contains("美元"), 5000);
		assertTrue(money(), money().contains("可用资金 |  :  3000.00"));
	}

	/** A buy above the market fills: 股份查询 holds the shares with the market's price. */
	@Test
	public void filledBuyInHoldingsAndDeals() throws Exception {
		login("11002");
		fill("BuyStockWidget", "600000", "浦发银行", "9.50", "200");
		assertTrue(confirm("BuyStockWidget").contains("委托成功"));
		open("股份查询");
		String rows = awaitRows("FindStockWidget", "600000 | 浦发银行 | 200 | 0 |");
		// (?s) lets .* cross line breaks in the flattened rows. The last column must look like
		// 8.xx or 9.xx; the one before it may be any decimal.
		assertTrue(rows, rows.matches("(?s).*600000 \\| 浦发银行 \\| 200 \\| 0 \\| [\\d.]+ \\| [89]\\.\\d\\d\n.*"));
		open("当日成交");
		awaitRows("TodayDealWidget", "600000 | 浦发银行 | 买入 |");
	}

	/** Picks both dates in the pickers, as yyyyMMdd, then 查询. */
	static void search(String widget, LocalDate from, LocalDate to) throws Exception {
		// Start is picked before end, and each pick closes its dialog first, since pick always
		// takes the newest dialog.
		pick(widget, R.id.startdateET, from);
		pick(widget, R.id.enddateET, to);
		AppDriver.in(widget, R.id.search_btn).performClick();
	}

	static void pick(String widget, int id, LocalDate d) throws Exception {
		AppDriver.in(widget, id).performClick();
		// Waits for the newest dialog to be a showing date picker, so a stale dialog from an
		// earlier pick is not reused.
		until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so JUNE1 becomes updateDate(2024, 5, 1).
		dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's queued work lets the picker's callback write the date before
		// the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static final LocalDate JUNE1 = LocalDate.of(2024, 6, 1), JUNE30 = LocalDate.of(2024, 6, 30);

	/** 资金流水 from June 2024 to today: the earlier days' rows and today's buy. */
	@Test
	public void moneyFlowWithTodaysBuy() throws Exception {
		login("11007");
		fill("BuyStockWidget", "000002", "万科A", "9.50", "100");
		assertTrue(confirm("BuyStockWidget").contains("委托成功"));
		open("资金流水");
		// The range ends today so that today's buy falls inside it together with the June 2024
		// rows.
		search("QueryMoneyFlowWidget", JUNE1, LocalDate.now());
		String rows = awaitRows("QueryMoneyFlowWidget", "20240601 | 银行转存 | 95000.00 | 95000.00 | 人民币");
		assertTrue(rows, rows.contains("20240606 | 证券卖出 | 2640.00 | 79370.00"));
		// Today's buy must show as a negative amount; only its sign and digits are checked, not
		// its value.
		assertTrue(rows, rows.matches("(?s).*" + TradeToday() + " \\| 证券买入 \\| -[\\d.]+ \\| [\\d.]+ \\| 人民币.*"));
	}

	/**
	 * Turns the ISO date into the yyyyMMdd form the rows use: 2024-06-01 becomes 20240601.
	 */
	static String TradeToday() {
		return LocalDate.now().toString().replace("-", "");
	}

	@Test
	public void historyOrders() throws Exception {
		login("11007");
		open("历史委托");
		search("HistoryEntrustWidget", JUNE1, JUNE30);
		String rows = awaitRows("HistoryEntrustWidget", "20240603 | 600036 | 招商银行 | 买入 | 500 | 已成");
		assertTrue(rows, rows.contains("20240604 | 000002 | 万科A | 买入 | 1000 | 已撤"));
		assertTrue(rows, rows.contains("20240606 | 000002 | 万科A | 卖出 | 300 | 已成"));
	}

	@Test
	public void historyDeals() throws Exception {
		login("11007");
		open("历史成交");
		search("HistoryDealWidget", JUNE1, LocalDate.of(2024, 6, 5));
		String rows = awaitRows("HistoryDealWidget", "20240603 | 600036 | 招商银行 | 买入 | 31.50 | 500");
		assertTrue(rows, rows.contains("20240605 | 000002 | 万科A | 买入 | 8.40 | 300"));
		// The end date is June 5, so the sell dated 20240606 must be absent, proving the range's
		// end is applied.
		assertTrue(rows, !rows.contains("20240606"));
	}

	@Test
	public void allotmentNumbers() throws Exception {
		login("11007");
		open("配号查询");
		search("QueryPeiHaoWidget", JUNE1, JUNE30);
		String rows = awaitRows("QueryPeiHaoWidget", "20240610 | 732888 | 测试发行 | 100238811 | 10 | 500");
		assertTrue(rows, rows.contains("20240612 | 732888 | 测试发行 | 100412230 | 6 | 0"));
	}

	/** 中签查询 (414) lists only the allotments that won. */
	@Test
	public void winningLots() throws Exception {
		login("11007");
		open("中签查询");
		search("ZhongqianchaxunWidget", JUNE1, JUNE30);
		String rows = awaitRows("ZhongqianchaxunWidget", "20240610 | 732888 | 测试发行 | 100238811 | 10 | 500");
		// Allotment 100412230, which 配号查询 lists with 0 in its last column, must not appear here.
		assertTrue(rows, !rows.contains("100412230"));
	}

	@Test
	public void statement() throws Exception {
		login("11007");
		open("对账单");
		search("CheckBillWidget", JUNE1, JUNE30);
		// The 500 shares bought at 31.50 show as 500 × 31.50 = -15750.00.
		String rows = awaitRows("CheckBillWidget", "20240603 | 证券买入 | 600036 | 招商银行 | 500 | -15750.00");
		assertTrue(rows, rows.contains("20240607 | 银行转存"));
	}
}
