package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.FundQueryTest.fundMenu;
import static com.wellebex.stockwinner.FundQueryTest.open;
import static com.wellebex.stockwinner.FundQueryTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The fund menu's orders without money: redemption, dividend method, cancel, conversion and
 * opening a fund account, each filled in and confirmed as the user does, with the rules the
 * server applies (shares held, cancel only what is still reported, one account per company).
 * Each test has its own account of fund.txt (12004-12007, 12009).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FundOrderTest {

	/**
	 * Spinners select as on Android, the listener called on a change only: Robolectric's own
	 * selection calls it on every setSelection, and the dividend screen's listener, which selects
	 * its item again, would recurse without end.
	 */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String shown(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void waitFor(View screen, int id, String text) throws Exception {
		AppDriver.loopUntil(() -> text.equals(shown(screen, id)), 5000);
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? "" : AppDriver.texts(d.getWindow().getDecorView());
	}

	/** Waits for a dialog showing the text, and returns all it shows. */
	static String dialogWith(String text) throws Exception {
		AppDriver.loopUntil(() -> dialog().contains(text), 5000);
		return dialog();
	}

	/** Presses a button of the dialog shown and closes it. */
	static void press(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		d.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 确定 on the form, then 确定 on its confirmation; returns what the confirmation showed. */
	static String submit(View screen) throws Exception {
		screen.findViewById(R.id.submit).performClick();
		String confirm = dialogWith("确定");
		press(AlertDialog.BUTTON_POSITIVE);
		return confirm;
	}

	/** The result dialog's text, once shown; its 确定 closes it. */
	static String result(String text) throws Exception {
		String s = dialogWith(text);
		press(AlertDialog.BUTTON_NEGATIVE);
		return s;
	}

	/** Redemption: more shares than held is refused; within them, the shares are taken. */
	@Test
	public void redeem() throws Exception {
		fundMenu("12004");
		View screen = open("基金赎回", "FundShuHuiWidget");
		type(screen, R.id.fund_code, "020002");
		waitFor(screen, R.id.fund_name, "稳健债券A");
		waitFor(screen, R.id.fund_keshuamount, "8000.00");
		type(screen, R.id.shuhuiamount, "9000");
		submit(screen);
		result("可用份额不足");
		type(screen, R.id.shuhuiamount, "3000");
		assertTrue(submit(screen).contains("赎回份额：3000"));
		result("基金赎回已提交！");
		type(screen, R.id.fund_code, "020002");
		waitFor(screen, R.id.fund_keshuamount, "5000.00");
	}

	/** The method picked is the one the fund shares list shows afterwards. */
	@Test
	public void dividendMethod() throws Exception {
		fundMenu("12005");
		View screen = open("分红方式设置", "FundFengHoneWidget");
		type(screen, R.id.fund_code, "020002");
		waitFor(screen, R.id.fund_name, "稳健债券A");
		((Spinner) screen.findViewById(R.id.fenghongtype)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(submit(screen).contains("分红方式：红利转投"));
		result("基金分红设置成功！");
		View shares = open("基金份额", "FundFenEWidget");
		showing(shares, "稳健债券A");
		FundQueryTest.tapRow(shares, 0);
		showing(shares, "分红方式 | 红利再投资");
	}

	/** 撤单 on today's application; once withdrawn it is no longer listed. */
	@Test
	public void cancelApplication() throws Exception {
		fundMenu("12006");
		View screen = open("基金撤单", "FundCheDanWidget");
		showing(screen, "020002 | 稳健债券A | 申购 | 5000.00");
		FundQueryTest.tapRow(screen, 0);
		AppDriver.loopUntil(() -> button(screen, "撤单") != null, 5000);
		button(screen, "撤单").performClick();
		dialogWith("确认撤单？委托号 :5001");
		press(AlertDialog.BUTTON_POSITIVE);
		dialogWith("基金撤单成功！");
		AppDriver.loopUntil(() -> "没有可撤单！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(AppDriver.texts(screen), !AppDriver.texts(screen).contains("020002"));
	}

	static Button button(View v, String text) {
		if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Conversion within one company moves the shares at the two net values (2.0000 / 1.6000). */
	@Test
	public void conversion() throws Exception {
		fundMenu("12007");
		View screen = open("基金转换", "FundTransformationWidget");
		type(screen, R.id.fund_outport_code, "030001");
		waitFor(screen, R.id.fund_cantransformation_amount, "5000.00");
		type(screen, R.id.fund_inport_code, "030002");
		type(screen, R.id.fund_transformation_amount, "2000");
		assertTrue(submit(screen).contains("转出代码：030001\n转入代码：030002\n转换份额：2000"));
		dialogWith("委托成功\n合同编号：");
		showing(open("基金份额", "FundFenEWidget"), "030001 | 成长股票A | 3000.00 | 3000.00", "030002 | 成长混合A | 2500.00 | 2500.00");
	}

	/** The form comes filled from the customer record (415); one account per fund company. */
	@Test
	public void openFundAccount() throws Exception {
		fundMenu("12009");
		View screen = open("基金开户", "FundKaiHuWidget");
		waitFor(screen, R.id.client_number_et, "朱九");
		assertEquals("110101198001011209", shown(screen, R.id.id_number_et));
		assertEquals("100009", shown(screen, R.id.post_code_et));
		Spinner companies = (Spinner) screen.findViewById(R.id.register_department_spinner);
		AppDriver.loopUntil(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3, 5000);
		companies.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("成长基金", companies.getSelectedItem().toString());
		screen.findViewById(R.id.fund_ok_button).performClick();
		result("基金开户成功");
		screen.findViewById(R.id.fund_ok_button).performClick();
		dialogWith("您已开立该基金公司的基金账户");
		press(AlertDialog.BUTTON_POSITIVE);
		showing(open("基金账户", "FundZhangHuWidget"), "03 | 成长基金 | F030012009");
	}
}
