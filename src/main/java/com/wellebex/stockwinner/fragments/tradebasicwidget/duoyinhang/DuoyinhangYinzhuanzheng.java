/*
 * A transfer widget whose behaviour is inherited from ZhuanzhangAbs. It adds itself to the screen
 * only when the current function type is DUOYINHANG_YINZHUANZHENG.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

/**
 * <p>Description:银转证</p>
 */
public class DuoyinhangYinzhuanzheng extends ZhuanzhangAbs {
    public DuoyinhangYinzhuanzheng(final AbsActivity mActivity) {
        super(mActivity);
    }

    @Override
    public void updateWhenTypeChanged() {
        if (type == DataHelper.FunctionType.DUOYINHANG_YINZHUANZHENG) {
            getWidgetByName(DuoyinhangYinzhuanzheng.class.getSimpleName()).addMySelf();
        }
    }
}
