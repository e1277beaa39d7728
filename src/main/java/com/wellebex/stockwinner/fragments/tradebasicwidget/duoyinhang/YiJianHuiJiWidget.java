/*
 * Shows a checkable list of accounts and lets the user move the available balance of each checked
 * account into the main account. getView sends the account query, and receiveData fills the list
 * from the data set that comes back, which is kept in mds. Pressing the button builds selectedItem
 * from the checked rows and asks for confirmation. Confirming sends one ziJinHuaZhuan request per
 * selected row. Each reply that reaches the 9603 case sends the account query again, so the list
 * is rebuilt after transfers.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.DataSetTableAdapter;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键汇集功能
 * 
 */
public class YiJianHuiJiWidget extends AbsTradeWidget implements ReceiveDataListener {

	private ListView list;
	/**
	 * Latest account data set; it stays null until the first 9602 reply, and huiji does nothing
	 * while it is null.
	 */
	private JDataSet mds;
	private Button huiji;
	private CheckBox choiceAll;
	public String WaringDialogMessage;
	/**
	 * Rows chosen by the last button press; the confirm callback reads this list later, after
	 * huiji has returned.
	 */
	private List<String[]> selectedItem = new ArrayList<String[]>();
	private AdapterView.OnItemClickListener clickLis = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping anywhere on a row flips that row's check box.
			DuoZhangHuSixView dstv = (DuoZhangHuSixView) view;
			dstv.toggleCheckBox();
		}

	};

	public YiJianHuiJiWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_dyh_yijianhuiji, null);
		// The query goes out before init runs, so list and choiceAll must be set before any reply
		// reaches receiveData.
		loadData();
		init(view);
		return view;
	}

	protected boolean loadData() {
		// Registers this widget under a new send id on the shared handler, so the reply is routed
		// back to receiveData.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryZhangHu(mHandler);
		return true;
	}

	private void init(View view) {

		this.mContainer = view;
		list = (ListView) view.findViewById(R.id.account_list);
		toggleLoading(View.VISIBLE);
		list.setOnItemClickListener(clickLis);
		choiceAll = (CheckBox) view.findViewById(R.id.choiceAll);
		choiceAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				makeChoice(isChecked);
			}
		});
		huiji = (Button) view.findViewById(R.id.huiji);
		huiji.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						protectView(v);
						huiji();
					}
				});

	}

	private void makeChoice(boolean isChecked) {
		// getChildCount and getChildAt cover only the row views the list has laid out, not every
		// adapter position.
		int count = list.getChildCount();
		for (int i = 0; i < count; i++) {
			DuoZhangHuSixView view = (DuoZhangHuSixView) list.getChildAt(i);
			if (isChecked) {
				view.setCheckBoxState(true);
			} else {
				view.setCheckBoxState(false);
			}
		}

	}

	private void huiji() {

		if (mds == null) {
			return;
		}
		int count = list.getChildCount();
		// Column index looked up by name in the current data set; the row arrays are indexed with
		// it.
		int dx_enable_balance = mds.getIndexByName("enable_balance");
		selectedItem.clear();
		for (int i = 0; i < count; i++) {
			DuoZhangHuSixView view = (DuoZhangHuSixView) list.getChildAt(i);
			boolean temp = view.getCheckBoxState();
			if (temp) {
				// Turns the child index into an adapter position: with first visible position 5,
				// child 2 is record 7.
				String[] item = (String[]) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
				String enableBalance = item[dx_enable_balance];
				// Only a balance above zero is collected: "12.5" is kept, while "0" or "0.00" is
				// skipped.
				if (Double.parseDouble(enableBalance) > 0) {
					selectedItem.add(item);
				}

			}

		}
		if (selectedItem.size() > 0) {
			// Set before the builder, because setMessage reads the field when the dialog is built.
			WaringDialogMessage = "确定要归集选择的账号?";

			new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int dx_fund_account = mds.getIndexByName("fund_account");
					int dx_main_flag = mds.getIndexByName("main_flag");
					int dx_enable_balance = mds.getIndexByName("enable_balance");
					String fund_account_d = "";
					// The destination is the first record whose main_flag is "1"; later main
					// records are ignored.
					for (String[] item : mds.getRecords()) {
						if ("1".equals(item[dx_main_flag])) {
							fund_account_d = item[dx_fund_account];
							break;
						}
					}
					// With no main record, nothing is sent and only the warning is shown.
					if(fund_account_d == null || "".equals(fund_account_d)) {
						WaringDialogMessage = "主账号不存在!";
						showWarningDialog("警告", WaringDialogMessage);
					} else {
						for (String[] temp : selectedItem) {
							String fund_account_s = temp[dx_fund_account];
							String enable_balance = temp[dx_enable_balance];

							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("occur_balance", enable_balance);
							paramsMap.put("fund_account_s", fund_account_s);
							paramsMap.put("fund_account_d", fund_account_d);
							// A new send id is registered before each request, one per selected
							// account.
							mHandler.sendId = WidgetManager.getInstance().registToSendId(YiJianHuiJiWidget.this);
							BusinessAPI.ziJinHuaZhuan(paramsMap, mHandler);
						}
					}
					
				}
			}).setNegativeButton("取消", null).setTitle("一键汇集").setMessage(WaringDialogMessage).show();
		} else {
			WaringDialogMessage = "请选择需要归集可用资金大于零的账号";
			new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("确定", null).setTitle("一键汇集")
					.setMessage(WaringDialogMessage).show();
		}

	}

	public void fillListView() {
		// A new adapter is bound on every refresh, and its rows are built from mds.
		DataSetTableAdapter<DuoZhangHuSixView> adapter = new DataSetTableAdapter<DuoZhangHuSixView>(mActivity, DuoZhangHuSixView.class);
		adapter.setDatas(mds);
		list.setAdapter(adapter);
	}

	@Override
	public void updateWhenTypeChanged() {
		// Only the YIJIAN_HUIJI function type adds this widget to the screen.
		if (this.type == DataHelper.FunctionType.YIJIAN_HUIJI) {
			getWidgetByName(YiJianHuiJiWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	@Override
	public void update() {

	}

	@Override
	public void receiveData(Message msg) {
		if (msg.obj instanceof ResultDataStruct) {
			try {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// A nonzero m_error shows its message and skips the data set entirely; only
				// msg.what 1 is processed.
				if (ret.m_error == 0) {
					if (msg.what == 1) {
						JDataSet ds = ret.ds;
						if (ds.getError_no() != 0) {
							WaringDialogMessage = ds.getErrorInfo();
							showWarningDialog("警告", WaringDialogMessage);
						} else {
							switch (ds.m_funcId) {
							case 9602:
								toggleLoading(View.GONE);
								mds = ret.ds;
								// Clears select-all after a reload; if the box was checked, its
								// listener also unchecks every row on screen.
								choiceAll.setChecked(false);
								if (mds.m_returnCode == 0) {
									// A successful reply with zero rows shows a toast, and the old
									// adapter stays on the list.
									if (mds.m_rows == 0) {
										//有时候，不一定有值的返回
										showToast("没有账户信息！");
									} else {
										fillListView();
									}

								} else {
									WaringDialogMessage = mds.getErrorInfo();
									showWarningDialog("警告", WaringDialogMessage);
								}
								
								break;
							case 9603:
								
								// Shows the text only when an error_info column exists and is not
								// blank, which can happen even when error_no is 0.
								if (ds.getIndexByName("error_info") != -1 && ds.getErrorInfo().trim().length() != 0) {
									WaringDialogMessage = ds.getErrorInfo();
									//要注意，error_no = 0 的时候，会有回复的
									new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭", null).setTitle("主辅资金划转").setMessage(WaringDialogMessage).show();
								}
								// Re-queries after every 9603 reply, whether or not a message was
								// shown.
								mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
								BusinessAPI.queryZhangHu(mHandler);
								break;

							default:

								break;
							}
						}

					}

				} else {
					WaringDialogMessage = ret.m_errorMsg;
					showWarningDialog("警告", WaringDialogMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	protected void toggleLoading(int visible) {
		View layout = getLayout();
		// getLayout may return null, and then the loading view is left unchanged.
		if(layout != null) {
			View empty = layout.findViewById(R.id.emptyview);
			empty.setVisibility(visible);
		}
	}

}
