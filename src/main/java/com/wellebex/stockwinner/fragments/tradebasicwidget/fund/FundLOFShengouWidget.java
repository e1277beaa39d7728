/*
 * Subscription form: it reuses the shared LOF form in SHENGOU mode and adds itself only when the
 * function type is FUND_LOF_SHENGOU.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

public class FundLOFShengouWidget extends FundLOFAbs {
	
	public FundLOFShengouWidget(AbsActivity mActivity) {
		super(mActivity);

        // Assigned after super(), so only code that runs later sees this mode.
        shengoushuhui = FundLOFAbs.SHENGOU;
	}

	@Override
	public void updateWhenTypeChanged() {
		if(type == DataHelper.FunctionType.FUND_LOF_SHENGOU) {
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
