/*
 * Times the quote servers from the launcher and checks that the chosen one is the address the
 * quote connection really uses. Confirming with nothing picked only shows a toast and starts
 * nothing. A run of the test is awaited until isTesting clears. Picking the 联通 tab, confirming and
 * going through the splash screen leads to a check of the saved IP and of the live connection's
 * field.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.testspeed.TestSpeedActivity;
import com.wellebex.stockwinner.util.ConnField;
import com.wellebex.stockwinner.util.PreferencesUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The launcher's speed test: timing the quote servers, and the chosen one reaching the connection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SpeedTestTest {

	/** The speed text the list shows for the first server of a tab. */
	private static String speedShown(TestSpeedActivity speed, int tab) {
		// The tab is clicked first so the list holds that tab's servers; getView builds row 0
		// afresh.
		speed.findViewById(tab).performClick();
		ListView list = (ListView) speed.findViewById(R.id.ip_list);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.speed)).getText().toString();
	}

	@Test
	public void testTimesServersAndConfirmSavesTheChosenOne() throws Exception {
		AppDriver.startStubs();
		TestSpeedActivity speed = AppDriver.launch();

		speed.findViewById(R.id.queding).performClick();
		assertEquals("请选择一个站点", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(speed).getNextStartedActivity());

		speed.findViewById(R.id.begin_test).performClick();
		// The test ends at an unknown time, so the flag is polled instead of waiting a fixed time.
		AppDriver.loopUntil(() -> !speed.isTesting, 20000);
		assertTrue(speedShown(speed, R.id.yidong).matches("\\d+ms"));
		assertTrue(speedShown(speed, R.id.liantong).matches("\\d+ms"));
		// The third tab's server does not answer, so its row shows 失败 instead of a time.
		assertEquals("失败", speedShown(speed, R.id.dianxin));

		speed.findViewById(R.id.liantong).performClick();
		Activity splash = AppDriver.confirmFirstServer(speed);
		assertEquals("/127.0.0.1:18011", PreferencesUtil.getIP(speed));
		assertEquals(SplashActivity.class, splash.getClass());
		AppDriver.splashToHome(splash);
		Field current = Connection.class.getDeclaredField("curField");
		current.setAccessible(true);
		ConnField used = (ConnField) current.get(NetManager.getConn(NetManager.ConnType.Quote, null));
		assertEquals("/127.0.0.1:18011", used.getAddress().toString());
	}
}
