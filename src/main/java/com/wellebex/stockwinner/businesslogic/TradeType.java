/*
 * Describes one trading channel: the int typeValue that Session compares against STOCK, FUTURES or
 * MARGIN, plus per-channel request defaults (entrust way, entrust safety, protocol header) and
 * login and branch tables. Every field is a plain mutable property with no validation.
 */
package com.wellebex.stockwinner.businesslogic;

/**
 * 交易类型信息
 */
public class TradeType {

	/**
	 * 股票类型
	 */
	public final static int STOCK = 1;
	/**
	 * 期货类型
	 */
	public final static int FUTURES = 2;
	/**
	 * 融资融券类型
	 */
	public final static int MARGIN = 3;
	
	/**
	 * 委托方式 默认 网上委托
	 */
	private String opentrustway = "7";
	/**
	 * 委托安全
	 * 默认普通买卖 委托安全
	 */
	private String entrustsafety = "2";
	
	private String[][] loginInput = null;
	
	private String[][] branchList = null;
	
	/**
	 * 名称
	 */
	private String typeName;
	/**
	 * 类型值
	 */
	private int typeValue;
	/**
	 * 在交易中的cellIndex
	 */
	private short cellIndex;
	
	private boolean verify = true;
	
	/**
	 * 不同的网络协议有不同JrHeader
	 */
	private short JrHeader = 30000;
	
	public String getOpentrustway() {
		return opentrustway;
	}

	public void setOpentrustway(String opentrustway) {
		this.opentrustway = opentrustway;
	}

	public String getEntrustsafety() {
		return entrustsafety;
	}

	public void setEntrustsafety(String entrustsafety) {
		this.entrustsafety = entrustsafety;
	}

	/**
	 * The stored array is returned as is, not copied, so changes made by a caller show up here.
	 */
	public String[][] getLoginInput() {
		return loginInput;
	}

	public void setLoginInput(String[][] loginInput) {
		this.loginInput = loginInput;
	}
	
	public String[][] getBranchList() {
		return branchList;
	}

	public void setBranchList(String[][] branchList) {
		this.branchList = branchList;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getTypeValue() {
		return typeValue;
	}

	/**
	 * Any int is accepted. A value other than STOCK, FUTURES or MARGIN makes all three Session
	 * type checks false, and getConnType then falls back to Trade.
	 */
	public void setTypeValue(int typeValue) {
		this.typeValue = typeValue;
	}

	public short getCellIndex() {
		return cellIndex;
	}

	public void setCellIndex(short cellIndex) {
		this.cellIndex = cellIndex;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public short getJrHeader() {
		return JrHeader;
	}

	public void setJrHeader(short Header) {
		this.JrHeader = Header;
	}

}
