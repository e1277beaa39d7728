/*
 * Inflates a pair of previous/next buttons, both disabled at construction. The getters hand them
 * out so the owner can attach listeners and enable them.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.R;

public class NavigationView extends LinearLayout {
	
	private Button mPreBtn;
	private Button mNextBtn;
	
	public NavigationView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigation_view, this);
		mPreBtn = (Button) findViewById(R.id.nav_pre_btn);
		mNextBtn = (Button) findViewById(R.id.nav_next_btn);
		
		// Both start disabled until the owner enables them.
		mPreBtn.setEnabled(false);
		mNextBtn.setEnabled(false);
	}
	
	public Button getPreButton()
	{
		return mPreBtn;
	}
	
	public Button getNextButton()
	{
		return mNextBtn;
	}
}
