/*
 * Exercises a logged-in trade session through the views a user touches: the menu header's logout,
 * account and password buttons, the category bar, the quote screens and idle time. Dialogs are
 * driven through Robolectric's newest AlertDialog. After each click that posts work, the main
 * looper is idled so the next step sees its result. Session state is read from the Session
 * singleton and its user info map, screen state from the flattened text of the trade menu's root
 * view. The password tests change server data, and their later steps rely on that change.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.util.DBUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The trade session: logout, account switch and another account, password changes, the category
 * bar, quick buy/sell and the idle logout, each from where the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TradeSessionTest {

	static String trade() {
		return AppDriver.texts(AppDriver.in("TradeListWidget", R.id.list_left).getRootView());
	}

	/**
	 * Clicks a button of whichever alert dialog is newest, then runs queued main-looper work so
	 * the handler has finished before the caller asserts.
	 */
	static void press(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Flattens the newest alert dialog's whole window, title, message and buttons, into one
	 * string.
	 */
	static String dialogText() {
		return AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
	}

	@Test
	public void logoutFromMenuHeader() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, "10001", "111111");
		AppDriver.in("TradeListWidget", R.id.login_out_btn).performClick();
		assertTrue(dialogText(), dialogText().contains("是否确定注销?"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// Logout clears the Session singleton at once, while the trade list's hiding is waited for
		// below.
		assertNull(Session.getInstance());
		AppDriver.loopUntil(() -> !AppDriver.shown("TradeListWidget"), 5000);
		home.findViewById(R.id.jiaoyi_function_bnt).performClick();
		AppDriver.loopUntil(() -> AppDriver.shown("TradeLoginWidget"), 5000);
	}

	/** 更多 logs in a second account; 多账号 switches between both, each with its own data. */
	@Test
	public void switchKeepsEachAccountsData() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, "10001", "111111");
		AppDriver.in("TradeListWidget", R.id.account_more).performClick();
		AppDriver.submitLogin(home, AppDriver.STOCK, "10002", "222222");
		// Waits until both the user info map and the header show 10002, so the second account is
		// fully active before its data is read.
		AppDriver.loopUntil(() -> "10002".equals(Session.getUserInfoMap().get("fund_account")) && trade().contains("****0002"), 10000);
		AppDriver.loopUntil(() -> Session.getInstance().getStockAccounts() != null, 5000);
		// The stock accounts are awaited before the first value of their second row is compared.
		assertEquals("A100000002", Session.getInstance().getStockAccounts()[1][0].toString());

		AppDriver.in("TradeListWidget", R.id.account_swtich).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView accounts = chooser.getListView();
		// The chooser lists the accounts in login order and marks the active one with [当前].
		assertEquals("股票账号：10001", accounts.getAdapter().getItem(0).toString());
		assertEquals("股票账号：10002 [当前]", accounts.getAdapter().getItem(1).toString());
		// Picks 10001. The first positive press confirms the choice, and the second answers the
		// follow-up dialog naming 股票:10001.
		accounts.performItemClick(null, 0, 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(dialogText(), dialogText().contains("股票:10001"));
		press(AlertDialog.BUTTON_POSITIVE);
		AppDriver.loopUntil(() -> trade().contains("****0001"), 5000);
		assertEquals("10001", Session.getUserInfoMap().get("fund_account"));
		assertEquals("A100000001", Session.getInstance().getStockAccounts()[1][0].toString());
	}

	/**
	 * Fills the password form opened from the menu header; type is the spinner position of the
	 * password kind, and the tests use 0 and 2. Idling after the click and after the selection
	 * lets the form and any selection handler update before the fields are filled. The new
	 * password goes into both the new and the confirm fields.
	 */
	static void changePassword(StockActivity home, int type, String old, String pw) {
		AppDriver.in("TradeListWidget", R.id.account_change_pass).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Spinner types = (Spinner) AppDriver.in("PasswordWidget", R.id.pwdTypeSpinner);
		types.setSelection(type);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) AppDriver.in("PasswordWidget", R.id.oldpwd)).setText(old);
		((EditText) AppDriver.in("PasswordWidget", R.id.newpwd)).setText(pw);
		((EditText) AppDriver.in("PasswordWidget", R.id.checkpwd)).setText(pw);
		AppDriver.in("PasswordWidget", R.id.submit_ok_button).performClick();
	}

	/** 201: the changed trade password is the one the next login needs. */
	@Test
	public void changedTradePasswordNeededAtNextLogin() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, "10003", "333333");
		changePassword(home, 0, "333333", "654321");
		AppDriver.loopUntil(() -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		AppDriver.in("TradeListWidget", R.id.login_out_btn).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		home.findViewById(R.id.jiaoyi_function_bnt).performClick();
		AppDriver.submitLogin(home, AppDriver.STOCK, "10003", "333333");
		// After logout the old password 333333 is refused, and only 654321 gives a session again.
		AppDriver.loopUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(Session.getInstance());
		AppDriver.submitLogin(home, AppDriver.STOCK, "10003", "654321");
		AppDriver.loopUntil(() -> Session.getInstance() != null, 5000);
	}

	/** -533 takes its account and passwords from the jr parameters the request carries. */
	@Test
	public void commPasswordChangeReachesServer() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, "10004", "444444");
		changePassword(home, 2, "444444", "777777");
		AppDriver.loopUntil(() -> "修改通信密码成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The second change still gives 444444, which the first change replaced with 777777, so
		// the server's 原密码错误 appears in a dialog.
		changePassword(home, 2, "444444", "888888");
		AppDriver.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogText().contains("原密码错误"), 5000);
	}

	/** On a futures session the change goes to 28018 on the futures connection. */
	@Test
	public void futuresPasswordChange() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.FUTURES, "30002", "111111");
		changePassword(home, 0, "111111", "222222");
		// 取消 while the change is pending clears the form, not the password the session keeps
		AppDriver.in("PasswordWidget", R.id.cancel).performClick();
		AppDriver.loopUntil(() -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The session's stored password follows the successful change even though 取消 was pressed
		// while it was pending.
		assertEquals("222222", Session.getUserInfoMap().get("password"));
	}

	@Test
	public void categoryBarSwitchesMenus() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, "10001", "111111");
		// While the stock menu shows, its own bar button is hidden; it reappears once another
		// category is chosen.
		assertEquals(View.GONE, AppDriver.in("TradeBarBtnWidget", R.id.stock_btn).getVisibility());
		AppDriver.in("TradeBarBtnWidget", R.id.fund_btn).performClick();
		AppDriver.loopUntil(() -> trade().contains("基金-基金认购"), 5000);
		assertEquals(View.VISIBLE, AppDriver.in("TradeBarBtnWidget", R.id.stock_btn).getVisibility());
		AppDriver.in("TradeBarBtnWidget", R.id.banktozheng_btn).performClick();
		AppDriver.loopUntil(() -> trade().contains("银行转证券"), 5000);
		AppDriver.in("TradeBarBtnWidget", R.id.stock_btn).performClick();
		AppDriver.loopUntil(() -> trade().contains("股票-买入"), 5000);
	}

	/** The params trade_thirdmarket / trade_morebank / trade_repurchase = off hide those buttons. */
	@Test
	public void paramsHideBarButtons() throws Exception {
		StockActivity home = AppDriver.toHome();
		DBUtils db = DBUtils.getInstance(home);
		// The params are set before login, so the bar built at login sees them; fund_btn, not
		// listed, stays visible.
		db.replace("trade_thirdmarket", "off", null);
		db.replace("trade_morebank", "off", null);
		db.replace("trade_repurchase", "off", null);
		AppDriver.login(home, AppDriver.STOCK, "10001", "111111");
		assertEquals(View.GONE, AppDriver.in("TradeBarBtnWidget", R.id.sanban_btn).getVisibility());
		assertEquals(View.GONE, AppDriver.in("TradeBarBtnWidget", R.id.duoyinghang_btn).getVisibility());
		assertEquals(View.GONE, AppDriver.in("TradeBarBtnWidget", R.id.baojiahuigou_btn).getVisibility());
		assertEquals(View.VISIBLE, AppDriver.in("TradeBarBtnWidget", R.id.fund_btn).getVisibility());
	}

	/** A stock picked in the ranking list, then the 5-level rows and the top bar's 闪卖. */
	@Test
	public void quickBuySellFromFiveLevelsAndTopBar() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.paiming_function_bnt).performClick();
		ListView list = (ListView) AppDriver.in("StockListWidget", R.id.list_left);
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains("600036"), 10000);
		// Only visible rows are children, so the adapter position is the first visible position
		// plus the child index.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppDriver.texts(list.getChildAt(i)).contains("600036"))
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		AppDriver.loopUntil(() -> AppDriver.texts(home.findViewById(R.id.sell3layout)).matches(".*\\d+\\.\\d\\d.*"), 5000);

		// Pressing a quote level without a session brings up the login; after it, the buy screen
		// opens already holding 600036.
		home.findViewById(R.id.sell3layout).performClick();
		AppDriver.submitLogin(home, AppDriver.STOCK, "10001", "111111");
		AppDriver.loopUntil(() -> AppDriver.shown("BuyStockWidget"), 10000);
		EditText code = (EditText) AppDriver.in("BuyStockWidget", R.id.code);
		assertEquals("600036", code.getText().toString());

		String buy2 = ((TextView) home.findViewById(R.id.buy2price)).getText().toString();
		// A buy-level click while the buy screen is open copies that level's price into the price
		// field.
		home.findViewById(R.id.buy2layout).performClick();
		assertEquals(buy2, ((EditText) AppDriver.in("BuyStockWidget", R.id.price)).getText().toString());

		home.findViewById(R.id.zixuan_function_bnt).performClick();
		AppDriver.loopUntil(() -> !AppDriver.shown("TradeListWidget"), 5000);
		// The top bar's 闪卖 works from the watch list too, reopening the trade screen on the sell
		// form with the same code.
		home.findViewById(R.id.shansell).performClick();
		AppDriver.loopUntil(() -> AppDriver.shown("TradeListWidget") && trade().contains("股票-卖出"), 5000);
		assertEquals("600036", ((EditText) AppDriver.in("BuyStockWidget", R.id.code)).getText().toString());
	}

	/** After the code's idle time (10 minutes from the last touch) the session ends. */
	@Test
	public void idleLogout() throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, "10001", "111111");
		// A down and up touch at the current uptime marks the last activity from which idle time
		// is counted.
		long now = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// Nine idle minutes must leave the session live, so the cut-off comes no earlier than the
		// full ten.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		assertTrue(Session.isStLogin());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(Session.isStLogin());
		assertEquals("长时间未操作，请重新登录交易", ShadowToast.getTextOfLatestToast());
		assertFalse(AppDriver.shown("TradeListWidget"));
	}
}
