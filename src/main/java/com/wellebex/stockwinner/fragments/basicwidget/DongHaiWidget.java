/*
 * Supplies a help-style widget with two entries whose labels come from string resources.
 * getHelpView turns their action keys, dongfeng and fund_quote, into a DongFengView or a
 * FundQuoteView bound to this widget.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.HelpViewBase;
import com.wellebex.stockwinner.fragments.AbsHelpWidget;
import com.wellebex.stockwinner.fragments.basicwidget.donghai.DongFengView;
import com.wellebex.stockwinner.fragments.basicwidget.donghai.FundQuoteView;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

public class DongHaiWidget extends AbsHelpWidget {

	public DongHaiWidget(AbsActivity mActivity) {
		super(mActivity);
		// Tags the widget with the DONGHAILICAI function type.
		ME = DataHelper.FunctionType.DONGHAILICAI;
	}

	@Override
	protected void initItems() {
		addDataItem(mActivity.getResources().getString(R.string.donghai_dongfeng), "dongfeng");
		addDataItem(mActivity.getResources().getString(R.string.donghai_fund_quote), "fund_quote");
	}

	@Override
	protected HelpViewBase getHelpView(String action) {
		if(action != null) {
			if(action.equals("dongfeng")) {
				return new DongFengView(this);
			}else if(action.equals("fund_quote")) {
				return new FundQuoteView(this);
			}
		}
		// A null or unknown action gives null.
		return null;
	}

}
