package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.MarginTest.dialog;
import static com.wellebex.stockwinner.MarginTest.field;
import static com.wellebex.stockwinner.MarginTest.open;
import static com.wellebex.stockwinner.MarginTest.shows;
import static com.wellebex.stockwinner.MarginTest.tap;
import static com.wellebex.stockwinner.StockOrderTest.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Repayments and returns of the 融资融券 menu: 卖券还款, 买券还券 and 现券还券 (accounts 21007-21009 and
 * 22001 of stubs/trade/margin.txt). 21007 holds 1000 600036 and owes two financing contracts (the
 * older C21007001 5000 yuan with 50 of interest and fare, C21007002 20000); 21008 owes two short
 * contracts on 600000 (500 and 400 shares); 21009 holds 1000 600000 and owes 500 of them; 22001 holds
 * 1000 600000 owing 500, and 100 600036 owing 300; 22002 owes two short contracts on 600000 (the older
 * 200 shares, then 400).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MarginRepayTest {

	/** Spinners select as on Android: the contract list's listener selects its item again. */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** On the filled order form: types price and amount, confirms, and waits for the server's answer. */
	static void confirm(String price, String amount, String answer) throws Exception {
		field(R.id.price).setText(price);
		field(R.id.amount).setText(amount);
		AppDriver.in("RzrqBuyStockWidget", R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialog(answer);
	}

	/** On the 现券还券 screen: types the code and waits for the usable and owed shares shown. */
	static void returnable(String code, String usable, String owed) throws Exception {
		((EditText) AppDriver.in("Xianquanhuanquan", R.id.code_et)).setText(code);
		AppDriver.loopUntil(() -> text("Xianquanhuanquan", R.id.enablebackvol_tv).equals(usable)
				&& text("Xianquanhuanquan", R.id.totalliabilities_tv).equals(owed), 5000);
	}

	/**
	 * 卖券还款: 500 of 21007's 600036 sold at 33.00 pay the older contract in full (closed) and 11450 of
	 * the other; the form showed the debt to repay and shows the shares left.
	 */
	@Test
	public void sellToRepay() throws Exception {
		open("21007", "卖券还款", "RzrqBuyStockWidget");
		field(R.id.code).setText("600036");
		AppDriver.loopUntil(() -> text("RzrqBuyStockWidget", R.id.yinghuanTv).equals("25050.00")
				&& text("RzrqBuyStockWidget", R.id.canbuycount).equals("1000") && field(R.id.price).length() > 0, 5000);
		confirm("33.00", "500", "委托成功!");
		field(R.id.code).setText("600036");
		AppDriver.loopUntil(() -> text("RzrqBuyStockWidget", R.id.canbuycount).equals("500"), 5000);
		tap("融资负债明细", "RzfzmxWidget");
		String rows = shows("RzfzmxWidget", "000001");
		assertTrue(rows, rows.contains("000001 | 平安银行 | 20000.00 | 8550.00 | 0.00") && !rows.contains("600036"));
	}

	/** 买券还券 by contract: 300 bought return shares of the chosen contract C21008002 only. */
	@Test
	public void buyToReturn() throws Exception {
		open("21008", "买券还券", "RzrqBuyStockWidget");
		((Spinner) AppDriver.in("RzrqBuyStockWidget", R.id.huankuanfangshi)).setSelection(1);
		Spinner contracts = (Spinner) AppDriver.in("RzrqBuyStockWidget", R.id.heyuebianhao);
		AppDriver.loopUntil(() -> contracts.getCount() == 2, 5000);
		contracts.setSelection(1);
		AppDriver.loopUntil(() -> text("RzrqBuyStockWidget", R.id.yinghuanTv).equals("400")
				&& text("RzrqBuyStockWidget", R.id.canbuycount).equals("900") && field(R.id.price).length() > 0, 5000);
		confirm("8.50", "300", "委托成功!");
		tap("融券负债明细", "RqfzmxWidget");
		String rows = shows("RqfzmxWidget", "600000");
		assertTrue(rows, rows.contains("600000 | 浦发银行 | 500 | 500 | 50.00") && rows.contains("600000 | 浦发银行 | 400 | 100 | 40.00"));
	}

	/**
	 * 买券还券 in the system's order: the form shows what the first contract owes (722) and the shares
	 * the money buys up to all owed; 300 bought close 22002's older contract (200) and return 100 of the
	 * other.
	 */
	@Test
	public void buyToReturnOldestFirst() throws Exception {
		open("22002", "买券还券", "RzrqBuyStockWidget");
		field(R.id.code).setText("600000");
		AppDriver.loopUntil(() -> text("RzrqBuyStockWidget", R.id.yinghuanTv).equals("200")
				&& text("RzrqBuyStockWidget", R.id.canbuycount).equals("600") && field(R.id.price).length() > 0, 5000);
		confirm("8.50", "300", "委托成功!");
		tap("融券负债明细", "RqfzmxWidget");
		String rows = shows("RqfzmxWidget", "600000");
		assertTrue(rows, rows.contains("600000 | 浦发银行 | 400 | 300 | 40.00") && !rows.contains("20.00"));
	}

	/** 现券还券: 300 of 21009's 600000 go back; the screen then shows 700 usable and 200 owed. */
	@Test
	public void returnStock() throws Exception {
		open("21009", "现券还券", "Xianquanhuanquan");
		returnable("600000", "1000", "500");
		((EditText) AppDriver.in("Xianquanhuanquan", R.id.amount_et)).setText("300");
		AppDriver.in("Xianquanhuanquan", R.id.rzrq_entrust_ok_btn).performClick();
		dialog("现券还券委托成功!");
		returnable("600000", "700", "200");
	}

	/**
	 * 现券还券 refused: all usable shares (a tap on 可用券) are more than owed; all owed shares (a tap on
	 * 应还数量) more than held.
	 */
	@Test
	public void returnBeyondDebtOrHolding() throws Exception {
		open("22001", "现券还券", "Xianquanhuanquan");
		returnable("600000", "1000", "500");
		AppDriver.in("Xianquanhuanquan", R.id.enablebackvol_tv).performClick();
		AppDriver.in("Xianquanhuanquan", R.id.rzrq_entrust_ok_btn).performClick();
		dialog("还券数量超过应还数量");
		returnable("600036", "100", "300");
		AppDriver.in("Xianquanhuanquan", R.id.totalliabilities_tv).performClick();
		AppDriver.in("Xianquanhuanquan", R.id.rzrq_entrust_ok_btn).performClick();
		dialog("可用股份不足");
	}
}
