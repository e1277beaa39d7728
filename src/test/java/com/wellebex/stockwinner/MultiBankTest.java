/*
 * Tests of the multi-bank menu for clients with a main fund account and secondary fund accounts,
 * each account at its own bank. Each test logs in, opens the multi-bank toolbar button, picks a
 * menu entry and waits until the matching widget is shown. It then fills spinners and fields
 * through BankTransferTest helpers and checks dialog messages, list texts or balances. The balance
 * tests read a value before an action and again after it, and compare the two by the amount moved.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The 多银行 menu of a client with a main and two secondary fund accounts, each with its own bank
 * (13001 工商银行, 13002 建设银行, 13003 招商银行); one-key collection on another such client
 * (13006-13008).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MultiBankTest {

	static StockActivity open(String account, String password) throws Exception {
		// Delegates to BankTransferTest.open with the multi-bank toolbar button, so every test
		// that uses it lands in this menu.
		return BankTransferTest.open(account, password, R.id.duoyinghang_btn);
	}

	static String text(String widget, int id) {
		// Throws ClassCastException if the id inside the widget is not a TextView.
		return ((TextView) AppDriver.in(widget, id)).getText().toString();
	}

	/** 主辅账户 of 13001, its accounts' money shown. */
	static void mainToSecondaryForm() throws Exception {
		open("13001", "131313");
		BankTransferTest.menu("主辅账户");
		// The form can be shown before its balances arrive, so the wait also requires the
		// in-account balance, which callers parse as a number.
		AppDriver.loopUntil(() -> AppDriver.shown("ZhuFuZiJinHuaZhuanWidget")
				&& text("ZhuFuZiJinHuaZhuanWidget", R.id.in_current_balance).length() > 0, 5000);
	}

	/** The menu's default: every fund account of the client with its bank and money. */
	@Test
	public void custodyAccounts() throws Exception {
		open("13001", "131313");
		AppDriver.loopUntil(() -> AppDriver.shown("CunguanzhanghuChaxun"), 5000);
		// 13003 is the last account expected in the list.
		String shown = BankTransferTest.listShows("CunguanzhanghuChaxun", "13003");
		// The pattern also fixes the order: main account 13001 first, then 13002, then 13003.
		assertTrue(shown, shown.matches(".*13001 \\| 主账户 \\| 工商银行 \\| 人民币 \\| .*13002 \\| 辅账户 \\| 建设银行 .*13003 \\| 辅账户 \\| 招商银行.*"));
	}

	/** The banks of all the client's accounts are offered; the money goes to that bank's account. */
	@Test
	public void bankToSecurities() throws Exception {
		open("13001", "131313");
		BankTransferTest.menu("银行转证券");
		AppDriver.loopUntil(() -> AppDriver.shown("BankToStockWidget"), 5000);
		Spinner banks = (Spinner) AppDriver.in("BankToStockWidget", R.id.bankTypeSpinner);
		// Three entries, one for the bank of each of the client's three accounts.
		AppDriver.loopUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 3, 5000);
		// 建设银行 is the bank of account 13002; its password 222222 goes into the bankpwd field.
		BankTransferTest.transfer("BankToStockWidget", "建设银行", "222222", R.id.bankpwd, "300");
		BankTransferTest.dialogSays("转账成功！");
	}

	/** This bank asks both passwords for securities -> bank. */
	@Test
	public void securitiesToBank() throws Exception {
		open("13001", "131313");
		BankTransferTest.menu("证券转银行");
		AppDriver.loopUntil(() -> AppDriver.shown("StockToBankWidget"), 5000);
		BankTransferTest.choose((Spinner) AppDriver.in("StockToBankWidget", R.id.bankTypeSpinner), "招商银行");
		// Choosing 招商银行 must make the bank-password row visible before anything is typed into it.
		assertEquals(View.VISIBLE, AppDriver.in("StockToBankWidget", R.id.bankpwdRow).getVisibility());
		BankTransferTest.type("StockToBankWidget", R.id.bankpwd, "333333");
		// The securities password 135135 goes into the securitiespwd field, in addition to the
		// bank password already typed.
		BankTransferTest.transfer("StockToBankWidget", "招商银行", "135135", R.id.securitiespwd, "100");
		BankTransferTest.dialogSays("转账成功！");
	}

	/** Main -> secondary: confirmed, then both accounts shown with their new balances. */
	@Test
	public void mainToSecondary() throws Exception {
		mainToSecondaryForm();
		Spinner out = (Spinner) AppDriver.in("ZhuFuZiJinHuaZhuanWidget", R.id.outAccountSpinner);
		Spinner in = (Spinner) AppDriver.in("ZhuFuZiJinHuaZhuanWidget", R.id.inAccountSpinner);
		// By default the main account is the source and the first secondary account is the target.
		assertEquals("13001[工商银行 主账户]", out.getSelectedItem().toString());
		assertEquals("13002[建设银行 辅账户]", in.getSelectedItem().toString());
		double outBefore = Double.parseDouble(text("ZhuFuZiJinHuaZhuanWidget", R.id.out_current_balance));
		double inBefore = Double.parseDouble(text("ZhuFuZiJinHuaZhuanWidget", R.id.in_current_balance));
		BankTransferTest.type("ZhuFuZiJinHuaZhuanWidget", R.id.balance, "150");
		AppDriver.in("ZhuFuZiJinHuaZhuanWidget", R.id.submit_ok_button).performClick();
		BankTransferTest.dialogSays("确定要转150金额!");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BankTransferTest.dialogSays("转账成功！");
		// Example: an out balance of 10000.00 must become exactly 9850.00; the in balance is then
		// checked for a rise of 150 within 0.001.
		AppDriver.loopUntil(() -> Double.parseDouble(text("ZhuFuZiJinHuaZhuanWidget", R.id.out_current_balance)) == outBefore - 150, 5000);
		assertEquals(inBefore + 150, Double.parseDouble(text("ZhuFuZiJinHuaZhuanWidget", R.id.in_current_balance)), 0.001);
	}

	/** An amount of at most two decimals is taken as typed; a third decimal is refused. */
	@Test
	public void mainToSecondaryAmountHasAtMostTwoDecimals() throws Exception {
		mainToSecondaryForm();
		// "2.015" has three decimals and must be refused with a message; after the dialog is
		// closed, "2.01" must reach the confirmation dialog.
		BankTransferTest.type("ZhuFuZiJinHuaZhuanWidget", R.id.balance, "2.015");
		AppDriver.in("ZhuFuZiJinHuaZhuanWidget", R.id.submit_ok_button).performClick();
		BankTransferTest.dialogSays("转账金额不能超过2位小数点");
		BankTransferTest.close();
		BankTransferTest.type("ZhuFuZiJinHuaZhuanWidget", R.id.balance, "2.01");
		AppDriver.in("ZhuFuZiJinHuaZhuanWidget", R.id.submit_ok_button).performClick();
		BankTransferTest.dialogSays("确定要转2.01金额!");
	}

	/** All secondary accounts ticked: each one's money is moved to the main account. */
	@Test
	public void oneKeyCollection() throws Exception {
		open("13006", "131616");
		BankTransferTest.menu("一键归集");
		AppDriver.loopUntil(() -> AppDriver.shown("YiJianHuiJiWidget"), 5000);
		ListView list = (ListView) AppDriver.in("YiJianHuiJiWidget", R.id.account_list);
		// 13008 is the last row, so seeing it means the whole list has been filled.
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains("13008"), 5000);
		assertEquals("13006 | 主账户 | 工商银行 | 6.00万 | 13007 | 辅账户 | 建设银行 | 3000.00 | 13008 | 辅账户 | 招商银行 | 4500.00", AppDriver.texts(list));
		AppDriver.in("YiJianHuiJiWidget", R.id.choiceAll).performClick();
		AppDriver.in("YiJianHuiJiWidget", R.id.huiji).performClick();
		BankTransferTest.dialogSays("确定要归集选择的账号?");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main account grows from 6.00万 (60000) by 3000 + 4500 to 67500, shown as 6.75万, and
		// both secondary accounts drop to 0.00.
		AppDriver.loopUntil(() -> AppDriver.texts(list).equals("13006 | 主账户 | 工商银行 | 6.75万 | 13007 | 辅账户 | 建设银行 | 0.00 | 13008 | 辅账户 | 招商银行 | 0.00"), 10000);
	}

	/** The moves between the client's accounts. */
	@Test
	public void internalFlow() throws Exception {
		open("13001", "131313");
		BankTransferTest.menu("资金内转");
		AppDriver.loopUntil(() -> AppDriver.shown("Neizhuanliushui"), 5000);
		String shown = BankTransferTest.listShows("Neizhuanliushui", "20250112");
		// Both directions must appear: 2500.00 from 13001 to 13002, and 800.00 from 13003 to
		// 13001.
		assertTrue(shown, shown.contains("20250109 | 13001 | 13002 | 2500.00") && shown.contains("13003 | 13001 | 800.00"));
	}

	/** On counter 5 the bank is picked first (9601); this bank asks its password for the flow. */
	@Test
	public void transferFlowOfPickedBank() throws Exception {
		StockActivity home = AppDriver.toHome();
		// The counter setting is written before AppDriver.login, and the menu is then reached
		// through the toolbar button directly.
		DBUtils.getInstance(home).replace("m_counter", "5", null);
		AppDriver.login(home, AppDriver.STOCK, "13001", "131313");
		AppDriver.in("TradeBarBtnWidget", R.id.duoyinghang_btn).performClick();
		BankTransferTest.menu("资金转账");
		AppDriver.loopUntil(() -> AppDriver.shown("DuoyinhangZhuanzhangliushui"), 5000);
		BankTransferTest.choose((Spinner) AppDriver.in("DuoyinhangZhuanzhangliushui", R.id.bankTypeSpinner), "招商银行");
		assertEquals(View.VISIBLE, AppDriver.in("DuoyinhangZhuanzhangliushui", R.id.bank_row).getVisibility());
		BankTransferTest.type("DuoyinhangZhuanzhangliushui", R.id.bankpwd, "333333");
		AppDriver.in("DuoyinhangZhuanzhangliushui", R.id.submit_ok_button).performClick();
		String shown = BankTransferTest.listShows("DuoyinhangZhuanzhangliushui", "20250108");
		// Only records of the picked bank may appear: the 招商银行 transfer is there and nothing of
		// 建设银行.
		assertTrue(shown, shown.contains("招商银行 | 银行转证券 | 3000.00") && !shown.contains("建设银行"));
	}

	/** A bank transfer after a main/secondary transfer moves its own amount, not the earlier one. */
	@Test
	public void transferAfterMainToSecondaryMovesItsOwnAmount() throws Exception {
		open("13001", "131313");
		BankTransferTest.menu("多银行余额");
		AppDriver.loopUntil(() -> AppDriver.shown("BankBalanceWidget"), 5000);
		// Everything but digits and dots is stripped from the message, e.g. "查询成功，余额为:1234.50!"
		// becomes "1234.50".
		String before = BankTransferTest.bankBalance("建设银行", "222222").replaceAll("[^0-9.]", "");
		BankTransferTest.menu("主辅账户");
		AppDriver.loopUntil(() -> AppDriver.shown("ZhuFuZiJinHuaZhuanWidget")
				&& text("ZhuFuZiJinHuaZhuanWidget", R.id.in_current_balance).length() > 0, 5000);
		BankTransferTest.type("ZhuFuZiJinHuaZhuanWidget", R.id.balance, "150");
		AppDriver.in("ZhuFuZiJinHuaZhuanWidget", R.id.submit_ok_button).performClick();
		BankTransferTest.dialogSays("确定要转150金额!");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BankTransferTest.dialogSays("转账成功！");
		// Each result dialog is closed before the next menu entry is opened.
		BankTransferTest.close();
		BankTransferTest.menu("银行转证券");
		AppDriver.loopUntil(() -> AppDriver.shown("BankToStockWidget"), 5000);
		BankTransferTest.transfer("BankToStockWidget", "建设银行", "222222", R.id.bankpwd, "300");
		BankTransferTest.dialogSays("转账成功！");
		BankTransferTest.close();
		BankTransferTest.menu("多银行余额");
		AppDriver.loopUntil(() -> AppDriver.shown("BankBalanceWidget"), 5000);
		String after = BankTransferTest.bankBalance("建设银行", "222222").replaceAll("[^0-9.]", "");
		// Only the 300 of the bank transfer may leave the 建设银行 balance; the earlier 150 transfer
		// between accounts must not be repeated.
		assertEquals(Double.parseDouble(before) - 300, Double.parseDouble(after), 0.001);
	}

	/** The balance of a secondary account's bank, through 502 and the 501 record it names. */
	@Test
	public void bankBalance() throws Exception {
		open("13001", "131313");
		BankTransferTest.menu("多银行余额");
		AppDriver.loopUntil(() -> AppDriver.shown("BankBalanceWidget"), 5000);
		// The message must give the balance with exactly two decimals.
		assertTrue(BankTransferTest.bankBalance("建设银行", "222222").matches("查询成功，余额为:\\d+\\.\\d\\d!"));
	}
}
