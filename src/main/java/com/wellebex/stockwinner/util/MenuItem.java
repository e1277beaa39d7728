/*
 * Holds a menu entry's icon, id, optional text title and tag; getTitle returns the text title when
 * set, otherwise looks up mTitle as a string resource.
 */
package com.wellebex.stockwinner.util;

import android.content.Context;

/**
 * 菜单类
 */
public class MenuItem {
	public String Title;
	public int mIcon;
	public int mId;
	public int mTitle;
	public int haveItem;
	public Object tag = null;

	public MenuItem(int title, int image) {
		super();
		mTitle = title;
		mIcon = image;
		// The title resource id doubles as the item id.
		mId = title;
	}

	public MenuItem() {

	}

	public MenuItem(int id, String title, int image, int tag) {
		super();
		this.Title = title;
		mIcon = image;
		this.tag = tag;
		mTitle = id;
		mId = id;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return mTitle + " menu";
	}

	public CharSequence getTitle(Context context) {
		if (Title != null) {
			return Title;
		} else {
			return context.getResources().getString(mTitle);
		}
	}
}
