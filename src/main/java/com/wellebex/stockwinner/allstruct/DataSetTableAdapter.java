/*
 * Shows the rows of a JDataSet as a list, one DataSetTableView per record, with an optional
 * NavigationView row at the end for paging. setDatas or setDataStruct hands in the data, and
 * setCurPage and setRowCount supply the page state. Page flags come from the "l_total_count"
 * column when the data set has one; otherwise they come from whether m_records holds more entries
 * than getRow. setPagesView then turns these flags into the enabled state of the previous and next
 * buttons. Paging must be switched on through setPageAble before those buttons are touched,
 * because the navigation view is created there.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class DataSetTableAdapter<T extends DataSetTableView> extends BaseAdapter{
	public static final int TYPE_ZIXUN = 1;
	
	public JDataSet getDS(){
		return mds;
	}
	/**
	 * Created once, the first time paging is switched on, and reused for every later page.
	 */
	protected NavigationView  mPagesView;
	private JDataSet mds;
	private List<String> readTitles;
	private Context mContext;
	private Class<T> mViewClazz;
	private boolean mhasNext = false;
	private boolean mhasPrev = false;
	private int mCurPage = 1;
	private int[] mDx = null;
	private FunctionParam[] mFparr = null;
	private int mCount;
	private int mRowCount = -1;
	private boolean mPageAble = false;
	private int mDxTotal = -1;
	private int mTotalCount = -1;
	private int type = 0;
	public DataSetTableAdapter(Context context ,Class<T> clz){
		mContext = context;
		mViewClazz = clz;
	}
	
	public void setType(int t) {
		type = t;
	}
	public void setHasReadTitles(List<String> s){
		readTitles = s;
	}
	
	private boolean hasRead(String title) {
		if (readTitles.indexOf(title) != -1)
			return true;
		else
			return false;
	}
	/**
	 * Paging is switched on whatever the argument is, and an existing navigation view is kept.
	 */
	public void setPageAble(boolean value){
		mPageAble = true;
		if(mPagesView ==null)
			mPagesView = new NavigationView(mContext);
	}

	@Override
	public int getCount() {
		if(mds != null){
			 if(mPageAble){
				 return mds.getRow() +1;
			 }else
				 return mds.m_rows;
		}
		return mds != null ? (mPageAble ? mds.getRow() +1 : mds.m_rows) : 0; 
	}

	@Override
	public Object getItem(int position) {
			if(position < mds.getRow())
				return mds.m_records[position];
			else if(position == mds.m_records.length && mhasNext)
				return 1;
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int in  = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
			View v;
			// The navigation row sits at position m_rows; any other position gets a
			// DataSetTableView. A recycled NavigationView is dropped there so that it is never
			// cast to T.
			if(position == mds.m_rows && mPageAble){
				if(convertView instanceof NavigationView)
					v = convertView;
				else
					v = mPagesView;
			}else {
				if(convertView instanceof NavigationView) convertView = null;
				T ttv;
				if(convertView == null)
					ttv = initView(mContext);
				else
					ttv = (T) convertView;
				ttv.setDataSet(mds, position, mDx,mFparr,mCount);
				v = ttv;
			}
			return v;
	}

	public T initView(Context cxt){
		try {
			T view = mViewClazz.getConstructor(Context.class).newInstance(cxt);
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
	
	/**
	 * If there is a total-count column, the page flags are computed from it. Otherwise "next" is
	 * on only when m_records holds more entries than getRow reports, and "previous" keeps its last
	 * value.
	 */
	public void setDatas(JDataSet ds){
		mds = ds;
		if(mPageAble){
			mDxTotal = ds.getIndexByName("l_total_count");
			if(mDxTotal != -1){
				setPageSet();
			}else{
				if(ds.m_records.length > ds.getRow() )
					mhasNext = true;
				else
					mhasNext = false;
				setPagesView();
			}
			
		}
		notifyDataSetChanged();
	}
	/**
	 * Example: a total of 45 with 20 rows per page gives 45/20 = 2, plus 1 for the remainder, so 3
	 * pages. Page 3 then turns "next" off and "previous" on.
	 */
	public void setPageSet() {
		if (mds == null||mds.getRow()==0){
			return;
		}
		// The total is parsed only while it is still -1, so later data sets keep the first total.
		// If the total can't be parsed it stays -1, and both buttons are disabled.
		if (mTotalCount == -1) {
			if(mDxTotal==-1)
				mDxTotal = mds.getIndexByName("l_total_count");
			String sTotal = mds.getValue(0,mDxTotal);
			try {
				mTotalCount = Integer.parseInt(sTotal);
			} catch (NumberFormatException e) {
				Log.e("DataSetTableAdapter", e.getMessage(), e);
			}
		}
		
		if (mTotalCount != -1 && mRowCount != -1) {
			int totalpage = mTotalCount / mRowCount;
			if (mTotalCount % mRowCount != 0) {
				totalpage++;
			}
			if (mCurPage < totalpage) {
				mhasNext = true;
			} else {
				mhasNext = false;
			}
			if (mCurPage > 1) {
				mhasPrev = true;
			} else {
				mhasPrev= false;
			}
			
		} else {
			mhasNext = false;
			mhasPrev = false;
		}

		setPagesView();
	}
	
	private void setPagesView() {
		if (mhasNext) {
			mPagesView.getNextButton().setEnabled(true);
		} else {
			mPagesView.getNextButton().setEnabled(false);
		}
		if(mhasPrev){
			mPagesView.getPreButton().setEnabled(true);
		}else{
			mPagesView.getPreButton().setEnabled(false);
		}
	}
	
	/**
	 * Without a total column, only the previous button is updated here, and the next flag is left
	 * to setDatas.
	 */
	public void setCurPage(int page){
		setPageAble(true);
		mCurPage = page;
		if(mDxTotal != -1){
			setPageSet();
		}else{
			if(mCurPage >1){
				mhasPrev = true;
				mPagesView.getPreButton().setEnabled(true);
			}else{
				mhasPrev= false;
				mPagesView.getPreButton().setEnabled(false);
			}
		}
	}
	
	/**
	 * Only stores the values for later getView calls; it does not call notifyDataSetChanged.
	 */
	public void setDataStore(JDataSet ds,int[] dx,FunctionParam[] fparr,int count){
			mds = ds;
			mDx = dx;
			mFparr = fparr;
			mCount = count;
	}
	
	public NavigationView getNavigationView(){
		return mPagesView;
	}
	
	/**
	 * 默认行数，用于计算总页数
	 * @param count
	 */
	public void setRowCount(int count){
		mRowCount = count;
		setPageSet();
	}
	
	/**
	 * Row count and page are set before setDatas, so the page calculation inside it already sees
	 * them.
	 */
	public void setDataStruct(int defaultcount,int curPage,JDataSet ds){
		mRowCount = defaultcount;
		mCurPage = curPage;
		this.setPageAble(true);
		this.setDatas(ds);
	}
}
