/*
 * Tests of the my-stock list, which is the home screen's default centre list; they reuse
 * MarketListTest's row helpers to read it. Stocks are added or removed through one button whose
 * text switches between 添加 and 删除 for the selected row. Persistence is checked by calling
 * AppDriver.toHome() again and reading the new activity's list. The edit list is reordered by
 * sending touch events to the window's decor view at the screen centres of the drag handle and of
 * the target row.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The my-stock list: quotes and pushes, add and delete, the drag-to-reorder edit list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MyStockTest {

	static String price(StockActivity home, String name) {
		for (String[] r : MarketListTest.rows(home)) {
			if (r[0].trim().equals(name)) {
				// Column 2 of the first row with that name; null when no row has it.
				return r[2];
			}
		}
		return null;
	}

	static void clickRow(StockActivity home, String name) {
		ListView list = (ListView) home.findViewById(R.id.list_left);
		// Child indexes count only laid-out rows, so the adapter position is the first visible
		// position plus the child index; a name that is not shown gives -1 and a null child.
		int i = MarketListTest.names(home).indexOf(name);
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
	}

	static Button addOrDel(StockActivity home) {
		return (Button) home.findViewById(R.id.addordel_btn_id);
	}

	static boolean emptyShown(StockActivity home) {
		// Both conditions are needed, since rows() is also empty while the list is hidden or has
		// no adapter.
		return MarketListTest.rows(home).isEmpty() && home.findViewById(R.id.id2).isShown();
	}

	@Test
	public void myStocksShowServerQuotesUpdatedByPushes() throws Exception {
		StockActivity home = AppDriver.toHome();
		MarketListTest.waitForNames(home, "上证指数", "深证成指");
		// Not null here, because waitForNames already required a price in every row.
		String first = price(home, "上证指数");
		// no request repeats for this list: a new price on the row comes from a 2561 push
		AppDriver.loopUntil(() -> !first.equals(price(home, "上证指数")), 10000);
	}

	@Test
	public void changeIsShownUnsignedOnTheColourOfItsDirection() throws Exception {
		StockActivity home = AppDriver.toHome();
		MarketListTest.waitForNames(home, "上证指数", "深证成指");
		ListView list = (ListView) home.findViewById(R.id.list_left);
		double[] prevClose = { 3052.142, 9360.481 }; // market.txt
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			String[] r = AppDriver.texts(row).split(" \\| ");
			// Example: a shown price of 3060.00 gives a diff of 7.858, so the red background and a
			// change column of about 7.86 (within 0.011) are expected.
			double diff = Double.parseDouble(r[2]) - prevClose[i];
			// Neither the change column nor the percentage column may carry a minus sign, whatever
			// the direction.
			assertTrue(Arrays.toString(r), !r[3].startsWith("-") && !r[4].startsWith("-"));
			// The background is identified by the drawable resource it was created from.
			int bg = shadowOf(row.findViewById(R.id.mUpDownBgLayout).getBackground()).getCreatedFromResId();
			// Changes of 0.01 or less are not checked for colour or amount.
			if (Math.abs(diff) > 0.01) {
				assertEquals(Arrays.toString(r), diff < 0 ? R.drawable.updowngreen : R.drawable.updownred, bg);
				assertEquals(Arrays.toString(r), Math.abs(diff), Double.parseDouble(r[3]), 0.011);
			}
		}
	}

	@Test
	public void addFromIndexesSurvivesRestartAndDeleteRemovesRow() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.dapan_function_bnt).performClick();
		AppDriver.loopUntil(() -> MarketListTest.names(home).contains("上证A指"), 15000);
		clickRow(home, "上证A指");
		// The wait lasts until the button reflects the clicked row, which is not yet a my-stock.
		AppDriver.loopUntil(() -> addOrDel(home).getText().toString().equals("添加"), 5000);
		addOrDel(home).performClick();
		assertEquals("删除", addOrDel(home).getText().toString());
		home.findViewById(R.id.zixuan_function_bnt).performClick();
		MarketListTest.waitForNames(home, "上证指数", "深证成指", "上证A指");

		// A second toHome gives a new activity, so the added stock must come from saved state.
		StockActivity again = AppDriver.toHome();
		MarketListTest.waitForNames(again, "上证指数", "深证成指", "上证A指");
		clickRow(again, "上证A指");
		AppDriver.loopUntil(() -> addOrDel(again).getText().toString().equals("删除"), 5000);
		addOrDel(again).performClick();
		assertEquals("添加", addOrDel(again).getText().toString());
		AppDriver.loopUntil(() -> MarketListTest.names(again).equals(Arrays.asList("上证指数", "深证成指")), 5000);
	}

	@Test
	public void deletingTheLastMyStockLeavesAnEmptyListAfterRestart() throws Exception {
		StockActivity home = AppDriver.toHome();
		MarketListTest.waitForNames(home, "上证指数", "深证成指");
		clickRow(home, "上证指数");
		addOrDel(home).performClick();
		AppDriver.loopUntil(() -> MarketListTest.names(home).equals(Arrays.asList("深证成指")), 5000);
		addOrDel(home).performClick(); // the selection moved to the remaining row
		AppDriver.loopUntil(() -> emptyShown(home), 5000);
		// the defaults are not seeded again once the user has emptied the list
		StockActivity again = AppDriver.toHome();
		AppDriver.loopUntil(() -> emptyShown(again), 10000);
	}

	static List<String> editLabels(StockActivity home) {
		ListView edit = (ListView) home.findViewById(R.id.edit_mystock_list2);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < edit.getChildCount(); i++) {
			// Runs of whitespace in a label become one space, so a label compares as "沪深300
			// 1B0300".
			labels.add(AppDriver.texts(edit.getChildAt(i).findViewById(R.id.label)).replaceAll("\\s+", " "));
		}
		return labels;
	}

	static MotionEvent touch(int action, int[] at) {
		long t = SystemClock.uptimeMillis();
		// Event time and down time are the same instant.
		return MotionEvent.obtain(t, t, action, at[0], at[1], 0);
	}

	static int[] centre(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		// Screen coordinates of the view's centre: its on-screen position plus half its width and
		// half its height.
		return new int[] { loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2 };
	}

	@Test
	public void editListDragsRowsAndDeletesThemAndTheOrderIsSaved() throws Exception {
		StockActivity home = AppDriver.toHome();
		MarketListTest.waitForNames(home, "上证指数", "深证成指");
		home.findViewById(R.id.zixuan_function_bnt).performClick();
		home.findViewById(R.id.dapan_function_bnt).performClick();
		AppDriver.loopUntil(() -> MarketListTest.names(home).contains("沪深300"), 15000);
		clickRow(home, "沪深300");
		AppDriver.loopUntil(() -> addOrDel(home).getText().toString().equals("添加"), 5000);
		addOrDel(home).performClick();
		home.findViewById(R.id.zixuan_function_bnt).performClick();
		MarketListTest.waitForNames(home, "上证指数", "深证成指", "沪深300");

		home.findViewById(R.id.editmystock_btn_id).performClick();
		ListView edit = (ListView) home.findViewById(R.id.edit_mystock_list2);
		// A height above zero means the rows are laid out, which centre() needs for its sizes.
		AppDriver.loopUntil(() -> edit.isShown() && edit.getChildCount() == 3 && edit.getChildAt(2).getHeight() > 0, 5000);
		assertEquals(Arrays.asList("上证指数 1A0001", "深证成指 2A01", "沪深300 1B0300"), editLabels(home));
		// drag 沪深300 by its handle onto the first row
		View root = home.getWindow().getDecorView();
		int[] from = centre(edit.getChildAt(2).findViewById(R.id.dragId));
		int[] to = centre(edit.getChildAt(0));
		root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from));
		// The finger keeps the handle's x and moves only vertically to the first row's centre, in
		// a single move event.
		root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new int[] { from[0], to[1] }));
		root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new int[] { from[0], to[1] }));
		AppDriver.loopUntil(() -> editLabels(home).get(0).equals("沪深300 1B0300"), 5000);
		assertEquals(Arrays.asList("沪深300 1B0300", "上证指数 1A0001", "深证成指 2A01"), editLabels(home));
		// the delete icon of a row shows its 删除 button, which removes the row
		edit.getChildAt(2).findViewById(R.id.left_id).performClick();
		AppDriver.loopUntil(() -> edit.getChildAt(2).findViewById(R.id.delBtn).isShown(), 5000);
		edit.getChildAt(2).findViewById(R.id.delBtn).performClick();
		AppDriver.loopUntil(() -> editLabels(home).size() == 2, 5000);
		// Leaving edit mode here is what the restart then checks: the dragged order without the
		// deleted row.
		home.findViewById(R.id.back2).performClick();

		StockActivity again = AppDriver.toHome();
		MarketListTest.waitForNames(again, "沪深300", "上证指数");
		// The order is asserted separately, since waitForNames ignores order.
		assertEquals(Arrays.asList("沪深300", "上证指数"), MarketListTest.names(again));
	}
}
