/*
 * Feeds a list of AhItem rows to an Android list view. setModel replaces the list and addModel
 * appends to it, and each then posts a change notification so the view redraws. getView fills one
 * AhItemView per row, reusing a recycled row view when the framework passes one.
 */
package com.wellebex.stockwinner.ganggu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.model.AhItem;

import java.util.ArrayList;
import java.util.List;

public class AhAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<AhItem> mAhList = new ArrayList<AhItem>();

	private StockListWidget widget;
	
	public AhAdapter(Activity context, StockListWidget widget) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.widget = widget;
	}
	
	public AhAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later edits to that list show
	 * up here after the next redraw.
	 */
	public void setModel(List<AhItem> m) {
		mAhList = m;
		this.notifyDataSetChanged();
	}
	
	public void addModel(AhItem m){
		mAhList.add(m);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mAhList.size();
	}

	public Object getItem(int position) {
		return mAhList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AhItemView view;
		// A recycled view is cast straight to AhItemView, so any row view handed back here must
		// have come from this adapter.
		if (convertView != null) {
			view = (AhItemView) convertView;
		} else {
			view = new AhItemView(mContext);
		}
		view.setModel(mAhList.get(position));
		return view;
	}
}
