/*
 * Shows a fixed news panel: the constructor sets its height from a dimension resource, and
 * onCreateView returns a newly inflated layout on each call. The lifecycle methods only defer to
 * the parent, and every data and update callback is empty, so no reply or code change alters it.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.os.Message;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.AbsStockWidget;

public class StockNewsWidget extends AbsStockWidget {

	public StockNewsWidget(AbsActivity mActivity) {
		super(mActivity);
		// Only the height is set here; unlike InfoWidget and KlineWidget, no initPositon call is
		// made.
		setHeight(getSize(R.dimen.sotck_news_handler_height));
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView() {
		View view = getView();
		return view;
	}

	@Override
	protected View getView() {
		return mInflater.inflate(R.layout.widget_stocknews, null);
	}

	@Override
	public void updateWhenTypeChanged() {
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		
	}

	@Override
	public void receiveData(Message msg) {

	}

	@Override
	public void dealSpecifieldQuery(Message msg) {

	}

	@Override
	public void dealRealTime(Message msg) {

	}

	@Override
	public void dealSimpleStockInfo(Message msg) {

	}

	@Override
	public void update() {

	}

}
