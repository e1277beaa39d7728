/*
 * Lets the user pick a quote server under three tabs keyed by the prefix of each server name, time
 * the servers, and save the pick before moving on to the splash screen. initData turns the quote
 * server list into three JSONArrays of records holding con_field, speed, ip_type and server_name.
 * Clicking a tab sorts that tab's array by speed and hands it to the shared adapter. The test
 * button starts a TestSpeedConnection, whose results reach mHandler and update the matching
 * record; when the number of results equals the server count, testing ends. Confirm saves the
 * chosen address and type to preferences.
 */
package com.wellebex.stockwinner.testspeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.ConnField;
import com.wellebex.stockwinner.util.PreferencesUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 选择ip和测速页面的主页面
 * @ClassName: TestSpeedActivity
 * 
 */
public class TestSpeedActivity extends Activity {

	/**
	 * Id passed to showDialog and handled in onCreateDialog.
	 */
	protected static final int DIALOG_WARNING = 3;
	private TextView yidongTV, liantongTV, dianxinTV;
	private ListView ipList;
	private CheckBox isShowNextTime;
	private Button testBtn, quedingBtn, quxiaoBtn;
	private IPListAdapter adapter;
	/**
	 * 
	 * 当前的tab选中状态
	 * 
	 */
	private int currentTab = R.id.yidong;
	/**
	 * 
	 * 移动，联通，电信的保存服务器列表的array
	 * 
	 */
	private JSONArray yidongArray = new JSONArray(), liantongArray = new JSONArray(), dianxinArray = new JSONArray();
	/**
	 * 
	 * 已返回测速结果的地址数量
	 * 
	 */
	public int count = 0;
	/**
	 * 
	 * 是否正在测速
	 * 
	 */
	public boolean isTesting = false;
	/**
	 * Prefixes before the '|' in server names; they are also stored as ip_type and saved to
	 * preferences.
	 */
	public static final String YIDONG = "yd", LIANTONG = "lt", DIANXIN = "dx";
	/**
	 * 
	 * 当前选中的ip 地址
	 * 
	 */
	public JSONObject currentSelectIP = null;
	/**
	 * True only while the exit dialog opened by homeBackButton is pending.
	 */
	boolean mIsBack = false;
	/**
	 * Serves both dialog buttons; only the positive button finishes the activity, and only when
	 * exit was requested.
	 */
	DialogInterface.OnClickListener mDialogButtonListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE: // 确定按钮
				if (mIsBack) {
					finish();
				}
				break;
			}
			// Reset after any button so a later dialog does not inherit the exit request.
			mIsBack = false;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_speed_activity);
		NetManager.clearAllConnFieldList();
		// finish() inside openSplash does not end this method, so the views and data below are
		// still set up.
		if (!PreferencesUtil.getIsShowTestSpeed(this)) {
			openSplash();
		}
		findViews();
		initData();
	}

	private void findViews() {
		yidongTV = (TextView) findViewById(R.id.yidong);
		liantongTV = (TextView) findViewById(R.id.liantong);
		dianxinTV = (TextView) findViewById(R.id.dianxin);
		ipList = (ListView) findViewById(R.id.ip_list);
		isShowNextTime = (CheckBox) findViewById(R.id.is_show_nexttime);
		testBtn = (Button) findViewById(R.id.begin_test);
		quedingBtn = (Button) findViewById(R.id.queding);
		quxiaoBtn = (Button) findViewById(R.id.quxiao);

		isShowNextTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtil.setIsShowTestSpeed(TestSpeedActivity.this, isChecked);
			}
		});

		ipList.setOnItemClickListener(itemLis);
		// The adapter is still null here because initData creates it later; the tab clicks in
		// initData set the real adapter.
		ipList.setAdapter(adapter);

		setListeners();
	}

	private void setListeners() {
		yidongTV.setOnClickListener(mBtnClickListener);
		liantongTV.setOnClickListener(mBtnClickListener);
		dianxinTV.setOnClickListener(mBtnClickListener);
		testBtn.setOnClickListener(mBtnClickListener);
		quedingBtn.setOnClickListener(mBtnClickListener);
		quxiaoBtn.setOnClickListener(mBtnClickListener);
	}

	/**
	 * 
	 * 初始化数据，加载所有的地址
	 * @Title: initData
	 *
	 */
	public void initData() {
		// Must exist before the performClick calls below, because the tab handler uses it.
		adapter = new IPListAdapter(this);
		try {
			GMethod.loadConfig2(this);
			List<ConnField> stockQuoteList = NetManager.getConnList(NetManager.ConnType.Quote);
			for (Iterator<ConnField> iterator = stockQuoteList.iterator(); iterator.hasNext();) {
				ConnField temp = iterator.next();
				JSONObject ipObject = new JSONObject();
				ipObject.put("con_field", temp);
				ipObject.put("speed", -1);
				// A name such as "yd|Server A" gives ip_type "yd" and server_name "Server A". A
				// name without '|' throws, and the broad catch then stops loading the remaining
				// servers. Records with any other prefix join no tab.
				String[] names = temp.getName().split("\\|");
				ipObject.put("ip_type", names[0]);
				ipObject.put("server_name", names[1]);
				if (YIDONG.equals(names[0])) {
					yidongArray.put(ipObject);
				} else if (LIANTONG.equals(names[0])) {
					liantongArray.put(ipObject);
				} else if (DIANXIN.equals(names[0])) {
					dianxinArray.put(ipObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 * 
		 * 如果yidongArray长度为0那么完全没有移动的ip，联通也同样
		 * 
		 */
		boolean no_yd_ip = false;
		boolean no_lt_ip = false;
		// Empty groups hide their tab. The first non-empty tab, in the order yd, lt, dx, is
		// clicked so that the list shows it.
		if (yidongArray.length() == 0) {
			no_yd_ip = true;
			yidongTV.setVisibility(View.GONE);
		} else
			yidongTV.performClick();
		if (liantongArray.length() == 0) {
			no_lt_ip = true;
			liantongTV.setVisibility(View.GONE);
		} else if (no_yd_ip)
			liantongTV.performClick();
		if (dianxinArray.length() == 0) {
			dianxinTV.setVisibility(View.GONE);
		} else if (no_yd_ip && no_lt_ip) {
			dianxinTV.performClick();
		}
		// 如果自己配置过ip默认显示上次自己配置的ip
		String ip = PreferencesUtil.getIP(this);
		if (!TextUtils.isEmpty(ip)) {// 如果用户自己配置过默认显示自己配置的
			String ipType = PreferencesUtil.getIpType(this);
			if (YIDONG.equals(ipType) && yidongTV.getVisibility() == View.VISIBLE) {
				moveToFirst(yidongArray, ip);
				yidongTV.performClick();
			} else if (LIANTONG.equals(ipType) && liantongTV.getVisibility() == View.VISIBLE) {
				moveToFirst(liantongArray, ip);
				liantongTV.performClick();
			} else if (DIANXIN.equals(ipType) && dianxinTV.getVisibility() == View.VISIBLE) {
				moveToFirst(dianxinArray, ip);
				dianxinTV.performClick();
			}
		}
	}

	/**
	 * Handles the three tabs plus the test, confirm and cancel buttons. A tab click records the
	 * tab, restyles the tabs, sorts that tab's array and resets the adapter so the list rebuilds.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.yidong: {
					currentTab = R.id.yidong;
					yidongTV.setTextColor(Color.WHITE);
					liantongTV.setTextColor(Color.BLACK);
					dianxinTV.setTextColor(Color.BLACK);
					yidongTV.setBackgroundResource(R.drawable.skin2_tabs_sel_l);
					liantongTV.setBackgroundResource(R.drawable.skin2_tabs_c);
					dianxinTV.setBackgroundResource(R.drawable.skin2_tabs_r);
					maopao(yidongArray);
					adapter.setArray(yidongArray);
					ipList.setAdapter(adapter);
					break;
				}
				case R.id.liantong: {
					currentTab = R.id.liantong;
					yidongTV.setTextColor(Color.BLACK);
					liantongTV.setTextColor(Color.WHITE);
					dianxinTV.setTextColor(Color.BLACK);
					yidongTV.setBackgroundResource(R.drawable.skin2_tabs_l);
					liantongTV.setBackgroundResource(R.drawable.skin2_tabs_sel_c);
					dianxinTV.setBackgroundResource(R.drawable.skin2_tabs_r);
					maopao(liantongArray);
					adapter.setArray(liantongArray);
					ipList.setAdapter(adapter);
					break;
				}
				case R.id.dianxin: {
					currentTab = R.id.dianxin;
					yidongTV.setTextColor(Color.BLACK);
					liantongTV.setTextColor(Color.BLACK);
					dianxinTV.setTextColor(Color.WHITE);
					yidongTV.setBackgroundResource(R.drawable.skin2_tabs_l);
					liantongTV.setBackgroundResource(R.drawable.skin2_tabs_c);
					dianxinTV.setBackgroundResource(R.drawable.skin2_tabs_sel_r);
					maopao(dianxinArray);
					adapter.setArray(dianxinArray);
					ipList.setAdapter(adapter);
					break;
				}
				/**
				 * 
				 * 测试
				 * 
				 */
				case R.id.begin_test: {
					if (isTesting) {
						showToast("正在测速，请稍等...");
						break;
					}
					// Results are counted from zero for each run; mHandler compares the count with
					// the server list size to detect the end.
					count = 0;
					isTesting = true;
					TestSpeedConnection conn = new TestSpeedConnection();
					conn.setServers(NetManager.getConnList(NetManager.ConnType.Quote));
					conn.mHandler = TestSpeedActivity.this.mHandler;
					conn.connect();
					break;
				}
				/**
				 * 
				 * 确定
				 * 
				 */
				case R.id.queding: {
					if (isTesting) {
						showToast("正在测速，请稍等...");
						break;
					}
					if (currentSelectIP == null) {
						showToast("请选择一个站点");
						break;
					}
					// 9999 marks a server that failed to connect in the last test.
					if (currentSelectIP.getLong("speed") == 9999) {
						showToast("当前站点不可用，请重新选择");
						break;
					}
					ConnField f = (ConnField) currentSelectIP.get("con_field");
					// initData reads the address string and the type back on the next launch to
					// preselect this server.
					PreferencesUtil.setIP(TestSpeedActivity.this, f.getAddress().toString());// 保存选中的ip地址
					PreferencesUtil.setIpType(TestSpeedActivity.this, currentSelectIP.getString("ip_type"));
					openSplash();
					break;
				}
				/**
				 * 
				 * 取消
				 * 
				 */
				case R.id.quxiao: {
					homeBackButton();
					break;
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * getChildAt indexes only visible rows, so child i stands for adapter position
	 * getFirstVisiblePosition() + i; the clicked row is checked and stored as the selection, and
	 * the other visible rows are unchecked.
	 */
	private AdapterView.OnItemClickListener itemLis = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int count = ipList.getCount();
			for (int i = 0; i < count; i++) {
				View v = ipList.getChildAt(i);
				if (v != null && v.getTag() != null) {
					IPListAdapter.ViewHolder holder = (IPListAdapter.ViewHolder) v.getTag();
					if (ipList.getFirstVisiblePosition() + i == position) {
						currentSelectIP = (JSONObject) adapter.getItem(position);
						holder.choice.setChecked(true);
					} else {
						holder.choice.setChecked(false);
					}
				}
			}
		}

	};
	/**
	 * 
	 * 用于更新测速数据
	 * 
	 */
	private Handler mHandler = new Handler() {
		// Message 108 carries one result, a JSONObject with con_field and speed. The record with
		// the same address in the group named by the prefix receives the speed as a string, which
		// getLong later parses back.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.obj == null)
					return;
				switch (msg.what) {
				case 108: {
					// Counted before matching, so a result with no matching record still moves the
					// run toward completion.
					count++;
					JSONObject object = (JSONObject) msg.obj;
					ConnField field = (ConnField) object.get("con_field");
					String[] names = field.getName().split("\\|");
					if (YIDONG.equals(names[0])) {
						for (int i = 0; i < yidongArray.length(); i++) {
							JSONObject o = yidongArray.getJSONObject(i);
							ConnField temp = (ConnField) o.get("con_field");
							if (field.getAddress().equals(temp.getAddress())) {
								o.put("speed", object.getString("speed"));
								break;
							}
						}
					} else if (LIANTONG.equals(names[0])) {
						for (int i = 0; i < liantongArray.length(); i++) {
							JSONObject o = liantongArray.getJSONObject(i);
							ConnField temp = (ConnField) o.get("con_field");
							if (field.getAddress().equals(temp.getAddress())) {
								o.put("speed", object.getString("speed"));
								break;
							}
						}
					} else if (DIANXIN.equals(names[0])) {
						for (int i = 0; i < dianxinArray.length(); i++) {
							JSONObject o = dianxinArray.getJSONObject(i);
							ConnField temp = (ConnField) o.get("con_field");
							if (field.getAddress().equals(temp.getAddress())) {
								o.put("speed", object.getString("speed"));
								break;
							}
						}
					}
					
					// The run ends on the result whose number equals the server count; for
					// example, with 6 servers the sixth message clears isTesting and re-sorts only
					// the visible tab.
					if (count == NetManager.getConnList(NetManager.ConnType.Quote).size()) {
						isTesting = false;
						showToast("测速完成");
						switch (currentTab) {
						case R.id.yidong:
							maopao(yidongArray);
							break;
						case R.id.liantong:
							maopao(liantongArray);
							break;
						case R.id.dianxin:
							maopao(dianxinArray);
							break;
						}
					}
					// Called after every result so partial speeds show while the test runs.
					adapter.notifyDataSetChanged();
					break;
				}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 
	 * 弹出退出确认对话框
	 */
	protected void homeBackButton() {
		mIsBack = true;
		showDialog(DIALOG_WARNING);
	}

	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return mDialogButtonListener;
	}

	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return mDialogButtonListener;
	}

	public String getWaringDialogMessage() {
		// The text is read when onCreateDialog builds the dialog; Android keeps that dialog for
		// later showDialog calls.
		return mIsBack ? "确定退出" + getResources().getString(R.string.app_name) + "?" : "信息";
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case DIALOG_WARNING: {
			// 组装AlertDialog对象
			builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setTitle("信息")
					.setMessage(getWaringDialogMessage());
			DialogInterface.OnClickListener l = null;
			// 加入PositiveButton 确认按钮事件
			if ((l = getPositiveButtonOnClickListener()) != null) {
				builder.setPositiveButton(android.R.string.ok, l);
			}
			// 加入NegativeButton 取消按钮事件
			if ((l = getNegativeButtonOnClickListener()) != null) {
				builder.setNegativeButton(android.R.string.cancel, l);
			}
			dialog = builder.create();
		}
			break;
		}
		return dialog;
	}

	/**
	 * 
	 * 冒泡排序，根据speed的大小从小到大排序
	 * 
	 * @param array
	 * @throws JSONException
	 */
	public static void maopao(JSONArray array) throws JSONException {
		// Bubble sort, ascending by speed. The strict comparison leaves equal speeds in order,
		// untested -1 entries come first, and failed 9999 entries come last, for example [120, -1,
		// 9999, 45] becomes [-1, 45, 120, 9999].
		if (array.length() > 0) {
			for (int i = array.length() - 1; i > 0; i--) {
				for (int j = 0; j < i; j++) {
					if (array.getJSONObject(j).getLong("speed") > array.getJSONObject(j + 1).getLong("speed")) {
						JSONObject temp = array.getJSONObject(j);
						array.put(j, array.getJSONObject(j + 1));
						array.put(j + 1, temp);
					}
				}
			}
		}
	}

	/**
	 * 
	 * 把指定的ip地址提前到第0个
	 * 
	 * @param array
	 * @param ip
	 */
	public static void moveToFirst(JSONArray array, String ip) {
		// Swaps the match with index 0 instead of shifting the rest: a match at 3 trades places
		// with item 0, and no match leaves the array unchanged.
		int pos = -1;
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ConnField f = (ConnField) o.get("con_field");
				if (f.getAddress().toString().equals(ip)) {
					pos = i;
					break;
				}
			}
			if (pos != -1) {
				JSONObject o1 = array.getJSONObject(0);
				JSONObject o2 = array.getJSONObject(pos);
				array.put(0, o2);
				array.put(pos, o1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 状态信息
	 * 
	 * @param message
	 */
	public void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	private void openSplash() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SplashActivity.class);
		startActivity(intent);
		// Finishing keeps this screen out of the back stack.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the testing flag so the confirm button is not blocked after returning. Results
		// still arriving keep being counted.
		isTesting = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit dialog; other keys return false without being
		// handled here.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			homeBackButton();
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
}
