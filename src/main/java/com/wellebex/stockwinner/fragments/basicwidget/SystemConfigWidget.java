/*
 * Builds a centred settings dialog with two tabs. One has a seek bar that sets the content text
 * size and a checkbox bound to PreferencesUtil's test-speed flag; there are also reset,
 * update-check and about entries. getView inflates the layout and wires every listener.
 * receiveData handles the version-check reply requested by checkUpdateInfo: it dismisses the
 * progress dialog and offers an optional or a required upgrade, depending on the level returned.
 * Closing the dialog asks a showing InfoWidget to redo its content with the new size.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.PreferencesUtil;

/**
 * <p>description: 系统设置</p>
 */

public class SystemConfigWidget extends AbsWidget implements ReceiveDataListener {
	private View view;
	private Button system;
	private Button other;
	/**
	 * Starts null, so the first performClick in initView always applies the system tab styling.
	 */
	private Button currSelect;
	private LinearLayout systemLayout;
	private LinearLayout otherLayout;
	
	private TextView fontTv;
	private TextView fontSize;
	private SeekBar sizeSeekBar;
	
	CheckBox isShowNextTime;
	private LinearLayout resetSystemLayout;
	private LinearLayout checkUpdateLayout;
	private LinearLayout aboutLayout;
	private ProgressDialog pdialog = null;
	
	private Button btn_cancel;

	/**
	 * Smallest text size: seek bar progress 0 maps to 18, so progress p gives size 18 + p.
	 */
	private int defaultValue = 18;

	/**
	 * Size being previewed; onProgressChanged keeps it current, and it is written to preferences
	 * only when a drag ends.
	 */
	private int textSize;

	/**
	 * Private preferences file handed to the reset routine.
	 */
	private SharedPreferences mPreferences;
	public SystemConfigWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(getTabWidgetPosition());
		mPreferences=mContext.getSharedPreferences(
				"pre_my_stock_key",
				Context.MODE_PRIVATE);
	}
	
	@Override
	public View getView() {
		// Inflates a new layout on each call and rewires all listeners, so the fields refer to the
		// most recently inflated view.
		init();
		return view;
	}

	private void init() {
		view = mActivity.getLayoutInflater().inflate(R.layout.widget_system_set,
				null);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//拦截滑动事件，使宽度部分外的不响应
				return true;
			}
		});
		findView();
	}
	private void findView(){
		isShowNextTime=(CheckBox)view.findViewById(R.id.is_show_nexttime);
		system = (Button) view.findViewById(R.id.system);
		other = (Button) view.findViewById(R.id.other);
		system.setOnClickListener(configLis);
		other.setOnClickListener(configLis);
		
		fontTv = (TextView) view.findViewById(R.id.font_tv);
		fontSize = (TextView) view.findViewById(R.id.font_size);
		sizeSeekBar = (SeekBar) view.findViewById(R.id.size_seek);
		// The listener is attached before initFontSize sets the progress, so that setProgress can
		// trigger onProgressChanged, which recomputes the same size.
		sizeSeekBar.setOnSeekBarChangeListener(seekLis);

		systemLayout=(LinearLayout)view.findViewById(R.id.systemLayout);
		otherLayout=(LinearLayout)view.findViewById(R.id.otherLayout);
		resetSystemLayout=(LinearLayout)view.findViewById(R.id.reset_system);
		checkUpdateLayout=(LinearLayout)view.findViewById(R.id.check_update);
		aboutLayout=(LinearLayout)view.findViewById(R.id.about);
		
		resetSystemLayout.setOnClickListener(listener);
		checkUpdateLayout.setOnClickListener(listener);
		aboutLayout.setOnClickListener(listener);
		
		btn_cancel=(Button)view.findViewById(R.id.btn_cancel);
		// The box shows the stored flag before its listener is attached, so this initial
		// setChecked does not write the flag back.
		isShowNextTime.setChecked(PreferencesUtil.getIsShowTestSpeed(mContext));
		isShowNextTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtil.setIsShowTestSpeed(mContext, isChecked);
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this dialog through the widget registry, then lets a showing InfoWidget
				// redo its content with a text size that may have changed.
				AbsWidget widget=getWidgetByName(SystemConfigWidget.class.getSimpleName());
				if(widget!=null&&widget instanceof SystemConfigWidget){
					widget.removeMySelf();
					resetContentIfInZixun();
				}
			}
		});
		
		initFontSize();
		initView();
		}
	/**
	 * 咨询界面要处理
	 */
	private void resetContentIfInZixun() {
		try{
			// The cast and the call are wrapped, so any exception here, a failed cast included, is
			// only printed.
			InfoWidget widget=(InfoWidget)getWidgetByName(InfoWidget.class.getSimpleName());
			if(widget!=null&&widget.isShowing()){
				widget.resetContentWhenTextSizeChanged();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void initView(){
		// Simulating a click runs configLis, so each fresh view opens on the system tab with its
		// styling applied.
		system.performClick();
	}

	/**
	 * 获取默认字体
	 */
	private void initFontSize() {
		// Read from the default preferences as a string; for example, a stored "22" shows 22 and
		// sets progress 4. A non-numeric value makes Integer.valueOf throw.
		textSize = Integer.valueOf(PreferenceManager
				.getDefaultSharedPreferences(mContext).getString(
						"pref_content_text_size_key", "18"));
		fontTv.setTextSize(textSize);
		fontSize.setTextSize(textSize);
		fontSize.setText(textSize + "");

		sizeSeekBar.setProgress(textSize - defaultValue);
	}
	

	private View.OnClickListener configLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.system:	
				// The currSelect check skips restyling when the tab is already active; each branch
				// swaps the two button backgrounds and shows only its own layout.
				if(currSelect!=system){
					currSelect=system;
				system.setBackgroundResource(R.drawable.junxian2);
				other.setBackgroundResource(R.drawable.kdj1);
				otherLayout.setVisibility(View.GONE);
				systemLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.other:		
				if(currSelect!=other){
					currSelect=other;
				system.setBackgroundResource(R.drawable.junxian1);
				other.setBackgroundResource(R.drawable.kdj2);
				systemLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.reset_system:// 系统数据重置
				showResetDialog();
				break;
			case R.id.check_update:// 检查更新
				checkUpdateInfo();
				break;
			case R.id.about:// 关于我们
				showAboutDialog();
				break;
			default:
				
				break;
			}
		}
	};
	/**
	 * 弹出重置对话框
	 */
	public void showResetDialog() {
		// 弹出警告对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
				.setTitle("警告").setMessage(
						"重置系统数据会" + "清除已经保存的数据(自选股、手机号码注册信息等),确定执行?");

		// Only the positive button resets; cancel and any other value do nothing.
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					resetData();
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					break;
				default:
					break;
				}
			}
		};

		builder.setPositiveButton(android.R.string.ok, l);
		builder.setNegativeButton(android.R.string.cancel, l);
		builder.create().show();
	}

	/**
	 * 
	 * description:重置系统数据
	 */
	protected void resetData() {
		// 清除本地的数据库缓存 和最近浏览清空
		Tools.clearLatestScan(mContext);
		// Each step runs in order, and earlier steps are not undone if a later one throws.
		Tools.resetDefaultMyStockAndAccount(mPreferences, mContext.getSharedPreferences(
				"pre_my_stock_key", Context.MODE_PRIVATE));
		PreferencesUtil.setActivated(mContext, false);
		PreferencesUtil.setActivateDown(mContext, false);
		DBUtils.getInstance(mContext).deleteAllData();
		Tools.resetContentInfoTextSize(PreferenceManager
				.getDefaultSharedPreferences(mContext));
		PreferencesUtil.setIsShowTestSpeed(mContext, true);
		Toast.makeText(mContext, "数据重置完成", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 检查更新
	 */
	protected void checkUpdateInfo() {
		// The progress dialog is created before the request so that receiveData can test and
		// dismiss it; because it is cancelable, the reply may arrive after the user has closed it.
		pdialog = new ProgressDialog(mActivity);
		pdialog.setMessage("加载数据,请稍候……");
		pdialog.setIndeterminate(true);
		pdialog.setCancelable(true);
		pdialog.show();
		// This widget is registered with WidgetManager and the returned id is stored on mHandler
		// before the request is sent with the version string.
		mHandler.sendId=WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.checkVersionUpdate("3.13.1.7", mHandler);
	}

	/**
	 * 
	 * description: 关于我们
	 */
	public void showAboutDialog() {
		// 从本地数据库拿到信息,然后显示出来
		String title = mContext.getString(R.string.app_name) + "3.13.1.7";
		DBUtils dbUtils = DBUtils.getInstance(mContext);
		// A missing aboutmessage entry falls back to a prompt to restart the app.
		String str = dbUtils.getContent("aboutmessage");
		if (str == null) {
			str = "请退出程序，重新进入！";
		}
		// The placeholder token is replaced by the version, and each <br/> becomes a newline
		// because the dialog shows plain text.
		str = str.replace("#developversion;", "3.13.1.7");
		str = str.replaceAll("<br/>", "\n");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setCancelable(true).setTitle(title).setIcon(R.drawable.icon).setMessage(
						str);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}
	
	private android.widget.SeekBar.OnSeekBarChangeListener seekLis = new android.widget.SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saved only when the drag ends, as a string so that initFontSize can read it back;
			// commit writes synchronously.
			SharedPreferences mSharedPref = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = mSharedPref.edit();
			editor.putString("pref_content_text_size_key",
					String.valueOf(textSize));
			editor.commit();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
			
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Preview only: for example, progress 4 gives size 22, applied to both labels at once.
			textSize = defaultValue + progress;

			fontTv.setTextSize(textSize);
			fontSize.setTextSize(textSize);
			fontSize.setText(textSize + "");
		}
	};

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}
	
	public Position getTabWidgetPosition() {
		// Centres a box one third of the screen wide and five sevenths high; on a 1280x800 screen
		// that is 426x571 at x 427, y 114.
		int x=(SCREEN_WIDTH-getTabWidgetWidth())/2;
		int y=(SCREEN_HEIGHT-getTabWidgetHeight())/2;
		return new Position(x, y, getTabWidgetWidth(),getTabWidgetHeight());
	}

	protected int getTabWidgetWidth(){
		return SCREEN_WIDTH/3;
	}
	
	protected int getTabWidgetHeight(){
		return SCREEN_HEIGHT*5/7;
	}
	
	
	@Override
	public void receiveData(Message msg) {
		Log.e(tag,"检查更新返回");
		// A reply whose obj is not a ResultDataStruct is treated as finished: the progress dialog
		// is dismissed and a completion toast is shown.
		if (!(msg.obj instanceof ResultDataStruct)) {
			if (pdialog.isShowing()) {
				pdialog.dismiss();
			}
			Toast.makeText(mContext,"更新完成！", Toast.LENGTH_SHORT).show();
			return;
		}
		ResultDataStruct retdata = (ResultDataStruct) msg.obj;
		switch (msg.what) {

		case 2:// 从网络返回数据
			// Only msg.what 2 with this function id is handled; any other reply leaves the
			// progress dialog as it is.
			if (retdata.ds.m_funcId == -25455) {
				if (pdialog.isShowing()) {
					pdialog.dismiss();
				}
				JDataSet ds = retdata.ds;
				final int dxVerLevel=ds.getIndexByName("ver-level");//版本更新等级
				int dxVerAlert=ds.getIndexByName("ver-alert");//新版本更新信息
				int dxVerUrl=ds.getIndexByName("ver-updateurl");//新版本地址
				// Without a ver-level column the reply is dropped silently, after the dialog has
				// been dismissed.
				if(dxVerLevel==-1){
					return ;
				}
				String verLevel=ds.getValue(0, dxVerLevel);
				// Level "0" means up to date. "1" offers an optional upgrade with a continue
				// button. Any other value stops all connections first and offers only an upgrade
				// button.
				if("0".equals(verLevel)){
					Toast.makeText(mContext, "已是最新版本...", Toast.LENGTH_LONG).show();
					return;
				}else{
					String alertStr=ds.getValue(0, dxVerAlert);
					final String url=ds.getValue(0, dxVerUrl);
					AlertDialog.Builder builder=new AlertDialog.Builder(mActivity)
					.setIcon(android.R.drawable.ic_dialog_alert).
					setTitle("版本升级");
					builder.setMessage(alertStr);
					// Not cancelable, so the back key or an outside tap cannot dismiss it; a
					// button must be chosen.
					builder.setCancelable(false);
					if("1".equals(verLevel)){
						builder.setPositiveButton("升级版本", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Tries the stock browser first; if no activity resolves that
								// component, it is cleared so that any app handling ACTION_VIEW
								// for the URL can open it.
								Intent onlineIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));

								onlineIntent.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");	
								if (onlineIntent.resolveActivity(mActivity.getPackageManager()) == null) {
									onlineIntent.setComponent(null);
								}
								mActivity.startActivity(onlineIntent);
							}
						});
						builder.setNegativeButton("继续使用", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}else{
						NetManager.stopAllConnection();
						builder.setNegativeButton("升级版本", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent onlineIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
								onlineIntent.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");		
								if (onlineIntent.resolveActivity(mActivity.getPackageManager()) == null) {
									onlineIntent.setComponent(null);
								}
								mActivity.startActivity(onlineIntent);
							}
						});
						builder.show();
					}
					
				}
			}

			break;

		}
	}
}
