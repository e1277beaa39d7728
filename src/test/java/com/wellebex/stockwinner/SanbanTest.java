package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The third-board order forms of the 三板 menu, each filled in and sent as the user does
 * (accounts 15001-15009 of stubs/trade/sanban.txt; 15009's seed orders are the market's
 * agreement quotes 00000001 fixed-price sell 12.50 and 00000002 fixed-price buy 11.80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SanbanTest {

	/** Logs the account in and opens the 三板 menu's entry with that label. */
	static StockActivity open(String account, String entry, String widget) throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, account, "151515");
		AppDriver.in("TradeBarBtnWidget", R.id.sanban_btn).performClick();
		ListView menu = (ListView) AppDriver.in("TradeListWidget", R.id.list_left);
		AppDriver.loopUntil(() -> menu.getAdapter().getCount() == 9, 5000);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (menu.getAdapter().getItem(i).toString().contains("trade_function_name=" + entry))
				menu.performItemClick(null, i, i);
		AppDriver.loopUntil(() -> AppDriver.shown(widget), 5000);
		return home;
	}

	static String name(String widget) {
		return ((TextView) AppDriver.in(widget, R.id.tmt_stock_name_et)).getText().toString();
	}

	static EditText field(String widget, int id) {
		return (EditText) AppDriver.in(widget, id);
	}

	/** Types the code, waits for the quote's price, overrides it when given, types the amount. */
	static void fill(String widget, String code, String price, String amount) throws Exception {
		field(widget, R.id.tmt_stock_code_et).setText(code);
		AppDriver.loopUntil(() -> field(widget, R.id.price_et).length() > 0, 5000);
		if (price != null)
			field(widget, R.id.price_et).setText(price);
		field(widget, R.id.amount_et).setText(amount);
	}

	/** 确定 under the form, then 确定 in the confirmation dialog; returns the dialog's text. */
	static String send(String widget) {
		AppDriver.in(widget, R.id.trade_ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String text = AppDriver.texts(d.getWindow().getDecorView());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return text;
	}

	static void toast(String text) throws Exception {
		AppDriver.loopUntil(() -> ShadowToast.showedToast(text), 5000);
	}

	/** The single-choice row showing that text in the latest dialog's list is picked. */
	static void pick(String text) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(text + " not listed");
	}

	/** The list screen's row (group) showing that text: expanded as a tap does, its button pressed. */
	static void rowButton(String widget, String rowText, String button) {
		ExpandableListView list = (ExpandableListView) AppDriver.in(widget, R.id.listview);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			if (AppDriver.texts(list.getExpandableListAdapter().getGroupView(g, false, null, list)).contains(rowText)) {
				list.expandGroup(g);
				View child = list.getExpandableListAdapter().getChildView(g, 0, true, null, list);
				findButton(child, button).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError(rowText + " not listed");
	}

	static Button findButton(View v, String text) {
		if (v instanceof Button && v.getVisibility() == View.VISIBLE && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	static String list(String widget) {
		return AppDriver.texts(AppDriver.in(widget, R.id.listview));
	}

	/** 意向买入 is the menu's first screen; the order leaves the form empty. */
	@Test
	public void intentionBuy() throws Exception {
		open("15001", "意向买入", "YixiangmairuWidget");
		fill("YixiangmairuWidget", "430002", "12.40", "1000");
		assertEquals("中科软", name("YixiangmairuWidget"));
		String dialog = send("YixiangmairuWidget");
		assertTrue(dialog, dialog.contains("股东代码：4150000001") && dialog.contains("委托价格：12.40") && dialog.contains("买卖方向：意向买入"));
		toast("委托交易成功！");
		assertEquals("", field("YixiangmairuWidget", R.id.tmt_stock_code_et).getText().toString());
	}

	@Test
	public void intentionSell() throws Exception {
		open("15002", "意向卖出", "YixiangmaichuWidget");
		fill("YixiangmaichuWidget", "430002", "13.20", "1000");
		String dialog = send("YixiangmaichuWidget");
		assertTrue(dialog, dialog.contains("意向卖出"));
		toast("委托交易成功！");
	}

	@Test
	public void fixedPriceBuy() throws Exception {
		open("15001", "定价买入", "DingjiamairuWidget");
		fill("DingjiamairuWidget", "430002", ".", "1000");
		// the price steps leave a lone "." as it is
		AppDriver.in("DingjiamairuWidget", R.id.ImageButton01).performClick();
		AppDriver.in("DingjiamairuWidget", R.id.ImageButton02).performClick();
		assertEquals(".", field("DingjiamairuWidget", R.id.price_et).getText().toString());
		field("DingjiamairuWidget", R.id.price_et).setText("12.00");
		String dialog = send("DingjiamairuWidget");
		assertTrue(dialog, dialog.contains("定价买入"));
		toast("委托交易成功！");
	}

	@Test
	public void fixedPriceSell() throws Exception {
		open("15002", "定价卖出", "DingjiamaichuWidget");
		fill("DingjiamaichuWidget", "430002", "13.00", "2000");
		String dialog = send("DingjiamaichuWidget");
		assertTrue(dialog, dialog.contains("定价卖出"));
		toast("委托交易成功！");
	}

	/** A typed agreement number fills code, seat and price from the agreement quotes. */
	@Test
	public void confirmBuy() throws Exception {
		open("15003", "确认买入", "QuerenmairuWidget");
		field("QuerenmairuWidget", R.id.amount_et).setText("1000");
		field("QuerenmairuWidget", R.id.agreement_no_et).setText("00000001");
		// the code's own lookup (name, account) follows the typed code after the form's delay
		AppDriver.loopUntil(() -> name("QuerenmairuWidget").equals("中科软"), 5000);
		assertEquals("430002", field("QuerenmairuWidget", R.id.tmt_stock_code_et).getText().toString());
		assertEquals("12.50", field("QuerenmairuWidget", R.id.price_et).getText().toString());
		assertEquals("003009", field("QuerenmairuWidget", R.id.seat_no_et).getText().toString());
		String dialog = send("QuerenmairuWidget");
		assertTrue(dialog, dialog.contains("委托数量：1000") && dialog.contains("买卖方向：买入"));
		toast("委托交易成功！");
	}

	/** 下拉 beside the agreement number lists the agreement quotes; the pick fills the form. */
	@Test
	public void confirmSellFromAgreementList() throws Exception {
		open("15004", "确认卖出", "QuerenmaichuWidget");
		AppDriver.in("QuerenmaichuWidget", R.id.tmt_agreementNo_xiala).performClick();
		AppDriver.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		pick("00000002");
		// the code's own lookup (name, account) follows the typed code after the form's delay
		AppDriver.loopUntil(() -> name("QuerenmaichuWidget").equals("中科软"), 5000);
		assertEquals("430002", field("QuerenmaichuWidget", R.id.tmt_stock_code_et).getText().toString());
		assertEquals("11.80", field("QuerenmaichuWidget", R.id.price_et).getText().toString());
		field("QuerenmaichuWidget", R.id.amount_et).setText("1000");
		String dialog = send("QuerenmaichuWidget");
		assertTrue(dialog, dialog.contains("卖出"));
		toast("委托交易成功！");
	}
}
