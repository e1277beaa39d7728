/*
 * Holds string attributes for one security code, covering its code, type, exchange, trading units
 * and price step. Each value sits in a private field that starts null and is exposed through a
 * plain getter and setter pair, with no validation or conversion.
 */
package com.wellebex.stockwinner.model;

public class CodeField
{
	/**
	 * Every field stays null until its setter is called, so callers must handle null from any
	 * getter.
	 */
	private String stockcode = null;
	private String nametype = null;
	private String exchangetype = null;
	private String stocktype = null;
	/**
	 * Units and the price step are kept as strings rather than numbers, so no parsing happens in
	 * this class.
	 */
	private String buyunit = null;
	private String sellunit = null;
	private String pricestep = null;
	private String storeunit = null;
	private String applyunit = null;
	private String viewunit = null;
	public String getStockcode()
	{
		return stockcode;
	}
	public void setStockcode(String stockcode)
	{
		this.stockcode = stockcode;
	}
	public String getNametype()
	{
		return nametype;
	}
	public void setNametype(String nametype)
	{
		this.nametype = nametype;
	}
	public String getExchangetype()
	{
		return exchangetype;
	}
	public void setExchangetype(String exchangetype)
	{
		this.exchangetype = exchangetype;
	}
	public String getStocktype()
	{
		return stocktype;
	}
	public void setStocktype(String stocktype)
	{
		this.stocktype = stocktype;
	}
	public String getBuyunit()
	{
		return buyunit;
	}
	public void setBuyunit(String buyunit)
	{
		this.buyunit = buyunit;
	}
	public String getSellunit()
	{
		return sellunit;
	}
	public void setSellunit(String sellunit)
	{
		this.sellunit = sellunit;
	}
	public String getPricestep()
	{
		return pricestep;
	}
	public void setPricestep(String pricestep)
	{
		this.pricestep = pricestep;
	}
	public String getStoreunit()
	{
		return storeunit;
	}
	public void setStoreunit(String storeunit)
	{
		this.storeunit = storeunit;
	}
	public String getApplyunit()
	{
		return applyunit;
	}
	public void setApplyunit(String applyunit)
	{
		this.applyunit = applyunit;
	}
	public String getViewunit()
	{
		return viewunit;
	}
	public void setViewunit(String viewunit)
	{
		this.viewunit = viewunit;
	}
	
	
}
