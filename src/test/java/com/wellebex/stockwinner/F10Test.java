/*
 * Checks the F10 popup opened from the bottom toolbar for the code chosen through SearchTest,
 * reading its tab grid, its title list and its content text views. Each click on a tab or a title
 * loads content asynchronously, so the tests wait with loopUntil for expected text in f10contentid
 * rather than asserting at once. For the index shown at start, the button only shows a toast and
 * no popup appears.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** F10 (bottom toolbar): the info server's F10 tabs, titles and documents for the current code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class F10Test {

	static PopupWindow popup() {
		// The last PopupWindow recorded for the application, or null when none has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String text(PopupWindow f10, int id) {
		return ((TextView) f10.getContentView().findViewById(id)).getText().toString();
	}

	@Test
	public void f10ShowsTheCurrentStocksDocuments() throws Exception {
		StockActivity home = AppDriver.toHome();
		SearchTest.choose(SearchTest.type(home, R.id.num_600, R.id.num_0), "600000");
		AppDriver.loopUntil(() -> SearchTest.current(home, "600000"), 10000);
		home.findViewById(R.id.f10_btn_id).performClick();
		// The popup can show before its content arrives, so both its state and the company name
		// are awaited.
		AppDriver.loopUntil(() -> popup() != null && popup().isShowing()
				&& text(popup(), R.id.f10contentid).contains("浦发银行股份有限公司"), 10000);
		PopupWindow f10 = popup();
		GridView tabs = (GridView) f10.getContentView().findViewById(R.id.f10top_btns_grid);
		// Tab labels are read from freshly built adapter views and joined with " | " so that all
		// three are compared in one string.
		assertEquals("公司概况 | 财务分析 | 股东研究", AppDriver.texts(tabs.getAdapter().getView(0, null, tabs)) + " | "
				+ AppDriver.texts(tabs.getAdapter().getView(1, null, tabs)) + " | " + AppDriver.texts(tabs.getAdapter().getView(2, null, tabs)));
		// 财务分析 holds two documents: the list shows both, the first one opens
		tabs.performItemClick(tabs.getAdapter().getView(1, null, tabs), 1, 1);
		AppDriver.loopUntil(() -> text(f10, R.id.f10contentid).contains("每股收益0.45元"), 10000);
		ListView titles = (ListView) f10.getContentView().findViewById(R.id.f10list);
		assertEquals(2, titles.getAdapter().getCount());
		View second = titles.getAdapter().getView(1, null, titles);
		// Opening the second title replaces the content and the content_title above it.
		titles.performItemClick(second, 1, 1);
		AppDriver.loopUntil(() -> text(f10, R.id.f10contentid).contains("前三季度营业收入同比下降"), 10000);
		assertEquals("三季度财务摘要", text(f10, R.id.content_title));
	}

	/** A tab with no document, then a tab with one: the one document shows with its title. */
	@Test
	public void singleDocumentAfterAnEmptyTabShowsItsTitle() throws Exception {
		StockActivity home = AppDriver.toHome();
		SearchTest.choose(SearchTest.type(home, R.id.num_000, R.id.num_0, R.id.num_1), "000001");
		AppDriver.loopUntil(() -> SearchTest.current(home, "000001"), 10000);
		home.findViewById(R.id.f10_btn_id).performClick();
		AppDriver.loopUntil(() -> popup() != null && popup().isShowing()
				&& text(popup(), R.id.f10contentid).contains("平安银行股份有限公司"), 10000);
		PopupWindow f10 = popup();
		GridView tabs = (GridView) f10.getContentView().findViewById(R.id.f10top_btns_grid);
		// The third tab has no document and shows 无内容; returning to the first tab must bring back
		// a visible title for its single document.
		tabs.performItemClick(tabs.getAdapter().getView(2, null, tabs), 2, 2);
		AppDriver.loopUntil(() -> text(f10, R.id.f10contentid).contains("无内容"), 10000);
		tabs.performItemClick(tabs.getAdapter().getView(0, null, tabs), 0, 0);
		AppDriver.loopUntil(() -> text(f10, R.id.f10contentid).contains("平安银行股份有限公司"), 10000);
		assertEquals(View.VISIBLE, f10.getContentView().findViewById(R.id.content_title).getVisibility());
		assertEquals("公司概况", text(f10, R.id.content_title));
	}

	@Test
	public void f10IsRefusedForAnIndex() throws Exception {
		StockActivity home = AppDriver.toHome();
		// The code info is null until the first quote load, so the test waits before checking that
		// the index is current.
		AppDriver.loopUntil(() -> home.getDataHelper().getCodeInfo() != null, 10000);
		assertEquals("1A0001", home.getDataHelper().getCodeInfo().getCode());
		home.findViewById(R.id.f10_btn_id).performClick();
		// The toast is checked right after the click with no wait, and the null popup shows that
		// no F10 window was opened in this test.
		assertEquals("大盘没有F10", ShadowToast.getTextOfLatestToast());
		assertNull(popup());
	}
}
