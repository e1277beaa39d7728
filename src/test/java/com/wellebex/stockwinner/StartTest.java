package com.wellebex.stockwinner;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start: launcher, splash screen, then the home screen filled from the stub servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartTest {

	/** A row of the my-stock list: name, code, then the price the quote server computed. */
	static final Pattern ROW = Pattern.compile("(上证指数|深证成指) \\| (1A0001|2A01) \\| (\\d+\\.\\d\\d)");

	/** The top index bar: 上证 and 深证 with their values. */
	static final Pattern BARS = Pattern.compile("上证 \\| \\d+\\.\\d\\d \\| -?\\d+\\.\\d\\d%.*深证 \\| \\d+\\.\\d\\d \\| -?\\d+\\.\\d\\d%");

	@Test
	public void launcherReachesHomeFilledFromStubs() throws Exception {
		StockActivity home = AppDriver.toHome();
		// the list and the top index bar come by separate requests
		AppDriver.loopUntil(() -> ROW.matcher(AppDriver.texts(home.getWindow().getDecorView())).find()
				&& BARS.matcher(AppDriver.texts(home.getWindow().getDecorView())).find(), 10000);
		String screen = AppDriver.texts(home.getWindow().getDecorView());
		Matcher row = ROW.matcher(screen);
		int rows = 0;
		while (row.find()) {
			// market.txt's previous closes; the server moves prices within 10% of them
			double prevClose = row.group(2).equals("1A0001") ? 3052.142 : 9360.481;
			assertTrue(screen, Math.abs(Double.parseDouble(row.group(3)) / prevClose - 1) < 0.1);
			rows++;
		}
		assertTrue(screen, rows >= 2);
	}
}
