/*
 * Builds the composite quote screen and routes server results to its parts. The constructor
 * creates the function toolbar, stock list, top bar, toolbar, quote panel and trend/K-line
 * widgets. It registers them with a new DataHelper for push and code-info updates and adds them to
 * widgetMap, whose order buildMainContain follows when placing them in the activity's
 * AbsoluteLayout. receiveData shows the result for function id 20455 as a dialog, hands message 18
 * to DataHelper, and forwards everything else to the widget found by sender id. reqNotice only
 * sends its request while the stored show-next-time preference is true, and the dialog's checkbox
 * writes that preference.
 */
package com.wellebex.stockwinner.fragments.complexwidget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.basicwidget.BaojiaWidget;
import com.wellebex.stockwinner.fragments.basicwidget.F10Widget;
import com.wellebex.stockwinner.fragments.basicwidget.FunctionToolbarWidget;
import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.fragments.basicwidget.ToolbarWidget;
import com.wellebex.stockwinner.fragments.basicwidget.TopWidget;
import com.wellebex.stockwinner.fragments.basicwidget.util.FenshiAndKlineManager;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.PreferencesUtil;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 行情报价组合控件
 */
public class StockView extends AbsStockWidget {
	/**
	 * Holds the notice layout's views; it is created together with noticeView and reused for every
	 * later dialog.
	 */
	private ViewHolder holder;
	AbsoluteLayout layout;
	private StockListWidget stockListWidget;
	private BaojiaWidget baojiaWidget;
	private TopWidget topWidget;
	private ToolbarWidget toolbarWidget;
	private View mainContain;
	DataHelper dataHelper;
	private FunctionToolbarWidget functionWidget;
	private TrendAndKline trendAndKline;
	private View noticeView;

	public StockListWidget getStockListWidget() {
		return stockListWidget;
	}

	public ToolbarWidget getToolbarWidget() {
		return toolbarWidget;
	}

	@Override
	public DataHelper getDataHelper() {
		return dataHelper;
	}

	public StockView(AbsActivity mActivity, DataHelper.FunctionType TYPE) {
		super(mActivity);
		// Runs before any child widget is created, so static data from an earlier screen is
		// cleared before the new widgets start.
		cleanStaticData();
		layout = mActivity.getAbsoluteLayout();
		dataHelper = new DataHelper(this);
		// The activity keeps this same DataHelper instance, so code outside this view reaches the
		// helper these widgets are registered with.
		mActivity.setDataHelper(dataHelper);

		functionWidget = new FunctionToolbarWidget(mActivity);
		stockListWidget = new StockListWidget(mActivity);
		topWidget = new TopWidget(mActivity);
		toolbarWidget = new ToolbarWidget(mActivity);
		baojiaWidget = new BaojiaWidget(mActivity);
		trendAndKline = new TrendAndKline(mActivity);
		// Must follow the widget constructors, since it registers those instances and takes
		// trendAndKline's trend and K-line widgets for the manager.
		initialize();
		// 注册到widgetMap中
		registToWidgetMap(functionWidget);
		registToWidgetMap(stockListWidget);
		registToWidgetMap(topWidget);
		registToWidgetMap(toolbarWidget);
		registToWidgetMap(baojiaWidget);
		registToWidgetMap(trendAndKline);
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
	public View onCreateView() {
		return buildMainContain();
	}

	@Override
	protected View getView() {
		return buildMainContain();
	}

	private View buildMainContain() {
		// 边填充边添加各个控件到主控件MainContain中
		for (int i = 0; i < widgetMap.size(); i++) {
			AbsWidget widget = widgetMap.get(widgetKey.get(i));
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(widget.getWidth(),
					widget.getHeight(), widget.getX(), widget.getY());
			layout.addView(widget.onCreateView(), lp);
			widget.setScreenLayout(layout);
		}
		// Added after all widgets so the strip is drawn above them.
		addShadowLine(layout);
		mainContain = layout;

		return mainContain;
	}

	/**
	 * 添加一条顶部线
	 * 
	 * @param layout
	 */
	private void addShadowLine(AbsoluteLayout layout) {
		TextView tv = new TextView(mContext);
		tv.setBackgroundResource(R.drawable.topbar_shadow);
		// A strip 5 pixels high, as wide as the top bar, starting at the top bar's bottom edge.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(topWidget.getWidth(), 5,
				topWidget.getX(), topWidget.getBottom());
		layout.addView(tv, lp);
	}

	/**
	 * 相关联的控件进行注册处理
	 */
	private void initialize() {
		// 1.实时推送注册
		dataHelper.registToAutopush(stockListWidget);
		dataHelper.registToAutopush(topWidget);
		dataHelper.registToAutopush(baojiaWidget);

		// 2.代码和最新Codeinfo注册
		dataHelper.registToCodeInfo(baojiaWidget);
		dataHelper.registToCodeInfo(stockListWidget);
		dataHelper.registToCodeInfo(trendAndKline);
		dataHelper.registToCodeInfo(toolbarWidget);

		// 3.K线、分时注册
		dataHelper.setFenshiAndKlineManager(new FenshiAndKlineManager(
				trendAndKline.getTrendWidget(), trendAndKline.getKlineWidget()));
	}

	/**
	 * 1.处理接收的数据，首先判断数据是否是本组合控件需要的数据 2.然后进行处理
	 */
	@Override
	public void receiveData(android.os.Message msg) {
		ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
		if (returnStruct != null) {
			// Stays -1 when the result has neither a data head nor a data set.
			byte retSendId = -1;
			if (returnStruct != null && returnStruct.m_dataHead != null) {
				retSendId = returnStruct.m_dataHead.m_nIndex;
			} else {
				JDataSet ds = returnStruct.ds;
				if (ds != null) {
					retSendId = (byte) ds.getSenderId();
				}
			}
			if(msg.what==2){
				JDataSet ds = returnStruct.ds;
				// This result is fully handled here and never forwarded, even when its error
				// number is nonzero.
				if (ds.m_funcId == 20455) {
					if(ds.getError_no()==0){
						if (noticeView == null) {
							noticeView = mInflater.inflate(R.layout.notice_layout, null);
							holder = new ViewHolder();
							holder.title = (TextView) noticeView.findViewById(R.id.title);
							holder.date = (TextView) noticeView.findViewById(R.id.time);
							holder.message = (TextView) noticeView.findViewById(R.id.message);
							holder.isShowNextTime = (CheckBox) noticeView.findViewById(R.id.isShowNextTime);
							noticeView.setTag(holder);
						} else {
							noticeView.setTag(holder);
						}
						Date d;
						try {
							// Field 1 of the first record is read as epoch milliseconds. Text that
							// does not parse falls back to the current time, and the date prints
							// in the yyyy-mm-dd form of java.sql.Date.
							d = new Date(Long.parseLong(ds.m_records[0][1]));
						} catch (Exception e) {
							e.printStackTrace();
							d = new Date(System.currentTimeMillis());
						}
						holder.title.setText(ds.m_records[0][0]);
						holder.date.setText(d.toString());
						holder.message.setText(ds.m_records[0][2]);
						// The dialog opens 3000 ms later and reads noticeView and holder only
						// then. If another such result arrives within that time, its texts replace
						// the earlier ones.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(mActivity).setView(noticeView).setCancelable(false)
										.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Checking the box stores false, so reqNotice stops
												// requesting. Leaving it clear stores true, so the
												// request is sent again next time.
												if (holder.isShowNextTime.isChecked()) {
													PreferencesUtil.setIsShowNextTime(mActivity, false);
												} else {
													PreferencesUtil.setIsShowNextTime(mActivity, true);
												}
											}
										}).show();
							}

						}, 3000L);
					}
					return;
				}
			}
			if (msg.what == 18) {
				Log.e(tag, "receive AutoPushNo data");
				dataHelper.dealAutoPushData(msg);
			} else {
				Log.e(tag, retSendId + " receiveData(Message msg)/widgetName="
						+ widgetManager.getWidgetName(retSendId));
				AbsWidget sendAbsWidget = WidgetManager.getInstance().getWidget(retSendId);
				// 周期查询获得的数据需要根据保存的发送者ID获得对应的发送者Widget控件
				if (sendAbsWidget == null) {
					int senderId = retSendId;
					if (senderId < 0) {
						// Masks a negative byte to 0–255. For example, the default -1 becomes 255,
						// which matches no case and leaves the widget null.
						senderId = retSendId & 0x000000FF;
					}
					switch (senderId) {
					case 110:
						sendAbsWidget = getWidgetByName(TopWidget.class
								.getSimpleName());
						break;
					case 50:
					case 51:
					case 52:
					case 53:
					case 54:
					case 55:
					case 56:
						sendAbsWidget = getWidgetByName(StockListWidget.class
								.getSimpleName());
						break;
					case 90:
					case 91:
					case 92:
						sendAbsWidget = getWidgetByName(BaojiaWidget.class
								.getSimpleName());
						break;
					case 72:
						sendAbsWidget = getWidgetByName(F10Widget.class
								.getSimpleName());
						break;
					case 70:
					case 71:
						sendAbsWidget = getWidgetByName(TrendAndKline.class
								.getSimpleName());
						break;
					default:
						break;
					}
				}
				// Only widgets implementing ReceiveDataListener get the message. Anything else is
				// dropped without notice.
				if (sendAbsWidget != null
						&& sendAbsWidget instanceof ReceiveDataListener) {
					((ReceiveDataListener) sendAbsWidget).receiveData(msg);
				}
			}
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	@Override
	public void update() {

	}

	/**
	 * 向服务器查询公告通知
	 */
	public void reqNotice() {
		boolean isShowNextTime = PreferencesUtil.getIsShowNextTime(mActivity);
		if (isShowNextTime) {
			Map<String, String> paramMap = new HashMap<String, String>();
			// Sends the previously stored notice time so the server can compare against it.
			paramMap.put("sys-timecountermark", PreferencesUtil.getPreviousNoticeTime(mActivity));
			// This local shadows the mHandler field, so the result reaches the activity's handler,
			// which can pass it on to receiveData.
			AbsActivity.MyHandler mHandler = getAbsActivity().getMyHandler();
			BusinessAPI.getNotice(paramMap, mHandler);
		}
	}
	@Override
	public void updateWhenTypeChanged() {

	}
	
	class ViewHolder{
		TextView title;
		TextView date;
		TextView message;
		CheckBox isShowNextTime;
	}
}
