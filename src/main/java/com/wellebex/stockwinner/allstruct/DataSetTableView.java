/*
 * Base row view for DataSetTableAdapter: it remembers the data set and the row it shows, and
 * subclasses render that row.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;
import android.widget.TableLayout;

import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public class DataSetTableView extends TableLayout{
	protected JDataSet mds;
	protected int mrow;
	public DataSetTableView(Context context) {
		super(context);
	}
	
	protected void setDataSet(JDataSet ds, int position, int[] dx, FunctionParam[] fparr,
			int count) {
		mds = ds;
		mrow = position;

	}

	/**
	 * Moves the shared data set's current index to this view's row before returning it, so callers
	 * read this row's values.
	 */
	public JDataSet getJDataSet(){
		mds.setCurrentIndex(mrow);
		return mds;
	}
	public int getRow(){
		return mrow;
	}
	
}
