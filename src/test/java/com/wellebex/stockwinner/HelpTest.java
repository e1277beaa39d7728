/*
 * Drives the help screen from the home screen and checks its branch information. The test opens
 * the help widget, taps the first menu entry and waits for the default branch list. It then picks
 * another area through the area and city wheels in a dialog and checks that the list and area
 * label follow. Finally it opens the first branch's card and checks its fields, the map call and
 * the shipped map page. The helpers look views up afresh on every call, so they always read the
 * widget's current layout.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.widget.WheelView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Help (帮助) → 营业部信息: area/city wheels, the branch list and a branch card with its map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HelpTest {

	static View help() {
		return AbsWidget.getWidgetByName("HelpWidget").getLayout();
	}

	/**
	 * Finds the branch list inside the current layout, so it stays valid after the list screen is
	 * rebuilt.
	 */
	static ListView branches() {
		return (ListView) help().findViewById(R.id.sales_list);
	}

	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Renders each row through the adapter's getView with no recycled view, so rows are read
		// even if they are not laid out on screen. A missing adapter gives an empty string rather
		// than an exception.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			sb.append(AppDriver.texts(list.getAdapter().getView(i, null, list))).append('\n');
		return sb.toString();
	}

	/** The items the city wheel offers, joined by ",". */
	static String cities(WheelView wheel) throws Exception {
		// The wheel's adapter is read from its private "adapter" field by reflection. A null
		// adapter yields "", which keeps the wait loop in the test polling.
		java.lang.reflect.Field f = WheelView.class.getDeclaredField("adapter");
		f.setAccessible(true);
		com.wellebex.stockwinner.widget.WheelAdapter a = (com.wellebex.stockwinner.widget.WheelAdapter) f.get(wheel);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; a != null && i < a.getItemsCount(); i++)
			sb.append(i > 0 ? "," : "").append(a.getItem(i));
		return sb.toString();
	}

	@Test
	public void branchesByAreaAndCityAndTheirCard() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.help_function_bnt).performClick();
		AppDriver.loopUntil(() -> AbsWidget.getWidgetByName("HelpWidget") != null && help() != null, 5000);
		ListView items = (ListView) help().findViewById(R.id.list_left);
		// The menu fills asynchronously, so clicking position 0 before the adapter has items would
		// fail.
		AppDriver.loopUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0, 5000);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		AppDriver.loopUntil(() -> help().findViewById(R.id.sales_list) != null && rows(branches()).contains("上海徐汇营业部"), 10000);
		assertEquals("华东:上海", ((TextView) help().findViewById(R.id.sales_area)).getText().toString());
		assertEquals("上海浦东营业部 | 上海市浦东新区世纪大道100号(021-50000001)\n上海徐汇营业部 | 上海市徐汇区漕溪北路200号(021-50000002)\n", rows(branches()));

		// the wheels: 华北 → 北京
		help().findViewById(R.id.sales_area).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		WheelView area = (WheelView) d.findViewById(R.id.bankuaibase);
		WheelView city = (WheelView) d.findViewById(R.id.bankuaisub);
		// Moving the area wheel to index 1 refills the city wheel asynchronously. The loop waits
		// until 北京 is its only item.
		area.setCurrentItem(1);
		AppDriver.loopUntil(() -> "北京".equals(cities(city)), 10000);
		// The positive button applies the chosen area and city, which reloads the branch list
		// checked next.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.loopUntil(() -> rows(branches()).equals("北京金融街营业部 | 北京市西城区金融大街10号(010-60000001)\n"), 10000);
		assertEquals("华北:北京", ((TextView) help().findViewById(R.id.sales_area)).getText().toString());

		// the branch card and its map page
		branches().performItemClick(branches().getAdapter().getView(0, null, branches()), 0, 0);
		AppDriver.loopUntil(() -> help().findViewById(R.id.part_object) != null
				&& "两融业务说明会".equals(((TextView) help().findViewById(R.id.part_object)).getText().toString()), 10000);
		assertEquals("北京金融街营业部", ((TextView) help().findViewById(R.id.part_unit)).getText().toString());
		assertEquals("010-60000001", ((TextView) help().findViewById(R.id.part_tel)).getText().toString());
		WebView map = (WebView) help().findViewById(R.id.part_map);
		// The shadow records the last URL the WebView was given. Here that is the javascript:
		// call, not the page URL.
		assertEquals("javascript:GetData()", shadowOf(map).getLastLoadedUrl());
		// the page it loaded is shipped and defines GetData() reading the javatojs bridge
		try (InputStream in = home.getAssets().open("html/map_baidu.html")) {
			// The "\\A" delimiter makes the whole stream a single token, so next() returns the
			// entire file.
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page.contains("function GetData()") && page.contains("javatojs.getXPoint()"));
		}
	}
}
