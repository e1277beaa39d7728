/*
 * A form for a securities repayment order. When a full six-character code is typed, handler looks
 * the code up and rejects indexes. setCodeInfo then shows the name and calls setEnableVol, which
 * sends two queries that share one parameter map. The confirm button runs doTrade, which checks
 * the code and amount and sends BusinessAPI.rrzjhq. All replies come back through receiveData,
 * which hides the loading dialog and dispatches on the data set's action number: 407 refills the
 * account spinner, 701 and 722 fill the available and owed labels, and 708 reports the entrust
 * number and clears the form.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <b>Summary:</b> 融资融券-现券还券 界面
 */

public class Xianquanhuanquan extends AbsTradeWidget implements
		TextSizeListener, ReceiveDataListener {
	private Spinner mStockAccountSpinner;// 股东账户选择
	private EditText mStockCodeET;// 股票代码输入框
	private TextView mStockNameTV;// 股票名称
	private TextView mYinHuanAmountTV;// 应还数量
	private TextView mEnableAmountTV;// 可用券
	private EditText mAmountET;// 数量
	private Button mEntrustOkBtn;// 委托还券
	private Button mEntrustCancelBtn;// 清空

	/**
	 * The current security. It is set by handler and setCodeInfo, and setEnableVol reads it to get
	 * the exchange type, so it must be non-null before that call.
	 */
	public CodeInfo codeInfo;

	public Xianquanhuanquan(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
	}

	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_rzrq_xqhq, null);
		loadView(view);
		loadInitData();
		return view;
	}

	/**
	 * 初始化资源
	 */
	private void loadView(View view) {
		mStockAccountSpinner = (Spinner) view.findViewById(R.id.stockAccountSp);
		mStockCodeET = (EditText) view.findViewById(R.id.code_et);// 股票代码
		mStockNameTV = (TextView) view.findViewById(R.id.name_tv);// 股票名称
		mYinHuanAmountTV = (TextView) view
				.findViewById(R.id.totalliabilities_tv);// 应还数量
		mEnableAmountTV = (TextView) view.findViewById(R.id.enablebackvol_tv);// 可用券
		mAmountET = (EditText) view.findViewById(R.id.amount_et);// 数量
		mEntrustOkBtn = (Button) view.findViewById(R.id.rzrq_entrust_ok_btn);// 确定
		mEntrustCancelBtn = (Button) view
				.findViewById(R.id.rzrq_entrust_cancel_btn);// 清空

		// Both input fields are registered together so the keyboard does not take over the full
		// screen while the user edits them.
		setEditTextNoFullScreen(new EditText[]{mStockCodeET, mAmountET});
	}

	/**
	 * 初始化数据
	 */
	private void loadInitData() {
		setStockAccount(mStockAccountSpinner); // 设置股东账号
		TextViewWatcher watcher = new TextViewWatcher(3, 6);// 自定义TextView监听类（最低为3位，最高为6位数字）
		// This widget is the size listener, so the code watcher calls back into handler below as
		// the code text changes.
		watcher.setTextSizeListener(this);
		mStockCodeET.addTextChangedListener(watcher);
		mEntrustOkBtn.setOnClickListener(mOnClickListener);
		mEntrustCancelBtn.setOnClickListener(mOnClickListener);
		// The owed and available labels are clickable shortcuts that copy their value into the
		// amount field.
		mYinHuanAmountTV.setOnClickListener(mOnClickListener);
		mEnableAmountTV.setOnClickListener(mOnClickListener);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.rzrq_entrust_ok_btn:
				doTrade();
				break;
			case R.id.rzrq_entrust_cancel_btn:
				doClearData();
				break;

			case R.id.totalliabilities_tv:
				// "--" is treated as the no-value placeholder. Only a real value is copied, so a
				// label showing 1500 puts 1500 into the amount field.
				if (!mYinHuanAmountTV.getText().equals("--")) {
					mAmountET.setText(mYinHuanAmountTV.getText());
				}
				break;
			case R.id.enablebackvol_tv:
				if (!mEnableAmountTV.getText().equals("--")) {
					mAmountET.setText(mEnableAmountTV.getText());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 委托交易
	 */
	private void doTrade() {
		String code = mStockCodeET.getText().toString();
		String amount=mAmountET.getText().toString();
		// The checks run in order: empty code, then Tools.checkAmount. That call returns a message
		// to show, or null when the amount passes.
		if (TextUtils.isEmpty(code)) {
			showToast("代码不能为空");
		} else {
			String amountMsg = Tools.checkAmount(amount);
			if (amountMsg != null) {
				showToast(amountMsg);
			} else {
				String sa = getAccount(mStockAccountSpinner);

				// While the account selection dialog is open, nothing is sent. The user must
				// finish choosing and press confirm again.
				if (!isAccSelDialogShow()) {
					sa = checkMoreAccount(sa);
					String mCurExchangeType = TzyjConfig.getCodeExchInstance(
							mContext).getExchangeType(code);
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("stock_code", code);
					pm.put("exchange_type", mCurExchangeType);
					pm.put("entrust_prop", "0");
					pm.put("stock_account", sa);
					// The amount is read from the field again here rather than reusing the
					// validated local value.
					pm.put("occur_amount", mAmountET.getText().toString());
					pm.put("gh_type", "5");
					String macAddress = Tools.getLocalMacAddress(mActivity);
					pm.put("mac_addr", macAddress);
					pm.put("password_type", "2");
					pm.put("asset_prop", "7");
					pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
					pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
					// The loading dialog shown here is hidden in receiveData when the reply
					// arrives, on both the -1 and 1 paths.
					showLoadingDialog();
					BusinessAPI.rrzjhq(pm, getRegistHandler());
				}
			}
		}
	}

	// 当前业务功能改变时
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.XIANQUANHUANQUAN) {
			getWidgetByName(getClass().getSimpleName()).addMySelf();
		}
	}

	public void updateWhenCodeInfoChanged() {

	}

	public void update() {

	}

	public void receiveData(Message msg) {
		if (msg.obj instanceof ResultDataStruct) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;

			switch (msg.what) {
			// A what of -1 is handled as a failed request. The error text comes from the attached
			// data set.
			case -1: {
				hideLoadingDialog();
				String text = ret.ds.getErrorInfo();
				showDialog(text);
				break;
			}
			case 1: {
				hideLoadingDialog();
				JDataSet ds = ret.ds;

				// Even with what equal to 1, a non-zero error_no is shown as a dialog and no
				// action handler runs.
				if (ds.getError_no() != 0) {
					String text = ret.ds.getErrorInfo();
					showDialog(text);
				} else {
					switch (ds.getAction()) {
					case 407:// 资金账户对应股东账号
						queryStockAccountHandlerReturnDo(ds);
						break;
					case 701:// 查询现券可用信息
						queryXQHQEnableAmountHandlerReturnDo(ds);
						break;
					case 708:// 现券还券委托
						xqhqEntrustTradeHandlerReturnDo(ds);
						break;
					case 722:// 查询现券负债
						queryXQHQYinHuanAmountHandlerReturnDo(ds);
						break;
					default:
						break;
					}

				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 查询现券负债返回数据处理
	 */
	private void queryXQHQYinHuanAmountHandlerReturnDo(JDataSet ds) {
		if (ds != null) {

			int dx_transferReturnAmount = ds
					.getIndexByName("transfer_return_amount");// 应还数量

			if (ds.getError_no() == 0) {
				// Zero rows means no liability for this security. A row with a missing or blank
				// transfer_return_amount column shows "0" instead.
				if (ds.getRow() > 0) {
					if (dx_transferReturnAmount != -1) {
						String transferReturnAmountStr = ds.m_records[0][dx_transferReturnAmount]
								.toString().trim();
						if (!TextUtils.isEmpty(transferReturnAmountStr)) {
							mYinHuanAmountTV.setText(transferReturnAmountStr);
						} else {
							mYinHuanAmountTV.setText("0");
						}
					} else {
						mYinHuanAmountTV.setText("0");
					}
				} else {
					showDialog("客户当前没有负债!");
				}
			} else {
				showDialog(ds.getErrorInfo());
			}
		}
	}

	/**
	 * 现券还券委托返回数据处理
	 */
	private void xqhqEntrustTradeHandlerReturnDo(JDataSet ds) {
		if (ds != null) {

			int dx_entrust_no = ds.getIndexByName("entrust_no");// 委托号

			if (ds.getError_no() == 0) {
				if (ds.getRow() > 0) {
					if (dx_entrust_no != -1) {
						String entrustNoStr = ds.m_records[0][dx_entrust_no]
								.toString().trim();
						if (!"".equals(entrustNoStr)
								|| entrustNoStr != null) {
							// The form is cleared before the success dialog appears, so the
							// entered code and amount are gone when the entrust number is shown.
							doClearData();
							showDialog("现券还券委托成功!\n委托号为：" + entrustNoStr);
						}
					}
				} else {
					showDialog("委托失败!");
				}
			} else {
				showDialog(ds.getErrorInfo());
			}
		}
	}

	/**
	 * 查询现券可用返回数据处理
	 */
	private void queryXQHQEnableAmountHandlerReturnDo(JDataSet ds) {
		if (ds != null) {

			int dx_enableAmount = ds.getIndexByName("enable_amount");// 可用券

			if (ds.getError_no() == 0) {
				if (ds.getRow() > 0) {
					if (dx_enableAmount != -1) {
						String enableAmountStr = ds.m_records[0][dx_enableAmount]
								.toString().trim();
						// A blank enable_amount or a missing column both display "0". Zero rows
						// are reported with the same no-liability dialog as the owed query.
						if ("".equals(enableAmountStr) || enableAmountStr==null) {
							mEnableAmountTV.setText("0");
						} else {
							mEnableAmountTV.setText(enableAmountStr);
						}
					} else {
						mEnableAmountTV.setText("0");
					}
				} else {
					showDialog("客户当前没有负债!");
				}
			} else {
				showDialog(ds.getErrorInfo());
			}
		}
	}

	/**
	 * 资金账号查询股东账号
	 * 
	 * @param ds
	 */
	private void queryStockAccountHandlerReturnDo(JDataSet ds) {
		if (ds != null) {
			// With at least one row, the result is stored in the session and the spinner is
			// rebuilt from it through setStockAccount.
			if (ds.getRow() == 0) {
				showDialog("该资金账号不存在股东账号!");
			} else {
				Session.getInstance().setCurStockAccount(ds);
				setStockAccount(mStockAccountSpinner);
			}
		}

	}

	// 股票代码是否有效
	protected boolean isValidCodeName() {

		String code = mStockCodeET.getText().toString();

		// Only codes longer than three characters count as valid.
		if (code != null && code.length() > 3) {
			return true;
		}
		return false;

	}

	@Override
	public void handler(CharSequence s) {
		// Lookup runs only when the text is exactly six characters. For example, typing "60000"
		// does nothing, and the sixth digit triggers the search.
		if (s.length() == 6) {
			if (codeInfo == null && !isValidCodeName()) {

			} else {
				// The current account is reset before the new code is resolved, so
				// selectStockAccount starts from no selection.
				setCurrentAccount(null);

				String code = mStockCodeET.getText().toString();

				// The quote configuration is searched first. The local code database is used only
				// when that returns null.
				CodeInfo mcodeInfo = QuoteConfig.getCodeInfo(
						mActivity.getApplicationContext(), code);
				if (mcodeInfo == null) {
					mcodeInfo = CodeDBUtils.getInstance(mActivity)
							.fetchDataByCodeType(code);
				}
				if (mcodeInfo == null) {
					showToast("股票代码错误,请重新输入!");
				} else {
					codeInfo = mcodeInfo;
					// codeInfo is already replaced before the index check, so a rejected index
					// stays as the current security.
					if (codeInfo.isIndex()) {
						showToast("指数不能进行买卖,请重新输入!");
					} else {
						selectStockAccount(code, mStockAccountSpinner);
						setCodeInfo(codeInfo);
					}
				}
			}
		}

	}

	/**
	 * 查询可用券及融券负债
	 */
	private void setEnableVol() {
		// Both queries share one parameter map and are sent back to back. Each reply reaches
		// receiveData on its own and is routed by its action number.
		String sa = getAccount(mStockAccountSpinner);
		if (!isAccSelDialogShow()) {
			sa = checkMoreAccount(sa);
			String mCurExchangeType = TzyjConfig.getCodeExchInstance(mContext)
					.getExchangeType(codeInfo.getCode());
			HashMap<String, String> pm = new HashMap<String, String>();
			pm.put("stock_code", mStockCodeET.getText().toString());
			pm.put("exchange_type", mCurExchangeType);
			pm.put("entrust_prop", "0");
			pm.put("entrust_type", "7");
			pm.put("entrust_bs", "1");
			pm.put("stock_account", sa);
			showLoadingDialog();
			BusinessAPI.rqwtdm(pm, getRegistHandler());
			BusinessAPI.queryRqfzInfo(pm, getRegistHandler());// 查询融券负债
		}
	}

	/**
	 * 清空界面数据
	 */
	private void doClearData() {
		// Resets every text field, including the labels filled by the queries, to an empty string.
		// The account spinner is left as it is.
		String empty = "";
		mStockCodeET.setText(empty);
		mStockNameTV.setText(empty);
		mYinHuanAmountTV.setText(empty);
		mEnableAmountTV.setText(empty);
		mAmountET.setText(empty);
	}

	/**
	 * A null codeinfo, or one that is an index, clears the form. Otherwise the name is shown, the
	 * amount is reset, the DataHelper (if any) is told about the new code, and the availability
	 * and liability queries are sent.
	 */
	public void setCodeInfo(CodeInfo codeinfo) {
		if (codeinfo == null) {
			doClearData();
		} else {
			codeInfo = codeinfo;
			if (codeInfo.isIndex()) {
				showToast("指数不能进行买卖,请重新输入!");
				doClearData();
			} else {
				mStockNameTV.setText(codeinfo.getCodeName());
				mAmountET.setText("");
				if (getDataHelper() != null) {
					getDataHelper().setCodeInfo(codeinfo);
				}
				setEnableVol();
			}
		}
	}

}
