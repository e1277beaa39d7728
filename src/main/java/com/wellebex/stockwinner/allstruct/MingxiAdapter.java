/*
 * Adapts the mingxiData array of a Chengjiaomingxi to a list, binding each entry into a
 * MingxiDetailView and reusing recycled rows. setMingxi only stores the reference, so the list
 * shows new data only after notifyDataSetChanged.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MingxiAdapter extends BaseAdapter
{
	private Context mContext;
	
	private Chengjiaomingxi mMingxi;
	public MingxiAdapter(Context ctx)
	{
		mContext = ctx;
	}
	@Override
	public int getCount()
	{
		// A missing Chengjiaomingxi or data array yields an empty list.
		return mMingxi != null && mMingxi.mingxiData != null ? mMingxi.mingxiData.length : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Assumes setMingxi has supplied non-null data, as getCount guarantees for any position
		// the list asks for.
		return mMingxi.mingxiData[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MingxiDetailView view;
		if(convertView == null)
		{
			view = new MingxiDetailView(mContext);
		}
		else
		{
			// The cast assumes recycled rows came from this adapter.
			view = (MingxiDetailView) convertView;
		}
		view.setMingxiData(mMingxi.mingxiData[position]);
		return view;
	}
	
	public void setMingxi(Chengjiaomingxi mingxi)
	{
		mMingxi = mingxi;
	}
}
