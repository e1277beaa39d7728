/*
 * Drives a margin-trading order form in four modes chosen by the inherited type: financed buy
 * (RZMR), short sell (RQMC), sell-to-repay (MQHK) and buy-to-return (MQHQ). loadView binds every
 * view and listener. Typing a six-character code ends in handler, which resolves the stock, picks
 * the account and requests quotes. Each price edit schedules a delayed query of the available
 * amount, and in the repay modes of the owed amount too. Server replies come through receiveData,
 * which dispatches on message kind and function id to small handlers that fill labels or show
 * dialogs. The OK button builds a parameter map in doTrade or doTrade2 and sends it only after the
 * user confirms a summary dialog.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper.FunctionType;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         融资融券买卖页面
 */
public class AbsRzrqBuySellBase extends AbsTradeWidget implements
		TextSizeListener, ReceiveDataListener {

	protected EditText codeEdit, priceEdit, amountEdit;

	protected Spinner accountsp;

	private Spinner mRepayWaySP;
	private Spinner mContractNoSP;

	protected LinearLayout marketPriceLayout;
	protected TextView priceTV;
	protected Spinner mMarketPriceTypeSp;

	TextView yinghuanTv;
	View yinghuanlayout;

	protected CheckBox allcountCB;// 全部数量

	protected TableRow priceDecreaseTR, decreaseTR;

	protected TextView codeNameTV, mSellBuyTV;
	protected Button okButton, cancelButton;

	/**
	 * Static, so every instance shares it. setCodeInfo passes it to getPriceByIndex and then sets
	 * it back to 0, so a preset index applies to one price fill only.
	 */
	public static int priceIndex = 0;

	protected TextView canbuylabel_tv;
	protected TextView canbuy_tv;

	/**
	 * Static current stock, shared by every instance. handler replaces it when a typed code
	 * resolves, receiveData replaces it with parsed quote data, and getDecimal reads it to choose
	 * the price step.
	 */
	public static CodeInfo codeInfo;
	/**
	 * Price formatter created by getPerSubPrice for one to four decimals; setPrice writes nothing
	 * while it is still null.
	 */
	protected DecimalFormat df;

	/**
	 * The twelve step buttons, filled once by setDecreaseListeners: indexes 0 to 5 step the price
	 * and indexes 6 to 11 step the amount.
	 */
	protected Button[] addDecreaseBtns;
	/**
	 * Contract ids in the same order as the contract spinner's items, so doTrade2 can index this
	 * array with the spinner position.
	 */
	private String[] mContractNo;
	/**
	 * Full reply of the last contract query. setSelectContractInfo reads the stock code and owed
	 * amounts from its rows, so it must be set before a contract can be selected.
	 */
	private JDataSet mContractNoDs;
	/**
	 * Cached contract adapter. Choosing repay by contract reuses it when present and queries the
	 * server when it is null. The reset button and a successful order both clear it, so the next
	 * choice queries again.
	 */
	private ArrayAdapter<CharSequence> mContractNoAdapter = null;

	/**
	 * Records which order-type list the price-type spinner holds: 1 for the three-entry list from
	 * setSpinner and for exchange types "1"/"D", 2 for the six-entry list for "2"/"H".
	 * setEntrustProp compares against it so the adapter is not rebuilt for every code.
	 */
	protected int curMarketProp = 1;
	private String mCounter;

	// 价格输入后延时查询可用数量
	private Runnable requestEnableRun = new Runnable() {
		@Override
		public void run() {
			// Queries match the mode: financed buy and short sell ask only for the available
			// amount, and the two repay modes also ask for the owed amount. Any other type does
			// nothing.
			if (type == FunctionType.RZMR || type == FunctionType.RQMC) {
				setEnableAmount();
			} else if (type == FunctionType.MQHK || type == FunctionType.MQHQ) {
				setEnableAmountAndYinghuan();
			}
		}
	};

	public AbsRzrqBuySellBase(AbsActivity mActivity) {
		super(mActivity);
	}

	/**
	 * Binds every view field, so it must run before any other method here that touches views.
	 * Order matters in places: setSpinner needs the price-type spinner and marketPriceLayout
	 * already found, and setLabels needs yinghuanlayout and canbuylabel_tv.
	 */
	protected void loadView(View view) {
		mCounter = DBUtils.getInstance(mActivity).getContent("m_counter");
		mRepayWaySP = (Spinner) view.findViewById(R.id.huankuanfangshi);
		mContractNoSP = (Spinner) view.findViewById(R.id.heyuebianhao);
		String sysAutoRepay_text = mActivity.getResources().getString(
				R.string.sys_auto_sequence_repay);
		String contractNo_text = mActivity.getResources().getString(
				R.string.contract_no_repay);
		// Buy-to-return mode swaps both repay-way labels for their share-returning variants; every
		// other mode keeps the cash-repay texts.
		if (type == FunctionType.MQHQ) {
			sysAutoRepay_text = mActivity.getResources().getString(
					R.string.sys_auto_sequence_repay_sec);
			contractNo_text = mActivity.getResources().getString(
					R.string.contract_no_repay_sec);
		}
		// Position 0 is automatic sequential repayment and position 1 is repayment by contract
		// number. mRepayWayOnItemSelectedListener, doTrade2 and setEnableAmountAndYinghuan all
		// rely on this order.
		ArrayAdapter<CharSequence> repayWayAdapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item, new CharSequence[]{
						sysAutoRepay_text,
						contractNo_text});
		repayWayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mRepayWaySP.setAdapter(repayWayAdapter);
		mRepayWaySP.setOnItemSelectedListener(mRepayWayOnItemSelectedListener);
		mContractNoSP.setOnItemSelectedListener(mContraceNoOnItemSelectedListener);
		yinghuanTv = (TextView) view.findViewById(R.id.yinghuanTv);
		yinghuanlayout = view.findViewById(R.id.yinghuanlayout);
		canbuy_tv = (TextView) view.findViewById(R.id.canbuy_tv);
		codeEdit = (EditText) view.findViewById(R.id.code);
		codeNameTV = (TextView) view.findViewById(R.id.codename);
		priceEdit = (EditText) view.findViewById(R.id.price);
		amountEdit = (EditText) view.findViewById(R.id.amount);
		mSellBuyTV = (TextView) view.findViewById(R.id.canbuycount);
		mMarketPriceTypeSp = (Spinner) view.findViewById(R.id.spinner);
		accountsp = (Spinner) view.findViewById(R.id.accountsp);
		marketPriceLayout = (LinearLayout) view.findViewById(R.id.shijia_spinner);
		priceTV = (TextView) view.findViewById(R.id.priceTV);
		priceDecreaseTR = (TableRow) view.findViewById(R.id.pricedecreaseTR);
		decreaseTR = (TableRow) view.findViewById(R.id.decreaseTR);

		setSpinner();

		canbuylabel_tv = (TextView) view.findViewById(R.id.canbuy_tv);
		setLabels();

		allcountCB = (CheckBox) view.findViewById(R.id.allcount);
		// When checked, copies the displayed available amount text into the amount field as it is,
		// so after reset the field receives "--". When unchecked, empties the field.
		CompoundButton.OnCheckedChangeListener checkchange = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					amountEdit.setText(mSellBuyTV.getText());
				} else {
					amountEdit.setText("");
				}
			}
		};
		// This runs after setSpinner, so this listener takes over from the one setSpinner
		// attached. mPropSelectPosition starts at 0, so the first selection of position 0 is
		// ignored and only a real change shows or hides the price row. Switching back to limit
		// price also requeries the available amount.
		mMarketPriceTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				if (mPropSelectPosition != position) {
					if (position == 0) {// 限价委托
						showPriceLayout();
						setEnableAmount();
					} else {
						// 市价委托
						hidePriceLayout();
					}
					mPropSelectPosition = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		allcountCB.setOnCheckedChangeListener(checkchange);

		/******************* 委托 ******************************/
		okButton = (Button) view.findViewById(R.id.ok);
		cancelButton = (Button) view.findViewById(R.id.reset);
		// Reports the code field's text to handler, which acts only once the text is six
		// characters long.
		TextViewWatcher watcher = new TextViewWatcher(3, 6);
		watcher.setTextSizeListener(this);
		codeEdit.addTextChangedListener(watcher);
		priceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String price = s.toString();
				if (!TextUtils.isEmpty(price)) {
					// Each non-empty edit cancels the pending query and schedules a new one 500 ms
					// later. Typing 1, 12 and 12.5 quickly therefore sends one query, for 12.5.
					// Clearing the field leaves an already scheduled query in place.
					mHandler.removeCallbacks(requestEnableRun);
					mHandler.postDelayed(requestEnableRun, 500);
				}
			}
		});
		// OK and cancel share mBuySellListener, which acts only on R.id.ok.
		okButton.setOnClickListener(mBuySellListener);
		cancelButton.setOnClickListener(mBuySellListener);

		// Must follow the listener setup above, because setDecreaseListeners binds R.id.reset
		// again.
		setDecreaseListeners(view);
		
        setStockAccount(accountsp);
        setEditTextNoFullScreen(new EditText[]{codeEdit, priceEdit, amountEdit});

        // When the session's counter value is "3", the whole repayment-way row and each of its
        // children are hidden, so the repay spinner stays at position 0, automatic repayment.
        if(Session.getInstance().getUserInfo().get("m_counter").equals("3")){
            LinearLayout huankuanfangshilayout = (LinearLayout) view.findViewById(R.id.huankuanfangshilayout);
            huankuanfangshilayout.setVisibility(View.GONE);
            for (int i = 0 ; i < huankuanfangshilayout.getChildCount();i++){
                View child = huankuanfangshilayout.getChildAt(i);
                child.setVisibility(View.GONE);
            }
        }
		
	}

	private AdapterView.OnItemSelectedListener mRepayWayOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
								   long arg3) {
			// Position 0 hides and disables the contract spinner, gives it an empty adapter and
			// clears the form. Position 1 shows the spinner and either reuses the cached adapter
			// or starts a contract query, whose reply lands in queryContractNoHandlerReturnDo.
			switch (arg2) {
				case 0:
					mContractNoSP.setVisibility(View.GONE);
					mContractNoSP.setEnabled(false);
					String[] mTemContractNo = {};
					// An empty adapter leaves the contract spinner with no item, so old contract
					// ids are no longer offered.
					ArrayAdapter<?> emptyAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, mTemContractNo);
					mContractNoSP.setAdapter(emptyAdapter);
					changeRepayWayAndClearData();
					break;
				case 1:
					mContractNoSP.setVisibility(View.VISIBLE);
					mContractNoSP.setEnabled(true);
					if (mContractNoAdapter != null) {
						mContractNoSP.setAdapter(mContractNoAdapter);
					} else {
						getContractNoAdapter();
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * 处理合约编号查询的返回结果
	 */
	protected void queryContractNoHandlerReturnDo(JDataSet ds) {
		hideLoadingDialog();
		String counter = (String) Session.getInstance().getUserInfoMap().get("m_counter");
		int dx_compact_id = ds.getIndexByName("compact_id");
		int dx_stock_code = ds.getIndexByName("stock_code");
		if (ds.getError_no() == 0) {
			if (ds.getRow() > 0) {
				// The list is built only when the session counter is "1" or "5" and the reply has
				// a compact_id column. With any other counter the rows arrive but the spinner is
				// left as it was.
				if (!TextUtils.isEmpty(counter) && (counter.equals("1") || counter.equals("5")) && dx_compact_id != -1) {
					String[] tempCompactId = new String[ds.getRow()];
					for (int i = 0; i < ds.getRow(); i++) {
						// Row i's compact id becomes spinner item i, which keeps mContractNo
						// aligned with the spinner positions.
						tempCompactId[i] = ds.m_records[i][dx_compact_id];
					}
					ArrayAdapter<CharSequence> contractNoAdapter = new ArrayAdapter<CharSequence>(
							mActivity,
							android.R.layout.simple_spinner_item,
							tempCompactId);
					contractNoAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mContractNoSP.setAdapter(contractNoAdapter);
					// Adapter, ids and the whole data set are cached together;
					// setSelectContractInfo and doTrade2 read the last two.
					mContractNoAdapter = contractNoAdapter;
					mContractNo = tempCompactId;
					mContractNoDs = ds;
					// Pre-fills the code from the first contract. Setting the text fires the code
					// watcher, so handler may resolve the stock from it.
					if (dx_stock_code != -1) {
						String stockCode = ds.m_records[0][dx_stock_code];
						if (!TextUtils.isEmpty(stockCode)) {
							codeEdit.setText(stockCode.toString().trim());
						}
					}
					// In sell-to-repay mode, the available and owed amounts are fetched right away
					// for the pre-filled code.
					if (type == FunctionType.MQHK) {
						setEnableAmountAndYinghuan();
					}
				}
			} else {
				showDialog("查询合约信息失败!");
			}
		} else {
			showDialog(ds.getErrorInfo());
		}
	}

	/**
	 * Called by the contract spinner listener with the selected item text. reset runs first, so
	 * the code, price, amount and owed amount shown belong only to the chosen contract. A matching
	 * row refills the code and the owed amount, and the method then returns early.
	 */
	protected void setSelectContractInfo(Object obj) {
		reset();
		// Relies on mContractNoDs, which queryContractNoHandlerReturnDo sets together with the
		// adapter that produces the selection.
		int dx_stock_code = mContractNoDs.getIndexByName("stock_code");
		int dx_compact_id = mContractNoDs.getIndexByName("compact_id");
		// After reset the code field is empty, so in sell-to-repay mode setEnableAmountAndYinghuan
		// stops at its empty-code check.
		if (TextUtils.isEmpty((String) obj)) {
			if (type == FunctionType.MQHK) {
				setEnableAmountAndYinghuan();
			}
			return;
		}
		// Rows are compared by trimmed compact_id, and the first row whose id equals the selection
		// wins.
		for (int t = 0; t < mContractNoDs.getRow(); t++) {
			String compactId = mContractNoDs.m_records[t][dx_compact_id].toString().trim();
			if (!TextUtils.isEmpty(compactId)) {
				if (compactId.equals(obj)) {// 合约编号
					mContractNoSP.setSelection(t);
					if (dx_stock_code != -1) {
						String stockCode = mContractNoDs.m_records[t][dx_stock_code];
						if (!TextUtils.isEmpty(stockCode)) {
							codeEdit.setText(stockCode.toString().trim());
						}
					}
					// The owed amount comes from a different column per mode: real_compact_amount
					// for buy-to-return and real_compact_balance for sell-to-repay. An empty value
					// shows 0; a missing column leaves the field empty from reset.
					if (type == FunctionType.MQHQ) {
						// 应还金额
						int dx_real_compact_amount = mContractNoDs.getIndexByName("real_compact_amount");
						if (dx_real_compact_amount != -1) {
							String real_compact_amount = mContractNoDs.m_records[t][dx_real_compact_amount];
							if (!TextUtils.isEmpty(real_compact_amount)) {
								yinghuanTv.setText(real_compact_amount);
							} else {
								yinghuanTv.setText("0");
							}
						}
					} else if (type == FunctionType.MQHK) {
						// 应还金额
						int dx_real_compact_balance = mContractNoDs.getIndexByName("real_compact_balance");
						if (dx_real_compact_balance != -1) {
							String real_compact_balance = mContractNoDs.m_records[t][dx_real_compact_balance];
							if (!TextUtils.isEmpty(real_compact_balance)) {
								yinghuanTv.setText(real_compact_balance);
							} else {
								yinghuanTv.setText("0");
							}
						}
					}
					return;
				}
			}
		}
		// No row matched. In sell-to-repay mode the amounts are requeried, which after reset stops
		// at the empty-code check.
		if (type == FunctionType.MQHK) {
			setEnableAmountAndYinghuan();
		}
	}

	/*
	 * 切换还款方式时清空界面数据
	 */
	protected void changeRepayWayAndClearData() {
		// Protected hook called when automatic repayment is chosen; the base version only empties
		// the form through reset.
		reset();
	}

	/**
	 * 查询还款合约编号
	 */
	private void getContractNoAdapter() {
		// Sends the contract query over the margin-trade connection. compact_type is 0 in
		// sell-to-repay mode, 1 in buy-to-return mode, and left out for any other type. The
		// loading dialog opened here is closed by the reply handler.
		String mac = Tools.getLocalMacAddress(mActivity);
		HashMap<String, String> pm = new HashMap<String, String>();
		pm.put("mac_addr", mac);
		pm.put("client_ver", "3.13.1.7");
		pm.put("internal_ip", "000000000000");
		pm.put("cpuid", null);
		pm.put("disk_serial_id", null);
		pm.put("safety_info", null);
		pm.put("password_type", "2");
		pm.put("asset_prop", "7");
		pm.put("query_type", "0");
		if (type == FunctionType.MQHK) {
			pm.put("compact_type", "0");
		} else if (type == FunctionType.MQHQ) {
			pm.put("compact_type", "1");
		}
		pm.put("sort_direction", "1");
		showLoadingDialog();
		BusinessAPI.queryCreditContractNoInfo(pm, getRegistHandler(),
				NetManager.ConnType.MarginTrade);
	}

	protected String getCodeEdit() {
		return codeEdit.getText().toString();
	}

	/**
	 * True only for codes longer than three characters: "600" gives false and "6000" gives true.
	 * It does not check that the stock exists.
	 */
	protected boolean isValidCodeName() {
		String code = getCodeEdit();
		if (code == null || code.length() <= 3) {
			return false;
		}
		return true;
	}

	/**
	 * 卖券还款/买券还券委托
	 */
	private void doTrade2() {
		// Repay-mode order. Code, price and amount are checked in that order, and the first
		// failure stops with a toast. The price is validated before the order type is looked at,
		// in every order type.
		String code = getCodeEdit();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}
		String price = priceEdit.getText().toString();
		// 验证价格有效性
		String priceMsg = Tools.checkPrice(price);
		if (priceMsg != null) {
			showToast(priceMsg);
			return;
		}
		String amount = amountEdit.getText().toString();
		// 验证数量有效性
		String amountMsg = Tools.checkAmount(amount);
		if (amountMsg != null) {
			showToast(amountMsg);
			return;
		}
		final Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("stock_account", getAccount(accountsp));
		paramMap.put("exchange_type", TzyjConfig.getCodeExchInstance(mContext)
				.getExchangeType(code));
		paramMap.put("stock_code", code);

		// Position 0 of the order-type spinner is a limit order with the typed price and
		// entrust_prop 0. Any other position sends the entrust_prop that GMethod derives from the
		// shown item text, with entrust_price fixed at 1.
		if (mMarketPriceTypeSp.getSelectedItemPosition() == 0) {
			// 限价委托
			paramMap.put("entrust_price", price);
			paramMap.put("entrust_prop", "0");
		} else {
			// 市价委托
			paramMap.put("entrust_prop", GMethod.getEntrustProp(((TextView) mMarketPriceTypeSp.getSelectedView()).getText()));
			paramMap.put("entrust_price", "1");
		}
		// getAmount yields 0 for text that does not parse, but checkAmount has already been run on
		// the same text above.
		paramMap.put("entrust_amount", "" + getAmount());
		String mac = Tools.getLocalMacAddress(mActivity);
		paramMap.put("mac_addr", mac);
		paramMap.put("client_ver", "3.13.1.7");
		paramMap.put("internal_ip", "000000000000");
		paramMap.put("cpuid", null);
		paramMap.put("disk_serial_id", null);
		paramMap.put("safety_info", null);
		paramMap.put("password_type", "2");
		paramMap.put("asset_prop", "7");
		paramMap.put("SessionNo", Session.getInstance().getUserInfoMap()
				.get("SessionNo"));
		paramMap.put("UserCode", Session.getInstance().getUserInfoMap()
				.get("UserCode"));

		// Buy-to-return sends direction 1 with entrust_type 7; sell-to-repay sends direction 2
		// with entrust_type 6.
		if (type == FunctionType.MQHQ) {// 买券还券
			paramMap.put("entrust_bs", "1");// 买
			paramMap.put("entrust_type", "7");
		} else if (type == FunctionType.MQHK) {// 卖券还款
			paramMap.put("entrust_bs", "2");// 卖
			paramMap.put("entrust_type", "6");
		}

		// The spinner position indexes mContractNo, which is filled from the same rows as the
		// contract list. If the array is unset or the position is out of range, the exception is
		// printed, a toast is shown and no order is sent.
		if (mRepayWaySP.getSelectedItemPosition() == 1) {//按合约编号还款
			try {
				paramMap.put("serial_no", mContractNo[mContractNoSP.getSelectedItemPosition()].toString());
			} catch (Exception e) {
				e.printStackTrace();
				showToast("请选择合约编号!");
				return;
			}
		}

		// Nothing is sent until the positive button is pressed. The map is final so the click
		// handler can send it later.
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.tradeconfirm_dialog_title)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						showLoadingDialog("提交中...");
						BusinessAPI.rzrq(paramMap, getRegistHandler());
					}
				})
				.setNegativeButton("取消", null)
				.setIcon(android.R.drawable.ic_menu_agenda);

		// The summary lists the account, the name when the quote config knows the code, the code,
		// the price or order type, the amount, and the trimmed title as direction.
		String message = "股东代码："
				+ ((TextView) accountsp.getSelectedView()).getText();
		// 获取证券信息
		CodeInfo codeInfo = QuoteConfig.getCodeInfo(mContext, code);
		String name = null;
		if (codeInfo != null) {
			name = codeInfo.getCodeName();
			if (name != null)
				message += "\n证券名称：" + name;
		}
		message += "\n证券代码：" + code;
		// 委托方式和价格
		if (mMarketPriceTypeSp.getSelectedItemPosition() == 0) {
			message += "\n委托价格：" + price;
		} else {
			message += "\n委托方式：" + ((TextView) mMarketPriceTypeSp.getSelectedView()).getText().toString();
		}
		message += "\n委托数量：" + amount;

		message += "\n" + "买卖方向：" + getCustomeTitle();

		// 限价委托时，价格为0或超出涨跌停范围给出提示

		LinearLayout layout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		ll.setMargins(5, 5, 5, 5);
		layout.setLayoutParams(ll);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mActivity);
		tv.setText(message);
		tv.setPadding(20, 10, 10, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(0xFFF8F8F8);
		layout.addView(tv);

		// A price that does not parse stays 0, so a limit order with such text gets the zero-price
		// warning.
		double fprice = 0;
		try {
			fprice = Double.valueOf(priceEdit.getText().toString());
		} catch (Exception e) {
		}
		// Warnings appear only for limit orders whose stock is known. They are shown in red but do
		// not block the confirm button. With low limit 9.00 and up limit 11.00, a price of 8.50
		// warns below the limit, 11.50 warns above it, and 10.00 shows nothing. A low limit of 0
		// skips both range checks.
		if (mMarketPriceTypeSp.getSelectedItemPosition() == 0 && codeInfo != null) {
			String warning = null;
			if (fprice == 0)
				warning = "委托价格不能为0!";
			else {
				float lowlimit = codeInfo.getLowLimit();
				if (lowlimit == 0) {
					// 如果跌停价格为0，不给提示
				} else if (fprice < lowlimit)
					warning = "委托价格低于跌停价，请确认！";
				else if (fprice > codeInfo.getUpLimit())
					warning = "委托价格高于涨停价，请确认！";
			}
			if (warning != null) {
				TextView tv1 = new TextView(mActivity);
				tv1.setText(warning);
				tv1.setPadding(20, 0, 10, 0);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv1.setTextColor(0xFFFF0000);
				layout.addView(tv1);
			}
		}

		alert.setView(layout);
		alert.show();
	}

	protected void doTrade(){
		// Same flow as doTrade2, for financed buy and short sell, but with no contract choice and
		// with bk_enable_balance set to -1. Financed buy sends direction 1 with entrust_type 6;
		// short sell sends direction 2 with entrust_type 7.
		String code = getCodeEdit();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}
		String price = priceEdit.getText().toString();
		// 验证价格有效性
		String priceMsg = Tools.checkPrice(price);
		if (priceMsg != null) {
			showToast(priceMsg);
			return;
		}
		String amount = amountEdit.getText().toString();
		// 验证数量有效性
		String amountMsg = Tools.checkAmount(amount);
		if (amountMsg != null) {
			showToast(amountMsg);
			return;
		}
		final Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("stock_account", getAccount(accountsp));
		paramMap.put("exchange_type", TzyjConfig.getCodeExchInstance(mContext)
				.getExchangeType(code));
		paramMap.put("stock_code", code);

		if (mMarketPriceTypeSp.getSelectedItemPosition() == 0) {
			// 限价委托
			paramMap.put("entrust_price", price);
			paramMap.put("entrust_prop", "0");
		} else {
			// 市价委托
			paramMap.put("entrust_prop", GMethod.getEntrustProp(((TextView) mMarketPriceTypeSp.getSelectedView()).getText()));
			paramMap.put("entrust_price", "1");
		}
		paramMap.put("entrust_amount", "" + getAmount());
		String mac = Tools.getLocalMacAddress(mActivity);
		paramMap.put("mac_addr", mac);
		paramMap.put("client_ver", "3.13.1.7");
		paramMap.put("internal_ip", "000000000000");
		paramMap.put("cpuid", null);
		paramMap.put("disk_serial_id", null);
		paramMap.put("safety_info", null);
		paramMap.put("password_type", "2");
		paramMap.put("asset_prop", "7");
		paramMap.put("SessionNo", Session.getInstance().getUserInfoMap().get("SessionNo"));
		paramMap.put("UserCode", Session.getInstance().getUserInfoMap().get("UserCode"));

		if (type == FunctionType.RZMR) {
			paramMap.put("entrust_bs", "1");// 买
			paramMap.put("entrust_type", "6");// 融资买入委托
			paramMap.put("bk_enable_balance", "-1");
		} else if (type == FunctionType.RQMC) {
			paramMap.put("entrust_bs", "2");// 卖
			paramMap.put("entrust_type", "7");// 融券卖出委托
			paramMap.put("bk_enable_balance", "-1");
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.tradeconfirm_dialog_title)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						showLoadingDialog("提交中...");
						BusinessAPI.rzrq(paramMap, getRegistHandler());
					}
				})
				.setNegativeButton("取消", null)
				.setIcon(android.R.drawable.ic_menu_agenda);

		String message = "股东代码："
				+ ((TextView) accountsp.getSelectedView()).getText();
		// 获取证券信息
		CodeInfo codeInfo = QuoteConfig.getCodeInfo(mContext, code);
		String name = null;
		if (codeInfo != null) {
			name = codeInfo.getCodeName();
			if (name != null)
				message += "\n证券名称：" + name;
		}
		message += "\n证券代码：" + code;
		// 委托方式和价格
		if (mMarketPriceTypeSp.getSelectedItemPosition() == 0) {
			message += "\n委托价格：" + price;
		} else {
			message += "\n委托方式：" + ((TextView) mMarketPriceTypeSp.getSelectedView()).getText().toString();
		}
		message += "\n委托数量：" + amount;

		message += "\n" + "买卖方向：" + getCustomeTitle();

		// 限价委托时，价格为0或超出涨跌停范围给出提示

		LinearLayout layout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		ll.setMargins(5, 5, 5, 5);
		layout.setLayoutParams(ll);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mActivity);
		tv.setText(message);
		tv.setPadding(20, 10, 10, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(0xFFF8F8F8);
		layout.addView(tv);

		double fprice = 0;
		try {
			fprice = Double.valueOf(priceEdit.getText().toString());
		} catch (Exception e) {
		}
		if (mMarketPriceTypeSp.getSelectedItemPosition() == 0 && codeInfo != null) {
			String warning = null;
			if (fprice == 0)
				warning = "委托价格不能为0!";
			else {
				float lowlimit = codeInfo.getLowLimit();
				if (lowlimit == 0) {
					// 如果跌停价格为0，不给提示
				} else if (fprice < lowlimit)
					warning = "委托价格低于跌停价，请确认！";
				else if (fprice > codeInfo.getUpLimit())
					warning = "委托价格高于涨停价，请确认！";
			}
			if (warning != null) {
				TextView tv1 = new TextView(mActivity);
				tv1.setText(warning);
				tv1.setPadding(20, 0, 10, 0);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv1.setTextColor(0xFFFF0000);
				layout.addView(tv1);
			}
		}

		alert.setView(layout);
		alert.show();
	}

	private String getStockAccount(String exchangeType) {
		// Reads the account for an exchange type from the session. If the session has no account
		// map yet, it registers this widget as the reply target, starts the account query and
		// returns the text "getting". That text is not null, so callers carry on. Null comes back
		// only when the map exists but lacks that exchange type.
		Map<String, String> map = Session.getInstance().getStockAccountMap();
		String account = null;
		if (map == null) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.getStockAccount(mHandler, getConnType());
			account = "getting";
		} else {
			account = map.get(exchangeType);
		}
		return account;
	}

	public CharSequence getCustomeTitle() {
		// The title with surrounding spaces removed; used as the direction line of the confirm
		// dialog and as the title of the order-error dialog.
		return getTitle().trim();
	}

	private void setDecreaseListeners(View view) {
		// Runs once: the null check keeps a second loadView from binding the buttons again.
		if (addDecreaseBtns == null) {
			addDecreaseBtns = new Button[12];
			addDecreaseBtns[0] = (Button) view.findViewById(R.id.decrease_big);
			addDecreaseBtns[1] = (Button) view.findViewById(R.id.decrease_middle);
			addDecreaseBtns[2] = (Button) view.findViewById(R.id.decrease_small);
			addDecreaseBtns[3] = (Button) view.findViewById(R.id.add_small);
			addDecreaseBtns[4] = (Button) view.findViewById(R.id.add_middle);
			addDecreaseBtns[5] = (Button) view.findViewById(R.id.add_big);
			addDecreaseBtns[6] = (Button) view.findViewById(R.id.decrease_big_amount);
			addDecreaseBtns[7] = (Button) view.findViewById(R.id.decrease_middle_amount);
			addDecreaseBtns[8] = (Button) view.findViewById(R.id.decrease_small_amount);
			addDecreaseBtns[9] = (Button) view.findViewById(R.id.add_small_amount);
			addDecreaseBtns[10] = (Button) view.findViewById(R.id.add_middle_amount);
			addDecreaseBtns[11] = (Button) view.findViewById(R.id.add_big_amount);
			int size = addDecreaseBtns.length;
			for (int i = 0; i < size; i++) {
				addDecreaseBtns[i].setOnClickListener(onDecreaseClickListener);
			}
			// R.id.reset is the same button loadView stored as cancelButton and bound to
			// mBuySellListener. This listener replaces that one, so the reset button clears the
			// form here.
			Button resetBtn = (Button) view.findViewById(R.id.reset);
			resetBtn.setOnClickListener(onDecreaseClickListener);
		}
	}

	@Override
	public void updateWhenTypeChanged() {

	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	private void setPrice(double price) {
		// Negative results clamp to 0. The caller's getSubPrice call runs before this body, and
		// getPerSubPrice sets df there, so df is ready for decimal counts 1 to 4. For any other
		// count df stays as it was; if it is still null, nothing is written.
		if (price < 0)
			price = 0;
		if (df != null) {
			priceEdit.setText(df.format(price));
		}
	}

	private int getAmount() {
		// Empty text gives 0. Text that is not an integer, such as "12.5", is logged and also
		// gives 0.
		int amount = 0;
		try {
			String str = amountEdit.getText().toString();
			if (str == null || str.equals("")) {
				return 0;
			}
			amount = Integer.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return amount;
	}

	private void setAmount(int amount) {
		// Clamps to 0: with 300 shown, the 500 decrease button computes -200 and writes "0".
		if (amount < 0)
			amount = 0;
		amountEdit.setText(String.valueOf(amount));
	}

	private void reset() {
		// Each view is null-checked, so a call before loadView binds them does nothing harmful.
		// The repay spinner and the contract cache are left to the callers. The available-amount
		// label goes back to "--".
		if (priceEdit != null) {
			priceEdit.setText("");
		}
		if (amountEdit != null) {
			amountEdit.setText("");
		}
		if (codeEdit != null) {
			codeEdit.setText("");
		}
		if (yinghuanTv != null) {
			yinghuanTv.setText("");
		}
		if (codeNameTV != null) {
			codeNameTV.setText("");
		}
		if (allcountCB != null) {
			allcountCB.setChecked(false);
		}
		if (mSellBuyTV != null) {
			mSellBuyTV.setText("--");
		}
	}

	protected View.OnClickListener mBuySellListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes OK by mode: financed buy and short sell go to doTrade, and the two repay
			// modes go to doTrade2. Other ids and types do nothing.
			switch (v.getId()) {
				case R.id.ok:
					if (type == FunctionType.RZMR || type == FunctionType.RQMC) {
						doTrade();
					} else if (type == FunctionType.MQHK
							|| type == FunctionType.MQHQ) {
						doTrade2();
					}
					break;
				default:
					break;
			}
		}
	};

	private View.OnClickListener onDecreaseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Price steps are 1, 10 and 100 ticks of the stock's smallest price unit, and amount
			// steps are 100, 500 and 1000. With two decimals and 10.00 shown, add_middle gives
			// 10.00 + 0.01 × 10 = 10.10, written as "10.10".
			switch (v.getId()) {
				case R.id.decrease_big:
					setPrice(getPrice() - getSubPrice(100));
					break;
				case R.id.decrease_middle:
					setPrice(getPrice() - getSubPrice(10));
					break;
				case R.id.decrease_small:
					setPrice(getPrice() - getSubPrice(1));
					break;
				case R.id.add_small:
					setPrice(getPrice() + getSubPrice(1));
					break;
				case R.id.add_middle:
					setPrice(getPrice() + getSubPrice(10));
					break;
				case R.id.add_big:
					setPrice(getPrice() + getSubPrice(100));
					break;
				case R.id.decrease_big_amount:
					setAmount(getAmount() - 1000);
					break;
				case R.id.decrease_middle_amount:
					setAmount(getAmount() - 500);
					break;
				case R.id.decrease_small_amount:
					setAmount(getAmount() - 100);
					break;
				case R.id.add_small_amount:
					setAmount(getAmount() + 100);
					break;
				case R.id.add_middle_amount:
					setAmount(getAmount() + 500);
					break;
				case R.id.add_big_amount:
					setAmount(getAmount() + 1000);
					break;
				case R.id.reset:
					// Reset returns the repay mode to automatic and drops the cached contract
					// list, then clears the form.
					if (mRepayWaySP != null) {
						mRepayWaySP.setSelection(0);
						mContractNoAdapter = null;
					}
					reset();
					break;

				default:
					break;
			}
		}
	};

	private double getPrice() {
		// Empty or unparseable text is logged and read as 0.0, so a step from an empty field
		// starts at zero.
		double price = 0.0;
		if (priceEdit != null) {
			try {

				price = Double.valueOf(priceEdit.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return price;
	}

	private double getSubPrice(int beishu) {
		// Multiplies the one-tick step by the given count. With three decimals and a count of 100
		// this is 0.001 × 100 = 0.1.
		return getPerSubPrice() * beishu;
	}

	private int getDecimal() {
		// Returns 0 when no stock is known. getPerSubPrice then yields a step of 0, so the step
		// buttons leave the price value unchanged.
		int decimal = 0;
		if (codeInfo != null) {
			decimal = Public.GetStockPriceDecimal(codeInfo);
		} else {
			decimal = 0;
		}
		return decimal;
	}

	private double getPerSubPrice() {
		// Maps the decimal count to one tick and a matching formatter, building a new formatter on
		// each call: 2 gives 0.01 and "0.00". Counts outside 1 to 4 return 0 and keep the old
		// formatter.
		double subPrice = 0.0;
		int decimal = getDecimal();
		if (decimal == 1) {
			subPrice = 0.1;
			df = new DecimalFormat("0.0");
		} else if (decimal == 2) {
			subPrice = 0.01;
			df = new DecimalFormat("0.00");
		} else if (decimal == 3) {
			subPrice = 0.001;
			df = new DecimalFormat("0.000");
		} else if (decimal == 4) {
			subPrice = 0.0001;
			df = new DecimalFormat("0.0000");
		}
		return subPrice;
	}

	@Override
	public void handler(CharSequence text) {
		// Acts only on six-character text. It clears the current account, resolves the code
		// through QuoteConfig, and rejects unknown codes and indexes with a toast. Otherwise it
		// stores the stock in the static codeInfo, refreshes the order-type list for its exchange,
		// selects the account and requests quotes.
		if (text.length() == 6) {
			setCurrentAccount(null);
			if ((codeInfo == null && isValidCodeName()) || codeInfo != null) {
				final String stockCode = getCodeEdit();
				// 判断是否存在此股票
				CodeInfo codeinfo = QuoteConfig.getCodeInfo(mActivity.getApplicationContext(), stockCode);
				if (codeinfo == null) {
					showToast("股票代码错误,请重新输入!");
					return;
				} else {
					codeInfo = codeinfo;
				}
				if (codeInfo.isIndex()) {
					showToast("指数不能进行买卖,请重新输入!");
				} else {
					CodeInfo[] codeInfos = {codeInfo};
					setEntrustProp();
					selectStockAccount(stockCode, accountsp);
					BusinessAPI.getQuoteData(codeInfos, getRegistHandler());// 请求行情
				}
			}
		}
	}

	/**
	 * 设置当前股票信息，并根据买卖方向填入默认委托价格
	 */
	public void setCodeInfo(CodeInfo codeinfo) {
		if (codeinfo != null) {
			dataHelper.setCodeInfo(codeinfo);
			codeNameTV.setText(codeinfo.getCodeName());
			// Financed buy asks getPriceByIndex for the buy side; every other mode asks for the
			// sell side, at priceIndex. The index then falls back to 0. If the resulting price is
			// zero and the previous close is not, the previous close text is used instead.
			if (type == FunctionType.RZMR) {
				priceEdit.setText(getPriceByIndex(true, priceIndex, true));
				priceIndex = 0;
				if (Tools.isStringZero(priceEdit.getText().toString())
						&& codeinfo.getPrevClosePirce() != 0) {
					priceEdit.setText(String.valueOf(codeinfo.getPrevPirceStr()));
				}
			} else {
				priceEdit.setText(getPriceByIndex(false, priceIndex, true));
				priceIndex = 0;
				if (Tools.isStringZero(priceEdit.getText().toString())
						&& codeinfo.getPrevClosePirce() != 0) {
					priceEdit.setText(codeinfo.getPrevPirceStr());
				}
			}
		}
	}

	@Override
	public void receiveData(Message msg) {
		// Runs for every reply, and hides the loading dialog first whatever the outcome. msg.what
		// 0 carries quote data keyed by data type, -1 an error text, and 1 a trade data set
		// dispatched by function id. Exceptions from any branch are caught and printed.
		Object obj = msg.obj;
		if (obj instanceof ResultDataStruct) {
			ResultDataStruct returnStruct = (ResultDataStruct) obj;
			byte[] pData = returnStruct.m_DataModel;
			hideLoadingDialog();
			try {
				switch (msg.what) {
					case 0:
						// 得到数据模型
						DataHead dataHead = returnStruct.m_dataHead;
						switch (dataHead.m_nType) {
							case 513:
								List<CodeInfo> stocklist = Public.parseStockData(
										mActivity.getApplicationContext(), pData,
										new CodeInfo[]{codeInfo});
								// Quote data is accepted only when exactly one stock was parsed
								// and its code matches the current codeInfo. A reply for an older
								// code therefore cannot overwrite the newer stock.
								if (stocklist.size() == 1
										&& stocklist.get(0).getCode()
										.equals(codeInfo.getCode())) {
									codeInfo = stocklist.get(0);
									setCodeInfo(codeInfo);
									notifyRealTimeToKeyboard();
								}
								break;
							case 1035:
								// Base data is attached to the existing codeInfo rather than
								// replacing it; a code absent from the reply leaves it unchanged.
								AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
								AnsStockBaseData.BaseData base = ans
										.getBaseData(codeInfo.getCode());
								if (base != null) {
									codeInfo.setBaseData(base);
								}
								break;
						}
						break;
					case -1:
						System.out.println("returnStruct.m_errorMsg=="
								+ returnStruct.m_errorMsg);
						showToast(returnStruct.m_errorMsg);
						break;
					case 1:
						JDataSet ds = returnStruct.ds;
						if (ds != null) {
							// A non-zero reply error shows a toast. When the data set's action is
							// 704, the detailed order-error dialog is opened first and the toast
							// still follows.
							if (returnStruct.m_error != 0) {
								if (ds.getAction() == 704) {
									creditAndFinanceTradeErrorHandlerReturnDo(ds);
								}
								showToast(returnStruct.m_errorMsg);
							} else {
								// A data set error stops here with a dialog, so the function-id
								// handlers below receive only data sets whose error_no is 0.
								if (ds.getError_no() != 0) {
									showDialog(ds.getErrorInfo());
									return;
								}
								switch (ds.m_funcId) {
									case 407:
										// Account reply: stores the accounts, refills the account
										// spinner and requeries the available amount.
										// setEnableAmount sends a query only in financed buy and
										// short sell modes.
										if (ds.getError_no() == 0) {
											receiveAccountBack(ds);
											setStockAccount(accountsp);
											setEnableAmount();
										} else {
											showToast(ds.getErrorInfo());
										}
										break;
									case 702://融资买入和买券还券可买数量查询
										queryMQHQAndRZMREnableAmountHandlerReturnDo(ds);
										break;
									case 703://融券卖出可卖数量查询
										queryRQMCEnableAmountHandlerReturnDo(ds);
										break;
									case 700://卖券还款最大数量查询
										// Ids 700, 722 and 705 are acted on only in the mode that
										// requests them; such replies arriving in another mode are
										// dropped.
										if (type == FunctionType.MQHK) {
											queryMQHKenableSellAmountHandlerReturnDo(ds);
										}
										break;
									case 704:
										entrustTradeHandlerReturnDo(ds);
										break;
									case 722:
										if (type == FunctionType.MQHQ) {
											queryMQHQYinHuanAmountHandlerReturnDo(ds);
										}
										break;
									case 705:
										if (type == FunctionType.MQHK) {
											queryMQHKYinHuanAmountHandlerReturnDo(ds);
										}
										break;
									case 28501:
										queryContractNoHandlerReturnDo(ds);
										break;
								}
							}
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 卖券还款最大可还数量
	 */
	private void queryMQHKenableSellAmountHandlerReturnDo(JDataSet ds) {
		// Shows the first row's enable_amount as the available amount. An empty value or a missing
		// column shows 0. Zero rows mean no position, which is reported in a dialog.
		if (ds != null) {
			int dx_enableBalance = ds.getIndexByName("enable_amount");
			if (ds.getError_no() == 0) {
				if (ds.getRow() > 0) {
					if (dx_enableBalance != -1) {
						String enableBalanceStr = ds.m_records[0][dx_enableBalance].toString().trim();
						if ("".equals(enableBalanceStr) || enableBalanceStr == null) {
							mSellBuyTV.setText("0");
						} else {
							mSellBuyTV.setText(enableBalanceStr);
						}
					} else {
						mSellBuyTV.setText("0");
					}
				} else {
					showDialog("该股票当前没有持仓!");
				}
			} else {
				showDialog(ds.getErrorInfo());
			}
		}
	}

	private void entrustTradeHandlerReturnDo(JDataSet ds) {
		// On success with at least one row and an entrust_no column, the form is cleared, the
		// repay mode goes back to automatic, the contract cache is dropped and the entrust number
		// is shown. Rows without an entrust_no column show nothing.
		if (ds != null) {
			int dx_entrust_no = ds.getIndexByName("entrust_no");
			if (ds.getError_no() == 0) {
				if (ds.getRow() > 0) {
					if (dx_entrust_no != -1) {
						String entrustNoStr = ds.m_records[0][dx_entrust_no].toString().trim();
						if (!"".equals(entrustNoStr) || entrustNoStr != null) {
							reset();
							if (mRepayWaySP != null) {
								mRepayWaySP.setSelection(0);
								mContractNoAdapter = null;
							}
							showDialog("委托成功!" + "\n" + "委托号为：" + entrustNoStr);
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
	 * 委托失败时弹出错误信息
	 */
	private void creditAndFinanceTradeErrorHandlerReturnDo(JDataSet ds) {
		// 弹出错误框前先取消自动推送
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);

		// Known negative codes get a fixed message of number, failure line and reason. Any other
		// code gets the number and the failure line, with the server's error text appended
		// directly.
		final int error_no = ds.getError_no();
		String outStr = "";

		switch (error_no) {
			case -67:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "您未作指定交易!";
				break;

			case -66:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "账户状态不正常!";
				break;
			case -65:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "此股停牌,不能委托!";
				break;
			case -59:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "闭市时间不能委托!";
				break;
			case -64:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "此股不能进行此类委托!";
				break;
			case -58:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "股票余额不足!";
				break;
			case -57:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "可用金额不足!";
				break;
			case -56:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "委托价格不符合交易所规定!";
				break;
			case -55:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "数量不符合交易所规定!";
				break;
			case -52:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "此股票不存在!";
				break;
			case -51:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + "\n" + "未登记该交易所账号!";
				break;

			default:
				outStr = "\n 错误号：" + ds.getError_no();
				outStr = outStr + "\n" + "委托失败!";
				outStr = outStr + ds.getErrorInfo();
				break;
		}
		// These text checks run after the switch and replace its message for any negative code
		// whose error info names a missing margin qualification or a non-eligible security. The
		// current code is added so the user sees which stock failed.
		if ((ds.getError_no()) < 0
				&& (ds.getErrorInfo().contains("证券资格信息不存在"))) {
			outStr = "\n 错误号：" + ds.getError_no();
			outStr += "\n" + " 代码：" + getCodeEdit();
			outStr += "\n"
					+ " 该股票不具备融资融券资格，请选择 具有融资融券资格的股票";

		} else if ((ds.getError_no()) < 0
				&& (ds.getErrorInfo().contains("委托的证券不属于融"))) {
			outStr = "\n 错误号：" + ds.getError_no();
			outStr += "\n" + " 代码：" + getCodeEdit();
			outStr += "\n" + " 委托的证券不属于融资或融券标的!";

		}
		// Titled with the trimmed widget title; the confirm button only dismisses the dialog.
		AlertDialog.Builder rzrqDiglog = new AlertDialog.Builder(mActivity);
		rzrqDiglog.setTitle(getCustomeTitle())
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(outStr);

		rzrqDiglog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		rzrqDiglog.setCancelable(true).show();

	}

	/**
	 * 当买券还券应还数量查询的时
	 */
	private void queryMQHQYinHuanAmountHandlerReturnDo(JDataSet ds) {
		// Shows the first row's payback_return_amount as the owed amount in buy-to-return mode. An
		// empty value or a missing column gives 0; zero rows report that there is no short-sale
		// debt.
		if (ds != null) {
			int dx_paybackReturnAmount = ds.getIndexByName("payback_return_amount");
			if (ds.getError_no() == 0) {
				if (ds.getRow() > 0) {
					if (dx_paybackReturnAmount != -1) {
						String paybackReturnAmountStr = ds.m_records[0][dx_paybackReturnAmount].toString().trim();
						if (TextUtils.isEmpty(paybackReturnAmountStr)) {
							yinghuanTv.setText("0");
						} else {
							yinghuanTv.setText(paybackReturnAmountStr);
						}
					} else {
						yinghuanTv.setText("0");
					}
				} else {
					showDialog("该股票没有融券负债!");
				}
			} else {
				showDialog(ds.getErrorInfo());
			}
		}
	}

	/**
	 * 当卖券还款应还数量查询的时返回
	 */
	private void queryMQHKYinHuanAmountHandlerReturnDo(JDataSet ds) {
		// Shows the first row's enable_return_balance as the owed amount in sell-to-repay mode. An
		// empty value or a missing column gives 0; zero rows report that nothing is owed.
		if (ds != null) {
			int dx_enableReturnBalance = ds.getIndexByName("enable_return_balance");
			if (ds.getError_no() == 0) {
				if (ds.getRow() > 0) {
					if (dx_enableReturnBalance != -1) {
						String enableReturnBalanceStr = ds.m_records[0][dx_enableReturnBalance].toString().trim();
						if (TextUtils.isEmpty(enableReturnBalanceStr)) {
							yinghuanTv.setText("0");
						} else {
							yinghuanTv.setText(enableReturnBalanceStr);
						}
					} else {
						yinghuanTv.setText("0");
					}
				} else {
					showDialog("当前没有应还负债!");
				}
			} else {
				showDialog(ds.getErrorInfo());
			}
		}
	}

	/**
	 * 处理买券还券和融资买入的可买数量查询结果
	 */
	private void queryMQHQAndRZMREnableAmountHandlerReturnDo(JDataSet ds) {
		if (ds != null) {
			// Serves both financed buy and buy-to-return, since both modes query through
			// RREnableAmount; in any other mode the reply is ignored. Both modes show the same
			// value: the first row's enable_amount, or 0.
			if (type == FunctionType.MQHQ || type == FunctionType.RZMR) {
				int dx_enableBalance = ds.getIndexByName("enable_amount");
				if (ds.getError_no() == 0) {
					if (ds.getRow() > 0) {
						if (dx_enableBalance != -1) {
							String enableBalanceStr = ds.m_records[0][dx_enableBalance].toString().trim();
							if ("".equals(enableBalanceStr) || enableBalanceStr == null) {
								if (type == FunctionType.RZMR) {
									mSellBuyTV.setText("0");
								} else if (type == FunctionType.MQHQ) {
									mSellBuyTV.setText("0");
								}
							} else {
								if (type == FunctionType.RZMR) {
									mSellBuyTV.setText(enableBalanceStr);
								} else if (type == FunctionType.MQHQ) {
									mSellBuyTV.setText(enableBalanceStr);
								}
							}
						} else {
							mSellBuyTV.setText("0");
						}
					} else {
						showDialog("没有记录");
					}
				} else {
					showDialog("查询可买数量失败，" + ds.getErrorInfo());
				}
			}
		}
	}

	/**
	 * 当融券卖出的时候查询可卖数量的时返回处理
	 */
	private void queryRQMCEnableAmountHandlerReturnDo(JDataSet ds) {
		if (ds != null) {
			// Short-sell reply: the first row's enable_amount becomes the sellable amount, with 0
			// for an empty value or a missing column. Zero rows are reported as no position.
			int dx_enableAmount = ds.getIndexByName("enable_amount");
			if (ds.getError_no() == 0) {
				if (ds.getRow() > 0) {
					if (dx_enableAmount != -1) {

						String enableAmountStr = ds.m_records[0][dx_enableAmount]
								.toString().trim();
						if ("".equals(enableAmountStr)
								|| enableAmountStr == null) {
							mSellBuyTV.setText("0");
						} else {
							mSellBuyTV.setText(enableAmountStr);
						}
					} else {
						mSellBuyTV.setText("0");
					}
				} else {
					showDialog("该股票没有持仓!");
				}
			} else {
				showDialog("查询可卖数量失败," + ds.getErrorInfo());
			}
		}
	}

	/**
	 * The last order-type position handled by the loadView listener. It starts at 0, matching the
	 * limit entry selected by default.
	 */
	private int mPropSelectPosition;

	private void notifyRealTimeToKeyboard() {
	}

	@Override
	public void update() {

	}

	private void setEnableAmountAndYinghuan() {
		// Order of checks: an empty code stops silently, and a null account from getStockAccount
		// shows a progress toast. Nothing is sent while the account choice dialog is open. Limit
		// mode validates the price first; market mode sends entrust_price 1.
		String code = codeEdit.getText().toString();
		if (code == null || code.trim().equals("")) {
			return;
		}
		String price = priceEdit.getText().toString();
		String exchtype = TzyjConfig.getCodeExchInstance(mContext).getExchangeType(code);
		String sa = this.getStockAccount(exchtype);
		if (sa == null) {
			showToast("获取股东代码中...");
			return;
		}
		// getStockAccount's result only gates the call; the value sent is the spinner's account,
		// passed through checkMoreAccount.
		sa = this.getAccount(accountsp);
		if (isAccSelDialogShow()) {
			return;
		}
		sa = this.checkMoreAccount(sa);
		final HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("stock_account", sa);
		paramMap.put("exchange_type", exchtype);
		paramMap.put("stock_code", code);

		if (mMarketPriceTypeSp.getSelectedItemPosition() == 0) {
			// 限价委托
			String priceMsg = Tools.checkPrice(price);
			if (priceMsg != null) {
				showToast(priceMsg);
				return;
			}
			paramMap.put("entrust_price", price);
			paramMap.put("entrust_prop", "0");
		} else {
			paramMap.put("entrust_prop", GMethod.getEntrustProp(((TextView) mMarketPriceTypeSp.getSelectedView()).getText()));
			paramMap.put("entrust_price", "1");
		}

		String mac = Tools.getLocalMacAddress(mActivity);
		paramMap.put("mac_addr", mac);
		paramMap.put("client_ver", "3.13.1.7");
		paramMap.put("internal_ip", "000000000000");
		paramMap.put("cpuid", null);
		paramMap.put("disk_serial_id", null);
		paramMap.put("safety_info", null);
		paramMap.put("password_type", "2");
		paramMap.put("asset_prop", "7");
		paramMap.put("SessionNo", Session.getInstance().getUserInfoMap().get("SessionNo"));
		paramMap.put("UserCode", Session.getInstance().getUserInfoMap().get("UserCode"));

		// Registers this widget as the reply target before the queries go out through mHandler.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		// The owed amount is queried only in automatic repay mode. In contract mode it comes from
		// the selected contract row in setSelectContractInfo.
		if (type == FunctionType.MQHQ) {
			paramMap.put("entrust_bs", "1");
			paramMap.put("entrust_type", "7");
			BusinessAPI.RREnableAmount(paramMap, mHandler);// 查询买券还券的最大可买数量
			if (mRepayWaySP.getSelectedItemPosition() == 0) { // 系统顺序自动还款
				BusinessAPI.queryRqfzInfo(paramMap, mHandler);// 查询买券还券的应还数量
			}
		} else if (type == FunctionType.MQHK) {
			paramMap.put("entrust_bs", "2");
			paramMap.put("entrust_type", "7");
			paramMap.put("money_type", "0");
			BusinessAPI.rzwtdm(paramMap, mHandler);// 查询卖券还款的最大可还数量
			if (mRepayWaySP.getSelectedItemPosition() == 0) {// 系统顺序自动还款
				BusinessAPI.cxkhfzhzxx(paramMap, mHandler);// 查询卖券还款的应还数量
			}
		}
	}

	/**
	 * 查询融资买入、融券卖出的可用数量
	 */
	private void setEnableAmount() {
		// Runs the same checks as setEnableAmountAndYinghuan, then sends one query per mode:
		// RREnableAmount for financed buy and rqmcEnableAmount for short sell. In other modes it
		// builds the map but sends nothing.
		String code = codeEdit.getText().toString();
		if (code == null || code.trim().equals("")) {
			return;
		}
		String price = priceEdit.getText().toString();
		String exchtype = TzyjConfig.getCodeExchInstance(mActivity.getApplicationContext()).getExchangeType(code);
		final Map<String, String> pm = new HashMap<String, String>();
		String sa = this.getStockAccount(exchtype);
		if (sa == null) {
			showToast("获取股东代码中...");
			return;
		}
		sa = this.getAccount(accountsp);
		if (isAccSelDialogShow()) {
			return;
		}
		sa = this.checkMoreAccount(sa);
		pm.put("stock_account", sa);
		pm.put("exchange_type", exchtype);
		pm.put("stock_code", code);

		if (mMarketPriceTypeSp.getSelectedItemPosition() == 0) {
			// 限价委托
			String priceMsg = Tools.checkPrice(price);
			if (priceMsg != null) {
				showToast(priceMsg);
				return;
			}
			pm.put("entrust_price", price);
			pm.put("entrust_prop", "0");
		} else {
			// 市价委托
			pm.put("entrust_prop", GMethod.getEntrustProp(((TextView) mMarketPriceTypeSp.getSelectedView()).getText()));
			pm.put("entrust_price", "1");
		}

		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		String mac = Tools.getLocalMacAddress(mActivity);
		pm.put("mac_addr", mac);
		pm.put("client_ver", "3.13.1.7");
		pm.put("internal_ip", "000000000000");
		pm.put("cpuid", null);
		pm.put("disk_serial_id", null);
		pm.put("safety_info", null);
		pm.put("password_type", "2");
		pm.put("asset_prop", "7");
		pm.put("SessionNo", Session.getInstance().getUserInfoMap().get("SessionNo"));
		pm.put("UserCode", Session.getInstance().getUserInfoMap().get("UserCode"));
		if (type == FunctionType.RZMR) {
			pm.put("entrust_bs", "1");
			pm.put("entrust_type", "6");
			pm.put("bk_enable_balance", "-1");
			BusinessAPI.RREnableAmount(pm, mHandler);
		} else if (type == FunctionType.RQMC) {
			pm.put("entrust_bs", "2");
			pm.put("entrust_type", "7");
			pm.put("bk_enable_balance", "-1");
			BusinessAPI.rqmcEnableAmount(pm, mHandler);
		}
	}

	private void setLabels() {

		// Financed buy and buy-to-return label the amount as can-buy; short sell and sell-to-repay
		// label it as can-sell. The owed-amount row shows only in the two repay modes.
		if (type == FunctionType.RZMR) {
			canbuylabel_tv.setText("可买数量");
			yinghuanlayout.setVisibility(View.GONE);
		} else if (type == FunctionType.RQMC) {
			canbuylabel_tv.setText("可卖数量");
			yinghuanlayout.setVisibility(View.GONE);
		} else if (type == FunctionType.MQHK) {
			canbuylabel_tv.setText("可卖数量");
			yinghuanlayout.setVisibility(View.VISIBLE);
		} else if (type == FunctionType.MQHQ) {
			canbuylabel_tv.setText("可买数量");
			yinghuanlayout.setVisibility(View.VISIBLE);
		}

	}

	private AdapterView.OnItemSelectedListener mContraceNoOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
								   long arg3) {
			// The item text is the contract id, which setSelectContractInfo matches against
			// compact_id.
			Object obj = arg0.getItemAtPosition(arg2);
			setSelectContractInfo(obj);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private void setSpinner() {
		// Short sell offers only the limit entry; the other modes get limit plus PROP_R and
		// PROP_U. curMarketProp starts at 1, which marks this list as loaded.
		CharSequence[] entrust_contents = new CharSequence[]{TzyjConfig.PROP_0, TzyjConfig.PROP_R,
				TzyjConfig.PROP_U};
		if (type == FunctionType.RQMC) {
			entrust_contents = new CharSequence[]{TzyjConfig.PROP_0};
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				mActivity, R.layout.spinner_item_mktbuy, entrust_contents);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMarketPriceTypeSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						if (position == 0) {// 限价委托
							showPriceLayout();
						} else {
							// 市价委托
							hidePriceLayout();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		mMarketPriceTypeSp.setAdapter(adapter);
		// The order-type row is always visible; for market orders only the price label, field and
		// step row are hidden.
		marketPriceLayout.setVisibility(View.VISIBLE);
	}

	private void hidePriceLayout() {
		priceTV.setVisibility(View.GONE);
		priceEdit.setVisibility(View.GONE);
		priceDecreaseTR.setVisibility(View.GONE);
	}

	/**
	 * Showing the price row also empties the price field, so a switch back to a limit order starts
	 * with no price.
	 */
	private void showPriceLayout() {
		priceTV.setVisibility(View.VISIBLE);
		priceEdit.setVisibility(View.VISIBLE);
		priceDecreaseTR.setVisibility(View.VISIBLE);
		priceEdit.setText("");
	}

	protected void setEntrustProp() {
		if (isValidCodeName()) {
			String code = getCodeEdit();
			String exchtype = TzyjConfig.getCodeExchInstance(mActivity)
					.getExchangeType(code);
			// Rebuilds the order-type list only when the code's exchange type moves between the
			// "1"/"D" group and the "2"/"H" group, as tracked by curMarketProp. Other exchange
			// types keep the current list. Short sell always gets only the limit entry.
			if (("1".equals(exchtype) && curMarketProp != 1)
					|| ("D".equals(exchtype) && curMarketProp != 1)) {
				CharSequence[] entrust_contents = new CharSequence[]{TzyjConfig.PROP_0,
						TzyjConfig.PROP_R, TzyjConfig.PROP_U};
				if (type == FunctionType.RQMC) {
					entrust_contents = new CharSequence[]{TzyjConfig.PROP_0};
				}
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
						mActivity, R.layout.spinner_item_mktbuy,
						entrust_contents);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				curMarketProp = 1;
				mMarketPriceTypeSp.setAdapter(adapter);
			} else if (("2".equals(exchtype) && curMarketProp != 2)
					|| ("H".equals(exchtype) && curMarketProp != 2)) {
				CharSequence[] entrust_contents = new CharSequence[]{TzyjConfig.PROP_0,
						TzyjConfig.PROP_Q, TzyjConfig.PROP_S, TzyjConfig.PROP_T, TzyjConfig.PROP_U, TzyjConfig.PROP_V};
				if (type == FunctionType.RQMC) {
					entrust_contents = new CharSequence[]{TzyjConfig.PROP_0};
				}
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
						mActivity, R.layout.spinner_item_mktbuy,
						entrust_contents);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mMarketPriceTypeSp.setAdapter(adapter);
				curMarketProp = 2;
			}
		}
	}

	/**
	 * 点击行情实现买卖5或者买卖5设置价格
	 */
	@Override
	public boolean setPriceByClickBuy5Sell5(String price) {
		// Fills the price only when a code has been typed, and returns true either way.
		if (!TextUtils.isEmpty(getCodeEdit())) {
			if (priceEdit != null) {
				priceEdit.setText(price);
			}
		}
		return true;
	}

}
