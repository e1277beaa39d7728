/*
 * Describes one parameter of a function entry. It holds a name and value, flags for list display,
 * detail display and value translation, a decimal place count, a translation map and linked field
 * names. All of these are plain fields behind accessors, with no logic of their own.
 */
package com.wellebex.stockwinner.model;

import java.util.Map;

/**
* 功能：参数实体
* 详细：承载指标参数的实体
*/
public class FunctionParam
{
	/**
	 * Format codes are plain int constants. 5, 6, 10 and 12 to 19 are not defined here, and
	 * FORMAT_D2 and SHOW_ONETD share the value 1, so a bare 1 cannot tell them apart.
	 */
	public static final int FORMAT_D2 = 1;
	public static final int FORMAT_D3 = 2;
	public static final int FORMAT_D4 = 3;
	public static final int FORMAT_INT = 4;
	public static final int FORMAT_AMOUNT = 7;
	public static final int FORMAT_BALANCE = 8;
	public static final int FORMAT_NAME_LIST = 9;
	public static final int FORMAT_TIME = 20;
	
	public static final int FORMAT_BUSINESSNAME_FUNDFLOW = 11;
	
	public static final int SHOW_ONETD = 1;
	
	private String name;
	private String value;
	private boolean show;
	private boolean transflag;
	private boolean detailshow;
	private int pointnum;
	private Map<String,String> tranmap;
	private String[] linkfield;
	/**
	 * Only transCodeName has an explicit default. The other booleans default to false and pointnum
	 * to 0 by Java rules, while the map and the array stay null until set.
	 */
	private boolean transCodeName = false;
	public String[] getLinkfield()
	{
		return linkfield;
	}
	public void setLinkfield(String[] linkfield)
	{
		this.linkfield = linkfield;
	}
	public boolean isDetailshow()
	{
		return detailshow;
	}
	public void setDetailshow(boolean detail)
	{
		this.detailshow = detail;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	public boolean isShow()
	{
		return show;
	}
	public void setShow(boolean show)
	{
		this.show = show;
	}
	public boolean isTtransflag()
	{
		return transflag;
	}
	public void settransFlag(boolean tag)
	{
		this.transflag = tag;
	}
	public Map<String, String> getTranmap()
	{
		return tranmap;
	}
	public void setTranmap(Map<String, String> map)
	{
		this.tranmap = map;
	}
	public int getPointnum()
	{
		return pointnum;
	}
	public void setPointnum(int nf)
	{
		this.pointnum = nf;
	}
	
	public boolean transCodeName() {
		return transCodeName;
	}
	public void setTransCodeName(boolean transCodeName) {
		this.transCodeName = transCodeName;
	}
	

}
