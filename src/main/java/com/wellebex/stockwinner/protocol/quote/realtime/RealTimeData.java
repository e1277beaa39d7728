/*
 * Wraps one quote record made of an 8-byte code header, 24 bytes of other stock data and a body
 * whose type and length depend on the code. The constructor parses the three parts in order and
 * keeps a copy of the whole record's raw bytes. The remaining methods format prices, changes and
 * colours from the body, comparing against the previous close held in codeInfo. resetCodeInfo and
 * setCodeInfo replace that header, which changes the results of every later formatting call.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import android.content.Context;
import android.graphics.Color;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.StockOtherData;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.WinnerException;

import java.text.DecimalFormat;

public class RealTimeData {
	private CodeInfo codeInfo;
	private StockOtherData otherData;
	private AbstractRealTimeData realTimeData;
	/**
	 * Raw copy of the whole record, header included, filled once by the constructor.
	 */
	private byte[] stream = null;

	public RealTimeData(byte[] bytes, int start) {
		int offset = start;
		// 代码信息占8字节，其他数据占24字节
		codeInfo = new CodeInfo(bytes, offset);
		offset += 8;

		otherData = new StockOtherData(bytes, offset);
		offset += 24;

		// The body's concrete type is chosen from the code header, so codeInfo must be parsed
		// before this call.
		realTimeData = AbstractRealTimeData.createEntity(codeInfo, bytes,
				offset);

		// getLength depends on realTimeData, so the copy can only be sized after the body exists.
		stream = new byte[getLength()];
		// offset - 32 equals start, so the copy begins at the code header and spans header plus
		// body.
		System.arraycopy(bytes, offset - 32, stream, 0, getLength());
	}

	public RealTimeData(byte[] stream) throws WinnerException {
		this(stream, 0);
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public StockOtherData getOtherData() {
		return otherData;
	}

	public AbstractRealTimeData getData() {
		return realTimeData;
	}

	/**
	 * 32 bytes of header (8 code + 24 other data) plus the body's own length.
	 */
	public int getLength() {
		return realTimeData.getLength() + 32;
	}

	public String getCurrentPrice() {
		DecimalFormat format = codeInfo.getPriceFormat();
		// Prices are stored as integers scaled by 1000; for example, 12340 is shown as 12.34 under
		// a two-decimal format.
		return format.format(realTimeData.getNewPrice() / 1000.0);
	}

	public int getHand() {
		return realTimeData.getHand();
	}

	public long getChiCangLiang() {
		return realTimeData.getChiCangLiang();
	}

	public byte[] getStream() {
		return stream;
	}

	/**
	 * 从配置中重新获取代码信息（比如市盈率，流通数等）
	 */
	public void resetCodeInfo(Context context) {

		// The current header is kept when the config has no entry for this code.
		CodeInfo temp = QuoteConfig.getCodeInfo(context, codeInfo.getCode());
		if (temp != null) {
			codeInfo = temp;
		}

	}

	/**
	 * 现价
	 */
	public String getPriceStr() {
		return codeInfo.getPriceFormat().format(
				realTimeData.getNewPrice() / 1000.F);

	}

	/**
	 * 获取涨跌的颜色
	 */
	public int getUpdownColor(int backgroud) {
		// Below the previous close gives green, above gives 0xFFCF2B2C, and an unchanged price
		// gives white on a black background or black on any other.
		return codeInfo.getPrevClosePirce() > realTimeData
				.getNewPrice() ? Color.GREEN
				: codeInfo.getPrevClosePirce() < realTimeData.getNewPrice() ? 0xFFCF2B2C
						: backgroud == Color.BLACK ? Color.WHITE : Color.BLACK;

	}

	public CharSequence getTotalAmount() {
		// Turnover is multiplied by 100 before formatting.
		return GMethod.formatBalance(realTimeData.getTotalAmount() * 100.0F);

	}

	/**
	 * 涨跌
	 */
	public CharSequence getUpDown() {
		return codeInfo.getPriceFormat().format(
				(realTimeData.getNewPrice() - codeInfo.getPrevClosePirce())
						/ 1000.F);
	}

	/**
	 * 涨跌幅
	 */
	public CharSequence getUpDownPrecent() {
		// Change relative to the previous close: previous 10000 and latest 10500 give (10500 -
		// 10000) / 10000 = 0.05; a zero previous close makes the float division return Infinity or
		// NaN rather than throw.
		return GMethod.formatPrecent(((float) realTimeData.getNewPrice() - codeInfo
				.getPrevClosePirce())
				/ codeInfo.getPrevClosePirce());

	}

	/**
	 * 买1价
	 */
	public CharSequence getBuy1PriceStr() {
		return codeInfo.getPriceFormat().format(
				realTimeData.getBuyPrice1() / 1000.F);
	}

	public int getBuy1PriceColor() {
		// A zero previous close gives black; a bid equal to the previous close is shown red.
		return codeInfo.getPrevClosePirce() == 0 ? Color.BLACK : codeInfo
				.getPrevClosePirce() > realTimeData.getBuyPrice1() ? Tools.TRADEGREEN
				: Tools.TRADERED;
	}

	/**
	 * 卖1价
	 */
	public CharSequence getSell1PriceStr() {
		return codeInfo.getPriceFormat().format(
				realTimeData.getSellPrice1() / 1000.F);
	}

	public int getSell1PriceColor() {
		return codeInfo.getPrevClosePirce() == 0 ? Color.BLACK : codeInfo
				.getPrevClosePirce() > realTimeData.getSellPrice1() ? Tools.TRADEGREEN
				: Tools.TRADERED;
	}

	/**
	 * Every later price format and colour uses this header, including its previous close.
	 */
	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;

	}


}
