/*
 * Draws the K-line chart for the current stock code. A code change calls
 * KlineWidgetUtil.requestKline. receiveData then passes ex-rights replies to the helper and parses
 * K-line replies into the KlineDataPack held here, which is calculated and handed to the
 * KlineView2 that the helper supplies. handlePopWindowBtn either re-requests or recalculates, and
 * then closes the pop-up dialog.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.KlineDataPack;
import com.wellebex.stockwinner.allview.KlineView2;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.util.KlineWidgetUtil;
import com.wellebex.stockwinner.protocol.quote.kline.xr.AnsSimpleFile;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.widget.MyTabWidgetDialog;

public class KlineWidget extends AbsStockWidget {

	/**
	 * Holds the parsed series between replies, so the indicator buttons can recalculate it in
	 * place without a new request.
	 */
	private KlineDataPack KlineData = new KlineDataPack(mActivity); // K线数据

	/**
	 * Stays null until the first K-line reply reaches fillKlineData, which is why the button
	 * handler checks it.
	 */
	private KlineView2 kineview;
	
	KlineWidgetUtil util;
	
	public KlineWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(getKlineWidgetPosition());
		util=new KlineWidgetUtil(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected View getView() {
		return mInflater.inflate(R.layout.widget_kline, null);
	}

	@Override
	public void updateWhenTypeChanged() {
		
	}
	
	@Override
	public void updateWhenCodeInfoChanged() {
		util.requestKline(true);
	}


	@Override
	/**
	 *得到K线数据后直接创建界面
	 * @see com.wellebex.stockwinner.fragments.ReceiveDataListener#receiveData(android.os.Message)
	 */
	public void receiveData(Message msg) {
		ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
		// Only msg.what 0 is handled, and within it only the two data types below; other replies
		// are ignored.
		switch (msg.what) {
		case 0:
			DataHead dataHead = returnStruct.m_dataHead;
			switch (dataHead.m_nType) {
			case 1037:// 复权返回
				// Parsed from offset 0 of the raw bytes, and only the items for the current code
				// are passed on.
				AnsSimpleFile ansSimpleFile = new AnsSimpleFile(returnStruct.m_DataModel, 0);
				util.setXRData(ansSimpleFile.getXRItemList(getDataHelper().getCodeInfo()));
				break;
				
			case 1026:// K线返回
				Log.e(tag,"receiveData(Message msg)/K线盘后分析扩展 ");
				fillKlineData(returnStruct);
				break;
			}

			break;

		}
	}

	
	
	protected void fillKlineData(ResultDataStruct ret) {
		kineview=util.getKlineView();
		byte[] pData = ret.m_DataModel;
		CodeInfo codeInfo = dataHelper.getCodeInfo();
		// For example, a stored previous close of 12340 is passed as 12.34. Any exception is only
		// printed, and the view keeps whatever was set before the failure.
		try {
			// The previous close is stored scaled by 1000, as TrendWidget reads it.
			KlineData.buildReceiveData(pData, codeInfo.getCodeType(), codeInfo.getPrevClosePirce() / 1000d);
			KlineData.calc();
			kineview.setData(KlineData);
			kineview.setStock(codeInfo);
			// The last day record goes to the helper only when the series is non-empty, so an
			// empty reply still repaints.
			if(KlineData.stockDayDatas.length>0){
				util.setCommonStockPrice(KlineData.stockDayDatas[KlineData.stockDayDatas.length-1]);
			}
			kineview.repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void dealSpecifieldQuery(Message msg) {
		
	}

	@Override
	public void dealRealTime(Message msg) {
		
	}

	@Override
	public void dealSimpleStockInfo(Message msg) {
		
	}

	@Override
	public void update() {
		
	}

	/**
	 * 操作浮出窗控制K线的时间周期及指标
	 * @param id
	 */
	public void handlePopWindowBtn(int id) {
		switch (id) {
		case R.id.junxian:
			// The focus index is reset to 0 before a new series is requested.
			if (kineview != null) {
				kineview.focusIndex=0;
			}
			util.requestKline(true);
			break;
		case R.id.kdj:
		// Indicator switches reuse the loaded data: they recalculate and invalidate, and do
		// nothing while no view exists yet.
		case R.id.macd:
			if (kineview == null) {
				break;
			}
			KlineData.calc();
			kineview.setData(KlineData);
			kineview.invalidate();
			break;
		default:
			break;
		}
		// Runs for every id, including unknown ones, and closes the pop-up dialog if it is
		// present.
		AbsWidget widget = getWidgetByName(MyTabWidgetDialog.class
				.getSimpleName());
		if (widget != null && widget instanceof MyTabWidgetDialog) {
			widget.removeMySelf();
		}
	}

	public KlineWidgetUtil getUtil() {
		return util;
	}

}
