/*
 * Drives the 设置 screen as a user would and checks each effect where it lands: in the news text, in
 * what the launcher opens next, in the database and preferences, and in the update and about
 * dialogs from the stub server. settings() is the shared entry point and waits until the screen's
 * widget is registered and laid out. The update test changes the stub server's version and
 * restores it in a finally block, so tests that run after it still see 3.13.1.7.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.testspeed.TestSpeedActivity;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (设置): font size, the speed-test box, reset, check for update, about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsTest {

	/** Opens 设置 from the top bar and returns its view. */
	static View settings(StockActivity home) throws Exception {
		home.findViewById(R.id.shezhi).performClick();
		// The widget appears by name after the click, and its layout comes later still; both are
		// polled, because returning earlier would hand back null.
		AppDriver.loopUntil(() -> AbsWidget.getWidgetByName("SystemConfigWidget") != null
				&& AbsWidget.getWidgetByName("SystemConfigWidget").getLayout() != null, 5000);
		return AbsWidget.getWidgetByName("SystemConfigWidget").getLayout();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void fontSizeChangesTheNewsText() throws Exception {
		// A news article is opened before the setting changes, so its content view exists when the
		// new size is checked.
		StockActivity home = NewsTest.openNews();
		NewsTest.tap(home, "市场");
		AppDriver.loopUntil(() -> NewsTest.rows(home).contains("两市成交额回升@30"), 10000);
		NewsTest.tap(home, "两市成交额回升");
		AppDriver.loopUntil(() -> NewsTest.content(home).contains("今日成交额"), 10000);
		View s = settings(home);
		SeekBar size = (SeekBar) s.findViewById(R.id.size_seek);
		size.setProgress(6);
		// setProgress by itself does not call onStopTrackingTouch, so the listener is invoked
		// directly to apply the size as the end of a drag would.
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		assertEquals("24", ((TextView) s.findViewById(R.id.font_size)).getText().toString());
		s.findViewById(R.id.btn_cancel).performClick();
		TextView content = (TextView) NewsTest.news().findViewById(R.id.contentid);
		// getTextSize is in pixels; dividing by scaledDensity turns it back into sp, so 24 matches
		// the label shown.
		assertEquals(24f, content.getTextSize() / home.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	@Test
	public void speedTestBoxDecidesWhatTheLauncherOpens() throws Exception {
		StockActivity home = AppDriver.toHome();
		CheckBox box = (CheckBox) settings(home).findViewById(R.id.is_show_nexttime);
		// The box starts checked; unchecking it makes the launcher pass straight on to the splash
		// screen.
		assertTrue(box.isChecked());
		box.performClick();
		TestSpeedActivity speed = AppDriver.launch();
		Activity next = AppDriver.next(speed);
		assertEquals(SplashActivity.class, next.getClass());
		// the splash opens the home screen on its own; let it, before the next launch
		AppDriver.loopUntil(() -> shadowOf(next).peekNextStartedActivity() != null, 30000);
		box.performClick();
		// With the box checked again, the launcher starts no next activity and stays on the speed
		// test.
		assertNull(AppDriver.next(AppDriver.launch()));
	}

	@Test
	public void resetClearsStoredDataAndMyStocks() throws Exception {
		StockActivity home = AppDriver.toHome();
		SearchTest.type(home, R.id.num_600);
		android.widget.ListView found = (android.widget.ListView) shadowOf(home.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.stock_list);
		// Row 1 of the results for the 600 key is 600036, the code whose absence is asserted after
		// the reset.
		found.getAdapter().getView(1, null, found).findViewById(R.id.add_mystock_btn).performClick();
		View s = settings(home);
		s.findViewById(R.id.reset_system).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(d).startsWith("重置系统数据会清除已经保存的数据"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.loopUntil(() -> "数据重置完成".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(DBUtils.getInstance(home).getContent("aboutmessage"));
		// The reset is checked in both stores: the database's about text and the my-stock shared
		// preferences.
		assertTrue(!home.getSharedPreferences("pre_my_stock_key", 0).getAll().toString().contains("600036"));
		// 关于我们 now has nothing stored to show
		s.findViewById(R.id.about).performClick();
		assertEquals("请退出程序，重新进入！", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void checkForUpdateAnswersWithTheServersVersion() throws Exception {
		StockActivity home = AppDriver.toHome();
		View s = settings(home);
		s.findViewById(R.id.check_update).performClick();
		AppDriver.loopUntil(() -> "已是最新版本...".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Raising the stub server's version turns the reply from "up to date" into the upgrade
		// dialog.
		AppDriver.info.set("version", "3.14.0.0");
		try {
			s.findViewById(R.id.check_update).performClick();
			AppDriver.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "版本升级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("有新版本可以升级", message(d));
			assertEquals("继续使用", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		} finally {
			AppDriver.info.set("version", "3.13.1.7");
		}
	}

	@Test
	public void aboutShowsTheServersMessage() throws Exception {
		StockActivity home = AppDriver.toHome();
		settings(home).findViewById(R.id.about).performClick();
		// This is the server's stored about text, including the version the update test restores.
		assertEquals("测试券商移动证券\n版本 3.13.1.7\n仅供测试使用", message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
