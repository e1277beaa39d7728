package com.wellebex.stockwinner;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Quoted repo (报价回购) queries: repurchase reservations and their cancellation, history orders and
 * deals, the not-yet-due contracts and the pledge register, from the 报价回购 menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RepoQueryTest {

	@Before
	public void realSpinner() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinner() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * 28351 lists the contracts open to a booking; 预约购回 books one (7705): it leaves the list and
	 * the bookings list shows it.
	 */
	@Test
	public void reservationBooked() throws Exception {
		RepoTest.open("14004", "购回预约查询", "QueryyuyuegouhuiWidget");
		String detail = RepoTest.expand("QueryyuyuegouhuiWidget", "205028");
		assertTrue(detail, detail.contains("流水号 | 5003"));
		RepoTest.button("QueryyuyuegouhuiWidget", "预约购回");
		RepoTest.confirm();
		RepoTest.toast("没有提前购回预约记录");
		RepoTest.menu("预约撤销查询", "QueryyuyuechexiaoWidget");
		RepoTest.rows("QueryyuyuechexiaoWidget", "205028 | 报价28天 | " + RepoTest.today(3) + " | " + RepoTest.today(0) + " | 30000.00");
	}

	/** 28352 lists the bookings; 预约撤销 cancels one (7705 type 1) and it leaves the list. */
	@Test
	public void reservationCancelled() throws Exception {
		RepoTest.open("14005", "预约撤销查询", "QueryyuyuechexiaoWidget");
		RepoTest.rows("QueryyuyuechexiaoWidget", "205091 | 报价91天 | " + RepoTest.today(20) + " | " + RepoTest.today(1) + " | 40000.00");
		RepoTest.expand("QueryyuyuechexiaoWidget", "205091");
		RepoTest.button("QueryyuyuechexiaoWidget", "预约撤销");
		assertTrue(RepoTest.dialogText(), RepoTest.dialogText().contains("流水号：8001"));
		RepoTest.confirm();
		RepoTest.toast("取消成功！");
		RepoTest.toast("没有提前购回预约记录");
	}

	/** 7750 over the default dates: the filled order and the cancelled one, rates in percent. */
	@Test
	public void historyOrders() throws Exception {
		RepoTest.open("14007", "报价回购历史委托", "Baojia_LishiweituoWidget");
		String rows = RepoTest.rows("Baojia_LishiweituoWidget", "205028");
		assertTrue(rows, rows.contains(RepoTest.today(5) + " | 205007 | 报价7天 | 10000.00 | 2.80% | 已撤"));
		assertTrue(rows, rows.contains(RepoTest.today(4) + " | 205028 | 报价28天 | 20000.00 | 3.30% | 已成"));
	}

	/** 7722 over the default dates: the money lent and the early repayment with its interest. */
	@Test
	public void historyDeals() throws Exception {
		RepoTest.open("14007", "报价回购历史成交", "Baojia_LishichengjiaoWidget");
		String rows = RepoTest.rows("Baojia_LishichengjiaoWidget", "205028");
		assertTrue(rows, rows.contains(RepoTest.today(4) + " | 205028 | 报价28天 | 买入 | 20000.00 | 100.000"));
		assertTrue(rows, rows.contains(RepoTest.today(2) + " | 205028 | 报价28天 | 卖出 | 20000.38 | 100.000"));
	}

	/** 7721 lists the open contracts with their maturity and rate. */
	@Test
	public void notYetDue() throws Exception {
		RepoTest.open("14008", "未到期查询", "WeidaoqichaxunWidget");
		String rows = RepoTest.rows("WeidaoqichaxunWidget", "205091");
		assertTrue(rows, rows.contains("205028 | 报价28天 | " + RepoTest.today(4) + " | 20000.00 | " + RepoTest.today(-24) + " | 0.0330"));
		assertTrue(rows, rows.contains("205091 | 报价91天 | " + RepoTest.today(6) + " | 30000.00 | " + RepoTest.today(-85) + " | 0.0360"));
	}

	/** 7707: the pledged bond behind the open contracts; the booked contract's share is not free. */
	@Test
	public void pledgeRegister() throws Exception {
		RepoTest.open("14008", "质押库登记", "ZhiYaKuQueryWidget");
		String rows = RepoTest.rows("ZhiYaKuQueryWidget", "019002");
		assertTrue(rows, rows.contains("019002 | 国债02 | 500 | 200 | 沪A"));
	}
}
