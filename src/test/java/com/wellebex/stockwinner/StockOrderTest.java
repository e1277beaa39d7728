package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeListWidget;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 股票 menu's orders: buy, sell, market-price buy and sell, warrant exercise and cancel, each
 * typed into its form and confirmed, and the server's refusals the forms show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StockOrderTest {

	/** Logs in as the account (password 111111) from the home screen: the menu opens on 买入. */
	static StockActivity login(String account) throws Exception {
		StockActivity home = AppDriver.toHome();
		until(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("最新指数"), 10000);
		try {
			AppDriver.login(home, AppDriver.STOCK, account, "111111");
		} catch (AssertionError e) {
			throw new AssertionError("login: " + ShadowToast.getTextOfLatestToast() + " / " + AppDriver.texts(home.getWindow().getDecorView()));
		}
		until(() -> AppDriver.shown("BuyStockWidget"), 5000);
		return home;
	}

	/** Waits on the screen; a timeout tells what the screen, the last toast and dialog show. */
	static void until(java.util.concurrent.Callable<Boolean> cond, long ms) throws Exception {
		try {
			AppDriver.loopUntil(cond, ms);
		} catch (AssertionError e) {
			android.view.View v = AppDriver.shown("TradeListWidget") ? AppDriver.in("TradeListWidget", R.id.list_left) : null;
			throw new AssertionError("timed out; screen: " + (v == null ? "" : AppDriver.texts(v.getRootView())) + "\ntoast: "
					+ ShadowToast.getTextOfLatestToast() + "\ndialog: " + dialogText());
		}
	}

	/** Taps the 股票 menu entry with that label. */
	static void open(String label) throws Exception {
		ListView menu = (ListView) AppDriver.in("TradeListWidget", R.id.list_left);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (AppDriver.texts(menu.getAdapter().getView(i, null, menu)).contains(label)) {
				menu.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				until(() -> AppDriver.texts(AppDriver.in("TradeListWidget", R.id.list_left).getRootView())
						.contains("股票-" + label), 5000);
				return;
			}
		throw new AssertionError("no menu entry " + label);
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : AppDriver.texts(d.getWindow().getDecorView());
	}

	/** Waits for a shown dialog whose text contains the words, returns its text. */
	static String awaitDialog(String words) throws Exception {
		until(() -> dialogText().contains(words), 10000);
		return dialogText();
	}

	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static EditText field(String widget, int id) {
		return (EditText) AppDriver.in(widget, id);
	}

	static String text(String widget, int id) {
		return ((TextView) AppDriver.in(widget, id)).getText().toString();
	}

	/**
	 * On a buy/sell form: types the code and waits for its name and the can-buy/sell amount, then
	 * the price (null keeps the quote's) and the amount.
	 */
	static void fill(String widget, String code, String name, String price, String amount) throws Exception {
		field(widget, R.id.code).setText(code);
		until(() -> text(widget, R.id.codename).equals(name) && text(widget, R.id.canbuycount).matches("\\d+"), 10000);
		if (price != null)
			field(widget, R.id.price).setText(price);
		field(widget, R.id.amount).setText(amount);
	}

	/** Presses the form's OK, confirms, and returns the text of the result dialog. */
	static String confirm(String widget) throws Exception {
		AppDriver.in(widget, R.id.ok).performClick();
		awaitDialog("委托确认");
		press(AlertDialog.BUTTON_POSITIVE);
		until(() -> dialogText().contains("交易提示") || dialogText().contains("温馨提示"), 10000);
		return dialogText();
	}

	static String entrustNo(String dialog) {
		Matcher m = Pattern.compile("委托编号：(\\d+)").matcher(dialog);
		assertTrue(dialog, m.find());
		return m.group(1);
	}

	/** The rows a trade list shows, one line each. */
	static String rows(String widget) {
		ExpandableListView list = (ExpandableListView) AppDriver.in(widget, R.id.listview);
		StringBuilder sb = new StringBuilder();
		if (list.getExpandableListAdapter() != null)
			for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
				sb.append(AppDriver.texts(list.getExpandableListAdapter().getGroupView(i, false, null, list))).append('\n');
		return sb.toString();
	}

	static String awaitRows(String widget, String words) throws Exception {
		until(() -> rows(widget).contains(words), 10000);
		return rows(widget);
	}

	/** A buy below the market: the entrust number, and the order open in 当日委托. */
	@Test
	public void buyBelowMarketStaysOpen() throws Exception {
		login("11001");
		fill("BuyStockWidget", "600036", "招商银行", "20.00", "100");
		String no = entrustNo(confirm("BuyStockWidget"));
		open("当日委托");
		assertTrue(awaitRows("TodayEntrustWidget", "600036 | 招商银行 | 买入 | 20.00 | 100 | 已报").contains("600036"));
		assertTrue(no, Integer.parseInt(no) > 504);
	}

	/** 卖出 shows the sellable amount (403); a sell below the market fills and lists in 当日成交. */
	@Test
	public void sellBelowMarketFills() throws Exception {
		login("11001");
		open("卖出");
		fill("BuyStockWidget", "000001", "平安银行", "9.00", "300");
		assertEquals("2000", text("BuyStockWidget", R.id.canbuycount));
		String done = confirm("BuyStockWidget");
		assertTrue(done, done.contains("委托成功,委托编号："));
		open("当日成交");
		assertTrue(awaitRows("TodayDealWidget", "000001 | 平安银行 | 卖出 |").matches("(?s).*000001 \\| 平安银行 \\| 卖出 \\| [\\d.]+ \\| 300 \\| .*"));
	}

	/** 市价买入 with the Shanghai order type fills at once: the shares show in 股份查询. */
	@Test
	public void marketBuy() throws Exception {
		login("11003");
		open("市价买入");
		fill("MarketBuyStockWidget", "600000", "浦发银行", null, "100");
		String done = confirm("MarketBuyStockWidget");
		assertTrue(done, done.contains("委托成功,委托编号："));
		open("股份查询");
		assertTrue(awaitRows("FindStockWidget", "600000 | 浦发银行 | 100 | 0 |").contains("600000"));
	}

	/** 市价卖出 of a Shenzhen stock, with Shenzhen's order types. */
	@Test
	public void marketSell() throws Exception {
		login("11003");
		open("市价卖出");
		fill("MarketBuyStockWidget", "000002", "万科A", null, "100");
		android.widget.Spinner types = (android.widget.Spinner) AppDriver.in("MarketBuyStockWidget", R.id.spinner);
		assertEquals(5, types.getAdapter().getCount());
		String done = confirm("MarketBuyStockWidget");
		assertTrue(done, done.contains("委托成功,委托编号："));
		open("当日成交");
		awaitRows("TodayDealWidget", "000002 | 万科A | 卖出 |");
	}

	/** 权证行权: the warrant's shares become the underlying's, the strike paid. */
	@Test
	public void warrantExercise() throws Exception {
		login("11006");
		open("权证行权");
		field("WarrantExerciseWidget", R.id.code).setText("580999");
		field("WarrantExerciseWidget", R.id.amount).setText("1000");
		String done = confirm("WarrantExerciseWidget");
		assertTrue(done, done.contains("委托成功,委托编号："));
		open("股份查询");
		String rows = awaitRows("FindStockWidget", "600036 | 招商银行 | 1000 | 0 |");
		assertTrue(rows, rows.contains("580999 | 招行CWB1 | 4000 | 4000 |"));
	}

	/** 撤单 lists the open order; the cancel gives the frozen money back (资金查询). */
	@Test
	public void cancelOpenOrder() throws Exception {
		login("11005");
		fill("BuyStockWidget", "601998", "中信银行", "5.00", "1000");
		String no = entrustNo(confirm("BuyStockWidget"));
		open("资金查询");
		until(() -> AppDriver.texts(AppDriver.in("QueryMoneyWidget", R.id.list)).contains("冻结资金 |  :  5000.00"), 10000);
		open("撤单");
		awaitRows("CancelOrderWidget", "601998 | 中信银行 | 买入 | 5.00 | 1000 | 已报");
		cancelRow(no);
		until(() -> ShadowToast.showedToast("撤单成功！"), 10000);
		until(() -> !rows("CancelOrderWidget").contains("601998"), 10000);
		open("资金查询");
		until(() -> AppDriver.texts(AppDriver.in("QueryMoneyWidget", R.id.list)).contains("50000.00"), 10000);
		String money = AppDriver.texts(AppDriver.in("QueryMoneyWidget", R.id.list));
		assertTrue(money, money.contains("冻结资金 |  :  0.00"));
	}

	/** Presses the 撤单 button of the cancel list's row with that entrust number and confirms. */
	static void cancelRow(String no) throws Exception {
		ExpandableListView list = (ExpandableListView) AppDriver.in("CancelOrderWidget", R.id.listview);
		int n = list.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < n; i++) {
			android.view.View row = list.getExpandableListAdapter().getGroupView(i, false, null, list);
			list.expandGroup(i);
			String detail = AppDriver.texts(list.getExpandableListAdapter().getChildView(i, 0, true, null, list));
			if (detail.contains(no)) {
				clickButton(list.getExpandableListAdapter().getChildView(i, 0, true, null, list), "撤单");
				awaitDialog("确认撤单？委托号 :" + no);
				press(AlertDialog.BUTTON_POSITIVE);
				return;
			}
		}
		throw new AssertionError("no row " + no + " in " + rows("CancelOrderWidget"));
	}

	static boolean clickButton(android.view.View v, String label) {
		if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(label)
				&& v.getVisibility() == android.view.View.VISIBLE) {
			v.performClick();
			return true;
		}
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (clickButton(((android.view.ViewGroup) v).getChildAt(i), label))
					return true;
		return false;
	}

	/** A buy costing more than the available money: 可买数量 0 and the server's refusal. */
	@Test
	public void buyBeyondMoneyRefused() throws Exception {
		login("11009");
		fill("BuyStockWidget", "600036", "招商银行", "33.00", "100");
		until(() -> "0".equals(text("BuyStockWidget", R.id.canbuycount)), 5000);
		String done = confirm("BuyStockWidget");
		assertTrue(done, done.contains("可用资金不足"));
	}

	/** A sell of more than the sellable amount: the server's refusal. */
	@Test
	public void sellBeyondEnableRefused() throws Exception {
		login("11001");
		open("卖出");
		fill("BuyStockWidget", "600036", "招商银行", "30.00", "5000");
		String done = confirm("BuyStockWidget");
		assertTrue(done, done.contains("可卖数量不足"));
	}

	/** The order fills while the cancel list still shows it: the cancel is refused. */
	@Test
	public void cancelFilledOrderRefused() throws Exception {
		login("11009");
		fill("BuyStockWidget", "600000", "浦发银行", "5.00", "100");
		String no = entrustNo(confirm("BuyStockWidget"));
		open("撤单");
		awaitRows("CancelOrderWidget", "600000 | 浦发银行 | 买入 | 5.00 | 100 | 已报");
		// the exchange fills the order now
		AppDriver.trade.data.first("entrust", "entrust_no", no).put("entrust_status", "8");
		cancelRow(no);
		until(() -> ShadowToast.showedToast("该委托已成交，不能撤单"), 10000);
	}

	/** 基金合并: the mergeable amount of a graded fund's A and B shares, the merge, the rest. */
	@Test
	public void fundMerge() throws Exception {
		login("11008");
		open("基金合并");
		ahb("160001", "2000");
		field("FundPanhouWidget", R.id.ft_ahb_amount_et).setText("1000");
		AppDriver.in("FundPanhouWidget", R.id.ft_ahb_entrust_button).performClick();
		awaitDialog("基金盘后合并信息确认");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(awaitDialog("合并操作委托成功!委托编号为:").contains("交易提示"));
		ahb("160001", "1000");
	}

	/** 基金合并 行情: the picked row's mergeable amount stands in the form, also for the fund typed before. */
	@Test
	public void fundMergeQuotationPick() throws Exception {
		login("11008");
		open("基金合并");
		ahb("160003", "0");
		AppDriver.in("FundPanhouWidget", R.id.ft_ahb_quotation_button).performClick();
		awaitDialog("基金盘后业务行情");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", text("FundPanhouWidget", R.id.ft_ahb_enable_amount_et));
	}

	/** 基金分拆: the splittable parent shares show (the reply's split_amount), the split, the rest. */
	@Test
	public void fundSplit() throws Exception {
		login("11008");
		open("基金分拆");
		ahb("160003", "2000");
		field("FundPanhouWidget", R.id.ft_ahb_amount_et).setText("600");
		AppDriver.in("FundPanhouWidget", R.id.ft_ahb_entrust_button).performClick();
		awaitDialog("基金盘后分拆信息确认");
		press(AlertDialog.BUTTON_POSITIVE);
		awaitDialog("分拆操作委托成功!委托编号为:");
		ahb("160003", "1400");
	}

	/** Types the fund code and waits for the enable amount shown. */
	static void ahb(String code, String enable) throws Exception {
		field("FundPanhouWidget", R.id.ft_ahb_code_et).setText(code);
		until(() -> enable.equals(text("FundPanhouWidget", R.id.ft_ahb_enable_amount_et)), 10000);
	}
}
