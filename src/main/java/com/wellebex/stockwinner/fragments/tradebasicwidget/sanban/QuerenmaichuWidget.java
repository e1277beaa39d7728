/*
 * Runs an order-entry form for agreement-based trades: the user supplies an agreement number, the
 * counterpart seat number, a stock code, a price and an amount, and confirms in a dialog before
 * the order is sent. getView inflates and wires the form, then asks for stock accounts and
 * available money. Listeners on the agreement and code fields start lookups once those fields
 * reach 8 and 6 characters. Every network reply comes back through receiveData, which branches on
 * msg.what and then on the quote type or function id. The agreement query result is cached in mds,
 * with its column indexes kept in the dx_ fields, so later lookups read the cache instead of
 * querying again.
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
 * Form widget that also acts as the ReceiveDataListener for its own requests; most requests first
 * put a send id registered for this instance into mHandler.sendId.
 */
public class QuerenmaichuWidget extends AbsTradeWidget implements
		ReceiveDataListener {

	private EditText mSeatNoET;
	private EditText mAgreementNoET;

	private EditText mAmountET;

	private TextView mAmountTV;

	private Spinner mStockAccountSP;

	private EditText mStockCodeET;

	private TextView mStockNameET;

	private TextView mEnableMoneyET;

	private Button mOK;
	private Button mCancel;
	/**
	 * Compared only against "CB" and never reassigned in this class, so every such check takes the
	 * non-"CB" branch.
	 */
	private String thirdMarketTrade = "CS";// 用来判断是同不同业务

	/**
	 * Static, so it is shared by every instance. The code listener sets it from the typed code,
	 * and a matching quote reply replaces it with the parsed copy.
	 */
	public static CodeInfo codeInfo;

	private EditText mPriceET;

	private TextView mPriceTV;

	private ImageButton mAgreementNoXialaBtn;

	protected String WaringDialogMessage;

	/**
	 * True after the dropdown button is pressed and false after typing. It decides whether a 6177
	 * reply opens a picker dialog or looks for the typed agreement number.
	 */
	private boolean isAgreementNoAction = true;

	/**
	 * Keeps a second picker from opening: it is cleared when a picker is shown and set again when
	 * a row or Cancel is pressed.
	 */
	boolean isOpened = false;
	/**
	 * Column indexes into mds, taken from the 6177 reply; the dialog code treats -1 as a missing
	 * column.
	 */
	int dx_agreement_no, dx_seat_no, dx_stock_code, dx_amount, dx_price;
	/**
	 * Cached agreement dataset; once it is non-null, setInfos stops issuing new queries.
	 */
	JDataSet mds;

	/**
	 * Prefill values that loadView copies into the matching fields only when from_query is true
	 * and the value is non-empty.
	 */
	private String mCodeNamePara;
	private String mCodePara;
	private String mAmountPara;
	private String mPricePara;
	private String mAgreementNoPara;
	private String mSeatNoPara;

	private String mEntrustProp;

	private String mEntrustBs;
	/**
	 * Starts as "7"; selectStockAccount sets it to "9", and doTrade and queryStockAccountAndSeatNo
	 * send it as exchange_type.
	 */
	private String mCurExchangeType = "7";

	private ScrollView mSv_buy;
	/**
	 * Connection used for account and enable-amount requests; queryStockAccountAndSeatNo replaces
	 * it with Session.getConnType().
	 */
	private NetManager.ConnType mConnType = NetManager.ConnType.Trade;
	private boolean from_query = false;

	/**
	 * Shows the enable amount taken from 403 or 301 replies; its label is set to "可卖" in loadView.
	 */
	TextView canBuyAmount;
	TextView canbuyname_tv;

	View view;

	public QuerenmaichuWidget(AbsActivity activity) {
		super(activity);
	}

	/**
	 * Re-adds the widget named after this class only when the function type is QUERENMAICHU.
	 */
	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.QUERENMAICHU) {
			getWidgetByName(QuerenmaichuWidget.class.getSimpleName()).addMySelf();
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
		// loadView must run before loadInitData, because loadInitData writes into mAgreementNoET
		// and the account spinner that loadView looks up.
		view = mInflater.inflate(R.layout.tmt_qr_activity, null);
		loadView(view);
		loadInitData();
		return view;
	}

	/**
	 * Fills the account spinner, or requests the accounts, asks for available money, and applies
	 * an agreement number passed in the intent.
	 */
	private void loadInitData() {
		setStockAccount(true);
		mHandler.sendId = WidgetManager.getInstance().registToSendId(QuerenmaichuWidget.this);

		BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
		String agree_no = mActivity.getIntent().getStringExtra("third_market_xieyi");
		if (agree_no != null) {
			mAgreementNoET.setText(agree_no);
			// Removing the extra consumes it, so the number is not written into the field again if
			// the view is inflated a second time.
			mActivity.getIntent().removeExtra("third_market_xieyi");
		}
	}

	/**
	 * 股东账号信息
	 */
	private void setStockAccount(boolean value) {
		// Row 0 of the session array holds market codes and row 1 holds account numbers, in
		// parallel positions. For example, a market code "9" with account "A1" becomes the entry
		// getMarketName("9") + "-A1".
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		// With no cached accounts, a request is sent only when value is true; otherwise the
		// spinner is left as it is.
		if (stockAccounts == null) {
			if (value) {
				mHandler.sendId = WidgetManager.getInstance().registToSendId(QuerenmaichuWidget.this);
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
			}
		} else {
			// Sizes the list from row 0, so row 1 must be at least as long.
			int length = stockAccounts[0].length;
			CharSequence[] arr = new CharSequence[length];
			for (int i = 0; i < length; i++) {
				arr[i] = GMethod.getMarketName(stockAccounts[0][i]).toString() + "-" + stockAccounts[1][i];
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, R.layout.spinner_item_mktbuy, arr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSP.setAdapter(adapter);
		}
	}

	private void loadView(View view) {
		canBuyAmount = (TextView) view.findViewById(R.id.tmt_canbuy_amount_et);
		canbuyname_tv = (TextView) view.findViewById(R.id.canbuyname_tv);
		canbuyname_tv.setText("可卖");

		mSeatNoET = (EditText) view.findViewById(R.id.seat_no_et);
		mAgreementNoET = (EditText) view.findViewById(R.id.agreement_no_et);
		// The watcher hands the text to agreementNoSizeChangeListener, which only acts at exactly
		// 8 characters.
		TextViewWatcher agreementNoTVW = new TextViewWatcher(1, 8);
		agreementNoTVW.setTextSizeListener(agreementNoSizeChangeListener);
		mAgreementNoET.addTextChangedListener(agreementNoTVW);
		mAgreementNoET.setSingleLine();
		mAgreementNoXialaBtn = (ImageButton) view.findViewById(R.id.tmt_agreementNo_xiala);
		mAgreementNoXialaBtn.setOnClickListener(mAgreementNoXialaListener);

		mStockAccountSP = (Spinner) view.findViewById(R.id.tmt_stock_account_sp);

		mStockCodeET = (EditText) view.findViewById(R.id.tmt_stock_code_et);
		// The code watcher hands the text to codeSizeChangeListener, which acts at 6 characters.
		TextViewWatcher codeTVW = new TextViewWatcher(1, 6);
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);
		mStockCodeET.setSingleLine();
		mStockNameET = (TextView) view.findViewById(R.id.tmt_stock_name_et);
		view.findViewById(R.id.button_xiala).setVisibility(View.GONE);
		mStockNameET.setSingleLine();

		mEnableMoneyET = (TextView) view.findViewById(R.id.tmt_enable_money_et);// 可用金额
		mEnableMoneyET.setSingleLine();

		mPriceTV = (TextView) view.findViewById(R.id.price_tv_show);
		mPriceET = (EditText) view.findViewById(R.id.price_et);
		mPriceET.setSingleLine();
		mPriceET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		mPriceET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Debounces price edits: each change cancels the pending run and reschedules it
				// 500 ms later. Typing "12.5" quickly therefore leads to one lookup, 500 ms after
				// the last keystroke.
				mHandler.removeCallbacks(setEnableAmountRun);
				mHandler.postDelayed(setEnableAmountRun, 500);
			}
		});

		mAmountTV = (TextView) view.findViewById(R.id.amount_tv_show);
		mAmountET = (EditText) view.findViewById(R.id.amount_et);
		mAmountET.setSingleLine();
		mAmountET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		setEditTextNoFullScreen(new EditText[] { mAgreementNoET, mSeatNoET, mStockCodeET, mPriceET, mAmountET });

		view.findViewById(R.id.ImageButton01).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton02).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton03).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton04).setOnClickListener(mBtnListener);

		mSv_buy = (ScrollView) view.findViewById(R.id.ScrollView_thirdmarkettrade_buy);

		// With thirdMarketTrade fixed at "CS", the else branch sets the confirm-sell price and
		// amount labels; both branches hide the entrust property row.
		if (thirdMarketTrade.equals("CB")) {
			mPriceTV.setText(mActivity.getString(R.string.tmt_entrust_price));
			mAmountTV.setText(mActivity.getString(R.string.tmt_entrust_amount));
			view.findViewById(R.id.entrustPropRow_buy).setVisibility(View.GONE);
		}

		else {
			mPriceTV.setText(mActivity.getString(R.string.tmt_confirm_sell_price));
			mAmountTV.setText(mActivity.getString(R.string.tmt_confirm_sell_amount));
			view.findViewById(R.id.entrustPropRow_buy).setVisibility(View.GONE);
		}

		mOK = (Button) view.findViewById(R.id.trade_ok_btn);
		mOK.setOnClickListener(mBtnListener);

		mCancel = (Button) view.findViewById(R.id.trade_cancel_btn);
		mCancel.setOnClickListener(mBtnListener);

		// Fills fields only from non-empty prefill values, so empty parameters leave the fields
		// blank.
		if (from_query) {
			if (mCodeNamePara != null && mCodeNamePara.length() > 0) {
				mStockNameET.setText(mCodeNamePara.toString());
			}
			if (mCodePara != null && mCodePara.length() > 0) {
				mStockCodeET.setText(mCodePara.toString());
			}
			if (mAmountPara != null && mAmountPara.length() > 0) {
				mAmountET.setText(mAmountPara.toString());
			}
			if (mPricePara != null && mPricePara.length() > 0) {
				mPriceET.setText(mPricePara.toString());
			}

			if (mAgreementNoPara != null && mAgreementNoPara.length() > 0) {
				mAgreementNoET.setText(mAgreementNoPara.toString());
			}

			if (mSeatNoPara != null && mSeatNoPara.length() > 0) {
				mSeatNoET.setText(mSeatNoPara.toString());
			}

		}
		protectSpinner(mStockAccountSP);
	}

	/**
	 * Price at which the last enable-amount lookup ran. If a price goes from 10.5 to 10.6 and back
	 * to 10.5 within the debounce window, the run sees "10.5" again and sends nothing.
	 */
	private String beforePrice = "";

	Runnable setEnableAmountRun = new Runnable() {
		@Override
		public void run() {
			String price = mPriceET.getText().toString();
			if (!price.equals(beforePrice)) {
				setEnableAmount();
				beforePrice = price;
			}
		}
	};

	/**
	 * Set to true when a lookup is put off while accounts are still loading, and reset at the
	 * start of each setEnableAmount call.
	 */
	private boolean needenableset = false;

	/**
	 * Looks up how much can be traded for the current code and price; replies arrive in
	 * receiveData as 301 in the CB branch or 403 otherwise.
	 */
	private void setEnableAmount() {
		needenableset = false;
		String code = mStockCodeET.getText().toString();
		// Nothing is sent while the code field is blank.
		if (null == code || code.trim().equals("")) {
			return;
		}
		String price = mPriceET.getText().toString();

		// The exchange type comes from the code itself, not from the spinner selection.
		String exchtype = TzyjConfig.getCodeExchInstance(mActivity).getExchangeType(code);
		Map<String, String> pm = new HashMap<String, String>();

		String sa = this.getStockAccount(exchtype);

		// Stops early in three cases: no account exists for the exchange type, accounts are still
		// being fetched, or the account-selection dialog is open.
		if (sa == null) {
			showToast("无对应股东账号!");
			return;
		} else if ("getting".equals(sa)) {
			// 阻断网络请求 等待数据返回
			needenableset = true;
			return;
		} else if (isAccSelDialogShow())
			return;

		sa = checkMoreAccount(sa);
		pm.put("stock_account", sa);
		pm.put("exchange_type", exchtype);
		pm.put("stock_code", code);
		pm.put("entrust_price", mPriceET.getText().toString());
		pm.put("stock_code", code);

		// The CB branch also needs a non-empty, non-zero price before it asks for the buy enable
		// amount. The other branch asks for the stock list with entrust_prop "c" and does not
		// depend on the price.
		if (thirdMarketTrade.equals("CB")) {
			pm.put("entrust_prop", "c");
			pm.put("entrust_bs", "1");

			if (price == null || price.length() == 0 || Tools.isStringZero(price)) {
				// 如果输入的价格是未定或空 什么都不做业务交易计算用户可用金额是根据价格来
				return;
			}
			mHandler.sendId = WidgetManager.getInstance().registToSendId(QuerenmaichuWidget.this);

			BusinessAPI.getBuyEnableAmount(pm, mHandler, mConnType);
		} else {
			pm.put("entrust_prop", "c");
			mHandler.sendId = WidgetManager.getInstance().registToSendId(QuerenmaichuWidget.this);

			BusinessAPI.querySTStocks(pm, mHandler, mConnType);
		}
	}

	/**
	 * Returns the account for the exchange type, or null if there is none. When the session map is
	 * not loaded yet, it fires an account request and returns the marker "getting", which callers
	 * must check before using the value.
	 */
	private String getStockAccount(String exchtype) {
		Map<String, String> saMap = Session.getInstance().getStockAccountMap();
		String s;
		if (saMap == null) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(QuerenmaichuWidget.this);

			BusinessAPI.getStockAccount(mHandler, mConnType);

			return "getting";
		} else {
			s = saMap.get(exchtype);
			return s;
		}
	}

	/** 协议编号尺寸变化监听器 */
	private TextSizeListener agreementNoSizeChangeListener = new TextSizeListener() {

		@Override
		public void handler(CharSequence s) {
			// Typing switches to typed mode, so the next 6177 reply matches the entered number
			// instead of opening the picker.
			isAgreementNoAction = false;
			// Also requires the trimmed field to be 8 long. Text of "1234567 " has a length of 8
			// but trims to 7, so it starts no lookup.
			if (s.length() == 8) {
				if (isValidAgreementNo())
					setInfos(s.toString());
			}
			if (s.length() > 8) {
				showToast("协议编号最大长度为8位，请重新输入!");
			}
		}
	};

	/** 协议编号下拉Button监听器 */
	private View.OnClickListener mAgreementNoXialaListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Switches to picker mode and allows a dialog. setInfos(null) then either sends the
			// first agreement query or shows the picker from the cached mds.
			protectView(v);
			isAgreementNoAction = true;
			isOpened = true;
			setInfos(null);

		}
	};

	/** 协议编码是否有效 */
	protected boolean isValidAgreementNo() {
		// Valid means the trimmed field is exactly 8 characters; content is not checked.
		String tempAgreementNo = getAgreementNo();
		if (tempAgreementNo != null && tempAgreementNo.length() == 8) {
			return true;
		}
		return false;
	}

	/** 获取协议编号 */
	private String getAgreementNo() {
		return mAgreementNoET.getText().toString().trim();
	}

	/** 设置代码尺寸监听器 */
	private TextSizeListener codeSizeChangeListener = new TextSizeListener() {
		@Override
		public void handler(CharSequence s) {

			// At 6 characters the code is resolved locally. An unknown code or an index only shows
			// a toast. Otherwise the name is filled in, the exchange-type-9 account is selected, a
			// quote is requested and the enable amount is looked up.
			if (s.length() == 6) {
				if (isValidCode()) {
					setCurrentAccount(null);
					String tempCode = getCodeName();
					// Assigns the static codeInfo before the checks, so an unknown code leaves it
					// null.
					codeInfo = QuoteConfig.getCodeInfo(mActivity, tempCode);
					if (codeInfo == null) {
						showToast("股票代码错误,请重新输入!");
					} else if (codeInfo.isIndex()) {
						showToast("指数不可以买卖，请重新输入!");
					} else {
						if (codeInfo != null) {
							mStockNameET.setText(codeInfo.getCodeName());
						}
						selectStockAccount(tempCode);
						CodeInfo[] codeInfos = { codeInfo };
						BusinessAPI.getQuoteData(codeInfos, getRegistHandler());
						setEnableAmount();

					}
				}
			}
		}
	};

	/** 股票代码是否有效 */
	protected boolean isValidCode() {
		// Same length rule as the agreement check, with 6 characters after trimming.
		String tempCode = getCodeName();
		if (tempCode != null && tempCode.length() == 6) {

			return true;
		}
		return false;
	}

	/** 获取代码 */
	private String getCodeName() {
		return mStockCodeET.getText().toString().trim();
	}

	/**
	 * 选择交易类别为9的股东账户
	 */
	protected void selectStockAccount(String code) {
		// Always uses exchange type "9", whatever code is passed. Spinner rows are built from row
		// 0 in the same order, so index i in the session array is the same spinner position. If no
		// row matches, the selection stays as it was.
		mCurExchangeType = "9";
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
	 * 点击确定按钮执行交易操作
	 */
	protected void doTrade() {
		// Checks run in order and the first failure shows a toast and returns, before any request
		// is built.
		CharSequence xieyibianhao = mAgreementNoET.getText().toString();
		if (TextUtils.isEmpty(xieyibianhao)) {
			showToast("协议编号不能为空!");
			return;
		}
		CharSequence xiweihao = mSeatNoET.getText().toString();
		if (TextUtils.isEmpty(xiweihao)) {
			showToast("对方席位号不能为空！");
			return;
		}
		// A seat number containing "." is rejected, for example "12.3".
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
		// Tools.checkPrice and Tools.checkAmount return an error message, or null when the input
		// passes.
		String priceMsg = Tools.checkPrice(price);
		if (priceMsg != null) {
			showToast(priceMsg);
			return;
		}

		// 检查股数
		String amount = mAmountET.getText().toString();
		String amountMsg = Tools.checkAmount(amount);
		if (amountMsg != null) {
			showToast(amountMsg);
			return;
		}

		// Rejects fractional amounts such as "100.5" even when checkAmount accepted them.
		if (!Tools.checkInt(amount)) {
			showToast("委托数量不能为小数！");
			return;
		}
		mEntrustProp = "c";

		// With thirdMarketTrade fixed at "CS", entrust_bs is always "2" here.
		if (thirdMarketTrade.equals("CB")) {
			mEntrustBs = "1";
		} else {
			mEntrustBs = "2";
		}
		// 组交易指令数据

		final HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", code.toString());
		hashMap.put("entrust_amount", amount);
		hashMap.put("entrust_price", price);
		hashMap.put("entrust_prop", mEntrustProp);
		hashMap.put("entrust_bs", mEntrustBs);
		hashMap.put("oppo_seatno", mSeatNoET.getText().toString());
		hashMap.put("confer_no", mAgreementNoET.getText().toString());
		// If accounts are not loaded, this fires the account and seat query and returns "getting",
		// so the order is silently dropped and must be confirmed again once the reply arrives.
		String sa = getStockAccountByExchangeType(mCurExchangeType, hashMap.get("stock_code"));

		if (sa == null) {
			showToast("股东代码不存在!");
			return;
		} else if ("getting".equals(sa)) {
			// 阻断网络请求 等待数据返回
			return;
		} else if (isAccSelDialogShow())
			return;

		sa = checkMoreAccount(sa);

		hashMap.put("stock_account", sa);

		DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener() {
			// Per-dialog latch: the first press of OK sends the order, and any further presses on
			// the same listener do nothing.
			private boolean keydown = false;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!keydown) {
					keydown = true;
					dialog.dismiss();
					mHandler.sendId = WidgetManager.getInstance().registToSendId(QuerenmaichuWidget.this);
					// The reply comes back as function 332 in receiveData.
					BusinessAPI.entrustIntentionOrPriceTrade(hashMap, mHandler, Session.getConnType());
				}
			}
		};
		// The confirmation text shows the account after checkMoreAccount, the code, price, amount
		// and the direction text.
		String message = "股东代码：" + sa;
		message += "\n证券代码：" + code;
		message += "\n委托价格：" + price;
		message += "\n委托数量：" + amount;
		message += "\n买卖方向：";

		message += "卖出";

		AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(mActivity);
		confirmAlertDialog.setTitle(R.string.tradeconfirm_dialog_title);
		confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
		confirmAlertDialog.setMessage(message);
		confirmAlertDialog.setPositiveButton(R.string.dialog_ok_btn_text, posiDialogOnClickListener);
		confirmAlertDialog.setNegativeButton(R.string.dialog_cancel_btn_text, negaDialogOnClickListener);
		// Builds a vertical layout holding one TextView at 18sp, used as the dialog's custom view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		params.setMargins(5, 5, 5, 5);

		final TextView textView = new TextView(mActivity);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(0xFFF8F8F8);
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);

		confirmAlertDialog.setView(layout);
		confirmAlertDialog.show();

	}

	/**
	 * 点击"清空"按钮
	 */
	protected void doClearData() {
		// 把协议编号清空
		mAgreementNoET.setText("");
		// 把对方席位号清空
		mSeatNoET.setText("");
		// 把股票代码清空
		mStockCodeET.setText("");
		// 把股票名称清空
		mStockNameET.setText("");
		// 把委托价格清空
		mPriceET.setText("");
		// 把委托数量清空
		mAmountET.setText("");

		// Also clears the enable amount, which is not part of the entry fields.
		canBuyAmount.setText("");
	}

	/**
	 * 根据交易市场类型获得对应的股东代码
	 * 
	 */
	private String getStockAccountByExchangeType(String exchangeType, String code) {
		// Like getStockAccount, except that a missing map starts the combined account-and-seat
		// query for the given code.
		Map<String, String> stockAccountMap = Session.getInstance().getStockAccountMap();
		if (stockAccountMap == null) {
			queryStockAccountAndSeatNo(code);
			return "getting";
		} else {
			return stockAccountMap.get(exchangeType);
		}
	}

	/**
	 * 查询股东代码和席位号
	 */
	private void queryStockAccountAndSeatNo(String stockCode) {
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", stockCode);
		// Changes the shared mConnType, which later setEnableAmount requests also use.
		mConnType = Session.getConnType();
		mHandler.sendId = WidgetManager.getInstance().registToSendId(QuerenmaichuWidget.this);

		BusinessAPI.getStockAccountAndSeatNo(mHandler, hashMap, mConnType);
	}

	@Override
	public void receiveData(Message msg) {
		// msg.obj is cast before the switch, so every message must carry a ResultDataStruct. what
		// -1 is an error, 0 is binary quote data read by m_nType, and 1 is a trade dataset read by
		// m_funcId.
		ResultDataStruct resultDataStruct = (ResultDataStruct) msg.obj;
		switch (msg.what) {
		case -1:
			showToast(resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
			break;
		case 0:
			DataHead dataHead = resultDataStruct.m_dataHead;
			byte[] pData = resultDataStruct.m_DataModel;
			switch (dataHead.m_nType) {
			case 513:
				List<CodeInfo> stocklist = Public.parseStockData(mActivity.getApplicationContext(), pData, new CodeInfo[] { codeInfo });
				// The quote is accepted only when exactly one stock was parsed and its code
				// matches the current codeInfo.
				if (stocklist.size() == 1 && stocklist.get(0).getCode().equals(codeInfo.getCode())) {
					codeInfo = stocklist.get(0);
					// The price is filled from sell price 1 only when the agreement field does not
					// hold a valid 8-character number, so a price taken from an agreement is not
					// overwritten.
					if (!isValidAgreementNo())
						mPriceET.setText(codeInfo.m_lSellPrice1);

					// 根据行情数据设置交易框中的数据展示
					dataHelper.setCodeInfo(codeInfo);
				}
				break;

			case 1035:
				AnsStockBaseData ans = new AnsStockBaseData(pData, 0);

				// Merges base data for the current code into codeInfo when the reply contains it.
				AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
				if (base != null)
					codeInfo.setBaseData(base);
				break;
			}
			break;
		case 1:
			JDataSet ds = resultDataStruct.ds;

			// Guards in order: a null dataset is ignored, a transport error is shown, then a
			// business error is shown, with extra text appended when it contains the "AS Return
			// Error!" marker.
			if (ds == null) {
				break;
			}

			if (resultDataStruct.m_error != 0) {
				showToast(resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
				break;
			}
			if (ds.getError_no() != 0) {
				WaringDialogMessage = ds.getErrorInfo();
				if (WaringDialogMessage.contains("AS Return Error!")) {
					WaringDialogMessage = WaringDialogMessage + "当前柜台不支持该功能 !";
				}
				showToast(WaringDialogMessage);
				break;
			}
			int dx_ea;
			String amount;
			switch (ds.m_funcId) {
			case 407:
				// 查询股东代码
				if (ds.getError_no() == 0) {
					if (ds.getRow() > 0) {
						int dx_sa = ds.getIndexByName("stock_account");
						int dx_sn = ds.getIndexByName("prop_seat_no");
						if (dx_sa >= 0 && ds.m_rows > 0) {
							String s1 = ds.m_records[0][dx_sa];
						}
						if (dx_sn >= 0 && ds.m_rows > 0) {
							String s1 = ds.m_records[0][dx_sn];
						}
						// Stores the whole dataset in the session when it has rows.
						Session.getInstance().setCurStockAccount(ds);
					} else {
						showToast("股东账号不存在!");
					}
				}
				break;
			case 405:
				// 填写钱
				if (ds.getError_no() == 0) {
					if (ds.getRow() > 0) {
						int enable_money_dx = ds.getIndexByName("enable_balance");
						if (enable_money_dx >= 0) {

							// Shows enable_balance from the first row only.
							setClientEnableMoney(ds.m_records[0][enable_money_dx]);
						}
					} else
						showToast("该客户当前没有可用资金!");
				}

				break;

			case 332:
				// 委托交易
				if (ds.getError_no() == 0) {
					if (ds.getError_no() == 0) {
						if (ds.getRow() > 0) {
							// Success needs at least one row and an entrust_no column. Money is
							// then queried again and the form is cleared.
							if (ds.getIndexByName("entrust_no") >= 0) {
								showToast("委托交易成功！");
								BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
								try {
									doClearData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else
							showToast("委托交易失败!");
					}
				}
				break;
			case 403:
				// 查询ST股可用
				if (ds.getError_no() == 0) {
					int dx_sc = ds.getIndexByName("stock_code");
					dx_ea = ds.getIndexByName("enable_amount");
					if (dx_ea != -1 && dx_sc != -1) {
						// Scans every record for the current code, so when several rows match, the
						// last one shown wins. Missing columns leave the display unchanged.
						for (String[] record : ds.m_records) {
							if (mStockCodeET.getText().toString().equals(record[dx_sc])) {
								canBuyAmount.setText(record[dx_ea]);
							}
						}
						// An empty result shows "0", while an error result shows "--".
						if (ds.getRow() == 0) {
							canBuyAmount.setText("0");
						}
					}
				} else {
					canBuyAmount.setText("--");
				}
				break;
			case 6177:
				// 第三市场
				if (ds.getError_no() == 0) {
					dx_agreement_no = ds.getIndexByName("yxzdydh");
					dx_seat_no = ds.getIndexByName("yxxwdm");
					dx_stock_code = ds.getIndexByName("yxzqdm");
					dx_amount = ds.getIndexByName("yxsbsl");
					dx_price = ds.getIndexByName("yxsbjg");

					// Caches the dataset and its column indexes, so later agreement lookups and
					// picker dialogs read mds without a new query.
					mds = ds;
					String tempAgrNo = mAgreementNoET.getText().toString();
					AlertDialog.Builder agreementNoDialog = new AlertDialog.Builder(mActivity);

					if (mds.getRow() > 0) {
						// Picker mode shows a dialog only while isOpened is set. Typed mode
						// matches the current field text row by row instead.
						if (isAgreementNoAction) {
							DataSetTableAdapter<TMTDiaglogListView> adapter = new DataSetTableAdapter<TMTDiaglogListView>(mActivity, TMTDiaglogListView.class);
							adapter.setDatas(mds);
							if (isOpened) {
								isOpened = false;
								agreementNoDialog.setCancelable(false).setTitle("请选择要交易的协议编号!")
										.setSingleChoiceItems(adapter, new Integer(mds.getRow()).intValue(), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												isOpened = true;
												// Ignores a selection index beyond the cached rows.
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
										}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												isOpened = true;
											}
										}).show();
							}
						} else {
							if (tempAgrNo != null) {
								for (int i = 0; i < mds.getRow(); i++) {
									if (mds.m_records[i][dx_agreement_no].toString().equals(tempAgrNo)) {

										mStockCodeET.setText(mds.m_records[i][dx_stock_code]);
										// In typed mode, amount and price are only filled when
										// they are still blank, keeping user edits. Code, seat and
										// agreement are always overwritten.
										if (TextUtils.isEmpty(mAmountET.getText().toString()))
											mAmountET.setText(mds.m_records[i][dx_amount]);
										if (TextUtils.isEmpty(mPriceET.getText().toString()))
											mPriceET.setText(mds.m_records[i][dx_price]);
										mSeatNoET.setText(mds.m_records[i][dx_seat_no]);
										mAgreementNoET.setText(mds.m_records[i][dx_agreement_no]);
									}
								}
							}
						}
					} else {
						showToast("当前没有行情,或者此输入协议号不存在!");
					}
				}
				break;

			case 301:
				// 查询可用数量
				if (ds.getError_no() == 0) {
					dx_ea = ds.getIndexByName("enable_amount");
					if (dx_ea != -1 && ds.m_rows != 0) {
						// Takes the first row and truncates it to an integer, so "1500.00" becomes
						// "1500". If parsing fails, the raw text is shown.
						amount = ds.m_records[0][dx_ea];
						try {
							amount = String.valueOf((int) Double.parseDouble(amount));
						} catch (Exception e) {
							e.printStackTrace();
						}
						canBuyAmount.setText(amount);
					}

				} else {
					canBuyAmount.setText("--");
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;

		}
	}

	/**
	 * 设置客户可用金额
	 * 
	 * @param client_money
	 *            客户的可用金额
	 */
	private void setClientEnableMoney(String client_money) {
		mEnableMoneyET.setText(client_money);
	}

	/**
	 * Has three paths. Without a cache, it queries exchange type 9 and ignores number, and the
	 * reply is handled according to isAgreementNoAction. With a number, it fills the form from the
	 * matching cached row. With null, it opens the picker if isOpened allows.
	 */
	private void setInfos(String number) {
		if (mds == null) {
			final HashMap<String, String> hashMap = new HashMap<String, String>();

			hashMap.put("exchange_type", "9");
			hashMap.put("trans_type", "");
			hashMap.put("stock_code", "");
			hashMap.put("mac_addr", "0000000000000");

			mHandler.sendId = WidgetManager.getInstance().registToSendId(QuerenmaichuWidget.this);

			BusinessAPI.queryThirdMarket(hashMap, mHandler);
		} else if (number != null) {
			// Every matching row is applied, so the last match decides the fields.
			for (int i = 0; i < mds.getRow(); i++) {
				if (mds.m_records[i][dx_agreement_no].toString().equals(number)) {

					mStockCodeET.setText(mds.m_records[i][dx_stock_code]);
					if (TextUtils.isEmpty(mAmountET.getText().toString()))
						mAmountET.setText(mds.m_records[i][dx_amount]);
					if (TextUtils.isEmpty(mPriceET.getText().toString()))
						mPriceET.setText(mds.m_records[i][dx_price]);
					mSeatNoET.setText(mds.m_records[i][dx_seat_no]);
					mAgreementNoET.setText(mds.m_records[i][dx_agreement_no]);
				}
			}

		} else {
			DataSetTableAdapter<TMTDiaglogListView> adapter = new DataSetTableAdapter<TMTDiaglogListView>(mActivity, TMTDiaglogListView.class);

			adapter.setDatas(mds);
			if (isOpened) {
				isOpened = false;
				new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("请选择要交易的协议编号!")
						.setSingleChoiceItems(adapter, new Integer(mds.getRow()).intValue(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								isOpened = true;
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
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isOpened = true;
					}
				}).show();
			}
		}
	}

	private android.view.View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ImageButton01:
				// 委托价格减价功能
				String priceStr1 = mPriceET.getText().toString();
				// An integer price drops by 1 only while the result stays above 0, so "1" stays
				// "1". Text that is not a number is ignored.
				if (priceStr1.indexOf(".") == -1) {
					try {
						Integer priceInt1 = Integer.parseInt(priceStr1);
						priceInt1--;
						if (priceInt1 > 0)
							mPriceET.setText(priceInt1 + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (priceStr1.indexOf(".") != -1) {
					double price;
					try {
						price = Double.parseDouble(priceStr1);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					// Counts the digits after the point to pick the step size. For example,
					// "10.25" has 5 - 2 - 1 = 2 digits, so it steps by 0.01 to "10.24".
					int digit = priceStr1.length() - priceStr1.indexOf(".") - 1;
					DecimalFormat mFormat;
					// With more than 4 decimals, or none as in "10.", no case matches and the text
					// is written back unchanged. A step that would reach 0 or below also leaves it
					// unchanged, so "0.01" stays "0.01".
					switch (digit) {
					case 1:
						price = price - 0.1;
						if (price > 0) {
							mFormat = new DecimalFormat("0.0");
							priceStr1 = mFormat.format(price);
						}
						break;
					case 2:
						price = price - 0.01;
						if (price > 0) {
							mFormat = new DecimalFormat("0.00");
							priceStr1 = mFormat.format(price);
						}

						break;
					case 3:
						price = price - 0.001;
						if (price > 0) {
							mFormat = new DecimalFormat("0.000");
							priceStr1 = mFormat.format(price);
						}
						break;
					case 4:
						price = price - 0.0001;
						if (price > 0) {
							mFormat = new DecimalFormat("0.0000");
							priceStr1 = mFormat.format(price);
						}
						break;
					}
					mPriceET.setText(priceStr1);

				}
				break;
			case R.id.ImageButton02:
				// 委托价格加价功能
				String priceStr2 = mPriceET.getText().toString();
				// Increments have no upper bound check. For example, "9.99" with 2 decimals
				// becomes "10.00" through the "0.00" format.
				if (priceStr2.indexOf(".") == -1) {
					try {
						Integer priceInt2 = Integer.parseInt(priceStr2);
						priceInt2 = priceInt2 + 1;
						mPriceET.setText(priceInt2 + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (priceStr2.indexOf(".") != -1) {
					double price;
					try {
						price = Double.parseDouble(priceStr2);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					int digit = priceStr2.length() - priceStr2.indexOf(".") - 1;

					DecimalFormat mFormat;
					switch (digit) {
					case 1:
						price = price + 0.1;
						mFormat = new DecimalFormat("0.0");
						priceStr2 = mFormat.format(price);
						break;
					case 2:
						price = price + 0.01;
						mFormat = new DecimalFormat("0.00");
						priceStr2 = mFormat.format(price);
						break;
					case 3:
						price = price + 0.001;
						mFormat = new DecimalFormat("0.000");
						priceStr2 = mFormat.format(price);
						break;
					case 4:
						price = price + 0.0001;
						mFormat = new DecimalFormat("0.0000");
						priceStr2 = mFormat.format(price);
						break;
					default:
						break;
					}
					mPriceET.setText(priceStr2);
				}
				break;
			case R.id.ImageButton03:
				// 委托数量减数量
				String amountStr1 = mAmountET.getText().toString().trim();
				try {
					Integer amount1 = Integer.parseInt(amountStr1);
					amount1 = amount1 - 100;
					if (amount1 > 0)
						mAmountET.setText(amount1 + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.amount_et:
				showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");
				break;
			case R.id.ImageButton04:
				// 委托数量加数量
				String amountStr2 = mAmountET.getText().toString().trim();
				try {
					Integer amount2 = Integer.parseInt(amountStr2);
					amount2 = amount2 + 100;
					mAmountET.setText((amount2) + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			// OK runs validation and shows the confirmation dialog through doTrade, and Cancel
			// clears the form.
			case R.id.trade_ok_btn:
				protectView(v);
				doTrade();
				break;
			case R.id.trade_cancel_btn:
				doClearData();

				break;
			default:
				break;
			}

		}
	};
}
