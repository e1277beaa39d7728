/*
 * Reuses AbsHeyuechaxun for all behavior and supplies only a query type fixed at "0".
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import com.wellebex.stockwinner.AbsActivity;

public class WeiliaojieheyuechaxunWidget extends AbsHeyuechaxun {
	public WeiliaojieheyuechaxunWidget(AbsActivity mActivity) {
		super(mActivity);
	
	}
	
	@Override
	public String getQueryType() {
		return "0";
	}


}
