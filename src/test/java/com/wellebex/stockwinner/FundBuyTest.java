package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.FundOrderTest.dialogWith;
import static com.wellebex.stockwinner.FundOrderTest.press;
import static com.wellebex.stockwinner.FundOrderTest.result;
import static com.wellebex.stockwinner.FundOrderTest.shown;
import static com.wellebex.stockwinner.FundOrderTest.submit;
import static com.wellebex.stockwinner.FundOrderTest.type;
import static com.wellebex.stockwinner.FundOrderTest.waitFor;
import static com.wellebex.stockwinner.FundQueryTest.fundMenu;
import static com.wellebex.stockwinner.FundQueryTest.open;
import static com.wellebex.stockwinner.FundQueryTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Subscription and purchase from the fund menu, with the money they take (the form shows the
 * available money, 405 of the stock family) and the risk check (7423) when it is switched on.
 * Accounts 12001-12003 of fund.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FundBuyTest {

	/** Subscription: the fund picked in the fund list below the form, during its subscription period. */
	@Test
	public void subscribe() throws Exception {
		fundMenu("12001");
		View screen = AbsWidget.getWidgetByName("FundRenGouWidget").getLayout();
		View list = AbsWidget.getWidgetByName("FundInfoListWidget").getLayout().findViewById(R.id.listview);
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains("020003"), 5000);
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
			if (AppDriver.texts(((ViewGroup) list).getChildAt(i)).contains("020003 | 稳健新发债A"))
				((ViewGroup) list).getChildAt(i).performClick();
		assertEquals("020003", shown(screen, R.id.fund_code));
		waitFor(screen, R.id.fund_name, "稳健新发债A");
		waitFor(screen, R.id.fund_capital, "100000.00");
		assertEquals("中低风险", shown(screen, R.id.fengxiandengji));
		type(screen, R.id.rengoubalance, "10000");
		String confirm = submit(screen);
		assertTrue(confirm, confirm.contains("基金代码：020003\n基金名称：稳健新发债A\n基金净值：1.0000\n认购金额：10000"));
		result("基金认购已提交！");
		showing(open("当日申请查询", "FundTodayApplyWidget"), "020003 | 稳健新发债A | 认购 | 10000.00 | 0.00 | 已报");
	}

	/** Purchase: more than the money available is refused; within it, the money is taken. */
	@Test
	public void purchase() throws Exception {
		fundMenu("12002");
		View screen = open("基金申购", "FundShengGouWidget");
		type(screen, R.id.fund_code, "020002");
		waitFor(screen, R.id.fund_name, "稳健债券A");
		waitFor(screen, R.id.fund_capital, "20000.00");
		type(screen, R.id.rengoubalance, "25000");
		submit(screen);
		result("可用资金不足");
		type(screen, R.id.rengoubalance, "15000");
		assertTrue(submit(screen).contains("申购金额：15000"));
		result("基金申购已提交！");
		type(screen, R.id.fund_code, "020002");
		waitFor(screen, R.id.fund_capital, "5000.00");
	}

	/**
	 * With the risk check switched on (fund_risk_check_switch), a fund above the customer's rating
	 * (7423) asks before the order goes out.
	 */
	@Test
	public void riskCheckAsksBeforePurchase() throws Exception {
		StockActivity home = AppDriver.toHome();
		DBUtils.getInstance(home).replace("fund_risk_check_switch", "on", null);
		AppDriver.login(home, AppDriver.STOCK, "12003", "111111");
		AppDriver.in("TradeBarBtnWidget", R.id.fund_btn).performClick();
		AppDriver.loopUntil(() -> AppDriver.shown("FundRenGouWidget"), 5000);
		View screen = open("基金申购", "FundShengGouWidget");
		type(screen, R.id.fund_code, "030002");
		waitFor(screen, R.id.fund_name, "成长混合A");
		assertEquals("中高风险", shown(screen, R.id.fengxiandengji));
		type(screen, R.id.rengoubalance, "1000");
		submit(screen);
		String ask = dialogWith(home.getString(R.string.fund_sg_is_goon_in_pass_risk));
		assertTrue(ask, ask.contains("温馨提示"));
		press(AlertDialog.BUTTON_POSITIVE);
		result("基金申购已提交！");
	}
}
