/*
 * Runs a fixed-price buy entry form: it loads stock accounts and available funds, looks up a
 * six-digit stock code, and submits a confirmed entrust order. Responses come back through
 * receiveData, which uses the response type or function id to pick the handler. Before each
 * request, mHandler.sendId is registered to this widget. The form text, the price debounce
 * runnable, the needenableset and needaccount flags and the static codeInfo are shared state. They
 * link the code watcher, the price watcher and the responses: a stock-account reply can restart a
 * pending available-amount query.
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

public class DingjiamairuWidget extends AbsTradeWidget implements ReceiveDataListener{

	private Spinner mStockAccountSP;
	private EditText mStockCodeET;
	private TextView mStockNameET;
	private TextView  mPriceTV,mAmountTV;
	private EditText mPriceET;
	private EditText mAmountET;
	private Button mOK;
	private Button mCancel;
	private TableRow mEnableMoneyTableRow;
	private TextView mEnableMoneyET;

	/**
	 * Set in doTrade from thirdMarketTrade: HB or HS give "a", OB or OS give "b"; any other value
	 * leaves it unchanged.
	 */
	private String mEntrustProp;
	protected String WaringDialogMessage;
	private String mEntrustBs;
	/**
	 * Private and never reassigned here, so the OB branches of every thirdMarketTrade test are the
	 * ones taken: the labels read as a fixed-price buy and orders are sent with entrust_bs "1" and
	 * entrust_prop "b".
	 */
	private String thirdMarketTrade = "OB";
	/**
	 * Starts as "7" and is set to "9" by selectStockAccount once a valid code is entered; doTrade
	 * sends this value as exchange_type and uses it to pick the stock account.
	 */
	private String mCurExchangeType = "7";
	/**
	 * Shows the available amount from function 301 or 403 replies, or "--"; doClearData empties
	 * it.
	 */
	TextView canBuyAmount;
	View view;
	private NetManager.ConnType mConnType = NetManager.ConnType.Trade;
	
	public DingjiamairuWidget(AbsActivity activity) {
		super(activity);
	}

	/**
	 * Static, so every instance of this widget shares the last looked-up stock; the quote handlers
	 * in receiveData read and replace it.
	 */
	public static CodeInfo codeInfo = null;
	/**
	 * Only acts when the shared type equals DINGJIAMAIRU; it then asks the widget registered under
	 * this class's simple name to add itself.
	 */
	@Override
	public void updateWhenTypeChanged() {
		if(type == DataHelper.FunctionType.DINGJIAMAIRU)
			getWidgetByName(DingjiamairuWidget.class.getSimpleName()).addMySelf();
	}
	@Override
	public void updateWhenCodeInfoChanged() {
	}
	@Override
	public void update() {
		
	}

	/**
	 * Inflates the layout and wires the views before loadInitData, because loadInitData may fill
	 * the account spinner, which must already be bound.
	 */
	@Override
	protected View getView() {
		view = mInflater.inflate(R.layout.tmt_yxdj_activity, null);
		loadView(view);
		loadInitData();
		return view;
	}
	/**
	 * The money query result arrives later as function 405 and fills the available-funds field.
	 */
	private void loadInitData() {		
		setStockAccount(true);
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryMoney(mHandler,NetManager.ConnType.Trade);
	}
	/**
	 * The spinner is filled only when the session already holds accounts. Otherwise, when value is
	 * true, an account request is sent, and its reply, handled as function 407, calls back here
	 * once.
	 */
	private void setStockAccount(boolean value){
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		if (stockAccounts==null) {
			if(value){
				mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);	
			}
		}else{
			Log.d("-----------","设置股东账号");
			// Row 0 of stockAccounts holds the market type and row 1 the account, column by
			// column; spinner position i therefore matches column i, which selectStockAccount
			// relies on.
			int length = stockAccounts[0].length;
			CharSequence[] arr = new CharSequence[length];
			for (int i = 0; i < length; i++) {
				arr[i] = GMethod.getMarketName(stockAccounts[0][i]).toString()+"-"+stockAccounts[1][i];
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					mActivity, R.layout.spinner_item_mktbuy, arr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSP.setAdapter(adapter);
		}
	}
	private void loadView(View view) {
		getCustomeTitle(view);
		canBuyAmount = (TextView)view.findViewById(R.id.tmt_canbuy_amount_et);
		
		mStockAccountSP = (Spinner)view.findViewById(R.id.tmt_stock_account_sp);//股东账号
	
		mStockCodeET = (EditText)view.findViewById(R.id.tmt_stock_code_et);
		// The watcher calls codeSizeChangeListener with the code text; the listener acts only when
		// the text is exactly six characters.
		TextViewWatcher codeTVW = new TextViewWatcher(1, 6);
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);
		mStockCodeET.setSingleLine();
		
		mStockNameET = (TextView)view.findViewById(R.id.tmt_stock_name_et);
		mStockNameET.setBackgroundDrawable(null);
		mStockNameET.setEnabled(false);
		mStockNameET.setTextColor(Color.WHITE);
		view.findViewById(R.id.button_xiala).setVisibility(View.GONE);
		
		mPriceTV = (TextView)view.findViewById(R.id.price_tv_show);
		mPriceET = (EditText)view.findViewById(R.id.price_et);
		mPriceET.setSingleLine();
		mPriceET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		mPriceET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Debounce: each edit cancels the pending run and schedules a new one, so typing
				// "12.50" quickly triggers one available-amount check 500 ms after the last key.
				mHandler.removeCallbacks(setEnableAmountRun);
				mHandler.postDelayed(setEnableAmountRun, 500);
			}
		});
		mAmountTV = (TextView)view.findViewById(R.id.amount_tv_show);
		mAmountET = (EditText)view.findViewById(R.id.amount_et);
		mAmountET.setSingleLine();
		mAmountET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		
		view.findViewById(R.id.ImageButton01).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton02).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton03).setOnClickListener(mBtnListener);
		view.findViewById(R.id.ImageButton04).setOnClickListener(mBtnListener);
		mEnableMoneyTableRow = (TableRow)view.findViewById(R.id.tmt_enable_money_tablerow);
		mEnableMoneyET = (TextView)view.findViewById(R.id.tmt_enable_money_et);
		mEnableMoneyET.setBackgroundDrawable(null);
		mEnableMoneyET.setEnabled(false);
		mEnableMoneyET.setTextColor(Color.WHITE);
		// Every branch makes the funds row visible; only the price and amount labels differ
		// between the intention and fixed-price wording.
		if(thirdMarketTrade.equals("HB")){
			mPriceTV.setText("意向价格");
			mAmountTV.setText("意向数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		}else if(thirdMarketTrade.equals("HS")){
			mPriceTV.setText("意向价格");
			mAmountTV.setText("意向数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		}else if(thirdMarketTrade.equals("OB")){
			mPriceTV.setText("委托价格");
			mAmountTV.setText("委托数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		}
		else{
			mPriceTV.setText("委托价格");
			mAmountTV.setText("委托数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		}
		// OK and Cancel share mBtnListener with the four step buttons; the listener tells them
		// apart by view id.
		mOK = (Button) view.findViewById(R.id.trade_ok_btn);//trade_ok_btn
		mOK.setOnClickListener(mBtnListener);
		mCancel = (Button) view.findViewById(R.id.trade_cancel_btn);//trade_cancel_btn
		mCancel.setOnClickListener(mBtnListener);
		protectSpinner(mStockAccountSP);//股东账户
	}
	TextView canbuyname_tv;
	/**
	 * Sets the available-amount label to buy or sell wording and returns the trade-direction title
	 * for the current thirdMarketTrade; with OB that is "可买" and "定价买入".
	 */
	public String getCustomeTitle(View view) {
		String ret;
		if(thirdMarketTrade.equals("HB")){
			setCanBuyNameTv("可买",view);
			ret="意向买入";
		}else if(thirdMarketTrade.equals("HS")){
			setCanBuyNameTv("可卖",view);
			ret="意向卖出";
		}else if(thirdMarketTrade.equals("OB")){
			setCanBuyNameTv("可买",view);
			ret="定价买入";
		}
		else{
			setCanBuyNameTv("可卖",view);
			ret="定价卖出";
		}
		return ret;
	}
	/**
	 * The label view is looked up once and cached; if nothing is cached and the given view is
	 * null, the call does nothing.
	 */
	private void setCanBuyNameTv(String value,View view){
		if(canbuyname_tv==null){
			if(view==null) return;
			canbuyname_tv = (TextView) view.findViewById(R.id.canbuyname_tv);
		}
		canbuyname_tv.setText(value);
	}
	/**
	 * Only the length of the trimmed text is checked, so any six characters pass; whether the
	 * stock exists is decided by QuoteConfig.getCodeInfo.
	 */
	protected boolean isValidCode() {
		String tempCode = getCodeName();
		if (tempCode != null && tempCode.length() == 6) {
			return true;
		}
		return false;
	}
	private String getCodeName() {
		String code = mStockCodeET.getText().toString().trim();
		return code;
	}
	
	private TextSizeListener codeSizeChangeListener = new TextSizeListener() {
		@Override
		public void handler(CharSequence s) {
			// The length test uses the raw text while isValidCode trims it, so both must see six
			// characters.
			if (s.length() == 6 && isValidCode()) {
				setCurrentAccount(null);
				String tempCode = getCodeName();
				// The result is stored in the static codeInfo, which the quote responses in
				// receiveData later compare against and update.
				codeInfo = QuoteConfig.getCodeInfo(mActivity, tempCode);
				if(codeInfo == null){
					showToast("股票代码错误,请重新输入!");
				}else if (codeInfo.isIndex()) {
					showToast("指数不可以买卖，请重新输入!");
				} else {
					if (codeInfo != null) {
						mStockNameET.setText(codeInfo.getCodeName());
					}
					// Order matters here: the account and exchange type are selected first, then a
					// quote is requested, and then the available amount is requested with whatever
					// price is currently in the field.
					selectStockAccount(tempCode);
					CodeInfo[] codeInfos = new CodeInfo[]{codeInfo};
					BusinessAPI.getQuoteData(codeInfos, getRegistHandler());
					setEnableAmount();
				}
			}
		}
	};
	
	/**
	 * The code argument is not read: the exchange type is always set to "9", and the first spinner
	 * column whose market type is "9" is selected, if any.
	 */
	protected void selectStockAccount(String code) {
		mCurExchangeType = "9";
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		if(stockAccounts!=null){
			for (int i = 0; i < stockAccounts[0].length; i++) {
				if (stockAccounts[0][i].equals(mCurExchangeType)) {
					mStockAccountSP.setSelection(i);
					break;
				}
			}
		}
	}
	/**
	 * Set when an available-amount query has to wait for the stock account reply; the function 407
	 * handler reruns setEnableAmount while it is true.
	 */
	private boolean needenableset = false;
	/**
	 * Ensures the spinner is refilled from the first successful stock-account reply only.
	 */
	private boolean needaccount = true;
	/**
	 * Builds the available-amount query for the current code and price. The exchange type comes
	 * from TzyjConfig for the code, not from mCurExchangeType.
	 */
	private void setEnableAmount()	
	{
		// Cleared at the start so that only the current call can mark a retry as pending.
		needenableset = false;
		
		String code = mStockCodeET.getText().toString();
		
		// An empty code, for example right after doClearData, ends the call before any request is
		// sent.
		if (code == null || code.trim().equals("")) {
			return;
		}
		String price = mPriceET.getText().toString();
		String exchtype = TzyjConfig.getCodeExchInstance(mActivity).getExchangeType(code);

		Map<String,String> pm = new HashMap<String,String>();
		// Returns null when the session map has no account for this exchange type, or "getting"
		// when the map itself is absent and a request has just been sent.
		String sa = getStockAccount(exchtype);
		if (sa==null) {
			showToast("无对应股东账号!");
		}else if("getting".equals(sa)){
			needenableset = true;
		}else if(isAccSelDialogShow()){
			return;
		}else {
			sa= checkMoreAccount(sa);
			pm.put("stock_account", sa);
			pm.put("exchange_type", exchtype);
			pm.put("stock_code", code);
			pm.put("entrust_price", mPriceET.getText().toString());
			pm.put("stock_code", code);
			if(thirdMarketTrade.equals("HB")){
				pm.put("entrust_prop", "a");
				pm.put("entrust_bs", "1");
				
				if (price != null && price.length() != 0 && !Tools.isStringZero(price)) {
					mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
					BusinessAPI.getNewBuyEnableAmount(pm, mHandler,mConnType);
				}	
			}else if(thirdMarketTrade.equals("HS")){
				pm.put("entrust_prop", "a");
				mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
				BusinessAPI.querySTStocks(pm, mHandler,mConnType);
			}else if(thirdMarketTrade.equals("OB")){
				pm.put("entrust_bs", "1");
				pm.put("entrust_prop", "b");
				
				if (price != null && price.length() != 0 && !Tools.isStringZero(price)) {
					mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
					BusinessAPI.getNewBuyEnableAmount(pm, mHandler,mConnType);
				}
			}
			else{
				pm.put("entrust_prop", "b");
				mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
				BusinessAPI.querySTStocks(pm, mHandler,mConnType);
			}		
		}
	}
	
	/**
	 * The "getting" sentinel tells the caller that a stock account request is in flight and that
	 * the result will come through receiveData.
	 */
	private String getStockAccount(String exchtype){
		String sa = null;
		Map<String,String> saMap = Session.getInstance().getStockAccountMap();
		if (saMap==null) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.getStockAccount(mHandler, mConnType);
			sa = "getting";
		}else{
			sa=saMap.get(exchtype);
		}
		return sa;
	}
	
	/**
	 * Runs on the handler 500 ms after the last price edit and queries again only if the text
	 * differs from the last handled price, so resetting a field to the same value sends nothing.
	 */
	Runnable setEnableAmountRun = new Runnable() {
		@Override
		public void run() {
			String price = mPriceET.getText().toString();
			if (!price.equals(beforePrice)) {
				setEnableAmount();
				// beforePrice is updated even when setEnableAmount returned early, so the same
				// price does not retrigger a query until it changes.
				beforePrice = price;
			}
		}
	};
	private String beforePrice = "";
	
	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A price with no decimal point is lowered by 1, but never to zero or below: "1" stays
			// "1" and "5" becomes "4".
			case R.id.ImageButton01: {
				// 价格按小数位数递减
				String priceStr = mPriceET.getText().toString();
				if (priceStr.indexOf(".") == -1) {
					try {
						int priceInt = Integer.parseInt(priceStr);
						priceInt = priceInt - 1;
						if (priceInt > 0) {
							mPriceET.setText(priceInt + "");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				}
				double price;
				try {
					price = Double.parseDouble(priceStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					break;
				}
				// The step size follows the number of digits after the point: "12.345" has length
				// 6 and the point at index 2, so digit is 3 and the result is "12.344".
				int digit = priceStr.length() - priceStr.indexOf(".") - 1;
				switch (digit) {
				case 1:
					price -= 0.1;
					if (price > 0.0) {
						priceStr = new DecimalFormat("0.0").format(price);
						break;
					}
				case 2:
					price -= 0.01;
					if (price > 0.0) {
						priceStr = new DecimalFormat("0.00").format(price);
						break;
					}
				case 3:
					price -= 0.001;
					if (price > 0.0) {
						priceStr = new DecimalFormat("0.000").format(price);
						break;
					}
				case 4:
					price -= 0.0001;
					if (price > 0.0) {
						priceStr = new DecimalFormat("0.0000").format(price);
					}
					break;
				// Prices with more than four decimals are written back unchanged.
				default:
					break;
				}
				mPriceET.setText(priceStr);
				break;
			}
			case R.id.ImageButton02: {
				// 价格按小数位数递增
				String priceStr = mPriceET.getText().toString();
				// The integer path has no upper bound: "99" becomes "100". Text that does not
				// parse, such as an empty field, is left as it is.
				if (priceStr.indexOf(".") == -1) {
					try {
						int priceInt = Integer.parseInt(priceStr);
						priceInt = priceInt + 1;
						mPriceET.setText(priceInt + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				}
				double price;
				try {
					price = Double.parseDouble(priceStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					break;
				}
				// "9.9" has one decimal, so 0.1 is added and formatted with one decimal to give
				// "10.0"; DecimalFormat keeps the original decimal count.
				int digit = priceStr.length() - priceStr.indexOf(".") - 1;
				switch (digit) {
				case 1:
					price += 0.1;
					priceStr = new DecimalFormat("0.0").format(price);
					break;
				case 2:
					price += 0.01;
					priceStr = new DecimalFormat("0.00").format(price);
					break;
				case 3:
					price += 0.001;
					priceStr = new DecimalFormat("0.000").format(price);
					break;
				case 4:
					price += 0.0001;
					priceStr = new DecimalFormat("0.0000").format(price);
					break;
				default:
					break;
				}
				mPriceET.setText(priceStr);
				break;
			}
			// Amounts change in steps of 100 and never drop to zero or below: "100" stays "100"
			// and "300" becomes "200".
			case R.id.ImageButton03: {
				String amountStr = mAmountET.getText().toString().trim();
				try {
					int amount = Integer.parseInt(amountStr);
					amount = amount - 100;
					if (amount > 0) {
						mAmountET.setText(amount + "");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.amount_et:
				showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");
				break;
			case R.id.ImageButton04: {
				String amountStr = mAmountET.getText().toString().trim();
				try {
					int amount = Integer.parseInt(amountStr);
					amount = amount + 100;
					mAmountET.setText(amount + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			}
			// protectView runs before doTrade so that it is applied to the OK button even if
			// doTrade stops at a validation toast.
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
	
	/**
	 * Validates code, price and amount in that order, stopping at the first problem with a toast.
	 * It then resolves the stock account and shows a confirmation dialog; only the dialog's
	 * positive button sends the order.
	 */
	protected void doTrade() {
		CharSequence code = getCodeName();
		if (TextUtils.isEmpty(code)) {
			showToast("代码不能为空！");
			return;
		}
		String price = mPriceET.getText().toString();
		// Tools.checkPrice and Tools.checkAmount return an error text to show, or null when the
		// value passes.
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
		if (thirdMarketTrade.equals("HB") || thirdMarketTrade.equals("HS")) {
			mEntrustProp = "a";
		}else if (thirdMarketTrade.equals("OB") || thirdMarketTrade.equals("OS")) {
			mEntrustProp = "b";
		}
		
		if (thirdMarketTrade.equals("HB")) {
			mEntrustBs = "1";
		}else if (thirdMarketTrade.equals("HS")) {
			mEntrustBs = "2";
		}else if (thirdMarketTrade.equals("OB")) {
			mEntrustBs = "1";
		}else {
			mEntrustBs = "2";
		}
		// The order map is captured by the dialog's positive listener, so the values sent are
		// those read when the dialog opened, not later edits.
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", code.toString());
		hashMap.put("entrust_amount", amount);
		hashMap.put("entrust_price", price);
		hashMap.put("entrust_prop", mEntrustProp);
		hashMap.put("entrust_bs", mEntrustBs);
		// The account is looked up by mCurExchangeType, which selectStockAccount set to "9" once a
		// valid code was entered.
		String sa = getStockAccountByExchangeType(mCurExchangeType, code.toString());
		if (sa==null) {
			showToast("股东代码不存在!");
			return;
		}else if("getting".equals(sa)){
			return;
		}else if(isAccSelDialogShow()){
			return;
		}
		// checkMoreAccount runs only after the account-selection dialog check, and its result is
		// checked for null again before the order is confirmed.
		sa= checkMoreAccount(sa);
		hashMap.put("stock_account", sa);
		if (sa == null) {
			showToast("没有对应的股东代码!");
			return;
		}
		DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// The keydown flag lets each confirmation dialog submit at most once, even if the positive
		// button is pressed repeatedly.
		DialogInterface.OnClickListener posiDialogOnClickListener =  new DialogInterface.OnClickListener() {
			private boolean keydown = false;
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!keydown) {
					keydown = true;
					dialog.dismiss();
					
					mHandler.sendId = WidgetManager.getInstance().registToSendId(DingjiamairuWidget.this);
					BusinessAPI.entrustIntentionOrPriceTrade(hashMap, mHandler,NetManager.ConnType.Trade);
				}
			}
		};
		// The summary lists account, code, price, amount and the direction title from
		// getCustomeTitle, which also refreshes the available-amount label.
		String message = "股东代码：" + sa;
		message += "\n证券代码：" + code;
		message += "\n委托价格：" + price;
		message += "\n委托数量：" + amount;
		message += "\n买卖方向：" + getCustomeTitle();
		AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(mActivity);
		confirmAlertDialog.setTitle("交易确认");
		confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
		confirmAlertDialog.setMessage(message);
		confirmAlertDialog.setPositiveButton("确定", posiDialogOnClickListener);
		confirmAlertDialog.setNegativeButton("取消", negaDialogOnClickListener);
		
		//设置线性布局，正文嵌入其中
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		// The dialog gets a vertical layout that holds one TextView in 18sp near-white text with
		// padding, set as its custom view below the message.
		params.setMargins(5, 5, 5,5);
		TextView textView  = new TextView(mActivity);

		textView.setPadding(20, 10, 10, 0);
		
		int size =18;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		textView.setTextColor(0xfff8f8f8);
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		confirmAlertDialog.setView(layout);

		confirmAlertDialog.show();
	}
	/**
	 * Same "getting" sentinel as getStockAccount, but the missing map is requested through
	 * queryStockAccountAndSeatNo, whose reply is also handled as function 407.
	 */
	private String getStockAccountByExchangeType(String exchangeType, String stockCode) {
		String sa = null;
		Map<String,String> saMap = Session.getInstance().getStockAccountMap();
	 	if(saMap==null){
			queryStockAccountAndSeatNo(stockCode);
			sa = "getting";
		}else{
			sa = saMap.get(exchangeType);
		}		
		return sa;
	}
	/**
	 * Resets mConnType to Trade before registering the send id, so this request and later
	 * available-amount queries use the trade connection.
	 */
	private void queryStockAccountAndSeatNo(String stockCode) {
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", stockCode);
		mConnType = NetManager.ConnType.Trade;
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.getStockAccountAndSeatNo(mHandler, hashMap,mConnType);
	}
	
	/**
	 * Same as the View-taking overload but reuses the view kept by getView; before getView has
	 * run, the label update is skipped and only the title is returned.
	 */
	public String getCustomeTitle() {
		String ret;
		if(thirdMarketTrade.equals("HB")){
			 setCanBuyNameTv("可买");
			ret="意向买入";
		}else if(thirdMarketTrade.equals("HS")){
			setCanBuyNameTv("可卖");
			ret="意向卖出";
		}else if(thirdMarketTrade.equals("OB")){
			setCanBuyNameTv("可买");
			ret="定价买入";
		}
		else{
			setCanBuyNameTv("可卖");
			ret="定价卖出";
		}
		return ret;
	}
	
	private void setCanBuyNameTv(String value){
		if(canbuyname_tv==null){
			if(view==null) return;
			canbuyname_tv = (TextView) view.findViewById(R.id.canbuyname_tv);
		}
		canbuyname_tv.setText(value);
	}
	/**
	 * Clearing the price fires its watcher; 500 ms later the empty price differs from beforePrice,
	 * setEnableAmount runs, sees no code and returns.
	 */
	protected void doClearData() {
		String EMPTY = "";
		mStockAccountSP.getEmptyView();
		
		mStockCodeET.setText(EMPTY);
		mStockNameET.setText(EMPTY);
		mPriceET.setText(EMPTY);
		mAmountET.setText(EMPTY);
		canBuyAmount.setText(EMPTY);
	}
	/**
	 * Only ResultDataStruct messages are handled: what -1 is an error, 0 is binary quote data
	 * chosen by m_nType, and 1 is a web reply chosen by m_funcId.
	 */
	@Override
	public void receiveData(Message msg) {
		if(msg.obj instanceof ResultDataStruct){
			ResultDataStruct resultDataStruct = (ResultDataStruct)msg.obj;
			switch (msg.what) {
			case -1:
				showToast(resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
			break;
			case 0://网络返回数据
				DataHead dataHead = resultDataStruct.m_dataHead;
				byte[] pData = resultDataStruct.m_DataModel;
				switch (dataHead.m_nType) {
				// The parsed quote is accepted only if exactly one stock comes back and it matches
				// codeInfo's code, so a late reply for an earlier code cannot overwrite the
				// fields.
				case 513:
					List<CodeInfo> stocklist = Public.parseStockData(mActivity.getApplicationContext(), pData, new CodeInfo[]{codeInfo});
					if(stocklist.size() == 1 && stocklist.get(0).getCode().equals(codeInfo.getCode())){
						codeInfo = stocklist.get(0);
						// Filling the price with the first buy price also fires the price watcher,
						// so the available amount is requested again for the new price.
						mPriceET.setText(codeInfo.m_lBuyPrice1);
						dataHelper.setCodeInfo(codeInfo);
					}
					break;
				// Base data is attached to the shared codeInfo only when the reply contains an
				// entry for its code.
				case 1035://网络返回行情基础数据
					AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
					AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
					if(base != null){
						codeInfo.setBaseData(base);
					}
					break;
				default:
					break;
				}
				break;
			case 1://web 返回数据
				JDataSet ds = resultDataStruct.ds;
				if (ds != null) {					
					if (resultDataStruct.m_error != 0) {
						showToast(resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
					} else if (ds.getError_no() != 0) {
						// Server-side errors are shown as a toast, with an extra notice when the
						// text contains "AS Return Error!".
						WaringDialogMessage = ds.getErrorInfo();
	    				if(WaringDialogMessage.contains("AS Return Error!")){
	    					WaringDialogMessage += "当前柜台不支持该功能 !";
	    				}
	    				showToast(WaringDialogMessage);
					}else {
						Log.d("----m_funcId----", ds.m_funcId+"");
						switch (ds.m_funcId) {
						//委托买入
                        case 332:
                            if (ds.getError_no() == 0) {
                                if (ds.getError_no() == 0) {
                                    if (ds.getRow() > 0) {
                                        // The order counts as accepted only when the reply has
                                        // rows and an entrust_no column; a reply with rows but no
                                        // such column gives no message.
                                        int entrust_no_dx = ds.getIndexByName("entrust_no");
                                        if (entrust_no_dx != -1) {
                                            showToast("委托交易成功！");
                                            // After an accepted order, the funds are queried again
                                            // and the form is cleared; an exception from clearing
                                            // is printed and not passed on.
                                            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
                                            BusinessAPI.queryMoney(mHandler,NetManager.ConnType.Trade);
                                            try{
                                            	doClearData();
                                            }catch(Exception e){
                                            	e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        showToast("委托交易失败!");
                                    }
                                }
                            }
						break;
						case 6177:
							if (ds.getError_no() == 0) {
								ds.getIndexByName("yxsbjg");
								ds.getIndexByName("yxsbsl");
								if (ds.getRow() > 0) {
								}
							}
							break;
							//查询能买数量
						case 403:
						case 301:
							if (ds.getError_no() == 0) {
								int dx_sc = ds.getIndexByName("stock_code");
								int dx_ea = ds.getIndexByName("enable_amount");
								// Function 301 replies show the first row's enable_amount cut to
								// an integer: "1500.00" becomes "1500". If it does not parse, the
								// raw text is shown.
								if (ds.m_funcId==301) { //对新的能买数量进行处理
									dx_ea = ds.getIndexByName("enable_amount");
									if (dx_ea != -1 && ds.m_rows !=0 ) {
										String amount = ds.m_records[0][dx_ea];
										try{
											amount = String.valueOf ((int)(Double.parseDouble(amount)));
										}catch(Exception e){
											e.printStackTrace();
										}
										canBuyAmount.setText(amount);
									}
								}else{
									// Function 403 replies are matched row by row against the code
									// field, and the last matching row wins; an empty result shows
									// "0".
									if (dx_ea != -1 && dx_sc != -1) {
										for (String[] record : ds.m_records) {
											if (mStockCodeET.getText().toString().equals(record[dx_sc])) {
												canBuyAmount.setText(record[dx_ea]);
											}
										}
										if (ds.getRow() == 0) {
											canBuyAmount.setText("0");
										}
									}								
								}
								break;
							}else{
								canBuyAmount.setText("--");
							}
						break;
						//查询股东账号和交易席位号
					case 407:
						if (ds.getError_no() == 0) {
							if (ds.getRow() > 0) {
								int stock_account_dx = ds.getIndexByName("stock_account");
								int seat_no_dx = ds.getIndexByName("prop_seat_no");
								String mStockAccount = null;
								String mSeatNo = null;
								if (stock_account_dx > 0 && ds.m_rows > 0) {
									mStockAccount = ds.m_records[0][stock_account_dx];
								}
								if (seat_no_dx > 0 && ds.m_rows > 0) {
									mSeatNo = ds.m_records[0][seat_no_dx];
								}
								// The whole reply is handed to the session as the current stock
								// account before the spinner and any pending query are refreshed.
								Session.getInstance().setCurStockAccount(ds);
								// Refills the spinner from the session on the first reply only;
								// later replies leave the current selection alone.
								if(needaccount){
									setStockAccount(true);
									needaccount = false;
								}
								// Resumes an available-amount query that setEnableAmount put off
								// while the account was being fetched.
								if (needenableset) {
									setEnableAmount();
								}
							}else{
								showToast("股东账号不存在!");
							}
						}
						break;
						//查询资金余额
						case 405:
							// Only the enable_balance of the first row is shown; a reply with no
							// rows shows a no-funds toast.
							if (ds.getError_no() == 0) {
								if (ds.getRow() > 0) {
									int enable_money_dx = ds.getIndexByName("enable_balance");
									if (enable_money_dx != -1) {
										setClientEnableMoney(ds.m_records[0][enable_money_dx]);
									}
								} else {
									showToast("该客户当前没有可用资金!");
								}
							}
						break;
						default:
							break;
						}
					}
				}
			break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Shows the value exactly as the server sent it, without formatting.
	 */
	private void setClientEnableMoney(String money) {
		mEnableMoneyET.setText(money);
	}

}
