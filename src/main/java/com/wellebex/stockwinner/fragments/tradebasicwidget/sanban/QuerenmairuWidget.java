/*
 * Runs a buy-order form. The user enters an agreement number, the counterpart seat, a stock code,
 * a price and an amount. Creating the view fills the account spinner and asks for available money.
 * A typed 8-character agreement number or the drop-down button loads the agreement list into mds
 * and fills the fields from it. A typed 6-character code loads quote data and the buyable amount,
 * and price edits re-query that amount after a 500 ms pause. OK validates the form and sends the
 * order only after a confirmation dialog. Every reply comes back through receiveData, which picks
 * a branch by msg.what and then by the data set's function id.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.sanban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.DataSetTableAdapter;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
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
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 三板市场确认买入
 * 
 */
public class QuerenmairuWidget extends AbsTradeWidget implements ReceiveDataListener {

	// 错误提示
	protected String WaringDialogMessage;

	/*
	 * 可买数量
	 */
	TextView canBuyAmount;// 可买数量

	TextView canbuyname_tv;

	/**
	 * Column positions in mds, taken from the 6177 reply's field names; the picker callbacks treat
	 * -1 as a missing column.
	 */
	int dx_agreement_no, dx_seat_no, dx_stock_code, dx_amount, dx_price;

	/**
	 * Last agreement data set from the 6177 branch; once it is non-null, setInfos fills fields
	 * from it locally instead of sending another query.
	 */
	JDataSet mds;

	View view;

	private EditText mSeatNoET; // 席位代码
	private EditText mAgreementNoET; // 协议编号
	private ImageButton mAgreementNoXialaBtn; // 协议下拉按钮
	private Spinner mStockAccountSP; // 股东账号
	private EditText mStockCodeET; // 证券代码
	private TextView mStockNameET; // 证券名称
	private EditText mPriceET; // 委托价格
	private TextView mPriceTV; // 委托价格TV

	private EditText mAmountET; // 委托数量
	private TextView mAmountTV; // 委托数量TV

	private TextView mEnableMoneyET; // 当前可用资金
	private Button mOK; // 确定
	private Button mCancel; // 重置

	private String mEntrustProp; // 委托属性
	private String mEntrustBs; // 委托方向
	private String mAmountPara;// 委托数量
	private String mPricePara;// 委托价格
	private String mAgreementNoPara; // 协议编号
	private String mSeatNoPara; // 席位代码
	private String mCodePara;// 代码
	private String mCodeNamePara;// 名字
	private ScrollView mSv_buy;

	/**
	 * Fixed at "CB" here, which picks buy direction "1", the entrust labels and getBuyEnableAmount
	 * for the buyable-amount query.
	 */
	private String thirdMarketTrade = "CB";// 三板交易

	/**
	 * True when the drop-down button started the agreement lookup and false when typing did; the
	 * 6177 branch uses it to choose between filling from the typed number and showing a picker.
	 */
	private boolean isAgreementNoAction = true;

	/**
	 * Lets only one agreement picker open at a time: opening a picker clears it, and picking a row
	 * or pressing cancel sets it again.
	 */
	boolean isOpened = false;

	/**
	 * Sent as exchange_type in the order and in the account-and-seat query; selectStockAccount
	 * changes it from "7" to "9" once a valid code is typed.
	 */
	private String mCurExchangeType = "7";

	/**
	 * Connection used for the buyable-amount and account queries; queryStockAccountAndSeatNo
	 * replaces it with the session's connection type.
	 */
	private NetManager.ConnType mConnType = NetManager.ConnType.Trade;
	/**
	 * When true, loadView copies each non-empty m*Para value into its input.
	 */
	private boolean from_query = false;

	/**
	 * Set when a buyable-amount query had to stop because accounts were still being fetched; reset
	 * at the start of every setEnableAmount call.
	 */
	private boolean needenableset = false;

	public QuerenmairuWidget(AbsActivity mActivity) {
		super(mActivity);
	}

	@Override
	public void updateWhenTypeChanged() {
		// Re-adds the widget registered under this class's simple name only when the function type
		// is QUERENMAIRU.
		if (type == DataHelper.FunctionType.QUERENMAIRU) {
			getWidgetByName(QuerenmairuWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	@Override
	public void update() {

	}

	@Override
	protected View getView() {
		// loadView must run before loadInitData, because loadInitData uses mStockAccountSP and
		// mAgreementNoET, which loadView assigns.
		view = mInflater.inflate(R.layout.tmt_qr_activity, null);
		loadView(view);
		loadInitData();
		return view;
	}

	/**
	 * Fills or requests the accounts, asks for available money (the 405 branch writes it), then
	 * applies any agreement number passed in the intent.
	 */
	private void loadInitData() {
		setStockAccount(true);
		mHandler.sendId = WidgetManager.getInstance().registToSendId(
				QuerenmairuWidget.this);
		BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);

		String agree_no = mActivity.getIntent().getStringExtra(
				"third_market_xieyi");
		if (agree_no != null) {
			mAgreementNoET.setText(agree_no);
			// Removing the extra means a number passed in is applied only once, not again on a
			// later view creation.
			mActivity.getIntent().removeExtra("third_market_xieyi");
		}

	}

	/**
	 * 设置股东账号下拉菜单
	 */
	private void setStockAccount(boolean querystockaccount) {
		// stockAccounts holds two parallel rows: row 0 has market codes and row 1 has account
		// numbers. Each spinner entry is "market name-account"; for example, market name M with
		// account A1 gives "M-A1". When the session has no list yet, the method asks for one only
		// if querystockaccount is true.
		CharSequence[][] stockAccounts = Session.getInstance()
				.getStockAccounts();

		if (stockAccounts == null) {
			if (querystockaccount) {
				// 获取所有股东账户
				mHandler.sendId = WidgetManager.getInstance()
						.registToSendId(this);
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
			}
		} else { // 设置股东账号列表
			// Row 0 sets the entry count, so row 1 must be at least as long.
			int length = stockAccounts[0].length;
			CharSequence[] arr = new CharSequence[length];
			for (int i = 0; i < length; i++) {
				arr[i] = GMethod.getMarketName(stockAccounts[0][i]).toString()
						+ "-" + stockAccounts[1][i];
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					mActivity, R.layout.spinner_item_mktbuy, arr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSP.setAdapter(adapter);
		}
	}

	/**
	 * Static, so every instance shares it. The code listener sets it, the 513 quote branch
	 * replaces it with fresh data, and the 513 and 1035 branches of receiveData read its code.
	 */
	public static CodeInfo codeInfo;

	private void loadView(View view) {
		/*
		 * 可买数量
		 */
		canBuyAmount = (TextView) view.findViewById(R.id.tmt_canbuy_amount_et);

		mSeatNoET = (EditText) view.findViewById(R.id.seat_no_et);
		mAgreementNoET = (EditText) view.findViewById(R.id.agreement_no_et);
		TextViewWatcher agreementNoTVW = new TextViewWatcher(1, 8);
		// The size listener runs the 8-character agreement check on every edit of this field.
		agreementNoTVW.setTextSizeListener(agreementNoSizeChangeListener);
		mAgreementNoET.addTextChangedListener(agreementNoTVW);
		mAgreementNoET.setSingleLine();
		mAgreementNoXialaBtn = (ImageButton) view
				.findViewById(R.id.tmt_agreementNo_xiala);
		mAgreementNoXialaBtn.setOnClickListener(mAgreementNoXialaListener);
		mStockAccountSP = (Spinner) view.findViewById(R.id.tmt_stock_account_sp);
		mStockCodeET = (EditText) view.findViewById(R.id.tmt_stock_code_et);
		TextViewWatcher codeTVW = new TextViewWatcher(1, 6);
		// The size listener runs the 6-character code lookup on every edit of this field.
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);
		mStockCodeET.setSingleLine();
		mStockNameET = (TextView) view.findViewById(R.id.tmt_stock_name_et);
		// Hides the shared drop-down button, since the agreement field has its own picker button.
		view.findViewById(R.id.button_xiala).setVisibility(View.GONE);
		mStockNameET.setSingleLine();
		mEnableMoneyET = (TextView) view.findViewById(R.id.tmt_enable_money_et);
		mEnableMoneyET.setSingleLine();
		mPriceTV = (TextView) view.findViewById(R.id.price_tv_show);
		mPriceET = (EditText) view.findViewById(R.id.price_et);
		mPriceET.setSingleLine();
		// Price text is capped at 10 characters; amount gets the same cap below.
		mPriceET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		mPriceET.addTextChangedListener(new TextWatcher() {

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
				// Debounce: each edit cancels the pending run and posts a new one, so a burst of
				// typing sends one buyable-amount query 500 ms after the last keystroke.
				mHandler.removeCallbacks(setEnableAmountRun);
				mHandler.postDelayed(setEnableAmountRun, 500);
			}
		});
		mAmountTV = (TextView) view.findViewById(R.id.amount_tv_show);
		mAmountET = (EditText) view.findViewById(R.id.amount_et);
		mAmountET.setSingleLine();
		setEditTextNoFullScreen(new EditText[] { mAgreementNoET, mSeatNoET, mStockCodeET, mPriceET,
				mAmountET });
		mAmountET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		// The four stepper buttons (price minus, price plus, amount minus, amount plus) share
		// mBtnListener.
		view.findViewById(R.id.ImageButton01).setOnClickListener(mBtnListener);

		view.findViewById(R.id.ImageButton02).setOnClickListener(mBtnListener);

		view.findViewById(R.id.ImageButton03)
				.setOnClickListener(mBtnListener);

		view.findViewById(R.id.ImageButton04)
				.setOnClickListener(mBtnListener);

		mSv_buy = (ScrollView) view
				.findViewById(R.id.ScrollView_thirdmarkettrade_buy);

		// Both branches hide the entrust-property row; only the price and amount labels differ.
		if (thirdMarketTrade.equals("CB")) {
			mPriceTV.setText(mActivity.getString(R.string.tmt_entrust_price));
			mAmountTV
					.setText(mActivity.getString(R.string.tmt_entrust_amount));
			view.findViewById(R.id.entrustPropRow_buy).setVisibility(View.GONE);
		} else {
			mPriceTV.setText(mActivity
					.getString(R.string.tmt_confirm_sell_price));
			mAmountTV.setText(mActivity
					.getString(R.string.tmt_confirm_sell_amount));
			view.findViewById(R.id.entrustPropRow_buy).setVisibility(View.GONE);
		}
		mOK = (Button) view.findViewById(R.id.trade_ok_btn);
		mOK.setOnClickListener(mBtnListener);
		mCancel = (Button) view.findViewById(R.id.trade_cancel_btn);
		mCancel.setOnClickListener(mBtnListener);

		if (from_query) { // 从查询界面过来，往输入框中赋值
			if (null != mCodeNamePara && mCodeNamePara.length() > 0) {
				mStockNameET.setText(mCodeNamePara.toString());
			}
			if (null != mCodePara && mCodePara.length() > 0) {
				mStockCodeET.setText(mCodePara.toString());
			}

			if (null != mAmountPara && mAmountPara.length() > 0) {
				mAmountET.setText(mAmountPara.toString());
			}
			if (null != mPricePara && mPricePara.length() > 0) {
				mPriceET.setText(mPricePara.toString());
			}
			if (null != mAgreementNoPara && mAgreementNoPara.length() > 0) {
				mAgreementNoET.setText(mAgreementNoPara.toString());
			}
			if (null != mSeatNoPara && mSeatNoPara.length() > 0) {
				mSeatNoET.setText(mSeatNoPara.toString());
			}
		}

		protectSpinner(mStockAccountSP);
	}

	Runnable setEnableAmountRun = new Runnable() {
		@Override
		public void run() {
			String price = mPriceET.getText().toString();
			// Skips the query when the price text matches the last one queried. beforePrice is
			// updated only after setEnableAmount runs.
			if (!price.equals(beforePrice)) {
				setEnableAmount();
				beforePrice = price;
			}
		}
	};

	private String beforePrice = "";

	// 查询可买数量
	private void setEnableAmount() {
		// Needs a non-blank code. The exchange type comes from the code through TzyjConfig, and
		// the account from that type. A null account shows a toast; "getting" means an account
		// query is in flight, so the call stops and sets needenableset. An open account-choice
		// dialog also stops it. The 403 and 301 branches of receiveData write the result to
		// canBuyAmount.
		needenableset = false;
		String code = mStockCodeET.getText().toString();
		if (code == null || code.trim().equals("")) {
			return;
		}
		String price = mPriceET.getText().toString();
		String exchtype = TzyjConfig.getCodeExchInstance(mActivity)
				.getExchangeType(code);
		Map<String, String> pm = new HashMap<String, String>();
		String sa = getStockAccount(exchtype);

		if (sa == null) {
			showToast("无对应股东账号!");
		} else if ("getting".equals(sa)) {
			needenableset = true;
			return;
		} else {
			if (isAccSelDialogShow()) {
				return;
			}

			sa = checkMoreAccount(sa);
			pm.put("stock_account", sa);
			pm.put("exchange_type", exchtype);
			pm.put("stock_code", code);
			pm.put("entrust_price", mPriceET.getText().toString());
			pm.put("stock_code", code);
			if (thirdMarketTrade.equals("CB")) {
				pm.put("entrust_prop", "c");
				pm.put("entrust_bs", "1");
				// Sends no query for an empty price or one Tools.isStringZero treats as zero, so
				// the buyable amount is only requested for a usable price.
				if (price != null && price.length() != 0
						&& !Tools.isStringZero(price)) {
					mHandler.sendId = WidgetManager.getInstance().registToSendId(
							QuerenmairuWidget.this);
					BusinessAPI.getBuyEnableAmount(pm, mHandler, mConnType);
				}
			} else {
				pm.put("entrust_prop", "c");
				mHandler.sendId = WidgetManager.getInstance().registToSendId(
						QuerenmairuWidget.this);
				BusinessAPI.querySTStocks(pm, mHandler, mConnType);
			}
		}
	}

	/**
	 * 获取股东账户，柜台没有返回股东账号就获取
	 */
	private String getStockAccount(String exchtype) {
		Map<String, String> saMap = Session.getInstance().getStockAccountMap();
		String s;
		if (saMap == null) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(
					QuerenmairuWidget.this);
			BusinessAPI.getStockAccount(mHandler, mConnType);
			s = "getting";
		} else {
			s = saMap.get(exchtype);
		}
		return s;
	}

	private View.OnClickListener mAgreementNoXialaListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sets both flags before setInfos(null). With no mds yet this sends the agreement
			// query, and the 6177 reply then opens the picker because both flags are true; with
			// mds already cached, the picker opens at once.
			protectView(v);
			isAgreementNoAction = true;
			isOpened = true;
			setInfos(null);
		}
	};

	private TextSizeListener agreementNoSizeChangeListener = new TextSizeListener() {

		@Override
		public void handler(CharSequence s) {
			// Any typing marks the lookup as typed, so a 6177 reply fills fields from the matching
			// row instead of showing a picker.
			isAgreementNoAction = false;
			// Acts only at exactly 8 characters whose trimmed form is also 8 long. Over 8 shows a
			// toast; fewer does nothing.
			if (s.length() == 8) {
				if (isValidAgreementNo()) {
					setInfos(s.toString());
				}
			}
			if (s.length() > 8) {
				showToast("协议编号最大长度为8位，请重新输入!");
			}
		}
	};

	private TextSizeListener codeSizeChangeListener = new TextSizeListener() {
		@Override
		public void handler(CharSequence s) {
			// At exactly 6 characters the code is looked up in local quote config. An unknown code
			// or an index shows a toast. Otherwise the name is filled, the "9" account is
			// selected, quote data is requested (replies arrive as msg.what 0) and the buyable
			// amount is queried.
			if (s.length() == 6) {
				if (isValidCode()) {
					setCurrentAccount(null);
					String tempCode = getCodeName();
					codeInfo = QuoteConfig.getCodeInfo(mActivity, tempCode);

					if (codeInfo == null) {
						showToast("股票代码错误,请重新输入!");
					} else {
						if (codeInfo.isIndex()) {
							showToast("指数不可以买卖，请重新输入!");
						} else {
							if (codeInfo != null) {
								mStockNameET.setText(codeInfo.getCodeName());
							}
							selectStockAccount(tempCode);
							CodeInfo[] codeInfos = new CodeInfo[] { codeInfo };
							BusinessAPI.getQuoteData(codeInfos,
									getRegistHandler());
							setEnableAmount();
						}
					}
				}
			}
		}
	};

	/**
	 * 按钮监听
	 */
	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes the stepper, OK and reset buttons.
			switch (v.getId()) {

			case R.id.ImageButton01:
				// 买入价格-
				Integer price1;
				String priceStr1 = mPriceET.getText().toString();
				// Whole-number price: subtract 1 and write it back only if the result is still
				// above 0, so "1" stays "1" and "5" becomes "4".
				if (priceStr1.indexOf(".") == -1) {
					try {
						price1 = Integer.parseInt(priceStr1);
						price1--;
						if (price1 > 0)
							mPriceET.setText(price1 + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (priceStr1.indexOf(".") != -1) {
					double price;
					try {
						price = Double.parseDouble(priceStr1);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					// Counts the digits after the point, which sets the step. For "10.25": length
					// 5 minus index 2 minus 1 gives 2, so the step is 0.01 and the result is
					// "10.24". A result at or below 0, or more than 4 decimals, rewrites the
					// unchanged text.
					int digit = priceStr1.length() - priceStr1.indexOf(".") - 1;
					switch (digit) {
					case 1:
						price -= 0.1;
						if (price > 0) {
							DecimalFormat mFormat = new DecimalFormat("0.0");
							priceStr1 = mFormat.format(price);
						}
						break;
					case 2:
						price -= 0.01;
						if (price > 0) {
							DecimalFormat mFormat = new DecimalFormat("0.00");
							priceStr1 = mFormat.format(price);
						}
						break;
					case 3:
						price -= 0.001;
						if (price > 0) {
							DecimalFormat mFormat = new DecimalFormat("0.000");
							priceStr1 = mFormat.format(price);
						}
						break;
					case 4:
						price -= 0.0001;
						if (price > 0) {
							DecimalFormat mFormat = new DecimalFormat("0.0000");
							priceStr1 = mFormat.format(price);
						}
						break;
					default:
						break;
					}
					// setText also fires the price watcher, so a step leads to a buyable-amount
					// query 500 ms later.
					mPriceET.setText(priceStr1);
				}
				break;
			case R.id.ImageButton02:
				// 买入价格+
				Integer price2;
				String priceStr2 = mPriceET.getText().toString();
				// Whole-number price: add 1 with no upper bound; text that does not parse is left
				// as it is.
				if (priceStr2.indexOf(".") == -1) {
					try {
						price2 = Integer.parseInt(priceStr2);
						price2++;
						mPriceET.setText(price2 + "");

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				if (priceStr2.indexOf(".") != -1) {
					double price;
					try {
						price = Double.parseDouble(priceStr2);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					// Same digit count as the minus branch. Formatting keeps that many decimals,
					// so "9.99" plus 0.01 shows as "10.00" rather than a long binary fraction.
					int digit = priceStr2.length() - priceStr2.indexOf(".") - 1;
					switch (digit) {
					case 1:
						price += 0.1;
						// mFormat is declared here but stays in scope for the later cases of this
						// switch, which only assign it.
						DecimalFormat mFormat = new DecimalFormat("0.0");
						priceStr2 = mFormat.format(price);
						break;
					case 2:
						price += 0.01;
						mFormat = new DecimalFormat("0.00");
						priceStr2 = mFormat.format(price);

						break;
					case 3:
						price += 0.001;
						mFormat = new DecimalFormat("0.000");
						priceStr2 = mFormat.format(price);
						break;
					case 4:
						price += 0.0001;
						mFormat = new DecimalFormat("0.0000");
						priceStr2 = mFormat.format(price);
						break;
					}
					mPriceET.setText(priceStr2);
				}
				break;

			case R.id.ImageButton03:// 委托数量-
				Integer amount;
				String amountStr1 = mAmountET.getText().toString().trim();
				// Amount steps by 100 and is written only if still above 0: "150" becomes "50",
				// "100" stays. Text that does not parse is left as it is.
				try {
					amount = Integer.parseInt(amountStr1);
					amount -= 100;
					if (amount > 0)
						mAmountET.setText(amount + "");

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.amount_et:
				showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");
				break;
			case R.id.ImageButton04:// 委托数量+
				Integer amount2;
				String amountStr2 = mAmountET.getText().toString().trim();
				try {
					// Adds 100 with no upper bound; text that does not parse is left as it is.
					amount2 = Integer.parseInt(amountStr2);
					amount2 += 100;
					mAmountET.setText(amount2 + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.trade_ok_btn:
				doTrade();
				break;
			case R.id.trade_cancel_btn:
				doClearData();
				break;
			}
		}
	};

	protected boolean isValidAgreementNo() {
		// Valid only when the trimmed agreement text is exactly 8 characters long.
		boolean result = false;
		String tempAgreementNo = getAgreementNo();
		if (tempAgreementNo != null && tempAgreementNo.length() == 8) {
			result = true;
		}
		return result;
	}

	private String getAgreementNo() {
		return mAgreementNoET.getText().toString().trim();
	}

	protected boolean isValidCode() {
		// Valid only when the trimmed code text is exactly 6 characters long.
		boolean result = false;
		String tempCode = getCodeName();
		if (tempCode != null && tempCode.length() == 6) {
			result = true;
		}
		return result;
	}

	private String getCodeName() {
		return mStockCodeET.getText().toString().trim();
	}

	protected void selectStockAccount(String code) {
		// Forces the exchange type to "9" and selects the first spinner row whose market code is
		// "9". With no such row, or no list yet, the selection stays as it was. An exception from
		// the session is printed and treated as no list.
		mCurExchangeType = "9";

		// 可能还没有拿到最新的股东账号列表
		CharSequence[][] stockAccounts = null;
		try {
			stockAccounts = Session.getInstance().getStockAccounts();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stockAccounts != null) {
			for (int i = 0; i < stockAccounts[0].length; i++) {
				if (stockAccounts[0][i].equals(mCurExchangeType)) {
					mStockAccountSP.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * Checks in order: agreement number, seat number (any "." is rejected), code, price, amount,
	 * then a whole-number amount. The first failure shows a toast and stops. Then it builds the
	 * order map, resolves the account and shows a confirmation dialog; only the positive button
	 * sends the order.
	 */
	protected void doTrade() {

		CharSequence xieyibianhao = mAgreementNoET.getText().toString();
		if (TextUtils.isEmpty(xieyibianhao)) {
			showToast("协议编号不能为空！");
			return;
		}

		CharSequence xiweihao = mSeatNoET.getText().toString();
		if (TextUtils.isEmpty(xiweihao)) {
			showToast("对方席位号不能为空！");
			return;
		}

		if (xiweihao.toString().contains(".")) {
			showToast("席位号非法!");
			return;
		}

		CharSequence code = getCodeName();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}

		String price = mPriceET.getText().toString();
		String priceMsg = Tools.checkPrice(price);
		if (priceMsg != null) {
			showToast(priceMsg);
			return;
		}

		String amount = mAmountET.getText().toString();
		String amountMsg = Tools.checkAmount(amount);
		if (amountMsg != null) {
			showToast(amountMsg);
			return;
		}

		if (!Tools.checkInt(amount)) {
			showToast("委托数量不能为小数！");
			return;
		}

		// Entrust property is always "c"; direction is "1" for "CB" and "2" otherwise.
		mEntrustProp = "c";

		if (thirdMarketTrade.equals("CB")) {
			mEntrustBs = "1";
		} else {
			mEntrustBs = "2";
		}

		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("exchange_type", mCurExchangeType); // 交易类型
		hashMap.put("stock_code", code.toString()); // 证券代码
		hashMap.put("entrust_amount", amount); // 委托数量
		hashMap.put("entrust_price", price); // 委托价格
		hashMap.put("entrust_prop", mEntrustProp); // 委托属性
		hashMap.put("entrust_bs", mEntrustBs); // 委托方向
		hashMap.put("oppo_seatno", mSeatNoET.getText().toString()); // 对方席位号
		hashMap.put("confer_no", mAgreementNoET.getText().toString()); // 协议编号

		// The account is looked up by mCurExchangeType, not by the type derived from the code as
		// in setEnableAmount.
		String sa = getStockAccountByExchangeType(mCurExchangeType,
				code.toString());

		if (sa == null) {
			showToast("股东代码不存在!");
			return;
		} else {
			// "getting" means the account-and-seat query was just sent; the order stops quietly,
			// and the user must press OK again after the reply.
			if ("getting".equals(sa)) {
				return;
			}

			if (isAccSelDialogShow()) {
				return;
			}

			sa = checkMoreAccount(sa);
			hashMap.put("stock_account", sa);
		}

		/**
		 * 点击确定按钮上的取消监听器
		 */
		final android.content.DialogInterface.OnClickListener negaDialogOnClickListener = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		};

		/**
		 * 点击确定按钮上的确定监听器
		 */

		final android.content.DialogInterface.OnClickListener posiDialogOnClickListener = new android.content.DialogInterface.OnClickListener() {
			// Kept per dialog, because this listener is created anew on each doTrade call. A
			// second tap on the same dialog cannot send the order twice.
			private boolean keydown = false;

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (!keydown) {
					keydown = true;
					arg0.dismiss();
					// 处理确定请求
					mHandler.sendId = WidgetManager.getInstance()
							.registToSendId(QuerenmairuWidget.this);
					BusinessAPI.entrustIntentionOrPriceTrade(hashMap,
							mHandler, Session.getConnType());
				}
			}
		};

		String message = "股东代码：" + sa;
		message += "\n证券代码：" + code;
		message += "\n委托价格：" + price;
		message += "\n委托数量：" + amount;

		// The direction line is fixed text, whatever value mEntrustBs holds.
		message += "\n买卖方向：买入";

		AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(
				mActivity);
		confirmAlertDialog.setTitle(R.string.tradeconfirm_dialog_title);
		confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
		confirmAlertDialog.setMessage(message);
		confirmAlertDialog.setPositiveButton(R.string.dialog_ok_btn_text,
				posiDialogOnClickListener);
		confirmAlertDialog.setNegativeButton(R.string.dialog_cancel_btn_text,
				negaDialogOnClickListener);
		// Wraps a styled TextView in a vertical layout and sets it as the dialog's custom view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		params.setMargins(5, 5, 5, 5);

		TextView textView = new TextView(mActivity);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(0xfff8f8f8);

		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		confirmAlertDialog.setView(layout);
		confirmAlertDialog.show();
	}

	protected void doClearData() {
		// Clears every input and the buyable amount, but leaves available money, the spinner, mds
		// and codeInfo as they were. Clearing the price fires the watcher, and setEnableAmount
		// then returns early because the code is empty.
		final String EMPTY = "";
		// 委托基础数据
		mAgreementNoET.setText(EMPTY);
		mSeatNoET.setText(EMPTY);
		mStockCodeET.setText(EMPTY);
		mStockNameET.setText(EMPTY);
		mPriceET.setText(EMPTY);
		mAmountET.setText(EMPTY);
		canBuyAmount.setText(EMPTY);
	}

	/**
	 * When the account map is absent, this fires the account-and-seat query and returns
	 * "getting". When the map has no entry for the type, it returns null.
	 */
	private String getStockAccountByExchangeType(String exchangeType,
			String code) {
		String s = null;
		Map<String, String> stockAccountMap = Session.getInstance()
				.getStockAccountMap();

		if (stockAccountMap == null) {
			queryStockAccountAndSeatNo(code);
			s = "getting";
		} else {
			s = stockAccountMap.get(exchangeType);
		}
		return s;
	}

	private void queryStockAccountAndSeatNo(String stockCode) {
		// Sends the current exchange type with the code. It also switches mConnType to the
		// session's type, which later buyable-amount queries then use. The 407 branch hands the
		// reply to the session.
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", stockCode);
		mConnType = Session.getConnType();

		mHandler.sendId = WidgetManager.getInstance().registToSendId(
				QuerenmairuWidget.this);
		BusinessAPI.getStockAccountAndSeatNo(mHandler, hashMap, mConnType);
	}

	@Override
	public void receiveData(Message msg) {
		// msg.what 1 carries a data set, -1 a transport error and 0 a quote packet. A null data
		// set is ignored. A transport error, or a nonzero error_no in the data set, shows a toast
		// and stops before the function id is checked.
		ResultDataStruct resultDataStruct = (ResultDataStruct) msg.obj;
		switch (msg.what) {
		case 1: // 服务器返回的正常数据
			JDataSet ds = resultDataStruct.ds;
			if (ds != null) {
				if (resultDataStruct.m_error != 0) {
					showToast(resultDataStruct.m_error + ":::"
							+ resultDataStruct.m_errorMsg);
					return;
				}

				if (ds.getError_no() != 0) {
					WaringDialogMessage = ds.getErrorInfo();
					// This error text gets an extra note saying the counter does not support the
					// function.
					if (WaringDialogMessage.contains("AS Return Error!"))
						WaringDialogMessage += "当前柜台不支持该功能 !";
					showToast(WaringDialogMessage);
					return;
				}

				switch (ds.m_funcId) {
				case 403: {
					if (ds.getError_no() == 0) {
						int dx_sc = ds.getIndexByName("stock_code");
						int dx_ea = ds.getIndexByName("enable_amount");
						if (dx_ea != -1 && dx_sc != -1) {
							// Scans every record for the one whose stock_code equals the current
							// input; if several match, the last one wins. With zero rows it shows
							// "0". If either column is missing, nothing changes.
							for (String[] record : ds.m_records) {
								if (mStockCodeET.getText().toString()
										.equals(record[dx_sc])) {
									this.canBuyAmount
											.setText(record[dx_ea]);
								}
							}
							if (ds.getRow() == 0) {
								this.canBuyAmount.setText("0");
							}
						}
					} else {
						this.canBuyAmount.setText("--");
					}

				}
					break;
				case 301: {
					if (ds.getError_no() == 0) {
						int dx_ea = ds.getIndexByName("enable_amount");
						// Uses only the first row. The value is parsed as a double and truncated,
						// so "1200.0" shows as "1200"; text that does not parse is shown as it
						// came.
						if (dx_ea != -1 && ds.m_rows != 0) {
							String s = ds.m_records[0][dx_ea];
							try {
								s = String.valueOf((int) Double.parseDouble(s));
							} catch (Exception e) {
								e.printStackTrace();
							}
							this.canBuyAmount.setText(s);
						}
					} else {
						this.canBuyAmount.setText("--");
					}
				}
					break;
				case 332: // 委托确认

					// Success needs at least one row and an entrust_no column. It then asks for
					// money again (the 405 branch refreshes it) and clears the form. Zero rows
					// shows a failure toast; a row without the column shows nothing.
					if (ds.getError_no() == 0) {
						if (ds.getError_no() == 0) {
							if (ds.getRow() > 0) {
								int entrust_no_dx = ds
										.getIndexByName("entrust_no");
								if (entrust_no_dx >= 0) {
									showToast("委托交易成功！");
									// 更新资金
									BusinessAPI.queryMoney(mHandler,
											NetManager.ConnType.Trade);
									try {
										doClearData();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								showToast("委托交易失败!");
							}
						}
					}
					break;
				case 405: // 查询可用资金
					if (ds.getError_no() == 0) {
						// Writes enable_balance from the first row. Zero rows shows a no-money
						// toast.
						if (ds.getRow() > 0) {
							int enable_money_dx = ds
									.getIndexByName("enable_balance");
							if (enable_money_dx >= 0) {
								setClientEnableMoney(ds.m_records[0][enable_money_dx]);
							}
						} else {
							showToast("该客户当前没有可用资金!");
						}
					}
					break;
				case 6177:
					if (ds.getError_no() == 0) {

						// Caches the column positions and the whole data set into mds, so later
						// agreement lookups need no new request.
						dx_agreement_no = ds.getIndexByName("yxzdydh");
						dx_seat_no = ds.getIndexByName("yxxwdm");
						dx_stock_code = ds.getIndexByName("yxzqdm");
						dx_amount = ds.getIndexByName("yxsbsl");
						dx_price = ds.getIndexByName("yxsbjg");
						mds = ds;
						final String tempAgrNo = mAgreementNoET.getText()
								.toString();

						final AlertDialog.Builder agreementNoDialog = new AlertDialog.Builder(
								mActivity);

						if (mds.getRow() > 0) {
							// 当由输入框输入协议编号时
							if (!isAgreementNoAction) {
								if (tempAgrNo != null) {
									for (int i = 0; i < mds.getRow(); i++) {
										if (mds.m_records[i][dx_agreement_no]
												.toString().equals(tempAgrNo)) {
											mStockCodeET
													.setText(mds.m_records[i][dx_stock_code]);
											if (TextUtils
													.isEmpty(mAmountET.getText()
															.toString())) {
												mAmountET
														.setText(mds.m_records[i][dx_amount]);
											}
											if (TextUtils
													.isEmpty(mPriceET.getText()
															.toString())) {
												mPriceET.setText(mds.m_records[i][dx_price]);
											}
											mSeatNoET
													.setText(mds.m_records[i][dx_seat_no]);
											mAgreementNoET
													.setText(mds.m_records[i][dx_agreement_no]);
										}
									}
								}

							} else {
								// 当点击协议输入框的“下拉”按钮后
								DataSetTableAdapter<TMTDiaglogListView> adapter = new DataSetTableAdapter<TMTDiaglogListView>(
										mActivity, TMTDiaglogListView.class);

								adapter.setDatas(mds);
								// Opens a picker only while isOpened is true, then clears it so a
								// second reply cannot stack another dialog.
								if (isOpened) {
									isOpened = false;
									// The checked index passed is the row count, one past the last
									// row, so no row starts checked. The dialog cannot be
									// cancelled by tapping outside it, only by a choice or the
									// cancel button.
									agreementNoDialog
											.setCancelable(false)
											.setTitle("请选择要交易的协议编号!")
											.setSingleChoiceItems(adapter,
													new Integer(mds.getRow()),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															isOpened = true;
															// Guards the chosen index against the row count and
															// skips any column reported missing (-1).
															if (mds.getRow() > which) {
																if (dx_stock_code != -1)
																	mStockCodeET.setText(mds.m_records[which][dx_stock_code]);
																if (dx_amount != -1)
																	mAmountET.setText(mds.m_records[which][dx_amount]);
																if (dx_price != -1)
																	mPriceET.setText(mds.m_records[which][dx_price]);
																if (dx_seat_no != -1)
																	mSeatNoET.setText(mds.m_records[which][dx_seat_no]);
																if (dx_agreement_no != -1)
																	mAgreementNoET.setText(mds.m_records[which][dx_agreement_no]);
															}
															dialog.dismiss();
														}
													})
											.setNegativeButton(
													android.R.string.cancel,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															isOpened = true;
														}
													}).show();

								}
							}
						} else {
							// Zero rows: no agreement data, or the typed number is absent.
							showToast("当前没有行情,或者此输入协议号不存在!");
						}
					}
					break;
				case 407: {
					if (ds.getError_no() == 0) {
						// Passes the whole account-and-seat data set to the session; zero rows
						// shows a no-account toast.
						if (ds.getRow() > 0) {
							int stock_account_dx = ds
									.getIndexByName("stock_account");
							int seat_no_dx = ds.getIndexByName("prop_seat_no");
							String stockAccount = null;
							String seatNo = null;
							if (stock_account_dx >= 0 && ds.m_rows > 0) {
								stockAccount = ds.m_records[0][stock_account_dx];
							}
							if (seat_no_dx >= 0 && ds.m_rows > 0) {
								seatNo = ds.m_records[0][seat_no_dx];
							}
							Session.getInstance().setCurStockAccount(ds);
						} else {
							showToast("股东账号不存在!");
						}
					}
				}
					break;
				default:
					break;
				}
			}
			break;
		case -1: // 服务器返回错误
			showToast(resultDataStruct.m_error + ":::"
					+ resultDataStruct.m_errorMsg);
			break;
		case 0: // 更新行情信息
			DataHead dataHead = resultDataStruct.m_dataHead;
			byte[] pData = resultDataStruct.m_DataModel;

			// Quote packets are decoded against the shared codeInfo, so they are only meaningful
			// after a code has been looked up.
			switch (dataHead.m_nType) {
			case 513: // 股票行情
			{
				List<CodeInfo> stocklist = Public.parseStockData(
						mActivity.getApplicationContext(), pData,
						new CodeInfo[] { codeInfo });
				// Accepts only a single result for the same code as codeInfo, then replaces
				// codeInfo with it. The price is set to sell price 1 only when no valid
				// 8-character agreement number is present, so a price filled from an agreement is
				// not overwritten.
				if (stocklist.size() == 1
						&& stocklist.get(0).getCode()
								.equals(codeInfo.getCode())) {
					codeInfo = stocklist.get(0);
					if (!isValidAgreementNo()) {
						mPriceET.setText(codeInfo.m_lSellPrice1);
					}

					dataHelper.setCodeInfo(codeInfo);
				}
			}
				break;
			case 1035:// 股票基础数据
				// Merges the base data for the current code into codeInfo; a packet without that
				// code leaves it unchanged.
				AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
				AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo
						.getCode());
				if (base != null) {
					codeInfo.setBaseData(base);
				}
				break;
			}
			break;
		}
	}

	/**
	 * 设置当前客户可用资金
	 */
	private void setClientEnableMoney(String money) {

		mEnableMoneyET.setText(money);
	}

	// 通过协议编号设置输入框的值
	private void setInfos(String number) {

		// With no cached data set, this queries with exchange type "9", blank trans_type and
		// stock_code, and a fixed mac_addr. The 6177 branch of receiveData caches the reply into
		// mds and repeats this same fill-or-pick logic.
		if (mds == null) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("exchange_type", "9");
			hashMap.put("trans_type", "");
			hashMap.put("stock_code", "");
			hashMap.put("mac_addr", "0000000000000");
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);

			BusinessAPI.queryThirdMarket(hashMap, mHandler);
		} else {

			// With a number, rows with the same agreement number fill the fields, and amount and
			// price only when empty. With null, the cached set is shown in a picker if none is
			// open.
			if (number != null) {
				for (int i = 0; i < mds.getRow(); i++) {
					if (mds.m_records[i][dx_agreement_no].toString().equals(
							number)) {
						mStockCodeET.setText(mds.m_records[i][dx_stock_code]);
						if (TextUtils.isEmpty(mAmountET.getText().toString())) {
							mAmountET.setText(mds.m_records[i][dx_amount]);
						}
						if (TextUtils.isEmpty(mPriceET.getText().toString())) {
							mPriceET.setText(mds.m_records[i][dx_price]);
						}
						mSeatNoET.setText(mds.m_records[i][dx_seat_no]);
						mAgreementNoET
								.setText(mds.m_records[i][dx_agreement_no]);
					}
				}

			} else {

				DataSetTableAdapter<TMTDiaglogListView> adapter = new DataSetTableAdapter<TMTDiaglogListView>(
						mActivity, TMTDiaglogListView.class);

				adapter.setDatas(mds);
				if (isOpened) {
					isOpened = false;
					new AlertDialog.Builder(mActivity)
							.setCancelable(false)
							.setTitle("请选择要交易的协议编号!")
							.setSingleChoiceItems(adapter,
									new Integer(mds.getRow()),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											isOpened = true;
											// Same guard as the 6177 picker: the index must be
											// within the row count, and missing columns are
											// skipped.
											if (mds.getRow() > which) {
												if (dx_stock_code != -1)
													mStockCodeET.setText(mds.m_records[which][dx_stock_code]);
												if (dx_amount != -1)
													mAmountET.setText(mds.m_records[which][dx_amount]);
												if (dx_price != -1)
													mPriceET.setText(mds.m_records[which][dx_price]);
												if (dx_seat_no != -1)
													mSeatNoET.setText(mds.m_records[which][dx_seat_no]);
												if (dx_agreement_no != -1)
													mAgreementNoET.setText(mds.m_records[which][dx_agreement_no]);
											}
											dialog.dismiss();
										}
									})
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											isOpened = true;
										}
									}).show();

				}
			}
		}

	}

}
