/*
 * A TableLayout that remembers one data set and a row position in it. setDataSet stores both, and
 * getJDataSet moves the set's current index to that row before returning it, so callers read that
 * row's fields.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public class TradeDataTableView extends TableLayout {
	
	public TradeDataTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradeDataTableView(Context context) {
		super(context);
	}
	
	protected int mrow;
	
	protected JDataSet mds;
	
	public  JDataSet getJDataSet(){
		mds.setCurrentIndex(mrow);
		return mds;
	}
	
	public int getRow(){
		return mrow;
	}
	
	protected void setDataSet(JDataSet ds,int pos){
		mds = ds;
		mrow = pos;
	}

}
