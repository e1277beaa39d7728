/*
 * Backs the branch ListView with SalesView.Part rows, showing each branch's name and its address
 * followed by the phone number in brackets; rows stay empty until setSalesData hands over a list.
 */
package com.wellebex.stockwinner.fragments.basicwidget.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

import java.util.List;

public class SalesAdapter extends BaseAdapter {

	private Context mContext;
	private List<SalesView.Part> mPartList;
	
	public SalesAdapter(Context context) {
		this.mContext = context;
	}
	/**
	 * Counts zero while no list is set, so the list never asks getView for a row without data.
	 */
	@Override
	public int getCount() {
		return mPartList==null ? 0 : mPartList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mPartList==null ? null : mPartList.get(arg0);
	}

	/**
	 * Every row reports id 0, so callers work from the position, as SalesView's item listener
	 * does.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.help_sales_item, null);
		}
		TextView name = (TextView)view.findViewById(R.id.sales_name);
		TextView address = (TextView)view.findViewById(R.id.sales_address);
		
		SalesView.Part part = mPartList.get(arg0);
		if (part != null) {
			name.setText(part.name);
			// Gives, for example, address "No.5 Road" and tel "123" as "No.5 Road(123)".
			address.setText(part.address+"("+part.tel+")");
		}
		return view;
	}
	
	public void setSalesData(List<SalesView.Part> partList) {
		mPartList = partList;
	}

}
