/*
 * Specializes AbsHeyuechaxun only by returning query type "1"; all other behavior is inherited.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import com.wellebex.stockwinner.AbsActivity;

public class YiliaojieheyuechaxunWidget extends AbsHeyuechaxun{
    public YiliaojieheyuechaxunWidget(AbsActivity mActivity) {
        super(mActivity);
     }

    @Override
    public String getQueryType() {
        return "1";
    }
 
}
