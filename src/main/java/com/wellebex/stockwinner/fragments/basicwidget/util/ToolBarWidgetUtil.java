/*
 * Shows a wheel-picker dialog for choosing one entry from a fixed list of string resources, then
 * passes the chosen resource id to the trend widget inside the TrendAndKline widget.
 * showDieJiaPickView inflates the content hidden and fills the wheel through getZhiShuNamesText.
 * After two chained 100 ms delays it justifies the wheel and reveals the content. The positive
 * button stores the wheel position in zhiShuIndex, which also sets the wheel's starting item next
 * time. The list can drop the entry at CommStaticContents.sameOverlyingIndexSession, so wheel
 * positions and resource-array positions differ from that entry on.
 */
package com.wellebex.stockwinner.fragments.basicwidget.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.ToolbarWidget;
import com.wellebex.stockwinner.fragments.basicwidget.TrendWidget;
import com.wellebex.stockwinner.fragments.complexwidget.TrendAndKline;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.widget.ArrayWheelAdapter;
import com.wellebex.stockwinner.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ToolBarWidgetUtil {

	ToolbarWidget widget;
	AbsActivity mActivity; 
	
	public ToolBarWidgetUtil(ToolbarWidget widget) {
		this.widget = widget;
		this.mActivity = widget.getAbsActivity();
	}
	
	/**
	 * Holds a position in the possibly shortened wheel list, not in the resource array; it starts
	 * at 2 and changes only when the dialog is confirmed.
	 */
	public int zhiShuIndex = 2;
	// 指数
	public WheelView zhishuWV;
	
	public View zhishuContentView; // 用于指数选择弹窗
	/**
	 * Created with the current thread's Looper, so the delayed runnables run on the thread that
	 * built this object.
	 */
	Handler handler = new Handler();
	
	public void showDieJiaPickView() {
		AlertDialog.Builder builder = new AlertDialog
				.Builder(mActivity)
				.setCancelable(true);
		builder.setTitle("指数选择");
		zhishuContentView = mActivity.getLayoutInflater().inflate(R.layout.pickviewdialog, null);
		// Stays hidden until makeWheelViewTextRightShow reveals it, so the wheel is not seen
		// before it is justified.
		zhishuContentView.setVisibility(View.INVISIBLE);
		initDieJiaPickView(zhishuContentView);
		builder.setView(zhishuContentView);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				zhiShuIndex = zhishuWV.getCurrentItem();
				handleZhiShuPickViewClick(zhiShuIndex);
			}
		});
		// Cancelling leaves zhiShuIndex unchanged.
		builder.setNegativeButton("取消", null);
		
		Dialog d = builder.create();
		d.show();
		
		// This 100 ms delay plus the one inside makeWheelViewTextRightShow means the content
		// appears about 200 ms after show.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				makeWheelViewTextRightShow();
			}
		}, 100);
	}

	private void initDieJiaPickView(View view) {
		int screenWidth = PublicStoreData.screenWidth;
		// Minimum width is 60% of the stored screen width, for example 1080 px gives 648.
		view.setMinimumWidth((int) (screenWidth * 0.6));

		zhishuWV = (WheelView) view.findViewById(R.id.bankuaibase);
		zhishuWV.setVisibleItems(7); // 可见项数
		zhishuWV.setAdapter(new ArrayWheelAdapter<String>(getZhiShuNamesText()));
		WheelView sub = (WheelView) view.findViewById(R.id.bankuaisub);
		sub.setVisibility(View.GONE);
		zhishuWV.setCurrentItem(zhiShuIndex);
	}
	
	/**
	 * 获取指数的名字数组
	 * 
	 * @return
	 */
	private String[] getZhiShuNamesText() {
		int[] namesInt = getZhiShuNames();
		List<String> values = new ArrayList<String>();
		String temp;
		// -1 keeps all nine names; any other value drops that position, for example 2 leaves eight
		// names without the third resource.
		int index = CommStaticContents.sameOverlyingIndexSession;
		for (int i = 0; i < namesInt.length; i++) {
			temp = mActivity.getResources().getString(namesInt[i]);
			values.add(temp);
		}
		if (index != -1)
			values.remove(index);
		String[] names = new String[values.size()];
		String[] names1 = values.toArray(names);
		return names1;
	}
	
	/**
	 * 获取指数的资源id数组
	 * 
	 * @return
	 */
	private int[] getZhiShuNames() {
		// This order sets both the wheel order and the index mapping used in
		// handleZhiShuPickViewClick.
		return new int[] {
				R.string.mt_ShangZhengZhiShu, R.string.mt_ShenZhenChengZhi,
				R.string.mt_AGuZhiShu, R.string.mt_ShenZhengAZhi,
				R.string.mt_BGuZhiShu, R.string.mt_ShenZhengBZhi,
				R.string.mt_HuShen300, R.string.mt_GongYongZhiShu,
				R.string.mt_QuXiaoDieJia };
	}
	
	private void makeWheelViewTextRightShow() {
		// 延迟校正滚轮位置，之后再显示选择框内容
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (zhishuWV != null)
					zhishuWV.justify();
				if (zhishuContentView != null)
					zhishuContentView.setVisibility(View.VISIBLE);
			}
		}, 100);
	}
	
	/**
	 * 指数的某一项被选中
	 * 
	 * @param zhiShuIndex
	 */
	private void handleZhiShuPickViewClick(int zhiShuIndex) {
		// The chosen wheel position is mapped back to the full resource array. The TrendAndKline
		// widget is looked up by simple class name, and nothing happens if it is absent.
		int removed = CommStaticContents.sameOverlyingIndexSession;
		// Example: with position 2 removed, wheel position 2 maps to 3 and wheel position 1 stays
		// 1.
		int fullIndex = (removed != -1 && zhiShuIndex >= removed) ? zhiShuIndex + 1 : zhiShuIndex;
		int zhiShu = getZhiShuNames()[fullIndex];
		AbsWidget absWid = AbsStockWidget.getWidgetByName(TrendAndKline.class.getSimpleName());
		if(absWid != null && absWid instanceof TrendAndKline) {
			TrendAndKline tKline = (TrendAndKline) absWid;
			TrendWidget trend = tKline.getTrendWidget();
			trend.handleZhiShuItems(zhiShu);
		}
	}
}
