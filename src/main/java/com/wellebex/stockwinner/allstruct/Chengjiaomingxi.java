/*
 * Carries one stock's trade-detail list: the stock's code, name, price and change, plus one
 * MingxiData per trade entry, each holding display strings with their colour values.
 */
package com.wellebex.stockwinner.allstruct;

/**
 * 成交明细
 *
 */
public class Chengjiaomingxi {
	public String code;
	public String name;
	/** 现价 */
	public double currentPrice;
	/** 涨跌额 */
	public double upDownAmount;
	/** 涨跌百分比 */
	public double upDownPercent;
	/**
	 * One entry per trade row, in the order they are shown.
	 */
	public MingxiData[] mingxiData;

	public static class MingxiData {
		/** 成交量 */
		public String amount;
		/** 成交量颜色 */
		public int amountColor;
		/** 价格 */
		public String price;
		/** 价格颜色 */
		public int priceColor;
		/** 时间 */
		public String time;
		/** 时间颜色 */
		public int timeColor;
		/** 买盘 */
		public int mBuyPrice;
		/** 卖盘 */
		public int mSellPrice;
		/** 持仓量 */
		public int mChiCang;

		/**
		 * Prints only the three strings and their colours; the buy, sell and position counts are
		 * left out.
		 */
		@Override
		public String toString() {
			return "MingxiData [amount=" + amount + ", amountColor="
					+ amountColor + ", price=" + price + ", priceColor="
					+ priceColor + ", time=" + time + ", timeColor="
					+ timeColor + "]";
		}
		
	}
}
