/*
 * Backs a list of stock rows: it keeps a list of CodeInfo, and getView fills one row view of type
 * T per entry. Rows are created by reflection from the class passed to the constructor. Every
 * mutator calls notifyDataSetChanged so the list redraws after each change.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.publiclib.CodeInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BaseStockAdapter<T extends BaseStockView> extends BaseAdapter{
	protected Context mContext;
	/**
	 * Replaced, not copied, by setListItems, so the caller's list and this adapter share entries
	 * afterwards.
	 */
	protected List<CodeInfo> mStocks = new ArrayList<CodeInfo>();
	protected LinearLayout mLoadingView;
	private boolean mIsMore;
	private Class<T> mVIewClazz;
	
	public BaseStockAdapter(Context ctx ,Class<T> clz){
		mContext = ctx;
		mVIewClazz = clz;
	}
	
	public void removeStock(CodeInfo stock){
		mStocks.remove(stock);
		this.notifyDataSetChanged();
	}
	
	public void extend(List<CodeInfo> more){
		mStocks.addAll(more);
		this.notifyDataSetChanged();
	}
	
	public void addStock(CodeInfo s){
		mStocks.add(s);
		this.notifyDataSetChanged();
	}
	
	public void setListItems(List<CodeInfo> lit){
		mStocks = lit;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 用新数据替换列表中已存在的股票
	 */
	public void addUpdateListItems(List<CodeInfo> lit){
		int l = mStocks.size();
		for(CodeInfo stock : lit){
			int index = mStocks.indexOf(stock);
			if(index >=0 && index < l )
				mStocks.set(index, stock);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// When mIsMore is set, the count is one more than the number of stocks, leaving room for a
		// trailing extra row.
		return mIsMore ? mStocks.size() + 1 : mStocks.size() ;
	}

	@Override
	public Object getItem(int position) {
		 return mStocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T msv;
		if(convertView == null)
			msv = initView(mContext);
		else
			msv = (T) convertView;
		msv.setStock(mStocks.get(position));
		return msv;
	}
	
	/**
	 * T must have a public constructor taking only a Context; if reflection fails, the stack trace
	 * is printed and null is returned.
	 */
	public T initView(Context cxt){
		try {
			T view = mVIewClazz.getConstructor(Context.class).newInstance(cxt);
			return view;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean isMore(){
		return mIsMore;
	}
	public LinearLayout getLoadingView(){
		return mLoadingView;
	}
}
