package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 三板 list screens: cancel query, order query and the agreement quotes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SanbanQueryTest {

	/** 15005's open fixed-price buy is listed, cancelled from its row, and the list empties. */
	@Test
	public void cancelQuery() throws Exception {
		SanbanTest.open("15005", "撤单查询", "ChedanchaxunWidget");
		AppDriver.loopUntil(() -> SanbanTest.list("ChedanchaxunWidget").contains("10.00"), 5000);
		String row = SanbanTest.list("ChedanchaxunWidget");
		assertTrue(row, row.contains("430002 | 中科软 | 买入 | 10.00 | 1000 | 已报"));
		SanbanTest.rowButton("ChedanchaxunWidget", "10.00", "撤单");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppDriver.texts(d.getWindow().getDecorView()).contains("确认撤单？委托号 :8"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SanbanTest.toast("撤单成功 撤销数量1000");
		SanbanTest.toast("当前您没有可撤！");
	}

	/** 15006's orders of the day, open and filled, with their states. */
	@Test
	public void orderQuery() throws Exception {
		SanbanTest.open("15006", "委托查询", "WeituochaxunWidget");
		AppDriver.loopUntil(() -> SanbanTest.list("WeituochaxunWidget").contains("12.80"), 5000);
		String rows = SanbanTest.list("WeituochaxunWidget");
		assertTrue(rows, rows.contains("430002 | 中科软 | 卖出 | 12.00 | 1000 | 已成 | 430002 | 中科软 | 卖出 | 12.80 | 1000 | 已报"));
	}

	/** A fixed-price sell of the quotes carries its agreement number into 确认买入. */
	@Test
	public void agreementQuotes() throws Exception {
		SanbanTest.open("15007", "协议行情", "XieyihangqingWidget");
		AppDriver.loopUntil(() -> SanbanTest.list("XieyihangqingWidget").contains("00000001"), 5000);
		String rows = SanbanTest.list("XieyihangqingWidget");
		assertTrue(rows, rows.contains("430002 | 定价卖出 | 12.50") && rows.contains("430002 | 意向卖出 | 13.00"));
		SanbanTest.rowButton("XieyihangqingWidget", "00000001", "确认委托");
		AppDriver.loopUntil(() -> AppDriver.shown("QuerenmairuWidget"), 5000);
		assertEquals("00000001", SanbanTest.field("QuerenmairuWidget", R.id.agreement_no_et).getText().toString());
		AppDriver.loopUntil(() -> SanbanTest.name("QuerenmairuWidget").equals("中科软"), 5000);
		assertEquals("12.50", SanbanTest.field("QuerenmairuWidget", R.id.price_et).getText().toString());
	}
}
