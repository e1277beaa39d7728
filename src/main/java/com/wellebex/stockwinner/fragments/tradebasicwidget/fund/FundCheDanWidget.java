/*
 * Lists today's fund applications and lets the user withdraw one of them. The constructor binds
 * the list columns to the 7410 trade config, and getView inflates the list and sends the query at
 * once; the reply arrives in receiveData, which fills the list. The row button reads that row's
 * fields into a confirmation dialog, and confirming sends a withdraw request. A successful 7404
 * reply shows the result and runs the query again, so the list is rebuilt. Each request first
 * registers this widget for a fresh send id on the shared mHandler, so the reply is routed back
 * here.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.util.HashMap;
import java.util.Map;

public class FundCheDanWidget extends widget_TradeListBase {

	public FundCheDanWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		this.mFuncObj = TzyjConfig.getTradeInstance(mActivity)
				.getTradeConfig("7410", R.raw.field_fund_todayapply);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestTodayApplyData();
		return view;
	}

	@Override
	protected boolean[] getVisibleOfBtns() {
		// Of the three row buttons, only the one at index 1 is visible.
		boolean[] resultArr = { false, true, false };
		return resultArr;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (this.type == DataHelper.FunctionType.FUND_CHEDAN) {
			this.getWidgetByName(FundCheDanWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	public void RequestTodayApplyData() {
		// The send id has to be registered before the query so the reply on mHandler reaches this
		// widget; registering again replaces the previous id.
		this.mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryTodayApply(null, this.mHandler);
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "基金当日申请数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// Replies are dispatched by action code: 7410 carries the application list and
				// 7404 the withdraw result, and any other code is ignored.
				switch (ret.ds.getAction()) {
				case 7410:
					this.mdatastores = ret.ds;
					if (this.mdatastores.m_returnCode == 0) {
						// A successful query with zero rows shows a toast and the empty-state text
						// instead of calling setDataSet.
						if (this.mdatastores.m_rows == 0) {
							this.showToast("没有可撤单！");
							this.setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							this.setDataSet(this.mdatastores, this.mFuncObj);
						}
					} else {
						this.showToast(this.mdatastores.getErrorInfo());
					}

					break;
				case 7404:
					JDataSet ds = ret.ds;
					if (ds.m_returnCode == 0) {

						String message = "基金撤单成功！";
						// If the reply has an error_info column, its value from the first record
						// is appended to the success text; an index of -1 means the column is
						// absent.
						int errorInfoIndex = ds.getIndexByName("error_info");
						if (errorInfoIndex != -1) {
							message += ds.m_records[0][errorInfoIndex];
						}

						new AlertDialog.Builder(mActivity)
								.setIcon(android.R.drawable.ic_menu_agenda)
								.setMessage(message).setTitle("撤单结果")
								.setPositiveButton("关闭", null).show();
						// The list is queried again only after a successful withdraw. On failure
						// the current rows stay as they are.
						this.RequestTodayApplyData();// refresh the data
					} else {
						new AlertDialog.Builder(mActivity)
								.setIcon(android.R.drawable.ic_menu_agenda)
								.setMessage(ds.getErrorInfo()).setTitle("撤单结果")
								.setPositiveButton("确认", null).show();
					}

					break;
				default:
					break;
				}
			} else {
				this.showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	public void onBtn1Clicked(int position) {
		// Fields are read by column name from the row at position in the last 7410 result, so
		// mdatastores must already hold that list.
		String fundCode = this
				.getFiledByName(this.mdatastores, position, "fund_code");
		String bh = this.getFiledByName(this.mdatastores, position,
				"entrust_no");
		String shares = this.getFiledByName(this.mdatastores, position,
				"shares");
		String fundCompany = getFiledByName(this.mdatastores, position,
				"fund_company");
		showChedanDialog(fundCode, bh, shares, fundCompany);
	}

	private void showChedanDialog(final String fundCode, final String bh,
			final String shares, final String fundCompany) {
		String msg = "确认撤单？委托号 :" + bh;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity)
				.setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The entrust number and the fund code must both be non-empty, or a toast
						// is shown and nothing is sent. shares and fund_company are sent as read.
						if (bh != null && !bh.equals("")) {
							if (fundCode != null && !fundCode.equals("")) {
								Map<String, String> paramMap = new HashMap<String, String>();
								paramMap.put("fund_code", fundCode);
								paramMap.put("amount", shares);
								paramMap.put("fund_company", fundCompany);
								paramMap.put("entrust_no", bh);
								FundCheDanWidget.this.mHandler.sendId = WidgetManager
										.getInstance().registToSendId(
												FundCheDanWidget.this);
								BusinessAPI.withdrawFund(paramMap,
										FundCheDanWidget.this.mHandler);
							} else {
								FundCheDanWidget.this.showToast("基金代码为空!");
							}
						} else {
							FundCheDanWidget.this.showToast("委托编号为空!");
						}
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
}
