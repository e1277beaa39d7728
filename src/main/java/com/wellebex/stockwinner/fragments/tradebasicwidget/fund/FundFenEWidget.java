/*
 * Shows the user's fund share holdings as a read-only list. The constructor binds columns to the
 * 7411 trade config, getView inflates the list and sends the query at once, and receiveData fills
 * the list from the reply. Both error branches also switch the list to its empty-state text.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;

public class FundFenEWidget extends widget_TradeListBase {

	public FundFenEWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		this.mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig(
				"7411", R.raw.field_fund_fene);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestFeneData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (this.type == DataHelper.FunctionType.FUND_FENE) {
			this.getWidgetByName(FundFenEWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	public void RequestFeneData() {
		// Registering the send id first routes the queryfundLot reply on mHandler back to this
		// widget.
		this.mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryfundLot(null, this.mHandler);
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "基金份额数据返回");

		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// Only a 7411 reply replaces mdatastores. The checks below then run on whatever
				// dataset is held.
				if (ret.ds.getAction() == 7411) {
					this.mdatastores = ret.ds;
				}
				if (this.mdatastores.m_returnCode == 0) {
					// Zero rows is reported with a toast and the empty-state view rather than an
					// empty list.
					if (this.mdatastores.m_rows == 0) {
						this.showToast("您没有基金份额！");
						this.setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						this.setDataSet(this.mdatastores, this.mFuncObj);
					}
				} else {
					this.showToast(this.mdatastores.getErrorInfo());
					this.setEmptyLoading(TYPE_EMPTY_TEXT);
				}
			} else {
				this.showToast(ret.m_errorMsg);
				this.setEmptyLoading(TYPE_EMPTY_TEXT);
			}

		}
	}
}
