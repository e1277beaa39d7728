package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 银证 menu after a stock login: transfers both ways, today's and history flows, the bank
 * balance, and the rules the bank transfers rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BankTransferTest {

	/** Logs in and opens a category of the trade bar. */
	static StockActivity open(String account, String password, int barButton) throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, account, password);
		AppDriver.in("TradeBarBtnWidget", barButton).performClick();
		return home;
	}

	/** Clicks the entry of the trade menu on the left. */
	static void menu(String name) throws Exception {
		ListView list = (ListView) AppDriver.in("TradeListWidget", R.id.list_left);
		AppDriver.loopUntil(() -> row(list, name) >= 0, 5000);
		int i = row(list, name);
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppDriver.texts(list.getChildAt(i)).equals(text))
				return i;
		return -1;
	}

	/** Waits until the spinner lists the item, then picks it. */
	static void choose(Spinner s, String item) throws Exception {
		AppDriver.loopUntil(() -> position(s, item) >= 0, 5000);
		// as a pick from the drop-down: the spinner lays out the item, then tells its listener
		s.setSelection(position(s, item), false);
		AppDriver.loopUntil(() -> s.getSelectedView() instanceof TextView
				&& ((TextView) s.getSelectedView()).getText().toString().equals(item), 5000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int position(Spinner s, String item) {
		SpinnerAdapter a = s.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i).toString().equals(item))
				return i;
		return -1;
	}

	static void type(String widget, int id, String text) {
		((EditText) AppDriver.in(widget, id)).setText(text);
	}

	/** Waits for a dialog whose message holds the text. */
	static void dialogSays(String text) throws Exception {
		AppDriver.loopUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
		}, 10000);
	}

	/** Closes the dialog shown, as its button does. */
	static void close() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(d.getButton(AlertDialog.BUTTON_NEGATIVE) != null && d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE
				? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A transfer on the shown bank / securities form of that widget. */
	static void transfer(String widget, String bank, String password, int passwordField, String amount) throws Exception {
		choose((Spinner) AppDriver.in(widget, R.id.bankTypeSpinner), bank);
		type(widget, passwordField, password);
		type(widget, R.id.balance, amount);
		AppDriver.in(widget, R.id.submit_ok_button).performClick();
	}

	/** The texts the list of that widget shows, waited for until they hold the text. */
	static String listShows(String widget, String text) throws Exception {
		View list = AppDriver.in(widget, R.id.listview);
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains(text), 10000);
		return AppDriver.texts(list);
	}

	/** Asks the bank's balance on the shown balance form; returns what the result dialog says. */
	static String bankBalance(String bank, String password) throws Exception {
		choose((Spinner) AppDriver.in("BankBalanceWidget", R.id.bankTypeSpinner), bank);
		assertEquals(View.GONE, AppDriver.in("BankBalanceWidget", R.id.securitiespwdRow).getVisibility());
		type("BankBalanceWidget", R.id.bankpwd, password);
		AppDriver.in("BankBalanceWidget", R.id.submit_ok_button).performClick();
		dialogSays("余额为");
		String said = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		close();
		return said;
	}

	/** Bank -> securities is the menu's default: the bank asks its own password only. */
	@Test
	public void bankToSecurities() throws Exception {
		open("13004", "131414", R.id.banktozheng_btn);
		AppDriver.loopUntil(() -> AppDriver.shown("BankToStockWidget"), 5000);
		transfer("BankToStockWidget", "工商银行", "444444", R.id.bankpwd, "1000");
		dialogSays("转账成功！");
		assertEquals(View.GONE, AppDriver.in("BankToStockWidget", R.id.securitiespwdRow).getVisibility());
		assertEquals("", ((EditText) AppDriver.in("BankToStockWidget", R.id.balance)).getText().toString());
	}

	/** Securities -> bank asks the fund password instead. */
	@Test
	public void securitiesToBank() throws Exception {
		open("13004", "131414", R.id.banktozheng_btn);
		menu("证券转银行");
		AppDriver.loopUntil(() -> AppDriver.shown("StockToBankWidget"), 5000);
		transfer("StockToBankWidget", "工商银行", "135135", R.id.securitiespwd, "500");
		dialogSays("转账成功！");
		assertEquals(View.GONE, AppDriver.in("StockToBankWidget", R.id.bankpwdRow).getVisibility());
	}

	/** A transfer shows in today's flow (bank picked from 452, then 501), and in both balances. */
	@Test
	public void transferInTodaysFlowAndBothBalances() throws Exception {
		open("13009", "131919", R.id.banktozheng_btn);
		AppDriver.loopUntil(() -> AppDriver.shown("BankToStockWidget"), 5000);
		transfer("BankToStockWidget", "工商银行", "999999", R.id.bankpwd, "1234.5");
		dialogSays("转账成功！");
		close();

		menu("当日转账流水");
		AppDriver.loopUntil(() -> AppDriver.shown("BankCurDayFlowWidget"), 5000);
		choose((Spinner) AppDriver.in("BankCurDayFlowWidget", R.id.bankTypeSpinner), "工商银行");
		assertEquals(View.GONE, AppDriver.in("BankCurDayFlowWidget", R.id.bank_row).getVisibility());
		AppDriver.in("BankCurDayFlowWidget", R.id.submit_ok_button).performClick();
		String flow = listShows("BankCurDayFlowWidget", "1234.5");
		assertTrue(flow, flow.contains("工商银行") && flow.contains("银行转证券") && flow.contains("成功"));

		menu("银行余额");
		AppDriver.loopUntil(() -> AppDriver.shown("BankBalanceWidget"), 5000);
		assertEquals("查询成功，余额为:28765.50!", bankBalance("工商银行", "999999"));

		AppDriver.in("TradeBarBtnWidget", R.id.duoyinghang_btn).performClick();
		AppDriver.loopUntil(() -> AppDriver.shown("CunguanzhanghuChaxun"), 5000);
		String money = listShows("CunguanzhanghuChaxun", "13009");
		assertTrue(money, money.contains("41234.50"));
	}

	/** The history flow lists the transfers between the dates picked. */
	@Test
	public void historyFlowBetweenPickedDates() throws Exception {
		open("13004", "131414", R.id.banktozheng_btn);
		menu("历史转账流水");
		AppDriver.loopUntil(() -> AppDriver.shown("BankHisFlowWidget"), 5000);
		AppDriver.in("BankHisFlowWidget", R.id.startdateET).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2025, 0, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20250101", ((EditText) AppDriver.in("BankHisFlowWidget", R.id.startdateET)).getText().toString());
		AppDriver.in("BankHisFlowWidget", R.id.search_btn).performClick();
		String flow = listShows("BankHisFlowWidget", "20250115");
		assertTrue(flow, flow.contains("20250110") && flow.contains("20000.00") && flow.contains("证券转银行"));
	}

	/** 502 answers with a serial number; the balance arrives through the 501 record it names. */
	@Test
	public void bankBalance() throws Exception {
		open("13004", "131414", R.id.banktozheng_btn);
		menu("银行余额");
		AppDriver.loopUntil(() -> AppDriver.shown("BankBalanceWidget"), 5000);
		assertEquals(View.GONE, AppDriver.in("BankBalanceWidget", R.id.balanceRow).getVisibility());
		assertTrue(bankBalance("工商银行", "444444").matches("查询成功，余额为:\\d+\\.\\d\\d!"));
	}

	/** A wrong bank password is refused and moves nothing. */
	@Test
	public void wrongBankPasswordRefused() throws Exception {
		open("13005", "131515", R.id.banktozheng_btn);
		AppDriver.loopUntil(() -> AppDriver.shown("BankToStockWidget"), 5000);
		transfer("BankToStockWidget", "工商银行", "000000", R.id.bankpwd, "100");
		dialogSays("银行密码错误");
		close();
		menu("银行余额");
		AppDriver.loopUntil(() -> AppDriver.shown("BankBalanceWidget"), 5000);
		assertEquals("查询成功，余额为:5000.00!", bankBalance("工商银行", "555555"));
	}

	/** Neither the bank nor the securities side can give more than it holds. */
	@Test
	public void transferBeyondAvailableRefused() throws Exception {
		open("13005", "131515", R.id.banktozheng_btn);
		AppDriver.loopUntil(() -> AppDriver.shown("BankToStockWidget"), 5000);
		transfer("BankToStockWidget", "工商银行", "555555", R.id.bankpwd, "5000.01");
		dialogSays("银行余额不足");
		close();
		menu("证券转银行");
		AppDriver.loopUntil(() -> AppDriver.shown("StockToBankWidget"), 5000);
		transfer("StockToBankWidget", "工商银行", "135135", R.id.securitiespwd, "10000.01");
		dialogSays("可用资金不足");
		assertFalse(((EditText) AppDriver.in("StockToBankWidget", R.id.balance)).getText().toString().isEmpty());
	}
}
