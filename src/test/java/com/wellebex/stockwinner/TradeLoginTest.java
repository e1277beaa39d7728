/*
 * Checks the trade login for each account type and for refused logins, using AppDriver to reach
 * home, submit credentials and wait on the main looper. Success is judged by the toast, the
 * Session singleton and the trade menu's text; a refusal by the server's error toast and a null
 * session.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.stockwinner.businesslogic.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The trade login: stock, margin and futures logins against the trade server, and a refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TradeLoginTest {

	/**
	 * Reads all texts under the root view holding the trade menu's left list, so header, menu and
	 * open screen are checked together.
	 */
	static String menu() {
		return AppDriver.texts(AppDriver.in("TradeListWidget", R.id.list_left).getRootView());
	}

	@Test
	public void stockLoginOpensStockMenuWithBuyScreen() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, "10001", "111111");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		AppDriver.loopUntil(() -> AppDriver.shown("BuyStockWidget"), 5000);
		String screen = menu();
		// The header masks fund account 10001 down to its last four digits.
		assertTrue(screen, screen.contains("****0001 | 上次登录"));
		assertTrue(screen, screen.contains("买入 | 卖出 | 市价买入 | 市价卖出 | 撤单 | 资金查询"));
		assertTrue(screen, screen.contains("股票-买入"));
	}

	@Test
	public void marginLoginOpensMarginMenu() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.MARGIN, "20001", "111111");
		assertTrue(Session.getInstance().isMarginType());
		AppDriver.loopUntil(() -> menu().contains("融资买入"), 5000);
		String screen = menu();
		assertTrue(screen, screen.contains("****0001"));
		assertTrue(screen, screen.contains("融资融券-融资买入"));
	}

	/** A futures login (28017 on FuturesTrade) opens the fund menu, as the code chooses. */
	@Test
	public void futuresLoginOpensFundMenu() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.FUTURES, "30001", "111111");
		assertTrue(Session.getInstance().isFuturesType());
		AppDriver.loopUntil(() -> menu().contains("基金认购"), 5000);
		assertTrue(menu(), menu().contains("****0001"));
	}

	/** A wrong password: the server's error as the code shows it, no session, the login stays. */
	@Test
	public void wrongPasswordShowsServerError() throws Exception {
		StockActivity home = AppDriver.toHome();
		// The trade button is pressed once; both attempts below reuse the same login form, which
		// stays shown after the refusal.
		home.findViewById(R.id.jiaoyi_function_bnt).performClick();
		AppDriver.submitLogin(home, AppDriver.STOCK, "10001", "999999");
		AppDriver.loopUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(Session.getInstance());
		assertTrue(AppDriver.shown("TradeLoginWidget"));
		// An account the server does not know gives a different error, and still no session.
		AppDriver.submitLogin(home, AppDriver.STOCK, "10009", "111111");
		AppDriver.loopUntil(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(Session.getInstance());
	}
}
