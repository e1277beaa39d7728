/*
 * Checks refusals from the trade server on the 三板 screens. Each test opens a screen for one
 * account through SanbanTest, fills in and sends or cancels an order, and waits for the refusal
 * toast. The cancel test places a counterparty order straight into the trade stub with dispatch,
 * between listing the order and cancelling it, so the server sees the order as filled when the
 * cancel arrives.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TradeServer;

/** What the trade server refuses on the 三板 screens, shown to the user as the screens show it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SanbanRuleTest {

	@Test
	public void confirmWithUnknownAgreementRefused() throws Exception {
		SanbanTest.open("15007", "确认买入", "QuerenmairuWidget");
		SanbanTest.field("QuerenmairuWidget", R.id.agreement_no_et).setText("99999999");
		SanbanTest.field("QuerenmairuWidget", R.id.seat_no_et).setText("003009");
		SanbanTest.field("QuerenmairuWidget", R.id.tmt_stock_code_et).setText("430002");
		// The test waits for the code's name lookup to fill in 中科软 before it enters the price and
		// amount, so that they are set against the loaded security.
		AppDriver.loopUntil(() -> SanbanTest.name("QuerenmairuWidget").equals("中科软"), 5000);
		SanbanTest.field("QuerenmairuWidget", R.id.price_et).setText("12.50");
		SanbanTest.field("QuerenmairuWidget", R.id.amount_et).setText("1000");
		SanbanTest.send("QuerenmairuWidget");
		SanbanTest.toast("约定号不存在或已成交");
	}

	/** 15008's open order, listed for cancelling, is filled by a counterparty before the cancel. */
	@Test
	public void cancelOfFilledOrderRefused() throws Exception {
		SanbanTest.open("15008", "撤单查询", "ChedanchaxunWidget");
		AppDriver.loopUntil(() -> SanbanTest.list("ChedanchaxunWidget").contains("12.60"), 5000);
		// The counter order is built from key/value pairs rather than through the UI, so the
		// cancel list on screen still shows the order.
		TradeServer.Request buy = new TradeServer.Request();
		buy.funcId = 332;
		String[] kv = { "fund_account", "15009", "password", "151515", "exchange_type", "9", "stock_account", "4150000009",
				"stock_code", "430002", "entrust_bs", "1", "entrust_prop", "c", "confer_no", "00000007", "entrust_price", "12.60",
				"entrust_amount", "1000" };
		// kv holds pairs, so it must have an even length, and i steps by 2.
		for (int i = 0; i < kv.length; i += 2)
			buy.fields.put(kv[i], kv[i + 1]);
		// A return code of 0 proves that the counter order went through, so a failure shows here
		// rather than as a wrong toast later.
		assertEquals(0, AppDriver.trade.dispatch(buy).returnCode);
		SanbanTest.rowButton("ChedanchaxunWidget", "12.60", "撤单");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SanbanTest.toast("该委托已成交，不能撤单");
	}

	@Test
	public void orderBeyondMoneyRefused() throws Exception {
		// 1000 at 12.00 needs 12000 of money, which the expected toast says is more than account
		// 15002 has available.
		SanbanTest.open("15002", "定价买入", "DingjiamairuWidget");
		SanbanTest.fill("DingjiamairuWidget", "430002", "12.00", "1000");
		SanbanTest.send("DingjiamairuWidget");
		SanbanTest.toast("可用资金不足");
	}
}
