/*
 * Switches one screen between a trend widget and a kline widget that share a single DataHelper, so
 * that one of them is visible and registered for code-info updates. The type field records which
 * one is current. showTrend, showKline and switchToKline each return early when type already
 * matches their target. Otherwise they move the registration, show the incoming layout, set type,
 * start the slide animations and hide the outgoing layout. updateWhenCodeInfoChanged forwards a
 * refresh to whichever widget type names, and the DataHelper and Activity are always taken from
 * the trend widget.
 */
package com.wellebex.stockwinner.fragments.basicwidget.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.basicwidget.KlineWidget;
import com.wellebex.stockwinner.fragments.basicwidget.TrendWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

/**
 * 用于管理分时和K线界面相关的工作
 * 注意：本类暂不适合于嵌入界面多个（两个以上）分时和K线控件的情况。
 */
public class FenshiAndKlineManager {
	
	/**
	 * Besides its own layout, this widget supplies the DataHelper and the Activity used by every
	 * switch.
	 */
	private TrendWidget trendWidget;
	
	private KlineWidget klineWidget;
	
	public FenshiAndKlineManager(TrendWidget trendWidget, KlineWidget klineWidget) {
		super();
		this.trendWidget = trendWidget;
		this.klineWidget = klineWidget;
	}
	
	public TrendWidget getTrendWidget() {
		return trendWidget;
	}

	public KlineWidget getKlineWidget() {
		return klineWidget;
	}
	
	public static final int TYPE_TREND = 0;
	
	public static final int TYPE_KLINE = 1;
	
	/**
	 * Starts as TYPE_TREND, so showTrend does nothing until showKline or switchToKline has run
	 * once.
	 */
	private int type = TYPE_TREND;
	
	/** 从k线跳到普通的分时屏，需要加入动画效果 */
	public void showTrend() {
		if(type == TYPE_TREND)
			return;
		DataHelper dataHelper = trendWidget.getDataHelper();
		// Registration is swapped before the refresh below, so only the widget about to be visible
		// receives code-info changes from the shared DataHelper.
		dataHelper.registToCodeInfo(trendWidget);
		dataHelper.removeRegistToCodeInfo(klineWidget);
		
		trendWidget.getLayout().setVisibility(View.VISIBLE);
		// type must be set before showAniBetweenSwitch, which picks the animation direction from
		// it; setting it afterwards would play the kline-bound animations.
		type = TYPE_TREND;
		showAniBetweenSwitch();
		klineWidget.getLayout().setVisibility(View.GONE);
		
		// The trend widget was unregistered while the kline was shown, so it is refreshed at once
		// to catch up.
		trendWidget.updateWhenCodeInfoChanged();
	}
	
	/** 从非K线的分时屏跳到K线屏，需要加入动画效果 */
	public void showKline() {
		if(type == TYPE_KLINE)
			return;
		DataHelper dataHelper = trendWidget.getDataHelper();
		dataHelper.registToCodeInfo(klineWidget);
		dataHelper.removeRegistToCodeInfo(trendWidget);
		
		klineWidget.getLayout().setVisibility(View.VISIBLE);
		// A full entry to the kline screen restores the default period, unlike switchToKline,
		// which keeps the period the caller just chose.
		klineWidget.getUtil().setDefaultZhouQi();
		type = TYPE_KLINE;
		showAniBetweenSwitch();
		trendWidget.getLayout().setVisibility(View.GONE);
		
		klineWidget.updateWhenCodeInfoChanged();
	}
	
	/** 仅仅是从分时跳到K线屏，没有初始化K线的bar操作，需要加入动画效果 */
	public void switchToKline() {
		if(type == TYPE_KLINE)
			return;
		// Leaves the period alone and does no refresh; KlineWidgetUtil.onClick sets the period and
		// calls requestKline itself right after this.
		DataHelper dataHelper = trendWidget.getDataHelper();
		dataHelper.registToCodeInfo(klineWidget);
		dataHelper.removeRegistToCodeInfo(trendWidget);
		
		klineWidget.getLayout().setVisibility(View.VISIBLE);
		type = TYPE_KLINE;
		showAniBetweenSwitch();
		trendWidget.getLayout().setVisibility(View.GONE);
	}
	
	/**
	 * 展示分时与K线之间的切换动画。
	 */
	private void showAniBetweenSwitch() {
		Activity mActivity = trendWidget.getAbsActivity();
		switch(type) {
		case TYPE_TREND:
			Animation inAni = AnimationUtils.loadAnimation(mActivity, R.anim.push_left_in);
			Animation outAni = AnimationUtils.loadAnimation(mActivity, R.anim.push_right_out);
			// Both animations are forced to 600 ms whatever the resource durations, so the
			// incoming and outgoing layouts move together.
			inAni.setDuration(600);
			outAni.setDuration(600);
			trendWidget.getLayout().setAnimation(inAni);
			klineWidget.getLayout().setAnimation(outAni);
			break;
		case TYPE_KLINE:
			inAni = AnimationUtils.loadAnimation(mActivity, R.anim.push_right_in);
			outAni = AnimationUtils.loadAnimation(mActivity, R.anim.push_left_out);
			inAni.setDuration(600);
			outAni.setDuration(600);
			klineWidget.getLayout().setAnimation(inAni);
			trendWidget.getLayout().setAnimation(outAni);
			break;
		}
	}
	
	/**
	 * 根据当前显示的是分时还是K线，刷新对应控件的数据
	 */
	public void updateWhenCodeInfoChanged() {
		// type is only ever set to the two constants, so one of the two widgets is refreshed on
		// each call.
		switch(type) {
		case TYPE_TREND:
			trendWidget.updateWhenCodeInfoChanged();
			break;
		case TYPE_KLINE:
			klineWidget.updateWhenCodeInfoChanged();
			break;
		}
	}

}
