package com.wellebex.stockwinner;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 担保物划转 and the collateral queries of the 融资融券 menu (accounts 23001-23004 of
 * stubs/trade/collateral.txt, each with its normal account 33001-33004 of the same client: 33001
 * holds 3000 600036, 33003 1000 000002 (suspended as collateral), the credit accounts 23002 and
 * 23004 2000 000001 each).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CollateralTest {

	static final String W = "DanbaowutijiaoWidget";

	static EditText field(int id) {
		return (EditText) AppDriver.in(W, id);
	}

	/** Types the code and waits until the general-counter lookups filled the counterpart's shareholder account. */
	static void code(String code, String counterpart) throws Exception {
		field(R.id.code_et).setText(code);
		AppDriver.loopUntil(() -> field(R.id.duiFangGuDongAccount).getText().toString().equals(counterpart), 5000);
	}

	/** Types the amount and presses 确定. */
	static void submit(String amount) {
		field(R.id.shuLiang).setText(amount);
		AppDriver.in(W, R.id.rzrq_entrust_ok_btn).performClick();
	}

	static void transfer(String code, String counterpart, String amount) throws Exception {
		code(code, counterpart);
		submit(amount);
	}

	/** 担保物提交: 1000 600036 leave the normal account for the credit one, listed under 非交易过户查询. */
	@Test
	public void collateralIn() throws Exception {
		MarginTest.open("23001", "担保物提交", W);
		transfer("600036", "A330000001", "1000");
		MarginTest.dialog("担保品提交成功!");
		MarginTest.tap("非交易过户查询", "Feijiaoyiguohuchaxun");
		String rows = MarginTest.shows("Feijiaoyiguohuchaxun", "600036");
		assertTrue(rows, rows.contains("600036 | 招商银行 | 担保品提交 | 1000 | 已成"));
	}

	/** 担保物返还: 500 of the credit account's 2000 000001 go back; 股份持仓 shows 1500 left. */
	@Test
	public void collateralOut() throws Exception {
		MarginTest.open("23002", "担保物返还", W);
		transfer("000001", "0133000002", "500");
		MarginTest.dialog("担保品返还成功!");
		MarginTest.tap("股份持仓", "FindStockWidget");
		String rows = MarginTest.shows("FindStockWidget", "000001");
		assertTrue(rows, rows.contains("000001 | 平安银行 | 1500 | 1500"));
	}

	/** Returning more than the credit account holds (2000) is refused with the server's reason. */
	@Test
	public void returnMoreThanHeld() throws Exception {
		MarginTest.open("23004", "担保物返还", W);
		transfer("000001", "0133000004", "5000");
		MarginTest.dialog("担保品可返还数量不足");
	}

	/**
	 * A security suspended as collateral: the 714 check tells so when the code is typed, and the
	 * freeze (711) is refused.
	 */
	@Test
	public void suspendedCollateralRefused() throws Exception {
		MarginTest.open("23003", "担保物提交", W);
		code("000002", "0133000003");
		MarginTest.dialog("当前状态为暂停担保");
		submit("500");
		MarginTest.dialog("该证券暂停作为担保品");
	}

	/** 担保品标的查询 (714): the collateral securities with their ratios and status. */
	@Test
	public void collateralStocks() throws Exception {
		MarginTest.open("23003", "担保品标的查询", "DanBaoPinBiaoDiCXWidget");
		String rows = MarginTest.shows("DanBaoPinBiaoDiCXWidget", "600036");
		assertTrue(rows, rows.contains("600036 | 招商银行 | 沪A | 0.70 | 正常") && rows.contains("000002 | 万科A | 深A | 0.60 | 暂停"));
	}
}
