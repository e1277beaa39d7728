/*
 * Shows the current day's bank-to-securities transfer records in a trade list by querying function
 * 501 and rendering rows with the field layout loaded for it. For counter types "1" or "5", the
 * user first picks a bank from a spinner filled by a bank-account query (function 452), may have
 * to enter a bank password, and then presses submit. Other counters hide the bank rows and query
 * at once. Both replies arrive through receiveData, which stores the bank set in mBankDs or passes
 * the flow set to setDataSet.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng;

import android.app.AlertDialog;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BankCurDayFlowWidget extends widget_TradeListBase {

	private Spinner mBankSpinner;

	/**
	 * Bank account rows from the 452 reply, null until that reply arrives; the flow request reads
	 * the spinner and password only once this is set.
	 */
	private JDataSet mBankDs;

	private Button mBtnSubmit;

	private LinearLayout mBankPwdRow;

	private EditText mBankPwdET;

	/**
	 * Counter type read from local storage, defaulting to an empty string so the equals checks in
	 * getView never meet null.
	 */
	private String mCounter;

	public BankCurDayFlowWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig(
				"501", R.raw.field_todaybanktostock_bankflow);

		mCounter = DBUtils.getInstance(mActivity).getContent("m_counter");
		if (mCounter == null) {
			mCounter = "";
		}
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_bank_flow);
		mBankPwdRow = (LinearLayout) view.findViewById(R.id.bank_row);
		mBankPwdET = (EditText) view.findViewById(R.id.bankpwd);
		mBankSpinner = (Spinner) view.findViewById(R.id.bankTypeSpinner);

		mBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears any password typed for the previously selected bank so it is not sent
				// with the new one.
				mBankPwdET.setText("");
				if (mBankDs != null) {
					String text = ((TextView) view).getText().toString();
					// Spinner labels come from bank_name, or from bank_no when the set has no name
					// column, matching how setBankInfo built them.
					int dx_bk = mBankDs.getIndexByName("bank_name");
					if (dx_bk == -1) {
						dx_bk = mBankDs.getIndexByName("bank_no");
					}

					if (dx_bk != -1) {
						if (mBankDs.getIndexByName("money_type") != -1) {
							String[] brd = null;
							// If several records share the selected label, the last one found is
							// used.
							for (String[] record : mBankDs.m_records) {
								if (record[dx_bk].equals(text)) {
									brd = record;
								}
							}
							// 是否需要输入密码
							int dx_setPwd = mBankDs.getIndexByName("showpassword");
							if (dx_setPwd != -1) {
								// The showpassword field is pipe-separated and its seventh part
								// (index 6) decides the row, e.g. "a|b|c|d|e|f|1" shows it; with
								// fewer than seven parts the row keeps its current visibility.
								String[] spa = brd[dx_setPwd].split("\\|");
								if (spa != null && spa.length > 6) {
									if ("1".equals(spa[6])) { // 是否要输入密码
										mBankPwdRow.setVisibility(View.VISIBLE);
									} else {
										mBankPwdRow.setVisibility(View.GONE);
									}
								}
							} else {
								// Without a showpassword column the password row is always shown.
								mBankPwdRow.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mBtnSubmit = (Button) view.findViewById(R.id.submit_ok_button);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEmptyLoading(TYPE_EMPTY_TEXT);
				RequestTodayBankFlowData();
			}
		});

		// Counters "1" and "5" wait for the bank list and a submit click; any other counter hides
		// the bank rows and requests the flow immediately.
		if (mCounter.equals("1") || mCounter.equals("5")) {

			setEmptyLoading(TYPE_EMPTY_TEXT);
			setBankInfo();
		} else {
			view.findViewById(R.id.bank_pass_rows).setVisibility(View.GONE);
			RequestTodayBankFlowData();
		}

		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.YZ_TODAY_FLOW) {
			getWidgetByName(BankCurDayFlowWidget.class.getSimpleName()).addMySelf();
		}
	}

	/**
	 * On the first call this only sends the 452 query; its reply stores mBankDs and calls back
	 * here to fill the spinner, or to show an alert if the list has no rows.
	 */
	private void setBankInfo() {
		if (mBankDs == null) {
			this.showLoadingDialog();
			BusinessAPI.queryBankAccount(getRegistHandler(), Session.getConnType());

		} else {
			if (mBankDs.m_rows == 0) {
				new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert)
						.setNegativeButton("关闭", null).setTitle(getTitle())
						.setMessage("您没有相关银行信息！请确认").show();
			} else {
				String[] nameSet = new String[mBankDs.getRow()];
				int dx_bk = mBankDs.getIndexByName("bank_name");
				if (dx_bk == -1) {
					dx_bk = mBankDs.getIndexByName("bank_no");
				}

				if (dx_bk != -1) {
					for (int i = 0; i < mBankDs.getRow(); i++) {
						String[] record = mBankDs.getRecord(i);
						nameSet[i] = record[dx_bk];
					}
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity,
							android.R.layout.simple_spinner_item, nameSet);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mBankSpinner.setAdapter(adapter);
				}
			}
		}
	}

	public void RequestTodayBankFlowData() {

		String bank_no = "";
		String bankPwd = "";

		if (mBankDs != null) {
			bankPwd = mBankPwdET.getText().toString();

			// A password is required only while its row is visible.
			if (mBankPwdRow.getVisibility() == View.VISIBLE) {
				if (bankPwd == null || bankPwd.equals("")) {
					showDialog("请输入银行密码！");
					return;
				}
			}
			int bkSelected = mBankSpinner.getSelectedItemPosition();
			if (bkSelected == -1) {
				showDialog("银行选择错误！");
				return;
			} else {
				String text = ((TextView) mBankSpinner.getSelectedView()).getText().toString();
				int dx_bk = mBankDs.getIndexByName("bank_name");
				int dx_ba = mBankDs.getIndexByName("bank_account");
				if (dx_bk == -1) {
					dx_bk = mBankDs.getIndexByName("bank_no");
				}

				int dx_bn = mBankDs.getIndexByName("bank_no");

				if (dx_bn == -1 || dx_bk == -1) {
					return;
				}

				// Resolves bank_no from the record whose label matches the selected spinner text;
				// it stays empty if none matches.
				for (String[] record : mBankDs.m_records) {
					if (record[dx_bk].equals(text)) {
						bank_no = record[dx_bn];
						String account = "";
						if (dx_ba != -1) {
							account = record[dx_ba];
						}

					}
				}

				String[] record2 = mBankDs.getRecord(bkSelected);
			}

		}
		// Registers this widget under a send id kept on mHandler, the handler the request below is
		// sent with.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		Map<String, String> paramMap = new HashMap<String, String>();

		// A serial_no extra in the launching intent narrows the query to that entrust number; the
		// extra is removed so later refreshes use the date query.
		String serialNo = mActivity.getIntent().getStringExtra("serial_no");
		if (serialNo != null) {
			mActivity.getIntent().removeExtra("serial_no");
			paramMap.put("entrust_no", serialNo);
		} else {
			java.util.Calendar c = java.util.Calendar.getInstance();
			// Start date is yesterday; a lenient Calendar rolls day 0 back into the previous
			// month, so on March 1 this gives the last day of February.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1); // 减一天
			paramMap.put("start_date", GMethod.getDateByCalendar(c));
			paramMap.put("bank_no", bank_no);
			// The password is added only when one was typed.
			if (bankPwd != null && bankPwd.length() > 0) {
				paramMap.put("bank_password", bankPwd);
			}
		}

		BusinessAPI.queryTBankFlow(paramMap, mHandler, getConnType());

	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "当日转账流水数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				if (ds.getError_no() != 0) {
					this.hideLoadingDialog();
					showToast(ds.getErrorInfo());
				} else {
					// 452 carries the bank list and 501 the day's flow records; other ids are
					// ignored.
					switch (ds.m_funcId) {
					case 452:
						this.hideLoadingDialog();
						mBankDs = ds;
						setBankInfo();
						break;
					case 501:
						// The flow reply is relabelled with id 418, the id the history flow
						// replies carry, before it is stored and shown.
						ds.m_funcId = 418;
						mdatastores = ds;
						if (mdatastores.m_rows == 0) {
							showToast("没有委托记录！");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							// Formats the entrust_time column before the rows are bound.
							Tools.formatTime(mdatastores, "entrust_time");
							setDataSet(mdatastores, mFuncObj);
						}
						break;
					default:
						break;
					}
				}
			} else {
				this.hideLoadingDialog();
				showToast(ret.m_errorMsg);
			}
		}
	}

}
