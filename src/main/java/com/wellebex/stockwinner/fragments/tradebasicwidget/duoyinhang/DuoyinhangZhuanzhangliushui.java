/*
 * Queries transfer flow records (function 9605) and lists them. When the stored counter value is
 * "5", the bank list (function 9601) is fetched first and fills a spinner. Picking a bank decides
 * whether a bank password row is shown, and the flow query is sent only on submit. For any other
 * counter, the bank rows are hidden and the query goes out right away with an empty bank_no.
 * receiveData tells the two replies apart by function id, and the bank reply feeds back into
 * setBankInfo.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang;

import android.app.AlertDialog;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description:银行账户流水
 * </p>
 */
public class DuoyinhangZhuanzhangliushui extends widget_TradeListBase {

	private EditText mBankPwdET;
	private LinearLayout mBankPwdRow;
	private Spinner mBankSpinner;
	/**
	 * This stays null until a 9601 reply arrives; loadData uses it to tell whether bank fields
	 * should be read.
	 */
	private JDataSet mBankDs;

	private String mCounter;
	private Button mBtnSubmit;

	public DuoyinhangZhuanzhangliushui(final AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("9605", R.raw.st_zhuanzhangliushui);

		// A missing stored value becomes "", so the equals("5") check in getView cannot hit a
		// null.
		mCounter = DBUtils.getInstance(mActivity).getContent("m_counter");
		if (mCounter == null) {
			mCounter = "";
		}

	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.DUOYINHANG_ZHUANZHANGLIUSHUI) {
			getWidgetByName(getClass().getSimpleName()).addMySelf();
		}
	}

	@Override
	protected View getView() {
		final View view = loadView(R.layout.widget_bank_flow);

		mBankPwdRow = (LinearLayout) view.findViewById(R.id.bank_row);
		mBankPwdET = (EditText) view.findViewById(R.id.bankpwd);
		mBankSpinner = (Spinner) view.findViewById(R.id.bankTypeSpinner);
		mBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Changing the bank always clears the password typed for the previous one.
				mBankPwdET.setText("");
				if (mBankDs != null) {

					final String text = ((TextView) view).getText().toString();
					// When there is no bank_name column, bank_no is both shown and matched.
					int dx_bk = mBankDs.getIndexByName("bank_name");
					if (dx_bk == -1) {
						dx_bk = mBankDs.getIndexByName("bank_no");
					}
					final int dx_mt = mBankDs.getIndexByName("money_type");

					if (dx_bk == -1 || dx_mt == -1) {
						return;
					}

					String[] brd = null;
					// The loop does not stop at the first match, so if names repeat, the last
					// matching record wins.
					for (final String[] record : mBankDs.m_records) {
						if (record[dx_bk].equals(text)) {
							brd = record;
						}
					}

					final int dx_sp = mBankDs.getIndexByName("showpassword");
					final String[] spa;
					if (dx_sp != -1) {
						// 以“|”分隔，第7项为是否显示银行密码
						spa = brd[dx_sp].split("\\|");
						// With fewer than seven parts, the row keeps whatever visibility it had.
						if (spa != null && spa.length > 6) {
							if ("1".equals(spa[6])) {
								mBankPwdRow.setVisibility(View.VISIBLE);
							} else {
								mBankPwdRow.setVisibility(View.GONE);
							}
						}
					} else {
						// When there is no showpassword column, the password row is always shown.
						mBankPwdRow.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});

		mBtnSubmit = (Button) view.findViewById(R.id.submit_ok_button);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is reset to the empty placeholder before each new query.
				setEmptyLoading(TYPE_EMPTY_TEXT);
				loadData();
			}
		});

		if (mCounter.equals("5")) {
			setEmptyLoading(TYPE_EMPTY_TEXT);
			setBankInfo();
		} else {
			// Without the bank list, loadData sends an empty bank_no and no password.
			view.findViewById(R.id.bank_pass_rows).setVisibility(View.GONE);
			loadData();
		}

		return view;
	}

	private void setBankInfo() {

		// There are three states. With no data yet, it requests 9601 behind a loading dialog, and
		// the reply calls this method again. With zero rows, it shows an alert. Otherwise it fills
		// the spinner.
		if (mBankDs == null) {
			showLoadingDialog();
			BusinessAPI.queryBankAccountDYH(getRegistHandler(), Session.getConnType());
		} else if (mBankDs.m_rows == 0) {
			new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle(getTitle()).setMessage("您没有相关银行信息！请确认").show();
		} else {
			final String[] nameSet = new String[mBankDs.getRow()];
			int dx_bk = mBankDs.getIndexByName("bank_name");
			if (dx_bk == -1) {
				dx_bk = mBankDs.getIndexByName("bank_no");
			}
			// If neither name column exists, the spinner is left without an adapter.
			if (dx_bk != -1) {
				for (int i = 0; i < mBankDs.getRow(); i++) {
					final String[] record = mBankDs.getRecord(i);
					nameSet[i] = record[dx_bk];
				}

				final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item, nameSet);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 这里的夹心是spinner的样子
				mBankSpinner.setAdapter(adapter);
			}
		}
	}

	/**
	 * This builds and sends the 9605 query. The bank fields are read only once mBankDs is loaded.
	 * It returns false when validation stops the request.
	 */
	protected boolean loadData() {
		String bank_no = "";
		String bank_account = "";
		String bankPwd = "";

		if (mBankDs != null) {

			bankPwd = mBankPwdET.getText().toString();

			// A password is required only while the password row is visible.
			if (mBankPwdRow.getVisibility() == View.VISIBLE && (bankPwd == null || bankPwd.equals(""))) {
				showDialog("请输入银行密码！");
				return false;
			}

			final int bkSelected = mBankSpinner.getSelectedItemPosition();
			if (bkSelected == -1) {
				showDialog("银行选择错误！");
				return false;
			}

			final String text = ((TextView) mBankSpinner.getSelectedView()).getText().toString();

			int dx_bk = mBankDs.getIndexByName("bank_name");
			final int dx_ba = mBankDs.getIndexByName("bank_account");
			if (dx_bk == -1) {
				dx_bk = mBankDs.getIndexByName("bank_no");
			}
			// bank_no is needed to fill the request, so without it nothing is sent.
			final int dx_bn = mBankDs.getIndexByName("bank_no");

			if (dx_bn == -1 || dx_bk == -1) {
				return false;
			}

			// The selected spinner text is matched against the records, and the last match gives
			// bank_no and bank_account.
			for (final String[] record : mBankDs.m_records) {
				if (record[dx_bk].equals(text)) {
					bank_no = record[dx_bn];
					if (dx_ba != -1) {
						bank_account = record[dx_ba];
					}
				}
			}

			mBankDs.getRecord(bkSelected);

		}

		final Map<String, String> paramsMap = new HashMap<String, String>();
		// The query always starts from position_str "0".
		paramsMap.put("position_str", "0");
		paramsMap.put("bank_no", bank_no);
		// The password is sent only when one was typed.
		if (bankPwd != null && bankPwd.length() > 0) {
			paramsMap.put("bank_password", bankPwd);
		}
		BusinessAPI.queryZhuanZhangLiuShui(paramsMap, getRegistHandler());
		return true;
	}

	@Override
	public void receiveData(final Message msg) {
		Log.e(tag, "存管账户数据返回");
		if (msg.what == 1) {

			final ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {

				// Replies are dispatched by function id: 9605 is the flow list and 9601 is the
				// bank list.
				if (ret.ds.m_funcId == 9605) {
					if (ret.ds.m_returnCode == 0) {
						if (ret.ds.m_rows == 0) {
							showToast("没有转账流水信息！");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							// mdatastores is replaced only when rows came back, so an empty reply
							// leaves the previous set untouched.
							mdatastores = ret.ds;
							setDataSet(mdatastores, mFuncObj);
						}
					} else {
						showToast(ret.ds.getErrorInfo());
					}
				} else if (ret.ds.m_funcId == 9601) {
					hideLoadingDialog();
					mBankDs = ret.ds;
					setBankInfo();
				}
			} else {
				// The dialog is hidden here too, because the failed reply may be the bank query
				// that opened it.
				hideLoadingDialog();
				showToast(ret.m_errorMsg);
			}
		}
	}
}
