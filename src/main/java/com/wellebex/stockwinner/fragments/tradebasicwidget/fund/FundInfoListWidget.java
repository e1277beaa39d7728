/*
 * Shows a list of fund data from query 7413 and passes the fund code of a tapped row to the trade
 * widget that matches the current type. The first getView sends a fund query. receiveData shows a
 * non-empty reply and keeps it in a static field that every instance shares, so later views reuse
 * it without a new request. onTitleClicked reads the tapped row from mdatastores, so that data set
 * must be loaded first.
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
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金信息列表
 * @ClassName: FundInfoListWidget
 */
public class FundInfoListWidget extends widget_TradeListBase {

    /**
     * Shared by all instances. It is set only from a reply with at least one row and never cleared
     * here, so once it is filled, RequestXinxiData always takes the else branch.
     */
    private static JDataSet fundInfo =null;
	public FundInfoListWidget(AbsActivity mActivity) {
		super(mActivity);		
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7413", R.raw.field_fund_jjxx);
	}
	@Override
	protected View getView() {
		View view = loadView(R.layout.fund_info_list);
		// Loads data while the view is built, either from the cache or by sending a query.
		RequestXinxiData();
		return view;
	}
	@Override
	public void updateWhenTypeChanged() {
	}
	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}
	public void RequestXinxiData() {
        if (fundInfo == null) {
            // mHandler gets a fresh send id before the query goes out, and fund_code is sent
            // empty.
            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
            Map<String, String> pm = new HashMap<String, String>();

            pm.put("fund_code", "");
            BusinessAPI.queryFundInfo(pm, mHandler);
        } else {
            // On a cache hit, the stored data set becomes both mdatastores and the shown list, and
            // no request is sent.
            mdatastores = fundInfo;
            setDataSet(fundInfo, mFuncObj);
            setNoChildrenVisible();
        }
	}
	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "基金信息数据返回");
		if( msg.what == 1)
		{
			ResultDataStruct ret = (ResultDataStruct)msg.obj;			
			if (ret.m_error == 0) {
				//数据处理，保存然后设置界面
				if (ret.ds.getAction() == 7413) {
					// Only a reply tagged 7413 replaces mdatastores. Any other action leaves the
					// previous data set to be checked below.
					mdatastores = ret.ds;
				}
				if (mdatastores.m_returnCode == 0) {
					if (mdatastores.m_rows == 0) {
						showToast("没有基金数据！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
                        // Only non-empty results are cached, so after an empty or failed reply the
                        // next view queries again.
                        fundInfo = mdatastores;
						setDataSet(mdatastores, mFuncObj);
						setNoChildrenVisible();
					}
				} else {
					setEmptyLoading(TYPE_EMPTY_TEXT);
				}
			} else {
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}					
		}		
	}
		@Override
	public void onTitleClicked(int position) {
		// position indexes the rows of mdatastores. The early return covers a missing fund_code
		// column or a null record.
		String[] record = mdatastores.getRecord(position);
		int codeIndex = mdatastores.getIndexByName("fund_code");
		if(codeIndex==-1||record==null){
			return; 
		}
		// The code goes only to the widget for the current type. If that widget is not found or
		// has another class, nothing happens, and any other type ignores the tap.
		String code=record[codeIndex];
		AbsWidget absWid;
		//根据不同的类型把基金代码传给对应widget
		switch (type) {
		case FUND_RENGOU:
			absWid=getWidgetByName(FundRenGouWidget.class.getSimpleName());
			if(absWid!=null&&absWid instanceof FundRenGouWidget){
				FundRenGouWidget rengou=(FundRenGouWidget)absWid;
				rengou.setFundCode(code);
			}
			break;
		case FUND_SHENGGOU:
			absWid=getWidgetByName(FundShengGouWidget.class.getSimpleName());
			if(absWid!=null&&absWid instanceof FundShengGouWidget){
				FundShengGouWidget shenggou=(FundShengGouWidget)absWid;
				shenggou.setFundCode(code);
			}
			break;
		case FUND_SHUHUI:
			absWid=getWidgetByName(FundShuHuiWidget.class.getSimpleName());
			if(absWid!=null&&absWid instanceof FundShuHuiWidget){
				FundShuHuiWidget shuhui=(FundShuHuiWidget)absWid;
				shuhui.setFundCode(code);
			}
			break;
		case FUND_FENGHONG:
			absWid=getWidgetByName(FundFengHoneWidget.class.getSimpleName());
			if(absWid!=null&&absWid instanceof FundFengHoneWidget){
				FundFengHoneWidget fenghone=(FundFengHoneWidget)absWid;
				fenghone.setFundCode(code);
			}
			break;

		default:
			break;
		}
	}
}
