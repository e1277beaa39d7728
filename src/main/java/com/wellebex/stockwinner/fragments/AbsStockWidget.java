/*
 * Widget base that joins quote-data listener interfaces, with empty default handlers that
 * subclasses override as needed.
 */
package com.wellebex.stockwinner.fragments;

import android.os.Message;

import com.wellebex.stockwinner.AbsActivity;

/**
 * 信息的界面抽象类
 * <p>增加处理行情数据的接口
 * @see AbsWidget
 */
public abstract class AbsStockWidget extends AbsWidget implements DataChangeListener, ReceiveDataListener, DealReceivedData {
	
	public AbsStockWidget(AbsActivity mActivity) {
		super(mActivity);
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
	
	/**
	 * Default no-op request hook.
	 */
	public void onRequest(){}

	/**
	 * Empty default handlers, so subclasses implement only the message kinds they use.
	 */
	@Override
	public void dealSpecifieldQuery(Message msg) {
	}

	@Override
	public void dealRealTime(Message msg) {
	}

	@Override
	public void dealSimpleStockInfo(Message msg) {
	}
}
