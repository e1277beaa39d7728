/*
 * Holds a function id with two parameter lists, one for detail and one for show; getDetailParam
 * strips every show parameter out of the detail list before returning it.
 */
package com.wellebex.stockwinner.model;

import java.util.ArrayList;
import java.util.List;

/**
* 功能：功能实体
* 详细：承载功能的实体
*/
public class FunctionObj
{
	private String mFuncId;
	private List<FunctionParam> mDetailParam = new ArrayList<FunctionParam>();
	private List<FunctionParam> mShowParam = new ArrayList<FunctionParam>();
	
	public String getFuncId()
	{
		return mFuncId;
	}

	public void setFuncId(String mFuncId)
	{
		this.mFuncId = mFuncId;
	}
	
	public void addDetailParam(FunctionParam item)
	{
		mDetailParam.add(item);
	}
	
	public void addShowParam(FunctionParam fp){
		mShowParam.add(fp);
	}
	
	public List<FunctionParam> getShowParam(){
		return mShowParam;
	}
	
	/**
	 * The removal edits the stored list itself, so it is permanent. Each remove drops only the
	 * first match, and matching relies on equals, which FunctionParam does not override, so it is
	 * object identity.
	 */
	public List<FunctionParam> getDetailParam(){
		// 去除装载在mShowParam中的数据
		if (mShowParam != null && mDetailParam != null) {
			for (FunctionParam p : mShowParam) {
				mDetailParam.remove(p);
			}
		}
		return mDetailParam;
	}
}
