/*
 * Serves ViewGroups to an Android adapter view, either from a supplied list or built on demand.
 * The second constructor fills the list with nulls. For any null slot, getView builds a view by
 * reflection from a given class, inflates a layout resource into it and applies the matching
 * layout params.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewGroupAdapter extends BaseAdapter {

	private List<ViewGroup> viewGroups;
	private Context mContext;
	private List<ViewGroup.LayoutParams> mInfos;
	private int mResourceId;
	private Class<?> mClz;

	/**
	 * Uses the given views as they are. If viewGroups is null, getCount reports 0.
	 */
	public ViewGroupAdapter(Context context, List<ViewGroup> viewGroups) {
		mContext = context;
		this.viewGroups = viewGroups;
	}
	
	
	/**
	 * clz is expected to be a ViewGroup subclass with a public constructor that takes a Context.
	 * The size of infos sets the item count.
	 */
	public ViewGroupAdapter(Context context,int resourceId,List<ViewGroup.LayoutParams> infos,Class<?> clz) {
		mContext = context;
		mResourceId = resourceId;
		mClz = clz;
		mInfos = infos;
		// One empty entry per layout params; getView builds each from mResourceId.
		this.viewGroups = new ArrayList<ViewGroup>(Collections.<ViewGroup>nCopies(infos.size(), null));
	}
	
	@Override
	public int getCount() {
		return viewGroups != null ? viewGroups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return viewGroups.size() > position ? viewGroups.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A position equal to the list size yields null. convertView is never reused.
		if (position == viewGroups.size()) {
			view = null;
		} else {
			view = viewGroups.get(position);
			// A built view is not stored back into viewGroups, so each request for an empty slot
			// builds a new view.
			if(view==null){
				view = initView(position);
			}
		}
		return view;
	}
	
	
	// Creates a view of class mClz via its (Context) constructor and inflates mResourceId into it
	private View initView(int position){
			try {
				View ret = (View)mClz.getConstructor(Context.class).newInstance(mContext);
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Attaches the inflated layout as children of the newly created view.
				inflater.inflate(mResourceId, (ViewGroup) ret, true);
				if(mInfos!=null){
					ret.setLayoutParams(mInfos.get(position));
				}
				return ret;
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
			} catch(Exception e){
				e.printStackTrace();
			}
			// Any failure, including a class that is not a ViewGroup, is printed and returns null.
			return null;
	}

}
