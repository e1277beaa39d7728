/*
 * Runs a trade-entry form for one order type. Typing a six-digit code resolves the CodeInfo,
 * requests a quote that prefills the price, selects a holder account and asks for the available
 * amount. Pressing confirm validates the fields and, after a dialog, sends the order. Each request
 * goes out through BusinessAPI on mHandler, after its sendId is registered to this widget, and
 * every reply returns through receiveData, which dispatches on msg.what, then on the data-head
 * type or ds.m_funcId. thirdMarketTrade stays "OS", so the final else branch in each mode switch
 * (title 定价卖出, entrust_prop "b", entrust_bs "2") is the one taken.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.sanban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class DingjiamaichuWidget extends AbsTradeWidget implements
		ReceiveDataListener {
	/**
	 * Static, so it is shared by every instance. It is null until a typed code resolves, then it
	 * is replaced by the matching quote entry in receiveData; the reply branches dereference it.
	 */
	public static CodeInfo codeInfo;
	protected String WaringDialogMessage;
	// 第三方交易
	private String thirdMarketTrade = "OS"; // OS:定价卖出
	/**
	 * The code handler overwrites it with "9" through selectStockAccount whenever a valid code is
	 * typed. doTrade sends it as exchange_type and uses it to pick the holder account.
	 */
	private String mCurExchangeType = "7";
	// 可买数量标示
	TextView canBuyAmount;
	/**
	 * Used for the account and available-amount queries. queryStockAccountAndSeatNo sets it back
	 * to Trade before sending.
	 */
	private NetManager.ConnType mConnType = NetManager.ConnType.Trade;// 查询股东账户的连接类型标志
	private Spinner mStockAccountSP;// 股东账户
	private EditText mStockCodeET;// 证券代码
	private TextView mStockNameET; // 证券代码名称
	private EditText mPriceET;// 委托价格
	private EditText mAmountET;// 委托数量
	private TextView mEnableMoneyET;// 委托可用金额/委托可用数量
	private TableRow mEnableMoneyTableRow;// 委托可用金额的行控件布局
	// trade buttons
	private Button mOK;
	private Button mCancel;
	// 委托属性
	private String mEntrustProp;
	// 买卖标志
	private String mEntrustBs;
	/**
	 * Acts only once the code field holds exactly six characters. It resolves the code, rejects an
	 * unknown code or an index with a toast, shows the name and picks an account. It then requests
	 * the quote (handled by type 513 in receiveData, which sets the price) and the available
	 * amount.
	 */
	private TextSizeListener codeSizeChangeListener = new TextSizeListener() {
		@Override
		public void handler(CharSequence s) {
			if (s.length() == 6 && isValidCode()) {
				// Resets the inherited current-account state before the new code's account is
				// chosen.
				setCurrentAccount(null);
				final String tempCode = getCodeName();
				codeInfo = QuoteConfig.getCodeInfo(mActivity, tempCode);
				if (codeInfo == null) {
					showToast("股票代码错误,请重新输入!");
					return;
				}
				if (codeInfo.isIndex()) {
					showToast("指数不可以买卖，请重新输入!");
					return;
				}
				if (null != codeInfo) {
					mStockNameET.setText(codeInfo.getCodeName());
				}
				selectStockAccount(tempCode);

				CodeInfo[] codes = { codeInfo };
				// The quote reply lands in receiveData case 0, where the sell-one price is written
				// into the price field. That write restarts the price debounce.
				BusinessAPI.getQuoteData(codes, getRegistHandler());
				setEnableAmount();
			}

		}
	};
	/**
	 * 是否需要在取得股东账号后重新查询可用数量
	 */
	private boolean needenableset = false;

	/**
	 * Set to false after the first account reply rebuilds the spinner, so later replies leave the
	 * adapter alone.
	 */
	private boolean needaccount = true;
	/**
	 * Holds the price text last used for an available-amount query. It starts empty.
	 */
	private String beforePrice = "";

	/**
	 * Posted 500 ms after each price edit. A new edit cancels the pending post, so typing "1",
	 * "1.", "1.5" quickly leads to a single run with "1.5". It also skips the query when the text
	 * equals beforePrice.
	 */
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
	// 组件事件监听
	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Handles the four step buttons, confirm and clear. Step buttons only rewrite the text
			// fields; queries follow from the price watcher.
			switch (v.getId()) {

			case R.id.ImageButton01:// 减价
				String priceStr1 = mPriceET.getText().toString();
				// A price without a decimal point steps by 1 and must stay positive: "5" becomes
				// "4", while "1" stays "1". Empty or non-numeric text throws
				// NumberFormatException, which is logged, and the field is left unchanged.
				if (priceStr1.indexOf(".") == -1) {
					try {
						Integer priceInt1 = Integer.parseInt(priceStr1);
						priceInt1 = priceInt1 - 1;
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
					DecimalFormat mFormat;
					// Counts the decimals to size the step. For "12.34" the length is 5 and the
					// point is at index 2, so digit = 2, the step is 0.01 and the result "12.33"
					// is formatted with "0.00".
					int digit = priceStr1.length()
							- priceStr1.indexOf(".") - 1;
					// Zero decimals ("5.") or more than four match no case, so the original text
					// is written back unchanged. A result that is not above zero also keeps the
					// old text, for example "0.01" stays "0.01".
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
					}
					mPriceET.setText(priceStr1);
				}

				break;

			case R.id.ImageButton02:// 加价
				String priceStr2 = mPriceET.getText().toString();
				// Increments have no upper bound. An integer price goes up by 1.
				if (priceStr2.indexOf(".") == -1) {
					try {
						Integer priceInt2 = Integer.parseInt(priceStr2);
						priceInt2 = priceInt2 + 1;
						mPriceET.setText(priceInt2 + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				else if (priceStr2.indexOf(".") != -1) {
					double price;
					try {
						price = Double.parseDouble(priceStr2);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					DecimalFormat mFormat;
					// Same decimal count as in the decrement branch. DecimalFormat rounds off
					// binary error: 1.1 + 0.1 gives 1.2000000000000002, which is formatted as
					// "1.2".
					int digit = priceStr2.length()
							- priceStr2.indexOf(".") - 1;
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
					}
					mPriceET.setText(priceStr2);
				}


				break;

			case R.id.ImageButton03:// 减数
				// The amount steps by 100 and must stay positive: "250" becomes "150", while "100"
				// stays "100". Non-numeric text is logged and left as is.
				String amountStr1 = mAmountET.getText().toString().trim();
				try {
					Integer amount1 = Integer.parseInt(amountStr1);
					amount1 = amount1 - 100;
					if (amount1 > 0) {
						mAmountET.setText(amount1 + "");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				break;
			case R.id.amount_et:
				// 数量输入框弹出提醒
				showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");

				break;
			case R.id.ImageButton04:// 加数
				// Adds 100 with no upper check, for example "300" becomes "400".
				String amountStr2 = mAmountET.getText().toString().trim();
				try {
					Integer amount2 = Integer.parseInt(amountStr2);
					amount2 = amount2 + 100;

					mAmountET.setText(amount2 + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				break;

			case R.id.trade_ok_btn:// 确认下单
				protectView(v);
				doTrade();
				break;

			case R.id.trade_cancel_btn:// 清空输入框
				doClearData();
				break;
			}
		}
	};

	public DingjiamaichuWidget(AbsActivity mActivity) {
		super(mActivity);
	}

	@Override
	public void updateWhenTypeChanged() {
		// Only for the DINGJIAMAICHU function type, the widget registered under this class's
		// simple name adds itself.
		if (type == DataHelper.FunctionType.DINGJIAMAICHU) {
			getWidgetByName(DingjiamaichuWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	@Override
	public void update() {
	}

	View view;
	private TextView mPriceTV;
	private TextView mAmountTV;
	TextView canbuyname_tv;

	@Override
	protected View getView() {
		// The view field is assigned before loadView so that setCanBuyNameTv can find the caption.
		// loadView must run before loadInitData because setStockAccount fills mStockAccountSP.
		view = mInflater.inflate(R.layout.tmt_yxdj_activity, null);

		loadView(view);
		loadInitData();
		return view;
	}

	// 初始化股东账户和可用资金
	private void loadInitData() {
		// 设置股东账户
		setStockAccount(true);
		// 查询客户资金
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		// The reply is handled as funcId 405, which writes enable_balance into mEnableMoneyET.
		BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
	}

	/**
	 * 设置股东账号下拉框
	 */
	private void setStockAccount(boolean queryIfMissing) {
		// accounts holds parallel rows: row 0 has market codes and row 1 has account numbers at
		// the same index. When the rows are missing and queryIfMissing is true, they are requested, and the
		// case 407 reply calls this again.
		CharSequence[][] accounts = Session.getInstance().getStockAccounts();
		// With no cached accounts, the list is requested and the spinner is filled later, from the
		// 407 branch of receiveData.
		if (accounts == null) {
			if (queryIfMissing) {
				mHandler.sendId = WidgetManager.getInstance().registToSendId(
						this);
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
			}
		} else {
			Log.d("-----------", "设置股东账号");
			// Builds one spinner row per market code. With accounts[0] = {m1, m2} and accounts[1]
			// = {a1, a2}, the rows are getMarketName(m1)+"-"+a1 and getMarketName(m2)+"-"+a2, in
			// the same order that selectStockAccount indexes.
			int num = accounts[0].length;
			CharSequence[] values = new CharSequence[num];
			for (int i = 0; i < values.length; i++) {
				values[i] = GMethod.getMarketName(accounts[0][i]).toString() + "-"
						+ accounts[1][i];
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					mActivity, R.layout.spinner_item_mktbuy, values);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSP.setAdapter(adapter);
		}

	}

	/**
	 * 加载view首次从xml转换成view对象
	 */
	private void loadView(View view) {
		// 设置标题
		getCustomeTitle(view);
		// 可买数量
		canBuyAmount = (TextView) view.findViewById(R.id.tmt_canbuy_amount_et);

		/*------------------------------------股东账号-------------------------------------------------*/
		mStockAccountSP = (Spinner) view
				.findViewById(R.id.tmt_stock_account_sp);
		/*------------------------------------代码输入-------------------------------------------------*/
		mStockCodeET = (EditText) view.findViewById(R.id.tmt_stock_code_et);
		// Changes to the code text reach codeSizeChangeListener through this watcher. The handler
		// itself still checks for length 6.
		TextViewWatcher codeTVW = new TextViewWatcher(1, 6);
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);
		mStockCodeET.setSingleLine();
		mStockNameET = (TextView) view.findViewById(R.id.tmt_stock_name_et);
		mStockNameET.setBackgroundDrawable(null);
		mStockNameET.setEnabled(false);
		mStockNameET.setTextColor(Color.WHITE);

		// 隐藏证券代码列表下拉框图标
		view.findViewById(R.id.button_xiala).setVisibility(View.GONE);

		/*------------------------------------委托价格-------------------------------------------------*/
		mPriceTV = (TextView) view.findViewById(R.id.price_tv_show);
		mPriceET = (EditText) view.findViewById(R.id.price_et);
		mPriceET.setSingleLine();
		// Caps typed price text at 10 characters.
		mPriceET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		// Only afterTextChanged does work. It debounces the available-amount query through
		// setEnableAmountRun.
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
				// Cancelling first keeps at most one pending run, so the query uses the text as it
				// stands 500 ms after the last edit.
				mHandler.removeCallbacks(setEnableAmountRun);
				mHandler.postDelayed(setEnableAmountRun, 500);
			}
		});

		/*------------------------------------委托数量-------------------------------------------------*/
		mAmountTV = (TextView) view.findViewById(R.id.amount_tv_show);
		mAmountET = (EditText) view.findViewById(R.id.amount_et);
		mAmountET.setSingleLine();
		mAmountET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });

		// 委托价格 委托数量 点加 点减
		view.findViewById(R.id.ImageButton01).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton02).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton03).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton04).setOnClickListener(mBtnListener);

		/*------------------------------------委托可用金额/可用数量-------------------------------------------------*/
		mEnableMoneyTableRow = (TableRow) view
				.findViewById(R.id.tmt_enable_money_tablerow);
		mEnableMoneyET = (TextView) view // 可用金额填充位置
				.findViewById(R.id.tmt_enable_money_et);
		mEnableMoneyET.setBackgroundDrawable(null);
		mEnableMoneyET.setEnabled(false);
		mEnableMoneyET.setTextColor(Color.WHITE);

		// 价格和数量的标签文字
		if (thirdMarketTrade.equals("HB")) {// 意向报价“意向价格”，“意向数量”
			mPriceTV.setText("意向价格");
			mAmountTV.setText("意向数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		} else if (thirdMarketTrade.equals("HS")) {// 意向报价“意向价格”，“意向数量”
			mPriceTV.setText("意向价格");
			mAmountTV.setText("意向数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		} else if (thirdMarketTrade.equals("OB")) {// 定价买入“委托价格”，“委托数量”
			mPriceTV.setText("委托价格");
			mAmountTV.setText("委托数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		} else {// 定价卖出
			mPriceTV.setText("委托价格");
			mAmountTV.setText("委托数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		}

		mOK = (Button) view.findViewById(R.id.trade_ok_btn);
		mOK.setOnClickListener(mBtnListener);
		mCancel = (Button) view.findViewById(R.id.trade_cancel_btn);
		mCancel.setOnClickListener(mBtnListener);

		protectSpinner(mStockAccountSP);

	}

	/**
	 * Returns the mode's title and, as a side effect, sets the can-buy/can-sell caption inside the
	 * given view. The no-argument overload does the same using the view field.
	 */
	public String getCustomeTitle(View view) {
		String mTitle;
		if (thirdMarketTrade.equals("HB")) { // HB意向报价买入
			setCanBuyNameTv("可买", view);
			mTitle = "意向买入";
		} else if (thirdMarketTrade.equals("HS")) {
			setCanBuyNameTv("可卖", view);
			mTitle = "意向卖出";
		} else if (thirdMarketTrade.equals("OB")) {
			setCanBuyNameTv("可买", view);
			mTitle = "定价买入";
		} else {
			setCanBuyNameTv("可卖", view);
			mTitle = "定价卖出";
		}
		return mTitle;
	}

	/**
	 * Looks up the caption once and caches it. Later calls reuse the cached TextView even when a
	 * different view is passed.
	 */
	private void setCanBuyNameTv(String str, View view) {
		if (canbuyname_tv == null) {
			if (view == null)
				return;
			canbuyname_tv = (TextView) view.findViewById(R.id.canbuyname_tv);
		}
		canbuyname_tv.setText(str);
	}

	/**
	 * 判断股票代码是否有效
	 */
	protected boolean isValidCode() {
		String tempCode = getCodeName();
		// Checks only the trimmed length, which must be exactly 6. Non-digit characters pass.
		return tempCode == null || tempCode.length() != 6 ? false : true;
	}

	private String getCodeName() {
		return mStockCodeET.getText().toString().trim();
	}

	// 选择股东
	protected void selectStockAccount(String mTempCode) {
		// Always sets the exchange type to "9", then selects the first spinner row whose market
		// code matches it. If nothing matches or no accounts are cached, the selection stays as it
		// was.
		mCurExchangeType = "9";
		CharSequence[][] accounts = Session.getInstance().getStockAccounts();
		if (accounts == null) {
			return;
		}

		for (int i = 0; i < accounts[0].length; i++) {
			if (accounts[0][i].equals(mCurExchangeType)) {
				mStockAccountSP.setSelection(i);
				return;
			}
		}
	}

	/***
	 * 查询可买/可卖数量
	 * 
	 */
	private void setEnableAmount() {
		// The flag is cleared up front and set again only when the account list is still being
		// fetched, so the 407 reply can rerun this query.
		needenableset = false;
		Map<String, String> params = new HashMap<String, String>();
		String code = mStockCodeET.getText().toString();
		if (code == null || code.trim().equals(""))
			return;
		String price = mPriceET.getText().toString();
		// The exchange type here comes from TzyjConfig for the typed code, not from
		// mCurExchangeType.
		String exchtype = TzyjConfig.getCodeExchInstance(mActivity)
				.getExchangeType(code);
		// 填入所有查询参数
		String sa = getStockAccount(exchtype);
		// A null account shows a toast. "getting" defers the query to the account reply. While the
		// account-choice dialog is showing, nothing is sent.
		if (sa == null)
			showToast("无对应股东账号!");
		else if ("getting".equals(sa)) {
			needenableset = true;
		} else if (isAccSelDialogShow()) {

		} else {
			sa = checkMoreAccount(sa);

			// 股东账号
			params.put("stock_account", sa);
			// 交易市场
			params.put("exchange_type", exchtype);
			// 证券代码
			params.put("stock_code", code);
			params.put("entrust_price", mPriceET.getText().toString());
			// 证券代码
			params.put("stock_code", code);
			// 意向报价类型
			if (thirdMarketTrade.equals("HB")) {
				params.put("entrust_prop", "a");
				params.put("entrust_bs", "1");
				if (price == null || price.length() == 0) {
					return;
				}
				mHandler.sendId = WidgetManager.getInstance().registToSendId(
						this);
				// 买入
				BusinessAPI.getNewBuyEnableAmount(params, mHandler, mConnType);
			} else if (thirdMarketTrade.equals("HS")) {
				params.put("entrust_prop", "a");
				mHandler.sendId = WidgetManager.getInstance().registToSendId(
						this);
				BusinessAPI.querySTStocks(params, mHandler, mConnType);
			} else if (thirdMarketTrade.equals("OB")) {
				params.put("entrust_bs", "1");
				params.put("entrust_prop", "b");
				if (price == null || price.length() == 0) {
					return;
				}
				mHandler.sendId = WidgetManager.getInstance().registToSendId(
						this);
				// 买入
				BusinessAPI.getNewBuyEnableAmount(params, mHandler, mConnType);
			} else {
				params.put("entrust_prop", "b");
				mHandler.sendId = WidgetManager.getInstance().registToSendId(
						this);
				BusinessAPI.querySTStocks(params, mHandler, mConnType);
			}

		}
	}

	/**
	 * 取得股东账号
	 * 
	 * @return 返回股东账号
	 */
	private String getStockAccount(String exchangeType) {
		// A null map starts a holder-account query and returns the sentinel "getting" instead of
		// an account. Otherwise it returns the map entry for the exchange type, which may be null.
		Map<String, String> accountMap = Session.getInstance()
				.getStockAccountMap();
		if (accountMap == null) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.getStockAccount(mHandler, mConnType);
			return "getting";
		}
		return accountMap.get(exchangeType);
	}

	/**
	 * 执行交易
	 */
	protected void doTrade() {

		// 检查代码
		CharSequence code = getCodeName();
		// Checks run in this order: code, price, amount, then integer amount. The first failure
		// shows its toast and stops. Tools.checkPrice and Tools.checkAmount return a message on
		// failure and null on success.
		if (TextUtils.isEmpty(code)) {
			showToast("代码不能为空！");
			return;
		}

		String priceResult = null;
		// 检查价格
		String price = mPriceET.getText().toString();
		priceResult = Tools.checkPrice(price);
		if (priceResult != null) {
			showToast(priceResult);
			return;
		}

		String amountResult = null;
		// 检查数量
		String amount = mAmountET.getText().toString();
		amountResult = Tools.checkAmount(amount);

		if (amountResult != null) {
			showToast(amountResult);
			return;
		}

		// An amount that passes checkAmount but is not an integer, such as "100.5", is rejected
		// here.
		if (!Tools.checkInt(amount)) {
			showToast("委托数量不能为小数！");
			return;
		}

		// 意向报价为a，定价为b
		if (thirdMarketTrade.equals("HB")
				|| thirdMarketTrade.equals("HS"))
			mEntrustProp = "a";
		else if (thirdMarketTrade.equals("OB")
				|| thirdMarketTrade.equals("OS"))
			mEntrustProp = "b";

		// 委托方向
		if (thirdMarketTrade.equals("HB"))
			mEntrustBs = "1";
		else if (thirdMarketTrade.equals("HS"))
			mEntrustBs = "2";
		else if (thirdMarketTrade.equals("OB"))
			mEntrustBs = "1";
		else
			mEntrustBs = "2";

		// Carries the order fields. stock_account is added only after the account lookup below
		// succeeds.
		HashMap<String, String> params = new HashMap<String, String>();

		// 交易市场
		params.put("exchange_type", mCurExchangeType);
		// 证券代码
		params.put("stock_code", code.toString());
		// 委托数量
		params.put("entrust_amount", amount);
		// 委托价格
		params.put("entrust_price", price);
		// 委托属性
		params.put("entrust_prop", mEntrustProp);
		// 买卖标志
		params.put("entrust_bs", mEntrustBs);
		// 按市场取得股东代码
		String sa = getStockAccountByExchangeType(mCurExchangeType,
				code.toString());
		// With "getting", the account and seat query has just been sent, and the order is dropped.
		// Nothing in the account reply resumes doTrade, so the user presses confirm again.
		if (sa == null) {
			showToast("股东代码不存在!");
			return;
		} else if ("getting".equals(sa)) {
			return;
		} else if (isAccSelDialogShow()) {
			return;
		} else {
			sa = checkMoreAccount(sa);
			// 股东代码
			params.put("stock_account", sa);
			if (sa == null) {
				showToast("没有对应的股东代码!");
				return;
			}
		}

		// 确认框 取消事件
		DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		};
		// 确认框 确认事件
		DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener() {
			// Each doTrade call builds a new listener. The flag lets one dialog send at most one
			// order even if the button is tapped twice.
			private boolean keydown = false;

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (!keydown) {
					keydown = true;
					arg0.dismiss();
					// 执行委托
					mHandler.sendId = WidgetManager.getInstance()
							.registToSendId(DingjiamaichuWidget.this);
					// The entrust reply returns through receiveData on the same handler. On
					// success it triggers a money refresh.
					BusinessAPI.entrustIntentionOrPriceTrade(params,
							mHandler, NetManager.ConnType.Trade);
				}
			}
		};
		// The summary uses the resolved account, the raw code, price and amount, and the mode
		// title. getCustomeTitle also rewrites the caption again.
		String message = "股东代码：" + sa;
		message += "\n证券代码：" + code;
		message += "\n委托价格：" + price;
		message += "\n委托数量：" + amount;
		message += "\n买卖方向：" + getCustomeTitle();
		AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(
				mActivity);
		confirmAlertDialog.setTitle("交易确认");

		confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
		confirmAlertDialog.setMessage(message);

		confirmAlertDialog.setPositiveButton("确定", posiDialogOnClickListener);
		confirmAlertDialog.setNegativeButton("取消", negaDialogOnClickListener);
		// Wraps a styled TextView in a vertical LinearLayout that is set as the dialog's custom
		// view, under the message.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		params2.setMargins(5, 5, 5, 5);

		TextView textView = new TextView(mActivity);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);// 字号单位为sp
		textView.setTextColor(0xfff8f8f8);
		LinearLayout dialogShowLayout = new LinearLayout(mActivity);
		dialogShowLayout.setLayoutParams(params2);
		dialogShowLayout.setOrientation(LinearLayout.VERTICAL);
		dialogShowLayout.addView(textView);
		confirmAlertDialog.setView(dialogShowLayout);
		confirmAlertDialog.show();
	}

	/**
	 * 取得股东账号
	 * 
	 * @return 返回股东账号
	 */
	private String getStockAccountByExchangeType(String exChangeType,
			String tempCode) {
		// A null map starts the account and seat query and returns "getting".
		Map<String, String> stockAccountMap = Session.getInstance()
				.getStockAccountMap();
		if (stockAccountMap == null) {
			// 查询股东账号
			queryStockAccountAndSeatNo(tempCode);
			return "getting";
		}
		String sa = stockAccountMap.get(exChangeType);
		return sa;
	}

	/**
	 * 发送查询股东账号
	 */
	private void queryStockAccountAndSeatNo(String stockCode) {
		HashMap<String, String> p = new HashMap<String, String>();
		// 交易市场
		p.put("exchange_type", mCurExchangeType);
		// 证券代码
		p.put("stock_code", stockCode);
		// Forces the trade connection for this query, and later queries reuse mConnType.
		mConnType = NetManager.ConnType.Trade;
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.getStockAccountAndSeatNo(mHandler, p, mConnType);// 交易连接
	}

	/**
	 * 返回标题文字
	 */
	public String getCustomeTitle() {
		String mTitle;
		if (thirdMarketTrade.equals("HB")) { // HB意向报价买入
			setCanBuyNameTv("可买");
			mTitle = "意向买入";
		} else if (thirdMarketTrade.equals("HS")) {
			setCanBuyNameTv("可卖");
			mTitle = "意向卖出";
		} else if (thirdMarketTrade.equals("OB")) {
			setCanBuyNameTv("可买");
			mTitle = "定价买入";
		} else {
			setCanBuyNameTv("可卖");
			mTitle = "定价卖出";
		}
		return mTitle;
	}

	private void setCanBuyNameTv(String str) {
		if (canbuyname_tv == null) {
			if (view == null)
				return;
			canbuyname_tv = (TextView) view.findViewById(R.id.canbuyname_tv);
		}
		canbuyname_tv.setText(str);
	}

	/**
	 * 清除数据
	 */
	protected void doClearData() {
		// 股东账号
		String EMPTY = "";
		mStockAccountSP.getEmptyView();
		// Clearing the code leaves the code handler idle, since it needs six characters. Clearing
		// the price posts the debounced run, which calls setEnableAmount only if the price
		// changed. That call returns at once because the code is empty.
		mStockCodeET.setText(EMPTY);
		mStockNameET.setText(EMPTY);
		mPriceET.setText(EMPTY);
		mAmountET.setText(EMPTY);
		canBuyAmount.setText(EMPTY);

	}

	@Override
	public void receiveData(Message msg) {
		// msg.what -1 reports an error. 0 carries binary quote data dispatched on the data-head
		// type. 1 carries a JDataSet dispatched on its funcId. Any other payload is ignored.
		if (msg.obj instanceof ResultDataStruct) {
			ResultDataStruct struct = (ResultDataStruct) msg.obj;
			switch (msg.what) {
			case -1: {
				showToast(struct.m_error + ":::" + struct.m_errorMsg);
			}
				break;

			case 0: {
				DataHead dataHead = struct.m_dataHead;
				byte[] pData = struct.m_DataModel;
				switch (dataHead.m_nType) {
				case 513: {
					List<CodeInfo> stocklist = Public.parseStockData(
							mActivity.getApplicationContext(), pData,
							new CodeInfo[] { codeInfo });
					// Accepts only a one-entry list for the current code, so a reply for an
					// earlier code is discarded. Setting the price restarts the amount debounce.
					if (stocklist.size() == 1
							&& stocklist.get(0).getCode()
									.equals(codeInfo.getCode())) {
						CodeInfo info = stocklist.get(0);
						codeInfo = info;
						mPriceET.setText(codeInfo.m_lSellPrice1);
						dataHelper.setCodeInfo(codeInfo);
					}
					break;
				}
				case 1035: {
					// Parses the base data and attaches the entry for the current code to
					// codeInfo, if one exists.
					AnsStockBaseData baseData = new AnsStockBaseData(pData, 0);
					AnsStockBaseData.BaseData data = baseData.getBaseData(codeInfo.getCode());
					if (data != null) {
						codeInfo.setBaseData(data);
					}

				}
					break;
				default:
					break;
				}
			}
				break;

			case 1: {
				JDataSet ds = struct.ds;
				if (ds != null) {
					// The transport error is checked before the dataset error, and either one
					// stops processing with a toast.
					if (struct.m_error != 0) {
						showToast(struct.m_error + ":::" + struct.m_errorMsg);
						return;
					}
					if (ds.getError_no() != 0) {
						WaringDialogMessage = ds.getErrorInfo();
						// Adds an extra note when the server text contains this marker.
						if (WaringDialogMessage.contains("AS Return Error!")) {
							WaringDialogMessage += "当前柜台不支持该功能 !";
						}
						showToast(WaringDialogMessage);
						return;
					}
					Log.d("----m_funcId----", String.valueOf(ds.m_funcId));
					switch (ds.m_funcId) {

					case 301: { // 可买数量查询
						if (ds.getError_no() == 0) {
							// Reads enable_amount from the first row and drops any fraction, so
							// "1500.00" shows as "1500". If parsing fails, the raw text is shown.
							int dx_ea = ds.getIndexByName("enable_amount");
							if (dx_ea != -1 && ds.m_rows != 0) {
								String amount = ds.m_records[0][dx_ea];
								try {
									amount = String.valueOf((int) Double
											.parseDouble(amount));
								} catch (Exception e) {
									e.printStackTrace();
								}
								// 可买X股
								canBuyAmount.setText(amount);
							}
						} else {
							canBuyAmount.setText("--");
						}

					}
						break;
					case 332: // 委托结果
						if (ds.getError_no() == 0) {
							if (ds.getRow() > 0) {
								int entrust_no_dx = ds
										.getIndexByName("entrust_no");
								if (entrust_no_dx != -1) {
									// Success needs at least one row and an entrust_no column. It
									// then refreshes available money via queryMoney.
									showToast("委托交易成功！");
									mHandler.sendId = WidgetManager
											.getInstance().registToSendId(this);
									BusinessAPI.queryMoney(mHandler,
											NetManager.ConnType.Trade);
								}
							} else {
								showToast("委托交易失败!");
							}
						}
						break;
					case 403:
						if (ds.getError_no() == 0) {
							int dx_sc = ds.getIndexByName("stock_code");
							int dx_ea = ds.getIndexByName("enable_amount");
							if (dx_ea != -1 && dx_sc != -1) {
								// Scans every record. When several match the typed code, the last
								// one sets the amount. Zero rows show "0", and rows with no match
								// leave the previous value.
								for (String[] record : ds.m_records) {
									if (mStockCodeET.getText().toString()
											.equals(record[dx_sc])) {
										canBuyAmount.setText(record[dx_ea]);
									}
								}
								if (ds.getRow() == 0) {
									canBuyAmount.setText("0");
								}
							}
						} else {
							canBuyAmount.setText("--");
						}
						break;
					case 405:
						if (ds.getError_no() == 0) {
							if (ds.getRow() > 0) {
								// Shows enable_balance from the first row. An empty result only
								// shows a toast.
								int enable_money_dx = ds
										.getIndexByName("enable_balance");
								if (enable_money_dx != -1)
									setClientEnableMoney(ds.m_records[0][enable_money_dx]);
							} else {
								showToast("该客户当前没有可用资金!");
							}
						}
						break;
					case 407:
						if (ds.getError_no() == 0) {
							if (ds.getRow() > 0) {
								int stock_account_dx = ds
										.getIndexByName("stock_account");
								int seat_no_dx = ds
										.getIndexByName("prop_seat_no");
								String sa;
								if (stock_account_dx > 0) {
									if (ds.m_rows > 0)
										sa = ds.m_records[0][stock_account_dx];
								}

								if (seat_no_dx > 0) {
									if (ds.m_rows > 0)
										sa = ds.m_records[0][seat_no_dx];
								}
								// Stores the dataset as the current account. The first such reply
								// rebuilds the spinner, and a deferred available-amount query is
								// rerun here.
								Session.getInstance().setCurStockAccount(ds);
								if (needaccount) {
									setStockAccount(true);
									needaccount = false;
								}
								if (needenableset) {
									setEnableAmount();
								}
							} else {
								showToast("股东账号不存在!");
							}
						}
						break;
					case 6177: {
						if (ds.getError_no() == 0) {
							ds.getIndexByName("yxsbjg");
							ds.getIndexByName("yxsbsl");
							if (ds.getRow() > 0) {
							}

						}

					}
						break;
					}
				}
			}
				break;

			}
		}
	}

	private void setClientEnableMoney(String string) {
		// Shows the balance string exactly as received.
		mEnableMoneyET.setText(string);

	}

}
