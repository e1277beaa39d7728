/*
 * Shows one row of a list whose six text fields are filled from a single record of a JDataSet. The
 * constructor inflates the row layout into this view and caches the six TextViews. On each
 * setDataSet call, the column positions are looked up again by column name. Each field is then set
 * from the record at the given row position. The column positions are static, so every row
 * instance shares them, and each call overwrites them.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.DataSetTableView;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public class FtAhbMergeAdapterListView
	extends DataSetTableView
{
	/**
	 * Column positions within a record, shared by every row and refreshed on each setDataSet call;
	 * -1 means the column was not found.
	 */
	private static int dx_stock_code 				= -1;
	private static int dx_stock_name 				= -1;
	private static int dx_nav 						= -1;
	private static int dx_merge_status_name 		= -1;
	private static int dx_merge_amount 				= -1;
	private static int dx_min_merge_amount 			= -1;
	
	private TextView stock_name;
	private TextView stock_code;
	private TextView nav;
	private TextView min_merge_amount;
	private TextView merge_amount ;
	private TextView merge_status_name;
	
	public FtAhbMergeAdapterListView(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children part of this row, so the findViewById
		// calls below search them.
		layoutInflater.inflate(R.layout.ft_ahb_merge_list_item, this, true);
		stock_name 				= 	(TextView)this.findViewById(R.id.ft_ahb_merge_li_stock_name);
		stock_code 				= 	(TextView)this.findViewById(R.id.ft_ahb_merge_li_stock_code);
		nav 					= 	(TextView)this.findViewById(R.id.ft_ahb_merge_li_nav);
		merge_status_name 		= 	(TextView) this.findViewById(R.id.ft_ahb_merge_li_status_name);
		merge_amount 			= 	(TextView) this.findViewById(R.id.ft_ahb_merge_li_enable_amount);
		min_merge_amount 		= 	(TextView) this.findViewById(R.id.ft_ahb_merge_li_min_amount);
	}
	
	@Override
	protected void setDataSet(JDataSet dataSet, int position, int[] selectedRows,
			FunctionParam[] functionParams, int left) {
		// The superclass handles the data set first; the field updates below only read from the
		// data set.
		super.setDataSet(dataSet, position, selectedRows, functionParams, left);
		//序号
		dx_stock_code 		 	= dataSet.getIndexByName("stock_code");
		dx_stock_name 		 	= dataSet.getIndexByName("stock_name");
		dx_nav 					= dataSet.getIndexByName("nav");
		dx_merge_status_name 	= dataSet.getIndexByName("mergesplit_status_name");
		dx_merge_amount 		= dataSet.getIndexByName("mergesplit_amount");
		dx_min_merge_amount 	= dataSet.getIndexByName("min_mergeamount");
		
		// Each value is read as m_records[position][column], so a record whose column 2 is
		// stock_code yields m_records[position][2]; when a column is -1 the field keeps the text
		// it already had.
		if(dx_stock_code 		!= -1){stock_code.setText(			   dataSet.m_records[position][dx_stock_code]);}
		if(dx_stock_name 		!= -1){stock_name.setText(			   dataSet.m_records[position][dx_stock_name]);}
		if(dx_nav 				!= -1){nav.setText(					   dataSet.m_records[position][dx_nav]);}
		if(dx_merge_status_name != -1){merge_status_name.setText(	   dataSet.m_records[position][dx_merge_status_name]);}
		if(dx_merge_amount 		!= -1){merge_amount.setText(		   dataSet.m_records[position][dx_merge_amount]);}
		if(dx_min_merge_amount 	!= -1){min_merge_amount.setText(	   dataSet.m_records[position][dx_min_merge_amount]);}
	}

	

}
