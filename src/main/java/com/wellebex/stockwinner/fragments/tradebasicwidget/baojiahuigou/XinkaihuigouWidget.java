/*
 * Trade widget that only shows a fixed layout: it adds itself when the function type is
 * XINKAIHUIGOU, and its update hooks do nothing.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou;

import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;

/**
 * 功能：报价回购新开回购
 */
public class XinkaihuigouWidget extends AbsTradeWidget {

	public XinkaihuigouWidget(AbsActivity mActivity) {
		super(mActivity);
	}

    @Override
    public void updateWhenTypeChanged() {
        if (type == DataHelper.FunctionType.XINKAIHUIGOU) {
            this.getWidgetByName(this.getClass().getSimpleName()).addMySelf();
        }
    }

    @Override
    public void updateWhenCodeInfoChanged() {

    }

    @Override
    public void update() {

    }

    @Override
    protected View getView() {
        // Inflating with a null parent ignores the root element's layout params until the view is
        // attached elsewhere.
        View view = mInflater.inflate(R.layout.st_xinkaihuigou_activity, null);
        return view;
    }

}
