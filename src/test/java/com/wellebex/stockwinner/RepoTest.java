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

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Quoted repo (报价回购) orders: new repo, early repurchase, rollover adjustment and today's orders,
 * each opened from the category bar's 报价回购 menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RepoTest {

	/**
	 * Robolectric's spinner reports a selection at once, even on an empty adapter, where Android
	 * reports it after the layout (and none for an empty one); the new-repo dialog fills its
	 * account spinner before the accounts arrive, so these tests use the real selection.
	 */
	@Before
	public void realSpinner() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinner() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Logs the account in, presses 报价回购 on the category bar and taps the menu entry. */
	static StockActivity open(String account, String menu, String widget) throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, account, "111111");
		AppDriver.in("TradeBarBtnWidget", R.id.baojiahuigou_btn).performClick();
		AppDriver.loopUntil(() -> AppDriver.shown("XinkaistocklistWidget"), 5000);
		menu(menu, widget);
		return home;
	}

	/** Taps the trade menu entry with that text and waits for its widget. */
	static void menu(String text, String widget) throws Exception {
		ListView menu = (ListView) AppDriver.in("TradeListWidget", R.id.list_left);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (menu.getAdapter().getItem(i).toString().contains("=" + text + ",")
					|| menu.getAdapter().getItem(i).toString().contains("=" + text + "}")) {
				menu.performItemClick(null, i, i);
				AppDriver.loopUntil(() -> AppDriver.shown(widget), 5000);
				return;
			}
		}
		throw new AssertionError("no menu entry " + text);
	}

	static ExpandableListView list(String widget) {
		return (ExpandableListView) AppDriver.in(widget, R.id.listview);
	}

	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1000, 2000);
	}

	/** What the list shows once it holds rows whose text contains the given text. */
	static String rows(String widget, String contains) throws Exception {
		AppDriver.loopUntil(() -> {
			ExpandableListView l = list(widget);
			if (l.getAdapter() == null) {
				return false;
			}
			layout(l);
			return AppDriver.texts(l).contains(contains);
		}, 8000);
		return AppDriver.texts(list(widget));
	}

	/** Taps the group row that shows the text, so it opens with its detail and buttons. */
	static String expand(String widget, String contains) throws Exception {
		rows(widget, contains);
		ExpandableListView l = list(widget);
		for (int i = 0; i < l.getChildCount(); i++) {
			View row = l.getChildAt(i);
			if (AppDriver.texts(row).contains(contains)) {
				int pos = l.getFirstVisiblePosition() + i;
				l.performItemClick(row, pos, l.getItemIdAtPosition(pos));
				shadowOf(Looper.getMainLooper()).idle();
				layout(l);
				return AppDriver.texts(l.getChildAt(i + 1));
			}
		}
		throw new AssertionError("no row with " + contains + ": " + AppDriver.texts(l));
	}

	/** Presses the visible row button with that text. */
	static void button(String widget, String text) {
		Button b = find(list(widget), text);
		if (b == null) {
			throw new AssertionError("no button " + text + ": " + AppDriver.texts(list(widget)));
		}
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Button find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogText() {
		return AppDriver.texts(dialog().getWindow().getDecorView());
	}

	static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the toast with that text, shown last or earlier. */
	static void toast(String text) throws Exception {
		try {
			AppDriver.loopUntil(() -> ShadowToast.showedToast(text), 8000);
		} catch (AssertionError e) {
			throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast() + " instead of " + text);
		}
	}

	/** Waits until the widget has shown a new list after the given one (a reload). */
	static void reloaded(String widget, Object old) throws Exception {
		AppDriver.loopUntil(() -> list(widget).getExpandableListAdapter() != old, 8000);
	}

	static String today(int minusDays) {
		return LocalDate.now().minusDays(minusDays).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
	}

	/** 7700 lists the products; the row's 新开回购 dialog (7701 money) places a 7702 order. */
	@Test
	public void newRepoOpensContract() throws Exception {
		open("14001", "新开回购", "XinkaistocklistWidget");
		String detail = expand("XinkaistocklistWidget", "205007");
		assertTrue(detail, detail.contains("可否展期 | 是"));
		button("XinkaistocklistWidget", "新开回购");
		AppDriver.loopUntil(() -> dialogText().contains("可用资金 | 100000.00"), 8000);
		assertTrue(dialogText(), dialogText().contains("品种名称 | 报价7天"));
		((EditText) dialog().findViewById(R.id.huigoujine_et)).setText("10000");
		confirm();
		assertTrue(dialogText(), dialogText().contains("回购金额：10000"));
		confirm();
		toast("委托成功！");
		menu("未到期查询", "WeidaoqichaxunWidget");
		String rows = rows("WeidaoqichaxunWidget", "205007");
		assertTrue(rows, rows.contains("205007 | 报价7天 | " + today(0) + " | 10000.00 | " + today(-7) + " | 0.0280"));
	}

	/** 7721 lists the open contracts, 立即购回 repays one (7704) and it leaves the list. */
	@Test
	public void earlyRepurchase() throws Exception {
		open("14002", "提前购回", "TiqiangouhuiWidget");
		expand("TiqiangouhuiWidget", "205028");
		button("TiqiangouhuiWidget", "立即购回");
		assertTrue(dialogText(), dialogText().contains("确定要进行立即购回操作?"));
		confirm();
		toast("立即购回成功！");
		toast("无记录!");
		assertEquals(null, find(list("TiqiangouhuiWidget"), "立即购回"));
	}

	/** 展期调整: 展期 renews the contract (7706 type 0), then 取消续约 ends the renewal (type 1). */
	@Test
	public void rolloverRenewAndCancel() throws Exception {
		open("14003", "展期调整", "ZhanqitiaozhengWidget");
		String detail = expand("ZhanqitiaozhengWidget", "205091");
		assertTrue(detail, detail.contains("展期标志 | 不展期"));
		Object before = list("ZhanqitiaozhengWidget").getExpandableListAdapter();
		button("ZhanqitiaozhengWidget", "展期");
		confirm();
		toast("展期成功");
		reloaded("ZhanqitiaozhengWidget", before);
		detail = expand("ZhanqitiaozhengWidget", "205091");
		assertTrue(detail, detail.contains("展期标志 | 展期"));
		assertEquals(null, find(list("ZhanqitiaozhengWidget"), "展期"));
		before = list("ZhanqitiaozhengWidget").getExpandableListAdapter();
		button("ZhanqitiaozhengWidget", "取消续约");
		confirm();
		toast("展期取消成功");
		reloaded("ZhanqitiaozhengWidget", before);
		assertTrue(expand("ZhanqitiaozhengWidget", "205091").contains("展期标志 | 不展期"));
	}

	/**
	 * Today's order (7720): 展期 from its actions (7706), then 撤单 (7703); the cancelled order is
	 * no longer listed and its money is available again.
	 */
	@Test
	public void todaysOrderRenewedThenCancelled() throws Exception {
		open("14006", "报价回购当日委托", "Baojia_DangriweituoWidget");
		expand("Baojia_DangriweituoWidget", "205007");
		Object before = list("Baojia_DangriweituoWidget").getExpandableListAdapter();
		button("Baojia_DangriweituoWidget", "展期");
		confirm();
		toast("展期成功");
		reloaded("Baojia_DangriweituoWidget", before);
		expand("Baojia_DangriweituoWidget", "205007");
		assertEquals(null, find(list("Baojia_DangriweituoWidget"), "展期"));
		button("Baojia_DangriweituoWidget", "撤单");
		assertTrue(dialogText(), dialogText().contains("确定要撤销该笔委托吗？"));
		confirm();
		toast("撤单成功");
		toast("无记录!");
		assertEquals(null, find(list("Baojia_DangriweituoWidget"), "撤单"));
		menu("新开回购", "XinkaistocklistWidget");
		expand("XinkaistocklistWidget", "205007");
		button("XinkaistocklistWidget", "新开回购");
		AppDriver.loopUntil(() -> dialogText().contains("可用资金 | 50000.00"), 8000);
	}

	/** A product that cannot be renewed (205001): its rows offer no renewal, today's order still 撤单. */
	@Test
	public void unrenewableRowsOfferNoRenewal() throws Exception {
		open("14001", "报价回购当日委托", "Baojia_DangriweituoWidget");
		expand("Baojia_DangriweituoWidget", "205001");
		assertEquals(null, find(list("Baojia_DangriweituoWidget"), "展期"));
		assertTrue(find(list("Baojia_DangriweituoWidget"), "撤单") != null);
		menu("展期调整", "ZhanqitiaozhengWidget");
		expand("ZhanqitiaozhengWidget", "205028");
		assertTrue(find(list("ZhanqitiaozhengWidget"), "展期") != null);
		expand("ZhanqitiaozhengWidget", "205001");
		assertEquals(null, find(list("ZhanqitiaozhengWidget"), "展期"));
	}

	/** A new repo beyond the available money is refused (7702) and no contract opens. */
	@Test
	public void repoBeyondMoneyRefused() throws Exception {
		open("14009", "新开回购", "XinkaistocklistWidget");
		expand("XinkaistocklistWidget", "205028");
		button("XinkaistocklistWidget", "新开回购");
		AppDriver.loopUntil(() -> dialogText().matches(".*可用资金 \\| \\d.*"), 8000);
		((EditText) dialog().findViewById(R.id.huigoujine_et)).setText("100000");
		confirm();
		confirm();
		toast("可用资金不足");
		menu("报价回购当日委托", "Baojia_DangriweituoWidget");
		toast("无记录!");
	}

	/**
	 * 立即购回 confirmed twice for one contract: the first repays it, the second finds it no longer
	 * open and is refused (7704).
	 */
	@Test
	public void earlyRepurchaseOfClosedContractRefused() throws Exception {
		open("14009", "提前购回", "TiqiangouhuiWidget");
		expand("TiqiangouhuiWidget", "205028");
		button("TiqiangouhuiWidget", "立即购回");
		AlertDialog first = dialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		button("TiqiangouhuiWidget", "立即购回");
		AlertDialog second = dialog();
		assertTrue(first != second);
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("立即购回成功！");
		toast("该合约不是未到期状态，不能提前购回");
	}
}
