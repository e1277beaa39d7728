/*
 * Shows the info (资讯) panel. The constructor places it with getInfoWidgetPosition and creates an
 * InfoWidgetUtil, which does the loading and display work. receiveData hands each server reply to
 * that helper, and updateWhenTypeChanged adds or removes the panel as the toolbar type changes.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.util.InfoWidgetUtil;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

/**
 * <p>description: 资讯界面</p>
 */

public class InfoWidget extends AbsStockWidget {
	
	InfoWidgetUtil util;

	public InfoWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(getInfoWidgetPosition());
		util=new InfoWidgetUtil(this);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}
	
	@Override
	protected View getView() {
		View view=mInflater.inflate(R.layout.widget_zixun, null);
		return view;
	}

	public void resetContentWhenTextSizeChanged(){
		// Called by SystemConfigWidget when its dialog closes while this panel is showing, so a
		// new text size reaches the helper.
		util.reetContentInRight();
	}
	/**
	 * 处理资讯数据回调
	 * 
	 *@param msg
	 * @see com.wellebex.stockwinner.fragments.ReceiveDataListener#receiveData
	 */
	@Override
	public void receiveData(Message msg) {
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		JDataSet ds = ret.ds;
		// Dispatch is by the data set's function id, not msg.what, and any other id is ignored;
		// only the content reply also passes msg.what on.
		switch (ds.m_funcId) {
		case 20018:
			Log.e(tag,"资讯一级栏目数据返回");
			util.receiveLeftListView(ret);
			break;
		case 20526:
			Log.e(tag,"资讯标题列表返回");
			util.receiveRightListView(ret);
			
			break;
		case 20524:
			Log.e(tag,"资讯点击标题后内容返回");
			util.receiveZixunContent(msg.what,ret);
			
			break;
		default:
			break;
		}
	}

	/**
	 * 窗口显示与隐藏
		  1.需要人工控制显示与隐藏
		  2.如果显示必须要加载数据
	 */
	@Override
	public void updateWhenTypeChanged() {
		AbsWidget widget=getWidgetByName(InfoWidget.class.getSimpleName());
		boolean zixunShowing=false;
		if(widget!=null&&widget.isShowing()){
			zixunShowing=true;
		}
		DataHelper.FunctionType type=FunctionToolbarWidget.localType;
		// The panel is added first, then the helper's state is reset and a request is sent, so
		// each display starts from fresh data.
		if(!zixunShowing&&type==DataHelper.FunctionType.ZIXUN){
			getWidgetByName(InfoWidget.class.getSimpleName()).addMySelf();
			util.resetDataWhenDisplay();
			util.requestZiXun();
		}else if(zixunShowing&&type!=DataHelper.FunctionType.TRADE&&AbsWidget.type!=DataHelper.FunctionType.ZIXUN){
			getWidgetByName(InfoWidget.class.getSimpleName()).removeMySelf();
			removeWidget(getWidgetName());
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		
	}

	@Override
	public void update() {
		
	}

	

}
