package com.wellebex.stockwinner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.wellebex.stockwinner.fragments.AbsWidget;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fund menu's queries (份额, 当日申请, 历史申请, 历史成交, 基金账户, 基金信息), each opened from the
 * 基金 category after a stock login, reading the list the screen shows. Account 12008 (fund.txt),
 * which no test changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FundQueryTest {

	/** Home, a stock login, then 基金 on the category bar. */
	static StockActivity fundMenu(String account) throws Exception {
		StockActivity home = AppDriver.toHome();
		AppDriver.login(home, AppDriver.STOCK, account, "111111");
		AppDriver.in("TradeBarBtnWidget", R.id.fund_btn).performClick();
		AppDriver.loopUntil(() -> AppDriver.shown("FundRenGouWidget"), 5000);
		return home;
	}

	/** Scrolls the menu to the entry with that text, taps it and waits for the widget it opens. */
	static View open(String entry, String widget) throws Exception {
		ListView menu = (ListView) AppDriver.in("TradeListWidget", R.id.list_left);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((Map<?, ?>) menu.getAdapter().getItem(i)).containsValue(entry)) {
				menu.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, 0);
				AppDriver.loopUntil(() -> AppDriver.shown(widget), 5000);
				return AbsWidget.getWidgetByName(widget).getLayout();
			}
		throw new AssertionError("no menu entry " + entry + " in " + AppDriver.texts(menu));
	}

	/** Waits until the list screen shows all the texts, and returns what it shows. */
	static String showing(View screen, String... texts) throws Exception {
		AppDriver.loopUntil(() -> {
			String s = AppDriver.texts(screen);
			for (String t : texts)
				if (!s.contains(t))
					return false;
			return true;
		}, 5000);
		return AppDriver.texts(screen);
	}

	/** Taps the list row at that position, which opens its details. */
	static void tapRow(View screen, int row) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
		list.expandGroup(row);
	}

	static String daysAgo(int n) {
		return LocalDate.now().minusDays(n).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	@Test
	public void fundShares() throws Exception {
		fundMenu("12008");
		View screen = open("基金份额", "FundFenEWidget");
		String s = showing(screen, "稳健货币A", "成长混合A");
		assertTrue(s, s.contains("基金代码 | 基金名称 | 当前份额 | 可用份额 | 基金净值 | 基金市值"));
		assertTrue(s, s.contains("020001 | 稳健货币A | 20000.00 | 20000.00 | 1.0000 | 20000.00"));
		assertTrue(s, s.contains("030002 | 成长混合A | 1500.00 | 1500.00 | 1.6000 | 2400.00"));
		tapRow(screen, 1);
		showing(screen, "分红方式 | 红利再投资", "基金账号 | F030012008");
	}

	/** Today's applications leave out the withdrawn ones and those of other days. */
	@Test
	public void todaysApplications() throws Exception {
		fundMenu("12008");
		View screen = open("当日申请查询", "FundTodayApplyWidget");
		String s = showing(screen, "稳健货币A");
		assertTrue(s, s.contains("020001 | 稳健货币A | 申购 | 2000.00 | 0.00 | 已报"));
		assertTrue(s, !s.contains("成长混合A") && !s.contains("稳健债券A"));
	}

	/** The default range (the week before yesterday) holds the applications of 3 and 5 days ago. */
	@Test
	public void historyApplications() throws Exception {
		fundMenu("12008");
		View screen = open("历史申请查询", "FundHisApplyWidget");
		String s = showing(screen, "成长混合A", "稳健债券A");
		assertTrue(s, s.contains(daysAgo(3) + " | 030002 | 成长混合A | 申购 | 3000.00 | 0.00"));
		assertTrue(s, s.contains(daysAgo(5) + " | 020002 | 稳健债券A | 申购 | 1000.00 | 0.00"));
		assertTrue(s, !s.contains("稳健货币A"));
	}

	@Test
	public void historyDeals() throws Exception {
		fundMenu("12008");
		View screen = open("历史成交查询", "FundHisDealWidget");
		String s = showing(screen, "成长混合A");
		assertTrue(s, s.contains(daysAgo(2) + " | 030002 | 成长混合A | 申购 | 3000.00 | 1845.00"));
	}

	@Test
	public void fundAccounts() throws Exception {
		fundMenu("12008");
		View screen = open("基金账户", "FundZhangHuWidget");
		String s = showing(screen, "成长基金");
		assertTrue(s, s.contains("02 | 稳健基金 | F020012008"));
		assertTrue(s, s.contains("03 | 成长基金 | F030012008"));
	}

	@Test
	public void fundInformation() throws Exception {
		fundMenu("12008");
		View screen = open("基金信息", "FundInfoWidget");
		String s = showing(screen, "稳健新发债A", "成长股票A");
		assertTrue(s, s.contains("基金代码 | 基金名称 | 基金净值 | 累计净值 | 基金状态 | 风险等级"));
		assertTrue(s, s.contains("020003 | 稳健新发债A | 1.0000 | 1.0000 | 认购期 | 中低风险"));
		assertTrue(s, s.contains("030001 | 成长股票A | 2.0000 | 2.6000 | 正常开放 | 高风险"));
	}
}
