/*
 * Shows the account's current stock holdings as a list, fetched with trade action 403 as soon as
 * the view is built. When the locally stored setting "revise_profit_loss" is "on", the holdings
 * are not shown straight away. Instead, reviseProfitAndLoss(null) asks for real-time quotes for
 * every held code. The quote reply, handled in receiveData as what == 0, calls reviseProfitAndLoss
 * again with the parsed data, and that call recomputes market value and profit/loss for each row
 * before the list is filled. Pressing button 2 on a row copies its seat into
 * AbsBuySellBase.forceSeatNo.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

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
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;

/**
 * 入口对象:
 * 查询；
 * 
 *
 */
public class FindStockWidget extends widget_TradeListBase{		
	public FindStockWidget(AbsActivity mActivity) {
		super(mActivity);
		
		initPositon(gettTradeBuySellWidgetPostion());
		
		// Field layout and function settings come from the trade config for function 403, with
		// R.raw.field_stock_findstock as the resource passed alongside it.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("403", R.raw.field_stock_findstock);
	}

	@Override
	protected boolean[] getVisibleOfBtns() {
		// The first and third entries are true and the second is false, so the second button is
		// hidden.
		return new boolean[]{true, false, true};
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
    	// 请求数据;
		RequestFindStockData();
		return view;
	}
	
    @Override
    public void updateWhenTypeChanged() {
    	/*
    	 * 股票 ;
    	 */
    	if (type == DataHelper.FunctionType.QUERY_STOCK) {
    		getWidgetByName(FindStockWidget.class.getSimpleName()).addMySelf();
    	}
    }
    
    /**
     * 请求持仓数据;
     */
    public void RequestFindStockData() {
    	//订阅id;
    	mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
    	// The null argument means the holdings query carries no extra parameters, and the reply
    	// comes back through mHandler to receiveData.
    	BusinessAPI.querySTStocks(null, mHandler, getConnType());
    }

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
		
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "交易代码行情数据返回");
		//数据返回响应；
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// If the reply carries a different action, mdatastores is left as it was and the
				// checks below run on the previously stored holdings.
				if (ret.ds.getAction() == 403) {
                    mdatastores = ret.ds;
				}
				if (mdatastores.m_returnCode == 0) {
					if (mdatastores.m_rows == 0) {
						showToast("当前您没有持仓！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						// The stored setting must equal exactly "on"; a null value or any other
						// text shows the server's values unchanged.
						String revise=DBUtils.getInstance(mActivity)
								.getContent("revise_profit_loss");
						if (revise!=null&&revise.equals("on")) {
							reviseProfitAndLoss(null);
						}else{
							setDataSet(mdatastores, mFuncObj);
						}
					}
	
				} else {
					showToast(mdatastores.getErrorInfo());
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		} else if (msg.what == 0) {// 行情实时数据返回，修正盈亏;
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			byte[] pData = ret.m_DataModel;
			AnsRealTime real = new AnsRealTime(pData, 0);

			reviseProfitAndLoss(real);
		}
	}
	public void reviseProfitAndLoss(AnsRealTime real) {
		if (mdatastores!= null) {
			// The stock_code column index is looked up once and used both for the subscription and
			// for matching quotes to rows.
			int codeIndex = mdatastores.getIndexByName("stock_code");
			
			if (real == null) {
				// 发送订阅，获取个股的实时数据;
				CodeInfo codeInfos[] = new CodeInfo[mdatastores.getRow()];
				for (int i = 0; i < mdatastores.getRow(); i++) {
					String record[] = mdatastores.getRecord(i);
					codeInfos[i] = QuoteConfig.getCodeInfo(mContext, record[codeIndex]);
				}
				// The quote reply goes to the registered handler; the what == 0 branch of
				// receiveData parses it and calls back here with a non-null argument.
				BusinessAPI.getQuoteRealTimeData(codeInfos,getRegistHandler());
			} else {
				int dx_cost_balance = mdatastores.getIndexByName("cost_balance");
				int dx_income_balance = mdatastores.getIndexByName("income_balance");
				int dx_market_value = mdatastores.getIndexByName("market_value");
				int dx_current_amount = mdatastores.getIndexByName("current_amount");
				for (int i = 0; i < mdatastores.getRow(); i++) {
					String record[] = mdatastores.getRecord(i);
					String code = record[codeIndex];
					
					RealTimeData rtd = real.getRealTimeData(code);
					// Rows with no quote, or with a zero latest price, keep the values the server
					// sent.
					if (rtd != null && rtd.getData().getNewPrice() != 0) {
						double vol = 0;
						if (dx_current_amount != -1) {
							vol = Double.parseDouble(record[dx_current_amount]);
						}
						// Rows are skipped when current_amount is zero. If that column is absent,
						// every row is skipped.
						if (vol == 0) {
							continue;
						} 
						double ratio = 0;
						if (Public.MakeZqMarket(rtd.getCodeInfo().getCodeType())) {
							// For codes of a bond market type, the national debt ratio (scaled by
							// 1000 like prices) is added to the price per unit.
							ratio = rtd.getData().getNationDebtratio() / 1000d;
						}
						double cost_balance = Double.parseDouble(record[dx_cost_balance]);
						// Prices arrive multiplied by 1000. For example, newPrice 12345 and a
						// volume of 200 give 12.345 × 200 = 2469.0; with cost_balance 2400 the
						// income column becomes 69.0.
						double market_value = (rtd.getData().getNewPrice() / 1000d + ratio) * vol;
						
						// Both columns are overwritten in the stored record itself, using the
						// price format of that code, so later displays also show the revised
						// figures.
						mdatastores.getRecord(i)[dx_income_balance] = rtd.getCodeInfo().getPriceFormat().format(market_value - cost_balance);
						mdatastores.getRecord(i)[dx_market_value] = rtd.getCodeInfo().getPriceFormat().format(market_value);
					}
				}
				// The list is refreshed once, after every row has been processed.
				setDataSet(mdatastores, mFuncObj);
			}
		}
	}
	
	@Override
	public void onBtn2Clicked(int position) {
		
		super.onBtn2Clicked(position);
		
		// The "seat" column is tried first; if the field comes back null, the "seat_no" column is
		// used.
		String seat = getFiledByName(mdatastores, position, "seat");
		if(seat == null)
		{
			seat = getFiledByName(mdatastores, position, "seat_no");
		}
		AbsBuySellBase.forceSeatNo = seat;
	}
}
