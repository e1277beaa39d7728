/*
 * Shows the intraday trend chart and the K-line chart stacked vertically under a row of period
 * buttons. The charts themselves are driven by the FenshiAndKlineManager that StockView builds
 * from getTrendWidget and getKlineWidget and stores in DataHelper. This widget forwards code
 * changes to that manager, and its own receive methods do nothing.
 */
package com.wellebex.stockwinner.fragments.complexwidget;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.basicwidget.KlineWidget;
import com.wellebex.stockwinner.fragments.basicwidget.TrendWidget;

import java.util.ArrayList;
import java.util.List;

public class TrendAndKline extends AbsStockWidget {
	private TrendWidget trend;
	private KlineWidget kline;
	/**
	 * Cleared only inside the delayed runnable, so every code change before that runnable runs
	 * posts its own delayed update.
	 */
	private boolean isFirst = true;

	public TrendAndKline(final AbsActivity mActivity) {
		super(mActivity);
		trend = new TrendWidget(mActivity);
		kline = new KlineWidget(mActivity);
		// The position is set in the constructor so that StockView can read this widget's x, y,
		// width and height when it lays out the screen.
		initPositon(getTrendWidgetPosition2());
	}

	@Override
	public void updateWhenTypeChanged() {

	}

	/**
	 * 行情发生变化后，更新数据方法
	 */
	@Override
	public void updateWhenCodeInfoChanged() {
		if (isFirst) {
			// The first update reaches the shared manager after 100 ms. Later updates call it at
			// once.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dataHelper.getFenshiAndKlineManager().updateWhenCodeInfoChanged();
					isFirst = false;
				}
			}, 100);
		} else {
			dataHelper.getFenshiAndKlineManager().updateWhenCodeInfoChanged();
		}
	}

	@Override
	public void update() {

	}

	public TrendWidget getTrendWidget() {
		return trend;
	}

	public KlineWidget getKlineWidget() {
		return kline;
	}

	@Override
	public void receiveData(Message msg) {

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
	protected View getView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout klineTrendCommonItem = (LinearLayout) mInflater.inflate(R.layout.kline_trend_common_item, null);
		ViewGroup.LayoutParams LPItem = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(klineTrendCommonItem, LPItem);

		ViewGroup.LayoutParams LP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Both charts are added with MATCH_PARENT in the same vertical layout. This class does not
		// set which of them is visible.
		layout.addView(trend.onCreateView(), LP);
		layout.addView(kline.onCreateView(), LP);

		List<Button> klintTitleBtns = getKlineTitleBtns(klineTrendCommonItem);
		kline.getUtil().initKlineTitleBtns(klintTitleBtns);
		// 设置默认的背景色--分时
		kline.getUtil().setDefaultSelectedBg(0);
		layout.setBackgroundColor(mActivity.getResources().getColor(R.color.kline_trend_bg_color));
		return layout;
	}

	private List<Button> getKlineTitleBtns(View view) {
		List<Button> list = new ArrayList<Button>();

		// Nine ids in display order. An id missing from the inflated row is skipped, which moves
		// every later button down one index in the list.
		int[] resIDs = { R.id.fenshi, R.id.day_k, R.id.week_k, R.id.month_k,
				R.id.m1_k, R.id.m5_k, R.id.m15_k, R.id.m30_k, R.id.m60_k };
		for (int i = 0; i < resIDs.length; i++) {
			Button btn = getButton(view, resIDs[i]);
			if (btn != null) {
				list.add(btn);
			}
		}

		return list;
	}

	private Button getButton(View view, int res) {
		return (Button) view.findViewById(res);
	}

}
