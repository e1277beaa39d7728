/*
 * Opens 东海理财 from the home toolbar without a trade login and reads its menu (list_left) and its
 * product list (content_list), flattening each row with AppDriver.texts. donghai looks the widget
 * up by name on every call and returns null until it exists, so the polling conditions can call it
 * before the screen opens.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.fragments.AbsWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 东海理财 on the left toolbar, no trade login: 东风系列 and 基金行情 list the trade server's funds (7413). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DongHaiTest {

	static View donghai() {
		AbsWidget w = AbsWidget.getWidgetByName("DongHaiWidget");
		return w == null ? null : w.getLayout();
	}

	static String rows() {
		ListView list = (ListView) donghai().findViewById(R.id.content_list);
		StringBuilder sb = new StringBuilder();
		// A missing list or adapter yields an empty string. Rows come from getView with no view to
		// reuse, so rows off screen are included.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			sb.append(AppDriver.texts(list.getAdapter().getView(i, null, list))).append('\n');
		return sb.toString();
	}

	@Test
	public void dongFengAndFundQuoteListTheFunds() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.donghai_function_bnt).performClick();
		AppDriver.loopUntil(() -> donghai() != null && donghai().isAttachedToWindow(), 5000);
		ListView items = (ListView) donghai().findViewById(R.id.list_left);
		assertEquals("东风系列 | 基金行情", AppDriver.texts(items));

		// 东风 opens first: only the products whose code holds an "A"
		AppDriver.loopUntil(() -> rows().length() > 0, 10000);
		assertEquals("东风1号 | A10001 | 中风险 | 1.0520 | 1.2520 | 正常开放\n", rows());

		// 基金行情: every product
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		// Eight lines means the list has switched to every product; the 东风 list had only one row.
		AppDriver.loopUntil(() -> rows().split("\n").length == 8, 10000);
		String all = rows();
		assertEquals(all, "稳健货币A | 020001 | 低风险 | 1.0000 | 1.0000 | 正常开放", all.split("\n")[0]);
		assertEquals(all, "稳健新发债A | 020003 | 中低风险 | 1.0000 | 1.0000 | 认购期", all.split("\n")[2]);
	}
}
