package com.wellebex.stockwinner;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The margin menu's debt summaries, credit shares, the debt-change flow, the shortable list of
 * counter 3 and the 普通交易 entries on a credit account (accounts 24001-24009 of
 * stubs/trade/margin-query.txt: 24001 owes a financing contract on 000001 and a short one on 600000,
 * 24002 a short contract on 000002, 24003 a financing contract on 000001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MarginQueryTest {

	/** 融资 / 融券负债(按客户) and 负债汇总 (705): each screen shows its part of 24001's debts. */
	@Test
	public void debtSummaries() throws Exception {
		MarginTest.open("24001", "融资负债(按客户)", "XinyongfuzhaizonghuiWidget");
		String fin = MarginTest.shows("XinyongfuzhaizonghuiWidget", "融资负债");
		assertTrue(fin, fin.contains("融资负债 |  :  8000.00 | 融资费用 |  :  4.00 | 融资利息 |  :  96.00 | 可还款金额 |  :  8100.00")
				&& fin.contains("可用融资额度 |  :  192000.00") && !fin.contains("融券"));
		MarginTest.tap("融券负债(按客户)", "XinyongfuzhaizonghuiWidget");
		String slo = MarginTest.shows("XinyongfuzhaizonghuiWidget", "融券费用");
		assertTrue(slo, slo.contains("融券费用 |  :  3.00 | 融券利息 |  :  40.00") && !slo.contains("融资"));
		MarginTest.tap("负债汇总", "XinyongfuzhaizonghuiWidget");
		String all = MarginTest.shows("XinyongfuzhaizonghuiWidget", "负债总额");
		assertTrue(all, all.contains("融资负债 |  :  8000.00") && all.contains("可用资金 |  :  100000.00"));
	}

	/** 信用股份 (722): 24002's open short contract, not the closed one. */
	@Test
	public void creditShares() throws Exception {
		MarginTest.open("24002", "信用股份", "Xinyonggufenchaxun");
		String rows = MarginTest.shows("Xinyonggufenchaxun", "000002");
		assertTrue(rows, rows.contains("20260701 | 000002 | 万科A | 300 | 2400.00 | 20.00") && !rows.contains("600000"));
	}

	/** 现金余还款查询 (728): the contract a margin buy opens and a cash repayment join 24003's flow. */
	@Test
	public void debtFlow() throws Exception {
		MarginTest.open("24003", null, "RzrqBuyStockWidget");
		MarginTest.order("600036", "33.00", "1000");
		MarginTest.dialog("委托成功!");
		MarginTest.tap("现金还款", "XianjinhuankuanWidget");
		TextView kehuan = (TextView) AppDriver.in("XianjinhuankuanWidget", R.id.kehuan_tv);
		AppDriver.loopUntil(() -> kehuan.getText().toString().matches("[\\d.]+"), 5000);
		((EditText) AppDriver.in("XianjinhuankuanWidget", R.id.balance_et)).setText("1000");
		AppDriver.in("XianjinhuankuanWidget", R.id.rzrq_entrust_ok_btn).performClick();
		MarginTest.dialog("还款成功!");
		MarginTest.tap("现金余还款查询", "XianjinyuhuankuanchaxunWidget");
		String rows = MarginTest.shows("XianjinyuhuankuanchaxunWidget", "现金还款");
		assertTrue(rows, rows.contains("20260601 | 融资开仓 | 10000.00 | 人民币 | C24003001")
				&& rows.contains("融资开仓 | 33000.00 | 人民币") && rows.contains("现金还款 | 1000.00 | 人民币 | C24003001"));
	}

	/** 可融券标的查询 when the server's params set m_counter 3: the list comes by 727. */
	@Test
	public void shortableStocksOfCounter3() throws Exception {
		AppDriver.startStubs();
		AppDriver.info.set("param.m_counter", "3");
		try {
			MarginTest.open("24004", "可融券标的查询", "KerongquanbiaodichaxunWidget");
			String rows = MarginTest.shows("KerongquanbiaodichaxunWidget", "000002");
			assertTrue(rows, rows.contains("000002 | 万科A | 深A | 20000 | 0.60 | 正常"));
		} finally {
			AppDriver.info.set("param.m_counter", "1");
		}
	}

	/** 普通交易 担保品买入 on a credit account: the filled buy in 当日委托 and 股份持仓. */
	@Test
	public void normalBuyOnMarginAccount() throws Exception {
		MarginTest.open("24005", "担保品买入", "BuyStockWidget");
		StockOrderTest.fill("BuyStockWidget", "600000", "浦发银行", "11.00", "200");
		assertTrue(StockOrderTest.confirm("BuyStockWidget").contains("委托成功"));
		MarginTest.tap("当日委托", "TodayEntrustWidget");
		StockOrderTest.awaitRows("TodayEntrustWidget", "600000 | 浦发银行 | 买入 | 11.00 | 200 |");
		MarginTest.tap("股份持仓", "FindStockWidget");
		StockOrderTest.awaitRows("FindStockWidget", "600000 | 浦发银行 | 200 |");
	}

	/** 市价买入 on a credit account (302 on the Trade connection): the shares in 股份持仓. */
	@Test
	public void marketBuyOnMarginAccount() throws Exception {
		MarginTest.open("24006", "市价买入", "MarketBuyStockWidget");
		StockOrderTest.fill("MarketBuyStockWidget", "600000", "浦发银行", null, "100");
		assertTrue(StockOrderTest.confirm("MarketBuyStockWidget").contains("委托成功"));
		MarginTest.tap("股份持仓", "FindStockWidget");
		StockOrderTest.awaitRows("FindStockWidget", "600000 | 浦发银行 | 100 |");
	}
}
