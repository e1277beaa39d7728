/*
 * Market-price order form built on AbsBuySellBase, used for both market buy and market sell. The
 * current type decides the title and whether the widget adds itself. When the selected code
 * changes, it is copied into the code field, and replies are handled by the base class after a log
 * line.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

/**
 * 入口对象:
 * 市价买入卖出界面；
 * 
 */
public class MarketBuyStockWidget extends AbsBuySellBase {
	public MarketBuyStockWidget(AbsActivity mActivity) {
		super(mActivity);
		/*
		 * 设置widget位置;
		 */
		initPositon(gettTradeBuySellWidgetPostion());
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_buystock, null);
		// loadView from AbsBuySellBase binds the inflated buy/sell layout, including codeEdit.
		loadView(view);
		return view;
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Any type other than MARKETBUY gets the market-sell title.
		return (type == DataHelper.FunctionType.MARKETBUY) ? "市价买入" : "市价卖出";
	}

	@Override
	public void updateWhenTypeChanged() {
		
		/*
		 * 市价买入，卖出;
		 */
		if ((type == DataHelper.FunctionType.MARKETBUY) || (type == DataHelper.FunctionType.MARKETSELL)) {
			getWidgetByName(MarketBuyStockWidget.class.getSimpleName()).addMySelf();	
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		// The guard skips the update when the view is not yet built or no code is selected.
		if (codeEdit == null || dataHelper.getCodeInfo() == null) {
			return;
		}
		codeEdit.setText(dataHelper.getCodeInfo().getCode());
	}

	@Override
	public void update() {
		// do not operate.
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "市价买入卖出数据返回");
		// All reply handling is left to AbsBuySellBase.
		super.receiveData(msg);
	}
}
