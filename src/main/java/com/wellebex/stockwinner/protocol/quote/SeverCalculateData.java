package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;

/**
 * <pre>
 * 服务器算出期权的最大涨幅和暴跌阀值
 * </pre>
 */
public class SeverCalculateData {

	/**数据包总长度是 16byte**/
	public  static int LENGTH = 16;
	
	/**当前期权或标的ID信息8byte**/
	private  CodeInfo codeInfo;
	
	private  Float upPrice;     //最大涨幅
	private  Float downPrice;  //暴跌价格
	
	/**
	 * Reads 16 bytes: 8-byte code info, then upPrice at +8 and downPrice at +12, each a 4-byte
	 * float.
	 */
	public SeverCalculateData(byte[] opData,int startPosition) {
		super();
		codeInfo = new CodeInfo(opData, startPosition);
		// 跳过8字节代码信息
		startPosition = startPosition + 8;
		this.upPrice = Tool.byteToFloat(opData, startPosition);
		this.downPrice = Tool.byteToFloat(opData, startPosition + 4);
	}
	/**
	 * @return the codeInfo
	 */
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}
	/**
	 * @param codeInfo the codeInfo to set
	 */
	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}
	/**
	 * @return the length
	 */
	public static int getLENGTH() {
		return LENGTH;
	}
	/**
	 * @param length the length to set
	 */
	public static void setLENGTH(int length) {
		LENGTH = length;
	}
	/**
	 * @return the upPrice
	 */
	public Float getUpPrice() {
		return upPrice;
	}
	/**
	 * @param upPrice the upPrice to set
	 */
	public void setUpPrice(Float upPrice) {
		this.upPrice = upPrice;
	}
	/**
	 * @return the downPrice
	 */
	public Float getDownPrice() {
		return downPrice;
	}
	/**
	 * @param downPrice the downPrice to set
	 */
	public void setDownPrice(Float downPrice) {
		this.downPrice = downPrice;
	}
	
	
}
