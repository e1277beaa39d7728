package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.FundOrderTest.dialogWith;
import static com.wellebex.stockwinner.FundOrderTest.press;
import static com.wellebex.stockwinner.FundOrderTest.shown;
import static com.wellebex.stockwinner.FundOrderTest.type;
import static com.wellebex.stockwinner.FundOrderTest.waitFor;
import static com.wellebex.stockwinner.FundQueryTest.fundMenu;
import static com.wellebex.stockwinner.FundQueryTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LOF purchase and redemption from the 基金 menu: the LOF 160105 (market.txt, trading above the
 * order's price 1, so a purchase stays reported and a redemption fills), account 12009 (fund.txt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FundLofTest {

	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The LOF menu entry with the code typed once the code table from the quote server knows it. */
	static View lof(String entry, String widget) throws Exception {
		StockActivity home = fundMenu("12009");
		AppDriver.loopUntil(() -> QuoteConfig.getCodeInfo(home, "160105") != null, 10000);
		View screen = open(entry, widget);
		type(screen, R.id.code, "160105");
		waitFor(screen, R.id.codename, "测试LOF");
		return screen;
	}

	/** 确定 on the form and on its confirmation; returns what the confirmation showed. */
	static String order(View screen, String amount) throws Exception {
		type(screen, R.id.shenqingjineorshuhuifene_value, amount);
		screen.findViewById(R.id.ok).performClick();
		String confirm = dialogWith("确定要发出委托吗?");
		press(AlertDialog.BUTTON_POSITIVE);
		return confirm;
	}

	/** Purchase: money (405) and the limit (301) shown, the order (302) freezes the amount. */
	@Test
	public void purchase() throws Exception {
		View screen = lof("LOF基金申购", "FundLOFShengouWidget");
		AppDriver.loopUntil(() -> shown(screen, R.id.keyongzijin).matches("\\d+\\.\\d\\d")
				&& shown(screen, R.id.keshenorkeshu_value).matches("\\d+"), 5000);
		double money = Double.parseDouble(shown(screen, R.id.keyongzijin));
		assertEquals((long) money / 100 * 100, Long.parseLong(shown(screen, R.id.keshenorkeshu_value)));
		assertTrue(order(screen, "1000").contains("代码:160105\n名称:测试LOF\n申购金额:1000"));
		dialogWith("委托成功");
		press(AlertDialog.BUTTON_NEGATIVE);
		type(screen, R.id.code, "160105");
		waitFor(screen, R.id.keyongzijin, String.format("%.2f", money - 1000));
	}

	/** Redemption: the redeemable amount (403) shown, the order (302) takes the shares. */
	@Test
	public void redemption() throws Exception {
		View screen = lof("LOF基金赎回", "FundLOFShuhui");
		waitFor(screen, R.id.keshenorkeshu_value, "3000");
		assertTrue(order(screen, "1000").contains("赎回份额:1000"));
		dialogWith("委托成功");
		press(AlertDialog.BUTTON_NEGATIVE);
		type(screen, R.id.code, "160105");
		waitFor(screen, R.id.keshenorkeshu_value, "2000");
	}
}
