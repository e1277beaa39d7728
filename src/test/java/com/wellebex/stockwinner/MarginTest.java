package com.wellebex.stockwinner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The 融资融券 menu after a margin login (accounts 21001-21009 of stubs/trade/margin.txt; 21002's
 * credit line is 10000 yuan, 21003 holds an open financing contract C21003001 on 000001, an open
 * short contract C21003002 on 600000 and a closed one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MarginTest {

	/** Logs the margin account in and, unless entry is null, taps that entry of the 融资融券 menu. */
	static void open(String account, String entry, String widget) throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.loopUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("最新指数"), 10000);
		AppDriver.login(home, AppDriver.MARGIN, account, "111111");
		if (entry != null)
			tap(entry, widget);
		AppDriver.loopUntil(() -> AppDriver.shown(widget), 5000);
	}

	/** Taps the entry of the 融资融券 menu (its group expanded) and waits for its screen. */
	static void tap(String entry, String widget) throws Exception {
		{
			ExpandableListView menu = (ExpandableListView) AppDriver.in("TradeListWidget", R.id.expand_list_left);
			ExpandableListAdapter ad = menu.getExpandableListAdapter();
			found: for (int g = 0; g < ad.getGroupCount(); g++)
				for (int c = 0; c < ad.getChildrenCount(g); c++) {
					View v = ad.getChildView(g, c, false, null, menu);
					if (AppDriver.texts(v).equals(entry)) {
						menu.expandGroup(g);
						menu.performItemClick(v, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)),
								ad.getChildId(g, c));
						break found;
					}
				}
		}
		AppDriver.loopUntil(() -> AppDriver.shown(widget), 5000);
	}

	static String screen(String widget) {
		return AppDriver.texts(AbsWidget.getWidgetByName(widget).getLayout());
	}

	/** Waits until the screen of the widget shows the text, and returns what it shows. */
	static String shows(String widget, String text) throws Exception {
		AppDriver.loopUntil(() -> AppDriver.shown(widget) && screen(widget).contains(text), 5000);
		return screen(widget);
	}

	/** Waits for the latest dialog showing the text and returns everything it shows. */
	static String dialog(String text) throws Exception {
		AppDriver.loopUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains(text);
		}, 5000);
		return AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
	}

	static EditText field(int id) {
		return (EditText) AppDriver.in("RzrqBuyStockWidget", id);
	}

	/** Types code, price and amount into the order form and confirms; returns the confirmation text. */
	static String order(String code, String price, String amount) throws Exception {
		field(R.id.code).setText(code);
		TextView enable = (TextView) AppDriver.in("RzrqBuyStockWidget", R.id.canbuycount);
		AppDriver.loopUntil(() -> field(R.id.price).length() > 0 && enable.getText().toString().matches("\\d+"), 5000);
		field(R.id.price).setText(price);
		field(R.id.amount).setText(amount);
		AppDriver.in("RzrqBuyStockWidget", R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String text = AppDriver.texts(d.getWindow().getDecorView());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return text;
	}

	/** 融资买入, the margin menu's first screen: the order opens a financing contract. */
	@Test
	public void marginBuy() throws Exception {
		open("21001", null, "RzrqBuyStockWidget");
		String confirm = order("600036", "33.00", "1000");
		assertTrue(confirm, confirm.contains("股东代码：沪A-E210000001") && confirm.contains("委托数量：1000"));
		dialog("委托成功!");
		tap("未了结合约查询", "WeiliaojieheyuechaxunWidget");
		String rows = shows("WeiliaojieheyuechaxunWidget", "600036");
		assertTrue(rows, rows.contains("融资 | 33000.00 | 1000"));
	}

	/** A margin buy beyond the credit line (21002: 10000 yuan) is refused with the server's reason. */
	@Test
	public void marginBuyBeyondCreditLine() throws Exception {
		open("21002", null, "RzrqBuyStockWidget");
		order("600036", "33.00", "1000");
		dialog("超出融资额度");
	}

	/** 融券卖出 opens a short contract, listed under 融券负债明细. */
	@Test
	public void shortSell() throws Exception {
		open("21004", "融券卖出", "RzrqBuyStockWidget");
		order("600000", "8.50", "1000");
		dialog("委托成功!");
		tap("融券负债明细", "RqfzmxWidget");
		String rows = shows("RqfzmxWidget", "600000");
		assertTrue(rows, rows.contains("600000 | 浦发银行 | 1000 | 1000 | 0.00"));
	}

	/** 现金还款: 5000 yuan pay interest and fare first, then the financing debt (10000 -> 5125). */
	@Test
	public void cashRepayment() throws Exception {
		open("21003", "现金还款", "XianjinhuankuanWidget");
		TextView kehuan = (TextView) AppDriver.in("XianjinhuankuanWidget", R.id.kehuan_tv);
		AppDriver.loopUntil(() -> kehuan.getText().toString().equals("50000.00"), 5000);
		((EditText) AppDriver.in("XianjinhuankuanWidget", R.id.balance_et)).setText("5000");
		AppDriver.in("XianjinhuankuanWidget", R.id.rzrq_entrust_ok_btn).performClick();
		dialog("还款成功!");
		tap("融资负债明细", "RzfzmxWidget");
		String rows = shows("RzfzmxWidget", "000001");
		assertTrue(rows, rows.contains("10000.00 | 5125.00 | 0.00"));
	}

	/** 可融资标的查询 (715): the financeable securities with their deposit ratio and state. */
	@Test
	public void financeableStocks() throws Exception {
		open("21006", "可融资标的查询", "KerongzibiaodichaxunWidget");
		String rows = shows("KerongzibiaodichaxunWidget", "600036");
		assertTrue(rows, rows.contains("600036 | 招商银行 | 沪A | 0.50 | 正常") && rows.contains("000002 | 万科A | 深A | 0.60 | 暂停"));
	}

	/** 可融券标的查询 (716): the shortable securities with the shares left to lend. */
	@Test
	public void shortableStocks() throws Exception {
		open("21006", "可融券标的查询", "KerongquanbiaodichaxunWidget");
		String rows = shows("KerongquanbiaodichaxunWidget", "000002");
		assertTrue(rows, rows.contains("000002 | 万科A | 深A | 0.60 | 20000 | 正常"));
	}

	/** 信用资产 (705): the credit account's money, debt and collateral. */
	@Test
	public void creditAssets() throws Exception {
		open("21006", "信用资产", "XinyongzichanchaxunWidget");
		String rows = shows("XinyongzichanchaxunWidget", "100000.00");
		assertTrue(rows, rows.contains("负债总额 |  :  0.00 | 净资产 |  :  100000.00 | 可用资金 |  :  100000.00"));
	}

	/** 合约查询 (28501) lists all of 21005's contracts; 已了结合约查询 only the closed one. */
	@Test
	public void contracts() throws Exception {
		open("21005", "合约查询", "HeyuechaxunWidget");
		String rows = shows("HeyuechaxunWidget", "600000");
		assertTrue(rows, rows.contains("000001") && rows.contains("600036"));
		tap("已了结合约查询", "YiliaojieheyuechaxunWidget");
		rows = shows("YiliaojieheyuechaxunWidget", "600036");
		assertTrue(rows, !rows.contains("000001") && !rows.contains("600000"));
	}

	/** 融资负债(按证券) (721): 21005's open financing contract. */
	@Test
	public void marginDebt() throws Exception {
		open("21005", "融资负债(按证券)", "RzfzzqWidget");
		String rows = shows("RzfzzqWidget", "000001");
		assertTrue(rows, rows.contains("9000.00 | 120.00 | 5.00") && !rows.contains("600036"));
	}

	/** 融券负债(按证券) (722): 21005's open short contract. */
	@Test
	public void shortDebt() throws Exception {
		open("21005", "融券负债(按证券)", "RqfzzqWidget");
		String rows = shows("RqfzzqWidget", "600000");
		assertTrue(rows, rows.contains("500 | 4000.00 | 50.00"));
	}

	/** 信用上限查询 (28325): 21005's lines, the financing used by its open contract and what is left. */
	@Test
	public void creditLimit() throws Exception {
		open("21005", "信用上限查询", "XinyongshangxianchaxunWidget");
		String rows = shows("XinyongshangxianchaxunWidget", "200000.00");
		assertTrue(rows, rows.contains("已用融资额度 |  :  9000.00") && rows.contains("可用融资额度 |  :  191000.00"));
	}

	/** 利率信息查询 (28502): the account's financing and short rates. */
	@Test
	public void interestRates() throws Exception {
		open("21006", "利率信息查询", "LilvxinxichaxunWidget");
		String rows = shows("LilvxinxichaxunWidget", "0.1060");
		assertTrue(rows, rows.contains("融资 | 人民币 | 0.0860") && rows.contains("融券 | 人民币 | 0.1060"));
	}

	/** 信用股东查询 (407 on the margin connection): the credit shareholder accounts. */
	@Test
	public void creditShareholders() throws Exception {
		open("21006", "信用股东查询", "XinyonggudongchaxunWidget");
		String rows = shows("XinyonggudongchaxunWidget", "0621000006");
		assertTrue(rows, rows.contains("沪A | E210000006 | 23001 | 是"));
	}

	/**
	 * An order error that arrives flagged (m_error set, action 704) shows the order error dialog;
	 * -59 keeps its own message instead of falling into -64's. No server reply is delivered with
	 * m_error set, so the test hands the widget's handler such a reply.
	 */
	@Test
	public void closedMarketError() throws Exception {
		open("21006", null, "RzrqBuyStockWidget");
		AbsActivity.MyHandler h = (AbsActivity.MyHandler) AbsWidget.getWidgetByName("RzrqBuyStockWidget").getRegistHandler();
		JDataSet ds = new JDataSet();
		ds.m_funcId = 704;
		ds.m_returnCode = -59;
		ds.m_senderId = h.sendId;
		ds.setFR(new String[] { "error_no", "error_info" }, new String[][] { { "-59", "" } });
		ResultDataStruct r = new ResultDataStruct();
		r.m_error = -59;
		r.ds = ds;
		h.obtainMessage(1, r).sendToTarget();
		String text = dialog("错误号：-59");
		assertTrue(text, text.contains("闭市时间不能委托!") && !text.contains("此股不能进行此类委托"));
	}
}
