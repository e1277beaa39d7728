/*
 * Starts whichever activity the manifest marks as the launcher and checks that it is the
 * speed-test screen. It also checks that the screen's three tabs together list three quote
 * servers.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher, as the manifest declares it, opens the speed test with the quote servers of res/raw/conn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LauncherTest {

	/** Starts the activity that the manifest makes the launcher. */
	@SuppressWarnings("unchecked")
	static Activity startLauncher() throws Exception {
		// Resolving MAIN/LAUNCHER through the package manager makes the test follow the manifest
		// instead of naming a class directly.
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity", info);
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// setup() runs the activity through create, start and resume, so its views and list are
		// populated before the checks.
		return Robolectric.buildActivity(launcher, main).setup().get();
	}

	@Test
	public void launcherListsQuoteServersUnderTheirTabs() throws Exception {
		Activity activity = startLauncher();
		assertEquals("com.wellebex.stockwinner.testspeed.TestSpeedActivity", activity.getClass().getName());
		ListView list = (ListView) activity.findViewById(R.id.ip_list);
		assertTrue("no quote server listed", list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int[] tabs = { R.id.yidong, R.id.liantong, R.id.dianxin };
		int total = 0;
		for (int tab : tabs) {
			TextView tabView = (TextView) activity.findViewById(tab);
			assertEquals(View.VISIBLE, tabView.getVisibility());
			tabView.performClick();
			// The count is read straight after the click with no looper idle, so each tab must
			// refill the list synchronously. The three counts are summed and must equal 3.
			total += list.getAdapter().getCount();
		}
		assertEquals(3, total);
	}
}
