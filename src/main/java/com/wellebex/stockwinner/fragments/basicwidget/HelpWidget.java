/*
 * Help section widget whose only listed item, 营业部信息, opens the sales view; ME marks it as the HELP
 * type.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.allstruct.HelpViewBase;
import com.wellebex.stockwinner.fragments.AbsHelpWidget;
import com.wellebex.stockwinner.fragments.basicwidget.help.AboutView;
import com.wellebex.stockwinner.fragments.basicwidget.help.SalesView;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

/**
 * 帮助Widget。 主要是关于我们，营业部信息。
 */
public class HelpWidget extends AbsHelpWidget {
	public HelpWidget(AbsActivity mActivity) {
		super(mActivity);
		ME = DataHelper.FunctionType.HELP;
		setClickRepeat(true);
	}

	@Override
	protected void initItems() {
		addDataItem("营业部信息", "sales");
	}

	@Override
	protected HelpViewBase getHelpView(String action) {
		// Maps an action to a new view: "sales" and "about" are recognised, and any other value or
		// null gives null.
		if (action != null) {
			if (action.equals("sales")) {
				return new SalesView(this);
			}
			else if (action.equals("about")) {
				return new AboutView(this);
			}
			else {
				return null;
			}

		}
		return null;
	}

}
