package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The top bar's stock search: the soft keyboard lists matches from the local code database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SearchTest {

	/** Opens the search keyboard from the top bar and types the keys (button ids). */
	static View type(StockActivity home, int... keys) {
		home.findViewById(R.id.search).performClick();
		PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = keyboard.getContentView();
		for (int key : keys)
			v.findViewById(key).performClick();
		return v;
	}

	/** The result rows the keyboard lists. */
	static String results(View keyboard) {
		ListView list = (ListView) keyboard.findViewById(R.id.stock_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(AppDriver.texts(list.getAdapter().getView(i, null, list))).append('\n');
		return sb.toString();
	}

	/** True once the code is the current code. */
	static boolean current(StockActivity home, String code) {
		return home.getDataHelper().getCodeInfo() != null && code.equals(home.getDataHelper().getCodeInfo().getCode());
	}

	/** Picks the result row that shows the code, as the user taps it. */
	static void choose(View keyboard, String code) {
		ListView list = (ListView) keyboard.findViewById(R.id.stock_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppDriver.texts(row).startsWith(code)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(code + " not listed: " + results(keyboard));
	}

	@Test
	public void digitsListCodesAndInitialsListNames() throws Exception {
		StockActivity home = AppDriver.toHome();
		// digits match the start of the code
		View keyboard = type(home, R.id.num_600, R.id.num_0);
		assertEquals("600000\t\t浦发银行\n600036\t\t招商银行\n", results(keyboard));
		// the same keys as pinyin initials: 7394 = PFYH, 浦发银行 only
		keyboard.findViewById(R.id.num_del).performLongClick();
		assertEquals("", results(keyboard));
		type(home, R.id.num_7, R.id.num_3, R.id.num_9, R.id.num_4);
		assertEquals("600000\t\t浦发银行\n", results(keyboard));
		// deleting key by key down to nothing empties the list too
		for (int i = 0; i < 4; i++)
			keyboard.findViewById(R.id.num_del).performClick();
		assertEquals("", results(keyboard));
	}

	@Test
	public void chosenCodeBecomesCurrentAndAddGoesToMyStocks() throws Exception {
		StockActivity home = AppDriver.toHome();
		View keyboard = type(home, R.id.num_600);
		// 加自选 on 招商银行: the row says so and my stocks list it
		ListView list = (ListView) keyboard.findViewById(R.id.stock_list);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.add_mystock_btn).performClick();
		assertTrue(AppDriver.texts(row), AppDriver.texts(row).contains("已加自选"));
		AppDriver.loopUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("招商银行 | 600036"), 10000);
		// choosing 浦发银行 makes it the current code
		choose(keyboard, "600000");
		AppDriver.loopUntil(() -> current(home, "600000"), 10000);
	}
}
