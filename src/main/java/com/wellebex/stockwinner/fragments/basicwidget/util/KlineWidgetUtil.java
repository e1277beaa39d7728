/*
 * Drives the kline widget's screen. It lazily binds the KlineView2, the indicator buttons and six
 * stock-info text views from the widget layout, requests 180 items for the current period through
 * BusinessAPI, and mirrors candle data into the text views. Title buttons route through onClick,
 * which restyles the selected button, records the period in curZhouQi and then either calls
 * FenshiAndKlineManager.showTrend or switches to the kline view and requests data. Indicator
 * buttons route through onZhiBiaoClick to a toolbar dialog or to KlineView2.paintZhiBiao.
 * ensureKlineView must have run before setCommonStockPrice or the data callback touch the text
 * views.
 */
package com.wellebex.stockwinner.fragments.basicwidget.util;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.StockCompDayDataEx;
import com.wellebex.stockwinner.allview.KlineView2;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.KlineWidget;
import com.wellebex.stockwinner.fragments.basicwidget.ToolbarWidget;
import com.wellebex.stockwinner.protocol.quote.kline.xr.XRItem;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as the click listener for every title button passed to initKlineTitleBtns.
 */
public class KlineWidgetUtil implements View.OnClickListener {

	KlineWidget widget;
	AbsActivity mActivity;

	/**
	 * Null until ensureKlineView finds it; the indicator buttons and info text views are bound in
	 * the same step.
	 */
	private KlineView2 kineview; // K线图

	/**
	 * 今开 最高 涨跌幅 金额 最低 成交量
	 */
	private TextView jinKaiTV, zuiGaoTV, zhangDieFuTV, jinETV, zuiDiTV,
			chengjiaoliangTV;

	private Button shezhi, macd, rsi, wr, kdj, psy;

	private RelativeLayout zhibiaoLayout;
	private LinearLayout commonStockInfoLayout;

	public KlineWidgetUtil(KlineWidget widget) {
		this.widget = widget;
		this.mActivity = widget.getAbsActivity();
	}
	
	private View getLayout() {
		return widget.getLayout();
	}

	/**
	 * The view receives the shared manager and the data-change listener, so candle moves update
	 * the six text views through updateKlineDataView.
	 */
	private void ensureKlineView() {
		if (kineview == null) {
			kineview = (KlineView2) getLayout().findViewById(R.id.kline_view);
			kineview.setManager(widget.getDataHelper().getFenshiAndKlineManager());
			kineview.setmOnDataChangeListener(mDataChangeListener);
			initZhiBiaoViews();
			initCommonStockInfoView();
		}
		
	}
	
	public KlineView2 getKlineView() {
		if (kineview == null)
			ensureKlineView();
		return kineview;
	}

	/** 向后台请求K线数据 */
	public void requestKline(boolean isUpdate) {
		ensureKlineView();
		CodeInfo codeInfo = widget.getDataHelper().getCodeInfo();
		if (codeInfo != null) {
			// A caller-forced reload (isUpdate false) resets focusIndex to 0; an update keeps the
			// current focus.
			if(kineview != null && !isUpdate) {
				kineview.focusIndex = 0; // 外部手动强制刷新K线用的
			}
			int reqtype = KlineDataOnly;
			AbsActivity.MyHandler myHandler = widget.getAbsActivity().getMyHandler();
			// The send id WidgetManager gives this widget is stored on the activity's shared
			// handler before the request is sent with that handler.
			myHandler.sendId = WidgetManager.getInstance().registToSendId(widget, (byte) 71);
			// Asks for 180 items of the period held in curZhouQi, with KlineDataOnly as the
			// request type.
			BusinessAPI.klineViewData(codeInfo, myHandler, curZhouQi, 0, (short) 180, reqtype);// 请求180个数据
		}
	}
	
	// 0 1分钟K 线 1 5分钟K 线 2 15分钟K 线 3 30分钟K 线 4 60分钟K 线 5 日K 线 6 周K 线 7 月K 线
	private short curZhouQi = 5;

	/**
	 * Called from FenshiAndKlineManager.showKline, and restores the same value as the field
	 * initializer.
	 */
	public void setDefaultZhouQi() {
		curZhouQi = 5;
	}

	/**
	 * Passed unchanged to BusinessAPI.klineViewData as the request type.
	 */
	private static final int KlineDataOnly = 100;

	/**
	 * The root layout is looked up once, but the buttons are found again and the shared listener
	 * re-attached on every call.
	 */
	public void initZhiBiaoViews() {
		if(zhibiaoLayout == null)
			zhibiaoLayout = (RelativeLayout) getLayout().findViewById(R.id.kline_zhibiao_root);
		shezhi = (Button) zhibiaoLayout.findViewById(R.id.shezhi_btn);
		macd = (Button) zhibiaoLayout.findViewById(R.id.macd_btn);
		rsi = (Button) zhibiaoLayout.findViewById(R.id.rsi_btn);
		wr = (Button) zhibiaoLayout.findViewById(R.id.wr_btn);
		kdj = (Button) zhibiaoLayout.findViewById(R.id.kdj_btn);
		psy = (Button) zhibiaoLayout.findViewById(R.id.psy_btn);

		shezhi.setOnClickListener(onZhiBiaoClickListener);
		macd.setOnClickListener(onZhiBiaoClickListener);
		rsi.setOnClickListener(onZhiBiaoClickListener);
		wr.setOnClickListener(onZhiBiaoClickListener);
		kdj.setOnClickListener(onZhiBiaoClickListener);
		psy.setOnClickListener(onZhiBiaoClickListener);
	}

	public void initCommonStockInfoView() {
		if(commonStockInfoLayout == null) 
			commonStockInfoLayout = (LinearLayout) getLayout().findViewById(R.id.common_stock_info);
		jinKaiTV = (TextView) commonStockInfoLayout.findViewById(R.id.jinkaiTV);
		jinETV = (TextView) commonStockInfoLayout.findViewById(R.id.jineTV);
		zuiGaoTV = (TextView) commonStockInfoLayout.findViewById(R.id.zuigaoTV);
		zuiDiTV = (TextView) commonStockInfoLayout.findViewById(R.id.zuidiTV);
		zhangDieFuTV = (TextView) commonStockInfoLayout.findViewById(R.id.zhangdiefuTV);
		chengjiaoliangTV = (TextView) commonStockInfoLayout.findViewById(R.id.chengjiaoliangTV);
	}

	/**
	 * All six indicator buttons share this one listener.
	 */
	private View.OnClickListener onZhiBiaoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onZhiBiaoClick(v);
		}
	};

	/**
	 * K线指标的点击处理函数
	 * 
	 * @param v
	 */
	public void onZhiBiaoClick(View v) {
		int zhibiaoType = 0;
		switch (v.getId()) {
		case R.id.shezhi_btn: {
			// The toolbar widget is looked up by simple class name; if none is found, or it is of
			// another type, the click does nothing.
			AbsWidget aw = AbsWidget.getWidgetByName(ToolbarWidget.class.getSimpleName());
			if (aw != null && aw instanceof ToolbarWidget) {
				ToolbarWidget toolbarWidget = (ToolbarWidget) aw;
				toolbarWidget.showZhiBiaoTabDialog();
			}
			break;
		}
		case R.id.macd_btn:
			zhibiaoType = 0;
			break;

		case R.id.rsi_btn:
			zhibiaoType = 1;
			break;
		case R.id.wr_btn:
			zhibiaoType = 2;
			break;
		case R.id.kdj_btn:
			zhibiaoType = 3;
			break;
		case R.id.psy_btn:
			zhibiaoType = 4;
			break;
		}
		// The settings button opens a dialog instead of repainting; for example rsi_btn sets
		// zhibiaoType to 1 and calls paintZhiBiao(1).
		if (v.getId() != R.id.shezhi_btn) {
			getKlineView().paintZhiBiao(zhibiaoType);
		}
	}

	/**
	 * Reads kineview and the text views directly, so ensureKlineView must have run; prices use the
	 * kline view's decimal format.
	 */
	public void setCommonStockPrice(StockCompDayDataEx stockComp) {
		DecimalFormat up_region_decimal = kineview.decimalFormat;
		jinKaiTV.setText(Tool.priceToString(stockComp.openPrice, true, false,
				up_region_decimal));
		jinKaiTV.setTextColor(stockComp.openPriceColor);
		zuiGaoTV.setText(Tool.priceToString(stockComp.maxPrice, true, false,
				up_region_decimal));
		zuiGaoTV.setTextColor(stockComp.maxPriceColor);
		// range is divided by 100, formatted with Public.UpDowndecimal and given a percent sign.
		String range = Public.UpDowndecimal.format(stockComp.range / 100);
		zhangDieFuTV.setText(range + "%");
		zhangDieFuTV.setTextColor(stockComp.rangeColor);
		jinETV.setText(Tool.amountToString(stockComp.money, 0));
		jinETV.setTextColor(stockComp.closePriceColor);
		jinETV.setTextColor(0xffffd800);
		zuiDiTV.setText(Tool.priceToString(stockComp.minPrice, true, false,
				up_region_decimal));
		zuiDiTV.setTextColor(stockComp.minPriceColor);
		chengjiaoliangTV.setText(Tool.amountToString(stockComp.total, 0));
		chengjiaoliangTV.setTextColor(stockComp.totalColor);
	}

	public void setXRData(List<XRItem> itemList) {
		// Goes through getKlineView so the view is bound before the items are handed over.
		getKlineView().setXRData(itemList);
	}

	/**
	 * K线图上蜡烛 移动的回调
	 */
	private KlineView2.OnDataChangeListener mDataChangeListener = new KlineView2.OnDataChangeListener() {
		@Override
		public void onDataChange(KlineView2.KlineData klineData) {
			// Invoked by KlineView2 through the listener set in ensureKlineView whenever it
			// reports new data for a candle.
			updateKlineDataView(klineData);
		}
	};

	/**
	 * Copies ready-formatted strings and colors from KlineData, so unlike setCommonStockPrice no
	 * formatting happens here.
	 */
	private void updateKlineDataView(KlineView2.KlineData stock) {
		jinKaiTV.setText(stock.mOpenPrice);
		jinKaiTV.setTextColor(stock.mOpenPriceColor);
		zuiGaoTV.setText(stock.mMaxPrice);
		zuiGaoTV.setTextColor(stock.mMaxPriceColor);
		zhangDieFuTV.setText(stock.mRange);
		zhangDieFuTV.setTextColor(stock.mRangeColor);
		jinETV.setText(stock.mMoney);
		jinETV.setTextColor(stock.mMoneyColor);
		zuiDiTV.setText(stock.mMinPrice);
		zuiDiTV.setTextColor(stock.mMinPriceColor);
		chengjiaoliangTV.setText(stock.mTotalAmount);
		chengjiaoliangTV.setTextColor(stock.mTotalAmountColor);
	}

	/**
	 * Set by initKlineTitleBtns; onClick only runs after that, because that method attaches the
	 * listener.
	 */
	private List<Button> klineTitleBtnList;

	/**
	 * Even positions hold the selected background and odd positions the unselected one, in first,
	 * middle, last order.
	 */
	int[] ResId = { R.drawable.kta1, R.drawable.kta01, R.drawable.kta2,
			R.drawable.kta02, R.drawable.kta3, R.drawable.kta03 }; // 首、中、尾按钮的选中与未选中背景
	/**
	 * Position 0 colors the selected button's text and position 1 colors all the others.
	 */
	int[] btnTextColos = new int[] { 0xFFFFFFFF, 0xFF63AADC };

	public void initKlineTitleBtns(List<Button> list) {
		this.klineTitleBtnList = list;
		for (Button btn : list) {
			btn.setOnClickListener(this);
		}
	}
	
	/**
	 * A missing list or an out-of-range index leaves every background unchanged.
	 */
	public void setDefaultSelectedBg(int index) {
		if (klineTitleBtnList != null && index >= 0 && index < klineTitleBtnList.size())
			setTitleBtnBg(klineTitleBtnList, klineTitleBtnList.get(index));
	}

	@Override
	public void onClick(View v) {
		// Restyling happens before the id switch, for the fenshi button as well as the period
		// buttons.
		if (v instanceof Button)
			setTitleBtnBg(klineTitleBtnList, (Button) v);
		switch (v.getId()) {
		case R.id.fenshi:// 分时点击
			widget.getDataHelper().getFenshiAndKlineManager().showTrend();
			break;
		case R.id.day_k:
			curZhouQi = 5;
			break;
		case R.id.week_k:
			curZhouQi = 6;
			break;
		case R.id.month_k:
			curZhouQi = 7;
			break;
		case R.id.m1_k:
			curZhouQi = 0;
			break;
		case R.id.m5_k:
			curZhouQi = 1;
			break;
		case R.id.m15_k:
			curZhouQi = 2;
			break;
		case R.id.m30_k:
			curZhouQi = 3;
			break;
		case R.id.m60_k:
			curZhouQi = 4;
			break;
		}
		// Any id other than fenshi switches to the kline view and requests data; for example
		// week_k sets curZhouQi to 6, calls switchToKline, then requestKline(false) resets
		// focusIndex to 0.
		if (v.getId() != R.id.fenshi) {
			widget.getDataHelper().getFenshiAndKlineManager().switchToKline();
			requestKline(false); // 执行请求操作
		}

	}

	/**
	 * Buttons are matched by id and styled by position: with four buttons and index 3 selected,
	 * index 3 gets ResId[4] and indexes 0, 1, 2 get ResId[1], ResId[3], ResId[3]. With a single
	 * button, the first-position case wins over the last.
	 */
	public void setTitleBtnBg(List<Button> typeListBtn, Button selectBtn) {
		int selectedId = selectBtn.getId();
		int LastIndex = typeListBtn.size() - 1;
		for (int i = 0; i < typeListBtn.size(); i++) {
			Button btn = typeListBtn.get(i);
			if (btn.getId() == selectedId) {
				if (i == 0) {
					btn.setBackgroundResource(ResId[0]);
				} else if (i == LastIndex) {
					btn.setBackgroundResource(ResId[4]);
				} else {
					btn.setBackgroundResource(ResId[2]);
				}
				btn.setTextColor(btnTextColos[0]);
			} else {
				if (i == 0) {
					btn.setBackgroundResource(ResId[1]);
				} else if (i == LastIndex) {
					btn.setBackgroundResource(ResId[5]);
				} else {
					btn.setBackgroundResource(ResId[3]);
				}
				btn.setTextColor(btnTextColos[1]);
			}
		}
	}

}
