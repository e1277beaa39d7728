/*
 * Lists account rows returned by function 9602. The column config is loaded in the constructor.
 * getView registers a send id and sends the query, and receiveData shows the rows, a no-data toast
 * or an error toast.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;

/**
 * <p>
 * Description:存管账户查询 (账户查询)
 * </p>
 */
public class CunguanzhanghuChaxun extends widget_TradeListBase {
	public CunguanzhanghuChaxun(final AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// These columns decide how setDataSet lays out the 9602 rows.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("9602", R.raw.st_zhanghuchaxun);

	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.CUNGUANZHANGHUCHAXUN) {
			getWidgetByName(CunguanzhanghuChaxun.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	protected View getView() {
		final View view = loadView(R.layout.widget_listview);
		// Registration comes before the query so the reply reaches this instance's receiveData.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);//正常的业务注册SendId，根据这个来接受串码数据
		BusinessAPI.queryZhangHu(mHandler);

		return view;
	}

	
	@Override
	public void receiveData(final Message msg) {
		Log.e(tag, "存管账户数据返回");
		if (msg.what == 1) {

			final ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {

				// The data set is replaced only for a 9602 reply; any other action reuses whatever
				// mdatastores already holds.
				if (ret.ds.getAction() == 9602) {
					mdatastores = ret.ds;
				}

				if (mdatastores.m_returnCode == 0) {
					if (mdatastores.m_rows == 0) {
						showToast("没有账户信息！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					}else{
						setDataSet(mdatastores, mFuncObj);
					}
				}else{
					showToast(mdatastores.getErrorInfo());
				}

			}else{
				// On a transport error only a toast is shown, and the list keeps its current
				// state.
				showToast(ret.m_errorMsg);
			}
				
		}

	}


	
}
