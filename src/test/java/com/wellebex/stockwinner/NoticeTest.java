/*
 * Checks the notice dialogs that the app opens from the info stub, driving the app through
 * AppDriver and reading dialogs through Robolectric's shadows. noticesOfMyStocks starts the app to
 * home, taps the 自选 button and waits for a newly shown dialog, and titles flattens that dialog's
 * list rows into one line of text each. The dismissal test ticks the first row's checkbox, closes
 * the dialog, then starts the app twice and expects that notice to be gone. The old-style test
 * switches an info stub parameter and restores it in finally, so the later tests see the default
 * again.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.wellebex.stockwinner.allview.Notice;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Notices from the info stub: old style (20455) and new style (20464 config, 20463 per screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NoticeTest {

	/** Starts the app, taps 自选 and returns the notice list dialog that opens. */
	static AlertDialog noticesOfMyStocks() throws Exception {
		StockActivity home = AppDriver.toHome();
		// The dialog is remembered before the tap so that the wait can tell a dialog opened by
		// this tap from one left over from an earlier start.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		home.findViewById(R.id.zixuan_function_bnt).performClick();
		AppDriver.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String titles(AlertDialog d) {
		ListView list = d.getListView();
		StringBuilder sb = new StringBuilder();
		// Each row comes from getView with a null convertView, so it is inflated fresh from the
		// adapter rather than read from the screen. Every row ends with '\n', so two rows give two
		// lines.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(AppDriver.texts(list.getAdapter().getView(i, null, list))).append('\n');
		return sb.toString();
	}

	@Test
	public void dismissedNoticeStaysAwayAfterRestarts() throws Exception {
		AlertDialog d = noticesOfMyStocks();
		// AppDriver.texts joins the texts of a row with " | ", so each row reads as title, body
		// and the checkbox label.
		assertEquals("系统公告 | 测试环境行情为模拟数据，仅供测试使用。 | 不再提示\n行情提示 | 模拟行情每3秒变动一次。 | 不再提示\n", titles(d));
		// "do not show again" on 系统公告, then 关闭
		ListView list = d.getListView();
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.notice_item_next)).setChecked(true);
		// The positive button is the 关闭 that stores the ticked choice. Ticking the box without
		// closing would leave nothing stored.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// a start that only takes the notice configuration, then a start that opens the notices:
		// 系统公告 stays away
		AppDriver.toHome();
		// The test waits until the notice configuration holds a service number for MY_STOCK. Only
		// then does it open the notices, so the list is built against the stored dismissal.
		AppDriver.loopUntil(() -> Notice.getInstance().getServiceNo(Notice.MY_STOCK) != null, 10000);
		d = noticesOfMyStocks();
		assertEquals("行情提示 | 模拟行情每3秒变动一次。 | 不再提示\n", titles(d));
	}

	@Test
	public void oldStyleShowsTheNewestNoticeAfterHome() throws Exception {
		AppDriver.startStubs();
		AppDriver.info.set("param.shownewgonggao", "false");
		try {
			// This first start only loads the changed parameter. The second start is the one that
			// shows the old-style notice.
			AppDriver.toHome();
			StockActivity home = AppDriver.toHome();
			AppDriver.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
			String shown = AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
			assertEquals(true, shown.startsWith("行情提示 | "));
			assertEquals(true, shown.contains("模拟行情每3秒变动一次。"));
		} finally {
			// The parameter is reset even when an assertion fails, because the info stub is shared
			// with the other tests.
			AppDriver.info.set("param.shownewgonggao", "true");
		}
	}
}
