/*
 * Short field identifiers for quote data, in two blocks: 0 to 5 for code info, name, previous
 * close, five-day volume and the up and down limit prices, and 129 to 150 for the HK_ prefixed
 * fields.
 */
package com.wellebex.stockwinner.protocol.quote;

/**
 * 常量类
 */
public class QuoteFieldConst {
	public final static short CODEINFO = 0;			// 代码信息
	public final static short CODENAME = 1;			// 代码名称
	public final static short PREVCLOSEPRICE = 2;	// 昨收盘价
	public final static short FIVEDAYVOL = 3;		// 五日成交量（累计）
	public final static short UPLIMIT = 4;			// 涨停价
	public final static short DOWNLIMIT = 5;		// 跌停价
	
	/**
	 * The HK_ block starts at 129 and runs without gaps to 150, so 6 through 128 are unassigned
	 * here.
	 */
	public final static short HK_OPENPRICE = 129;			// 开盘价
	public final static short HK_MAXPRICE = 130;			// 最高价
	public final static short HK_MINPRICE = 131;			// 最低价
	public final static short HK_LASTPRICE = 132;			// 最新价
	public final static short HK_TOTAL = 133;				// 成交数量
	public final static short HK_TOTALAMOUNT = 134;			// 成交金额
	public final static short HK_BESTBUYPRICE = 135;		// 买入一价
	public final static short HK_BUYPRICEDIF = 136;			// 买入一差
	public final static short HK_BESTSELLPRICE = 137;		// 卖出一价
	public final static short HK_SELLPRICEDIF = 138;		// 卖出一差
	/**
	 * Five buy-volume levels sit at 139–143 and five sell levels at 144–148, so level n of a side
	 * is its level-1 id plus n - 1, e.g. HK_SELLVOL3 = 144 + 2 = 146.
	 */
	public final static short HK_BUYVOL1 = 139;				// 买量1
	public final static short HK_BUYVOL2 = 140;				// 买量2
	public final static short HK_BUYVOL3 = 141;				// 买量3
	public final static short HK_BUYVOL4 = 142;				// 买量4
	public final static short HK_BUYVOL5 = 143;				// 买量5
	public final static short HK_SELLVOL1 = 144;			// 卖量1
	public final static short HK_SELLVOL2 = 145;			// 卖量2
	public final static short HK_SELLVOL3 = 146;			// 卖量3
	public final static short HK_SELLVOL4 = 147;			// 卖量4
	public final static short HK_SELLVOL5 = 148;			// 卖量5
	public final static short HK_HAND = 149;				// 每手股数
	public final static short HK_RESERVED = 150;			// 保留
}
