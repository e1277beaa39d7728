package com.wellebex.stockwinner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.QuoteServer;

/**
 * The start command (README): starts the stub servers, runs the program in Robolectric from its
 * launcher to the home screen as a user would, prints what the home screen shows and saves a
 * screenshot as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver.startStubs();
		new QuoteServer().start(18021);
		StockActivity home = AppDriver.toHome();
		AppDriver.loopUntil(() -> StartTest.ROW.matcher(AppDriver.texts(home.getWindow().getDecorView())).find(), 10000);
		// the chart and the quote panel of the current code follow
		AppDriver.loopUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("最新指数 | 3"), 10000);
		// the time-share reply (1794) comes a moment after the quote panel's
		AppDriver.loopUntil(() -> ChartTest.mainIs(home, "1A0001"), 10000);
		ViewGroup screen = home.getAbsoluteLayout();
		for (int i = 0; i < screen.getChildCount(); i++) {
			System.out.println(AppDriver.texts(screen.getChildAt(i)));
		}
		View root = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
