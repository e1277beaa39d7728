/*
 * Buy/sell entry screen built on AbsBuySellBase. It inflates widget_buystock, attaches itself for
 * both ENTRUSTBUY and ENTRUSTSELL, and keeps the code field in step with the selected security.
 * Reply handling is passed on to the base class.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

/**
 * 证券买入 从买入卖出基类继承
 */
public class BuyStockWidget extends AbsBuySellBase {

	public BuyStockWidget(AbsActivity mActivity) {
		super(mActivity);
		System.out.println("ss-----------------------buystock");
		initPositon(gettTradeBuySellWidgetPostion());		
	}
	@Override
	protected View getView(){
	     // The layout is inflated with no parent and then handed to loadView.
	     View view=mInflater.inflate(R.layout.widget_buystock, null);
		 loadView(view);
		 return view;
	}
	@Override
	public void updateWhenTypeChanged() {
		if(type == DataHelper.FunctionType.ENTRUSTBUY || type == DataHelper.FunctionType.ENTRUSTSELL){
			getWidgetByName(BuyStockWidget.class.getSimpleName()).addMySelf();
		}
	}
	@Override
	public void updateWhenCodeInfoChanged() {
		// Index codes are skipped, so selecting an index never overwrites the entry field.
		if(dataHelper.getCodeInfo() != null&&!dataHelper.getCodeInfo().isIndex()){
			if(codeEdit!=null){
				String code = codeEdit.getText().toString();
				// clear() runs only when the code differs. Reselecting the same code keeps what
				// the user typed; a new code resets the form before it is written in.
				if(code == null || !code.equals(dataHelper.getCodeInfo().getCode())){
					clear();
					codeEdit.setText(dataHelper.getCodeInfo().getCode());
				}
			}
		}
	}
	@Override
	public void update() {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "买入卖出数据返回");
		// Everything except the log line is handled by the base class.
		super.receiveData(msg);
	}
	

}
