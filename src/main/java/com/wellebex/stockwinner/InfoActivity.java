/*
 * Screen that shows an InfoView filling the window and ignores all messages passed to receiveData.
 */
package com.wellebex.stockwinner;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.wellebex.stockwinner.fragments.complexwidget.InfoView;

public class InfoActivity extends AbsActivity{
	InfoView infoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infoView = new InfoView(this);
		// Called after super.onCreate, so the full-screen, no-title window is already set up.
		setContentView(infoView.onCreateView(),new ViewGroup.LayoutParams(FILL_PARENT, FILL_PARENT));
	}
	@Override
	public void receiveData(Message msg) {
		
	}
}
