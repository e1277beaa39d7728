/*
 * Singleton that shows server notices for the current screen in dialogs, and remembers which
 * notices the user chose not to see again. init reads the enable flag and the stored config
 * version from DBUtils, then sends a config request (function 20464). mHandler parses the returned
 * XML into a map from menu id to service number, and passes notice results (function 20463) to
 * responseNotice. requestNotice picks a service number from AbsWidget.type, and responseNotice
 * fills contents, which the list dialog, detail dialog and prev/next buttons all index through
 * selectIndex. init must run first because it sets the flag and mDbUtils, and setNoticeAcitvity
 * must supply an activity before any response can be shown.
 */
package com.wellebex.stockwinner.allview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.FunctionSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.info.InfoRequest;
import com.wellebex.stockwinner.sendandreceive.info.InfoSendData;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Notice {
	public static final String AUTO_NOTICE = "1";
	/**
	 * Sent as the "fname" parameter of the config request; the server replies with its version and
	 * XML.
	 */
	public static final String CONFIG_FILE = "noticeserviceconfig.xml";
	/**
	 * 公告配置信息中的菜单id
	 */
	public static final String ACTIVATE = "1000";// 激活时间
	/**
	 * These menu ids must match the "id" attributes in the config XML, because requestNotice looks
	 * up service numbers by them.
	 */
	public static final String HOME = "1010";// 自选股功能
	public static final String MY_STOCK = "1020";// 我的自选股，只能看见，不能触发
	public static final String MARKETS = "1030"; // 大盘功能
	public static final String TREND = "1040";// 分时走势的查询按钮
	public static final String KLINE = "1050";// K线的查询按钮
	public static final String SORT = "1060";// 分类排名的查询按钮
	public static final String INFO = "1070";// 资讯功能
	public static final String TRADE_LOGIN_SUCCESS = "1080"; // 交易登录成功
	public static final String TRADE_FUND = "1090";// 基金交易的按钮

	/**
	 * Caps hisNotice in appendHisNotice and noNotice in setNoNotice; additions from init and from
	 * the checkbox listener are not trimmed.
	 */
	private static final int HIS_SAVE_SIZE = 20;
	/**
	 * Filled by NoticeConfigContentHandler; a repeated id in the XML overwrites the earlier
	 * service number.
	 */
	private HashMap<String, String> mServiceNoMap = new HashMap<String, String>();
	private DBUtils mDbUtils;
	/**
	 * Config version last stored; "0" when the database has none, and sent as "fversion" so the
	 * server can tell whether to send new XML.
	 */
	private String version;

	// 消除的公告列表
	private ArrayList<String> noNotice = new ArrayList<String>();
	// 历史公告
	private ArrayList<Map<String, String>> hisNotice = new ArrayList<Map<String, String>>();
	/**
	 * The list the open dialogs display; list positions and selectIndex are indexes into it.
	 */
	private List<Map<String, String>> contents;
	/**
	 * Reset to false whenever a different activity is set; requestNotice returns early while it is
	 * true.
	 */
	private boolean hasRequested = false;

	private static Notice instance;

	/**
	 * Null whenever no dialog is built; close sets both builders to null so the next show inflates
	 * fresh views.
	 */
	private AlertDialog.Builder noticeList;
	private TextView noticeCountView;

	private AlertDialog.Builder noticeDetail;
	private TextView noticeDetailTitleView;
	private TextView noticeContentView;
	private Button prevButton;
	private Button nextButton;

	/**
	 * Position in contents of the notice shown in the detail dialog; set from the list click or by
	 * prev/next.
	 */
	private int selectIndex = -1;
	private AbsActivity activity;
	/**
	 * Ensures only one dialog is shown at a time; it is cleared only in close.
	 */
	private boolean isOnShow = false;

	/**
	 * Non-zero type of the last request that was actually sent, used to skip repeating it.
	 */
	private int activityType;

	/**
	 * The "shownewgonggao" value must equal "true", ignoring case, to enable notices; any other
	 * value or a missing one disables every later method.
	 */
	public void init(Activity activity) {
		// 根据数据库中的配置判断是否启用公告
		mDbUtils = DBUtils.getInstance(activity);
		String val = mDbUtils.getContent("shownewgonggao");
		if ("true".equalsIgnoreCase(val)) {
			FunctionSet.showNewGonggao = true;
		} else {
			FunctionSet.showNewGonggao = false;
		}

		if (FunctionSet.showNewGonggao) {
			version = mDbUtils.getContent("noticeversion");
			if (version == null) {
				version = "0";
			}

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("fname", CONFIG_FILE);
			paramMap.put("fversion", version);

			// 发送配置文件更新请求
			InfoSendData sendData = new InfoSendData((short) 20464, paramMap);
			InfoRequest infoRequest = new InfoRequest(sendData, mHandler);
			NetManager.GetIns(NetManager.ConnType.Info, infoRequest);

			// close stores dismissed ids as "id," pairs, e.g. "7,9,"; split drops the trailing
			// empty piece and gives ["7","9"].
			String hisNoticeStr = mDbUtils.getContent("noticehis");
			if (hisNoticeStr != null) {
				String[] ayHisNotice = hisNoticeStr.split(",");
				for (String hisNoticeId : ayHisNotice) {
					noNotice.add(hisNoticeId);
				}
			}
		}
	}

	public static Notice getInstance() {
		if (instance == null) {
			instance = new Notice();
		}

		return instance;
	}

	/**
	 * 添加功能的服务号配置信息
	 * 
	 * @param viewId
	 * @param menuId
	 */
	public void addServiceNo(String viewId, String menuId) {
		mServiceNoMap.put(viewId, menuId);
	}

	/**
	 * 得到功能服务号
	 * 
	 * @param viewId
	 * @return
	 */
	public String getServiceNo(String viewId) {
		Object obj = mServiceNoMap.get(viewId);
		return obj == null ? null : obj.toString();
	}

	public int getHisSize() {
		return hisNotice.size();
	}

	/**
	 * 处理公告配置及公告请求的返回
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!FunctionSet.showNewGonggao) {
				return;
			}
			// Assumes every message carries a ResultDataStruct; error or toast handling only runs
			// when its data set is non-null.
			JDataSet ds = ((ResultDataStruct) msg.obj).ds;
			if (ds != null) {
				int type = ds.m_funcId;
				if (ds.getError_no() == 0) {
					switch (type) {
					case 20464:
						String config;
						// Row 0 holds the server version in column 0 and the config XML in column
						// 1; when the version matches the stored one, the cached XML is reused
						// instead.
						if (!ds.m_records[0][0].equals(version)) {
							version = ds.m_records[0][0];
							config = ds.m_records[0][1];
						} else {
							// 版本号与现存版本一致
							config = mDbUtils.getContent("noticeconfig");
						}

						// 保存版本号和配置信息
						mDbUtils.updateData("noticeversion", version, "0");
						mDbUtils.updateData("noticeconfig", config, "");
						// close does not use this field; it gets its own DBUtils instance from the
						// activity.
						mDbUtils = null;

						if (config != null && config.length() > 0) {
							try {
								Xml.parse(config, new NoticeConfigContentHandler());
							} catch (Exception e) {
								Log.i("test", "解析公告配置文件出错," + e.getMessage());
							}

						}
						break;
					case 20463:
						responseNotice(ds);
						break;
					default:
						break;
					}
				} else if (activity != null && ds.getErrorInfo() != null) {
					activity.showToast(ds.getErrorInfo());
				}
			}
		}
	};

	/**
	 * 配置文件内容解析
	 */
	class NoticeConfigContentHandler extends DefaultHandler {

		/**
		 * The element name is ignored: any element that carries both "id" and "serviceNo"
		 * attributes adds a mapping, and elements missing either are skipped.
		 */
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			String id = null;
			String serviceno = null;
			for (int i = 0; i < attributes.getLength(); i++) {
				if (attributes.getLocalName(i).equals("id")) {
					id = attributes.getValue(i);

				} else if (attributes.getLocalName(i).equals("serviceNo")) {
					serviceno = attributes.getValue(i);
				}

			}
			if (id == null || serviceno == null) {
				return;
			}

			addServiceNo(id, serviceno);
		}

	}

	/**
	 * Does nothing while notices are disabled, and a null activity leaves the current one in
	 * place.
	 */
	public void setNoticeAcitvity(AbsActivity activity) {
		if (!FunctionSet.showNewGonggao) {
			return;
		}

		if (activity != null) {
			if (this.activity != activity) {
				hasRequested = false;
			}

			this.activity = activity;
		}
	}

	/**
	 * 请求公告服务
	 */
	public void requestNotice() {
		if (!FunctionSet.showNewGonggao) {
			return;
		}

		requestNotice(0);
	}

	/**
	 * Type 0 always passes the repeat check; a non-zero type equal to activityType returns early,
	 * e.g. after type 3 is sent, a second call with 3 sends nothing.
	 */
	public void requestNotice(int type) {
		if (!FunctionSet.showNewGonggao) {
			return;
		}

		if (type != 0 && activityType == type) {
			return;
		}

		if (hasRequested) {
			return;
		}

		String serviceno = null;
		if (AbsWidget.type == DataHelper.FunctionType.MY_STOCK) {
			serviceno = getServiceNo(MY_STOCK);
		} else if (AbsWidget.type == DataHelper.FunctionType.DAPAN) {
			serviceno = getServiceNo(MARKETS);
		} else if (AbsWidget.type == DataHelper.FunctionType.RANK) {
			serviceno = getServiceNo(SORT);
		} else if (AbsWidget.type == DataHelper.FunctionType.ZIXUN) {
			serviceno = getServiceNo(INFO);
		} else if (AbsWidget.type == DataHelper.FunctionType.STOCK_TRADE) {
			serviceno = getServiceNo(TRADE_LOGIN_SUCCESS);
		} else if (AbsWidget.type == DataHelper.FunctionType.FUND_TRADE) {
			serviceno = getServiceNo(TRADE_FUND);
		}

		// No request is sent when the config has not been parsed yet or the widget type has no
		// mapping; activityType is then left unchanged, so a later call can retry.
		if (serviceno != null) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("serviceno", serviceno);

			// 发送公告请求
			InfoSendData sendData = new InfoSendData((short) 20463, paramMap);
			InfoRequest infoRequest = new InfoRequest(sendData, null);
			NetManager.GetIns(NetManager.ConnType.Info, infoRequest);

			activityType = type;
		}
	}

	/**
	 * Shows nothing without an activity; rows whose id is in noNotice are skipped, and if the
	 * result has no "id" column no row is kept.
	 */
	public void responseNotice(JDataSet dataSet) {
		if (!FunctionSet.showNewGonggao) {
			return;
		}

		if (activity == null) {
			return;
		}

		// The list is reused and cleared on every response, so dialog positions always index the
		// latest list shown.
		if (contents == null) {
			contents = new ArrayList<Map<String, String>>();
		} else {
			if (contents.size() > 0) {
				contents.clear();
			}
		}
		int id_index = dataSet.getIndexByName("id");

		for (int i = 0; i < dataSet.m_rows; i++) {
			if (id_index != -1) {
				String id = dataSet.m_records[i][id_index];
				// 如果公告已经消除，则不显示
				if (hasSeen(id)) {
					continue;
				}

				Map<String, String> map = new HashMap<String, String>();
				for (int j = 0; j < dataSet.m_cols; j++) {
					// Field names are lower-cased so that, for example, "Title" is stored as
					// "title", the key the adapter and detail dialog read.
					map.put(dataSet.m_fields[j].toLowerCase(), dataSet.m_records[i][j]);
				}

				contents.add(map);
			}
		}

		Log.i("test", "返回 " + dataSet.m_rows + "条,显示 " + contents.size() + "条");
		// The list is shown before the rows are added to history, and only when at least one row
		// passed the filter.
		showNoticeList();

		appendHisNotice();
	}

	/**
	 * Oldest entries are dropped from the front, e.g. 18 stored plus 5 new gives 23, and 3
	 * removals leave 20; the same notice received twice is stored twice.
	 */
	private void appendHisNotice() {
		if (contents == null || contents.size() == 0) {
			return;
		}

		hisNotice.addAll(contents);
		while (hisNotice.size() > HIS_SAVE_SIZE) {
			hisNotice.remove(0);
		}
	}

	/**
	 * 记录取消的公告内容
	 * 
	 * @param noticeId
	 */
	public void setNoNotice(String noticeId) {
		// Adds without a duplicate check, then drops the oldest id once the list exceeds 20.
		noNotice.add(noticeId);
		if (noNotice.size() > HIS_SAVE_SIZE) {
			noNotice.remove(0);
		}
	}

	/**
	 * 判断是否显示
	 * 
	 * @param noticeId
	 * @return true 表示选择了下次不再显示
	 */
	public boolean hasSeen(String noticeId) {
		// Linear search over at most a few dozen ids.
		return noNotice.indexOf(noticeId) != -1;
	}

	/**
	 * The builder and its title count are created only when none exists, but the adapter is
	 * replaced on every call so the list reflects the current contents.
	 */
	private void showNoticeList() {
		if (!FunctionSet.showNewGonggao) {
			return;
		}

		if (contents == null || contents.size() == 0) {
			return;
		}

		if (noticeList == null) {
			View titleView = activity.getLayoutInflater().inflate(R.layout.notice_list_title, null);
			noticeCountView = (TextView) titleView.findViewById(R.id.notice_list_title_count);

			noticeList = new AlertDialog.Builder(activity).setCancelable(false)
					.setCustomTitle(titleView)
					.setPositiveButton("关闭", closeClickListener);

			noticeCountView.setText("共有公告" + contents.size() + "条");
		}

		NoticeAdapter adapter = new NoticeAdapter(activity, contents);
		noticeList.setAdapter(adapter, listClickListener);

		if (!isOnShow) {
			isOnShow = true;
			noticeList.create().show();
		}
	}

	/**
	 * selectIndex must be a valid index into contents. With one notice, index 0 disables both
	 * buttons; with three notices, index 2 enables prev and disables next.
	 */
	private void showNoticeDetail() {
		if (!FunctionSet.showNewGonggao) {
			return;
		}

		if (noticeDetail == null) {
			View view = activity.getLayoutInflater().inflate(R.layout.notice_detail_layout, null);
			View viewTitle = activity.getLayoutInflater().inflate(R.layout.notice_detail_title, null);

			noticeDetail = new AlertDialog.Builder(activity).setCancelable(false).setView(view)
					.setCustomTitle(viewTitle)
					.setPositiveButton("返回", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// close clears isOnShow first, which lets showNoticeList show the list
							// dialog again.
							close(dialog);
							showNoticeList();
						}
					})
					.setNegativeButton("关闭", closeClickListener);

			noticeContentView = (TextView) view.findViewById(R.id.notice_detail_content);

			noticeDetailTitleView = (TextView) viewTitle.findViewById(R.id.notice_detail_title);

			prevButton = (Button) view.findViewById(R.id.notice_detail_prev);
			prevButton.setOnClickListener(detailButtonClickListener);

			nextButton = (Button) view.findViewById(R.id.notice_detail_next);
			nextButton.setOnClickListener(detailButtonClickListener);
		}

		// 设置内容
		Map<String, String> map = contents.get(selectIndex);
		noticeDetailTitleView.setText(map.get("title"));
		noticeContentView.setText(map.get("text"));

		if (selectIndex == 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(selectIndex < contents.size() - 1);
		} else if (selectIndex == contents.size() - 1) {
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
		}

		// When the detail dialog is already open (prev/next), only its text and buttons change.
		if (!isOnShow) {
			isOnShow = true;
			noticeDetail.create().show();
		}
	}

	/**
	 * contents becomes a copy of the history, so clearing it on a later response cannot empty
	 * hisNotice; the detail view then indexes the history.
	 */
	public void showHisNoticeList() {
		if (!FunctionSet.showNewGonggao) {
			return;
		}

		if (hisNotice == null || hisNotice.size() == 0) {
			return;
		}

		if (noticeList == null) {
			View titleView = activity.getLayoutInflater().inflate(R.layout.notice_list_title, null);
			noticeCountView = (TextView) titleView.findViewById(R.id.notice_list_title_count);

			noticeList = new AlertDialog.Builder(activity).setCancelable(false)
					.setCustomTitle(titleView)
					.setPositiveButton("关闭", closeClickListener);

			noticeCountView.setText("共有公告" + hisNotice.size() + "条");
		}

		contents = new ArrayList<Map<String, String>>(hisNotice);
		NoticeAdapter adapter = new NoticeAdapter(activity, contents);
		noticeList.setAdapter(adapter, listClickListener);

		if (!isOnShow) {
			isOnShow = true;
			noticeList.create().show();
		}
	}

	public Handler getmHandler() {
		return mHandler;
	}

	private DialogInterface.OnClickListener listClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closing first resets isOnShow and the builders, so showNoticeDetail builds and shows
			// a new dialog.
			close(dialog);

			selectIndex = which;

			showNoticeDetail();
		}
	};

	private DialogInterface.OnClickListener closeClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			close(dialog);
		}
	};

	/**
	 * Every dismissal saves the whole noNotice list, e.g. ["7","9"] becomes "7,9,", which init
	 * splits back apart; it needs a non-null activity to get DBUtils.
	 */
	private void close(DialogInterface dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
		noticeList = null;
		noticeDetail = null;
		isOnShow = false;

		// 记录
		String hisNoticeStr = "";
		for (String noticeId : noNotice) {
			hisNoticeStr += (noticeId + ",");
		}

		DBUtils.getInstance(activity).updateData("noticehis", hisNoticeStr, "");
	}

	private View.OnClickListener detailButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The index is clamped to contents; e.g. with 3 notices at index 2, next gives 3,
			// which clamps back to 2, so nothing is redrawn.
			int index = selectIndex;
			switch (v.getId()) {
			case R.id.notice_detail_prev:
				index--;
				break;
			case R.id.notice_detail_next:
				index++;
				break;
			default:
				break;
			}

			if (index < 0) {
				index = 0;
			}
			if (index >= contents.size()) {
				index = contents.size() - 1;
			}

			if (selectIndex != index) {
				selectIndex = index;

				showNoticeDetail();
			}
		}
	};

	class NoticeAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, String>> dataList;

		public NoticeAdapter(Context context, List<Map<String, String>> al) {
			this.context = context;
			dataList = al;
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int itemId) {
			return itemId;
		}

		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder;
			if (convertView == null) {
				// The row and its holder are created once per new view; recycled views reuse the
				// holder stored in the tag.
				convertView = LinearLayout.inflate(context, R.layout.notice_content_item, null);

				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.notice_item_title);
				holder.contentView = (TextView) convertView.findViewById(R.id.notice_item_content);
				holder.nextView = (CheckBox) convertView.findViewById(R.id.notice_item_next);
				holder.nextView.setOnCheckedChangeListener(nextTimeCheckChangeListener);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String title = dataList.get(position).get("title");
			if (title == null) {
				title = "";
			}
			holder.titleView.setText(title);

			String content = dataList.get(position).get("text");
			if (content == null) {
				content = "";
			} else if (content.length() > 30) {
				// Text longer than 30 characters is shown as its first 29 characters plus an
				// ellipsis, 30 characters in all.
				content = content.substring(0, 29) + "…";
			}
			holder.contentView.setText(content);

			String noticeId = dataList.get(position).get("id");
			if (noticeId == null) {
				// A missing id is tagged "-1", which the checkbox listener ignores.
				noticeId = "-1";
			}
			// The tag must be set before setChecked, because setChecked can fire the listener,
			// which reads the id from the tag; the checked state matches hasSeen, so that call
			// leaves noNotice unchanged.
			holder.nextView.setTag(noticeId);
			holder.nextView.setChecked(hasSeen(noticeId));
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			TextView contentView;
			CheckBox nextView;
		}
	}

	/**
	 * 下次不再显示消息监听
	 */
	private CompoundButton.OnCheckedChangeListener nextTimeCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			// Checking adds the id once; unchecking removes one occurrence. Neither applies the
			// 20-entry cap, and the change is saved to the database only in close.
			String noticeId = view.getTag().toString();
			if (noticeId.equals("-1")) {
				return;
			}

			if (isChecked) {
				if (!hasSeen(noticeId)) {
					noNotice.add(noticeId);
				}
			} else {
				if (hasSeen(noticeId)) {
					noNotice.remove(noticeId);
				}
			}
		}
	};
}
