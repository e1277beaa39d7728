/*
 * Builds a margin buy/sell order form on top of AbsRzrqBuySellBase, and registers it for four
 * function types. Two extra rows appear only for MQHK and MQHQ. Replies are logged and passed to
 * the base class's receiveData.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

/**
 * 买入
 */
public class RzrqBuyStockWidget extends AbsRzrqBuySellBase {

	public RzrqBuyStockWidget(AbsActivity mActivity) {
		super(mActivity);
		// Passes the position from gettTradeBuySellWidgetPostion() to initPositon during
		// construction.
		initPositon(gettTradeBuySellWidgetPostion());
	}

	@Override
	protected View getView() {
		final View view = mInflater.inflate(R.layout.widget_rzrq_buystock,
				null);
		loadView(view);
		// The two rows are shown or hidden from the type in effect when getView runs, so a later
		// type change needs a fresh getView to update them.
		if(type==DataHelper.FunctionType.MQHK||type==DataHelper.FunctionType.MQHQ){
			view.findViewById(R.id.huankuanfangshilayout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.heyuebianhaolayout).setVisibility(View.VISIBLE);
		}else {
			view.findViewById(R.id.huankuanfangshilayout).setVisibility(View.GONE);
			view.findViewById(R.id.heyuebianhaolayout).setVisibility(View.GONE);
		}
		return (view);
	}

	@Override
	public void updateWhenTypeChanged() {
		// RZMR, RQMC, MQHK and MQHQ add this widget by its simple class name; every other type
		// leaves it unchanged.
		if (type == DataHelper.FunctionType.RZMR
				|| type == DataHelper.FunctionType.RQMC
				||type== DataHelper.FunctionType.MQHK
				||type==DataHelper.FunctionType.MQHQ) {
			this.getWidgetByName(RzrqBuyStockWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		// The code is copied into the field only when both the code info and codeEdit exist, so an
		// early call before the view is built does nothing.
		if (dataHelper.getCodeInfo() != null && codeEdit!=null) {
			codeEdit.setText(dataHelper.getCodeInfo().getCode());
		}
	}
	@Override
	public void update() {
	}
	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "买入卖出数据返回");
		super.receiveData(msg);
	}
}
