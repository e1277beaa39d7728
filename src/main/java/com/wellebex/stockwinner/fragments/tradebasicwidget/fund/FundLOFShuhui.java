/*
 * Redemption form: it reuses the shared LOF form in SHUHUI mode and adds itself only when the
 * function type is FUND_LOF_SHUHUI.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

public class FundLOFShuhui extends FundLOFAbs {
	
	public FundLOFShuhui(AbsActivity mActivity) {
		super(mActivity);

        // Assigned after super(), so only code that runs later sees this mode.
        shengoushuhui = FundLOFAbs.SHUHUI;
	}

	@Override
	public void updateWhenTypeChanged() {
		if(type == DataHelper.FunctionType.FUND_LOF_SHUHUI) {
			getWidgetByName(getClass().getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {

	}
}
