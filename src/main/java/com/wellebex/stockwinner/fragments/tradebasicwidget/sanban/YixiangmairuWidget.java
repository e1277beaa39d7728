/*
 * Drives the intention-buy order screen: it builds the form, fills the shareholder account
 * spinner, shows available funds and buyable amount, and submits an order after a confirmation
 * dialog. Each request goes out through BusinessAPI after mHandler.sendId is set to an id
 * registered for this widget, and replies come back in receiveData, split by msg.what and then by
 * quote type or function id. A six-character code triggers a code lookup, a quote request and a
 * buyable-amount query. The quote reply fills the price, which schedules a delayed re-query.
 * getView must run first, because every other method uses the views that loadView assigns.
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
import android.widget.LinearLayout.LayoutParams;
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
import com.wellebex.stockwinner.sendandreceive.NetManager.ConnType;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意向买入
 */
public class YixiangmairuWidget extends AbsTradeWidget implements
        ReceiveDataListener {
	
	/*** 某个代码的信息*/
	public static CodeInfo codeInfo;
	/**
	 * Holds the last server error text from a trade reply; receiveData appends a note to it when
	 * the text contains "AS Return Error!", then shows it as a toast.
	 */
	protected String WaringDialogMessage;
	/**
	 * Set by doTrade just before each order: "1" on the buy branches and "2" on the sell branches,
	 * sent as entrust_bs.
	 */
	private String mEntrustBs;
	/**
	 * Set by doTrade to "a" for HB/HS or "b" for OB/OS and sent as entrust_prop.
	 */
	private String mEntrustProp;

	private TextView mPriceTV, mAmountTV;
	private EditText mPriceET, mAmountET, mStockCodeET;
	private TableRow mEnableMoneyTableRow;
	private TextView mStockNameET;
	private TextView mEnableMoneyET;
	View view;
	TextView canBuyAmount;
	TextView   canbuyname_tv;
	private Spinner mStockAccountSP;
	private Button mOK, mCancel;
	/**
	 * Chooses the labels, the title, the amount query and the order fields among HB, HS, OB and
	 * the final else branch; in this class it is only ever assigned here.
	 */
	private String thirdMarketTrade = "HB";
	/**
	 * Starts as "7" but is replaced by "9" in selectStockAccount; it supplies exchange_type for
	 * orders and for the account lookup in doTrade.
	 */
	private String mCurExchangeType = "7";
	/**
	 * Connection used for the amount queries and the account requests in getStockAccount;
	 * queryStockAccountAndSeatNo sets it back to Trade.
	 */
	private ConnType mConnType = ConnType.Trade;
	public YixiangmairuWidget(AbsActivity activity) {
		super(activity);
	}

	@Override
	public void updateWhenTypeChanged() {
		// Re-adds this widget only when the function type is YIXIANGMAIRU; any other type leaves
		// the screen alone.
		if (type == DataHelper.FunctionType.YIXIANGMAIRU) {
			getWidgetByName(YixiangmairuWidget.class.getSimpleName()).addMySelf();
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
		// view is stored before loadView so that the no-argument getCustomeTitle overload can find
		// the label later; loadInitData must follow loadView because it fills mStockAccountSP.
		view = mInflater.inflate(R.layout.tmt_yxdj_activity, null);
		loadView(view);
		loadInitData();
		return view;
	}
	
	private void loadInitData() {
		// Fills the spinner from the session, or asks the server for accounts when the session has
		// none yet.
		setStockAccount(true);
		// 可用资金。
		mHandler.sendId = WidgetManager.getInstance().registToSendId(
		        this);
		BusinessAPI.queryMoney(mHandler, ConnType.Trade);
	}
	/**
	 * Session accounts form two parallel rows: row 0 holds market types and row 1 holds account
	 * numbers. Entry i is built as getMarketName(row0[i]) + "-" + row1[i], so spinner position i
	 * always matches index i of row 0, which selectStockAccount depends on. When the session is
	 * empty and value is true, it requests the accounts; the 407 reply calls this method again
	 * once.
	 */
	private void setStockAccount(boolean value) {
		
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();

		if (stockAccounts == null) {
			if(value){
				mHandler.sendId = WidgetManager.getInstance().registToSendId(
		                this);
		        BusinessAPI.getStockAccount(mHandler, ConnType.Trade);
			}

		} else {
			Log.d("-----------", "设置股东账号");
			// The length comes from row 0, so row 1 must have at least as many entries.
			int length = stockAccounts[0].length;
			CharSequence[] arr = new CharSequence[length];
			for (int i = 0; i < length; i++) {
				//由交易所类型、股东帐号组成
				arr[i] = GMethod.getMarketName(stockAccounts[0][i]).toString()
				        + "-" + stockAccounts[1][i];

			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
			        mActivity, R.layout.spinner_item_mktbuy, arr);

			adapter
			        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mStockAccountSP.setAdapter(adapter);
		}

		
	}
	private void loadView(View view) {
		
		// Called only for its side effect of setting the can-buy/can-sell label; the returned
		// title is discarded.
		getCustomeTitle(view);
		
        	canBuyAmount = (TextView) view.findViewById(R.id.tmt_canbuy_amount_et);

		/*** 股东账号*/
		mStockAccountSP = (Spinner) view.findViewById(R.id.tmt_stock_account_sp);
		/**代码*/
		mStockCodeET = (EditText) view.findViewById(R.id.tmt_stock_code_et);
		// The watcher passes text changes to codeSizeChangeListener, which acts only once the
		// trimmed code is six characters long.
		TextViewWatcher codeTVW = new TextViewWatcher(1, 6);
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);
		mStockCodeET.setSingleLine();
		/**名称*/
		mStockNameET = ((TextView) view
				.findViewById(R.id.tmt_stock_name_et));
		// The name field is display-only: no background, disabled, and filled only from the code
		// lookup.
		mStockNameET.setBackgroundDrawable(null);
		mStockNameET.setEnabled(false);
		mStockNameET.setTextColor(Color.WHITE);
		
		view.findViewById(R.id.button_xiala).setVisibility(
		        View.GONE);
		/**价格*/
		mPriceTV = ((TextView) view
		        .findViewById(R.id.price_tv_show));
		mPriceET = ((EditText) view.findViewById(R.id.price_et));
		mPriceET.setSingleLine();
		// Caps the price at 10 characters; the amount field gets the same cap below.
		mPriceET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		/**价格改变后延迟刷新可用数量*/
		mPriceET.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			public void afterTextChanged(Editable s) {
				// Debounces typing: each edit cancels the pending run and schedules a new one 500
				// ms later, so a burst of keystrokes produces at most one can-buy query. The
				// runnable also skips the query when the text equals the last price it queried.
				mHandler.removeCallbacks(setEnableAmountRun);
				mHandler.postDelayed(setEnableAmountRun, 500);
			}
		});
		/**数量*/
		mAmountTV = (TextView) view.findViewById(R.id.amount_tv_show);
		mAmountET = ((EditText) view.findViewById(R.id.amount_et));
		mAmountET.setSingleLine();
		mAmountET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		/**价格和数量+-监听*/
		view.findViewById(R.id.ImageButton01).setOnClickListener(
				mBtnListener);
		view.findViewById(R.id.ImageButton02).setOnClickListener(
				mBtnListener);
		view.findViewById(R.id.ImageButton03).setOnClickListener(
				mBtnListener);
		view.findViewById(R.id.ImageButton04).setOnClickListener(
				mBtnListener);
		
		/**客户可用资金*/
		mEnableMoneyTableRow = (TableRow) view
				.findViewById(R.id.tmt_enable_money_tablerow);
		/**客户可用资金*/
		mEnableMoneyET = (TextView) view.findViewById(R.id.tmt_enable_money_et);
		mEnableMoneyET.setBackgroundDrawable(null);
		mEnableMoneyET.setEnabled(false);
		mEnableMoneyET.setTextColor(Color.WHITE);
		
		
		// Only the label wording differs between branches; every branch shows the available-funds
		// row.
		if (thirdMarketTrade.equals("HB")) {
			mPriceTV.setText("意向价格");
			mAmountTV.setText("意向数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		} else if (thirdMarketTrade.equals("HS")) {
			mPriceTV.setText("意向价格");
			mAmountTV.setText("意向数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		} else if (thirdMarketTrade.equals("OB")) {
			mPriceTV.setText("委托价格");
			mAmountTV.setText("委托数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		} else {
			mPriceTV.setText("委托价格");
			mAmountTV.setText("委托数量");
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		}
		
		mOK = (Button) view.findViewById(R.id.trade_ok_btn);
		mOK.setOnClickListener(mBtnListener);
		
		mCancel = (Button) view.findViewById(R.id.trade_cancel_btn);
		mCancel.setOnClickListener(mBtnListener);
		
		setEditTextNoFullScreen( new EditText[]{mStockCodeET,mPriceET,mAmountET});
		protectSpinner(mStockAccountSP);
	}
	
	/**
	 * Returns the direction title and also sets the "可买"/"可卖" label. If the label is not cached
	 * yet, this overload finds it in the view passed in.
	 */
	public String getCustomeTitle(View view) {
		String tips = "";
		if (thirdMarketTrade.equals("HB")) {
			tips = "意向买入";
			setCanBuyNameTv("可买", view);
		} else if (thirdMarketTrade.equals("HS")) {
			tips = "意向卖出";
			setCanBuyNameTv("可卖",view);
		} else if (thirdMarketTrade.equals("OB")) {
			tips = "定价买入";
			setCanBuyNameTv("可买", view);
		} else {
			tips = "定价卖出";
			setCanBuyNameTv("可卖", view);
		}
		return tips;
	}

	/**
	 * Looks up the label once and caches it in canbuyname_tv; with no cached label and a null
	 * view, it does nothing.
	 */
	private void setCanBuyNameTv(String s, View view) {
		if (canbuyname_tv == null) {
			if(view == null)
				return;
			canbuyname_tv = (TextView) view
	                .findViewById(R.id.canbuyname_tv);
		}
		canbuyname_tv.setText(s);
		
	}
	/**
	 * 判断代码是否有效
	 * @return
	 */
	protected boolean isValidCode() {
		// The check only tests the length of the trimmed text, so any six characters pass, digits
		// or not.
		String tempCode = getCodeName();
		if (tempCode == null || tempCode.length() != 6) {
			return false;
		}
		
		return true;
	}
	/**
	 * 获得代码
	 * @return
	 */
	private String getCodeName() {
		return mStockCodeET.getText().toString().trim();
	}
	
	/**
	 * Always switches the exchange type to "9" and selects the first spinner entry whose market
	 * type equals it. The code argument does not affect the result. With no session accounts or no
	 * match, the selection stays unchanged.
	 */
	protected void selectStockAccount(String code) {
		
		
		// 意向交易和定价交易固定使用交易类别9
		mCurExchangeType = "9";
		CharSequence[][] stockAccounts = Session.getInstance()
		        .getStockAccounts();

		if (stockAccounts != null) {
			for (int i = 0; i < stockAccounts[0].length; i++) {
				if (stockAccounts[0][i].equals(mCurExchangeType)) {
					mStockAccountSP.setSelection(i);
					return;
				}
			}
		}

	}
	/**
	 * Requests the buyable amount for the entered code. needenableset is cleared first and set
	 * again only when the account lookup is still running, so the 407 reply retries exactly once.
	 * Nothing is sent while the account-selection dialog is open. Buy branches skip the query when
	 * the price is empty or zero, because the amount depends on price. Sell branches query
	 * positions instead. Replies arrive as function 301 or 403.
	 */
	private void setEnableAmount() {
		needenableset = false;
		String code = mStockCodeET.getText().toString();
		if (code != null && !code.trim().equals("")) {
			String price = mPriceET.getText().toString();
			// The exchange type here comes from the code table for this code, not from
			// mCurExchangeType, which doTrade uses.
			String exchtype = TzyjConfig.getCodeExchInstance(mActivity).getExchangeType(code);
			Map<String, String> pm = new HashMap<String, String>();
			String sa = getStockAccount(exchtype);	//获取当前股东代码
			if (sa == null) {
				showToast("无对应股东账号!");
			} else if("getting".equals(sa)) {	//当前正在获取股东代码
				needenableset = true;
			} else if(!isAccSelDialogShow()){
				sa = checkMoreAccount(sa);
				pm.put("stock_account", sa);
				pm.put("exchange_type", exchtype);
				pm.put("stock_code", code);
				pm.put("entrust_price", mPriceET.getText().toString());// 可有可无

				pm.put("stock_code", code);

				if (thirdMarketTrade.equals("HB")) {
					// 意向买入
					pm.put("entrust_prop", "a");
					pm.put("entrust_bs", "1");
					if (price == null || price.length() == 0
							||Tools.isStringZero(price)) {

					} else {
						mHandler.sendId = WidgetManager.getInstance()
								.registToSendId(this);
						BusinessAPI.getNewBuyEnableAmount(pm, mHandler, mConnType);
					}
				} else if (thirdMarketTrade.equals("HS")) {
					// 意向卖出
					pm.put("entrust_prop", "a");
					mHandler.sendId = WidgetManager.getInstance()
							.registToSendId(this);
					BusinessAPI.querySTStocks(pm, mHandler, mConnType);

				} else if (thirdMarketTrade.equals("OB")) {
					// 定价买入
					pm.put("entrust_bs", "1");
					pm.put("entrust_prop", "b");
					if (price == null || price.length() == 0
							|| Tools.isStringZero(price)) {

					} else {
						mHandler.sendId = WidgetManager.getInstance()
								.registToSendId(this);
						BusinessAPI.getNewBuyEnableAmount(pm, mHandler, mConnType);
					}

				} else {
					// 定价卖出
					pm.put("entrust_prop", "b");
					mHandler.sendId = WidgetManager.getInstance()
							.registToSendId(this);
					BusinessAPI.querySTStocks(pm, mHandler, mConnType);
				}

			}
		} 
	}
	/**
	 * 获取当前的股东代码
	 * @param exchtype
	 * @return
	 */
	private String getStockAccount(String exchtype) {
		//当前股东代码是从session map里面取得
		String s;
		Map<String, String> saMap = Session.getInstance().getStockAccountMap();
        if(saMap == null) {	
        	//若为空，则重新向服务器请求获取
            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
            BusinessAPI.getStockAccount(mHandler, mConnType);
            s = "getting";	//正在获取
        } else {
        	s = saMap.get(exchtype);
        }
        return s;
	}
	/**
	 * Validates in a fixed order: code, price, amount, then whole-number amount, then the account.
	 * Each failure shows one toast and stops. Only after the user confirms in the dialog is the
	 * order sent; its reply is handled as function 332.
	 */
	protected void doTrade() {
		CharSequence code = getCodeName();
		if (TextUtils.isEmpty(code)) {
			showToast("代码不能为空！");

		} else {
			// 获得委托价格。
			String price = mPriceET.getText().toString();
			
			String priceMsg = Tools.checkPrice(price);
			if (priceMsg != null) {
				showToast(priceMsg);
				return;
			} else{
				String amount = mAmountET.getText().toString();
				String amountMsg = Tools.checkAmount(amount);
				if (amountMsg != null) {
					showToast(amountMsg);
				} else {
					if (Tools.checkInt(amount)) {
						if (thirdMarketTrade.equals("HB")
								|| thirdMarketTrade.equals("HS")) {
							mEntrustProp = "a";
						} else if (thirdMarketTrade.equals("OB")
								|| thirdMarketTrade.equals("OS")) {
							mEntrustProp = "b";
						}

						if (thirdMarketTrade.equals("HB")) {
							// 意向买入
							mEntrustBs = "1";
						} else if (thirdMarketTrade.equals("HS")) {
							// 意向卖出。
							mEntrustBs = "2";
						} else if (thirdMarketTrade.equals("OB")) {
							// 定价买入
							mEntrustBs = "1";
						} else {
							// 定价卖出
							mEntrustBs = "2";
						}
						
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("exchange_type", mCurExchangeType);
						hashMap.put("stock_code", code.toString());
						hashMap.put("entrust_amount", amount);
						hashMap.put("entrust_price", price);
						hashMap.put("entrust_prop", mEntrustProp);
						hashMap.put("entrust_bs", mEntrustBs);
						
						//当前股东代码是从session map里面取得
						String sa = getStockAccountByExchangeType(mCurExchangeType, code.toString());
						if(sa == null) { 
							showToast("股东代码不存在!");
						}  else if("getting".equals(sa)) {
							
						} else if(!isAccSelDialogShow()){
							// checkMoreAccount may return null, which the next check turns into a
							// toast instead of an order.
							sa = checkMoreAccount(sa);
							
							hashMap.put("stock_account", sa);
							if(sa == null) {
						    	showToast("没有对应的股东代码!");
						    } else {
								DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								};
								DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener() {
									// Ignores any click after the first one, so one dialog can
									// send at most one entrust request.
									private boolean keydown = false;
									public void onClick(DialogInterface dialog,	int which) {
										if (!keydown) {
											keydown = true;
											dialog.dismiss();
											mHandler.sendId = WidgetManager.getInstance().registToSendId(YixiangmairuWidget.this);
											BusinessAPI.entrustIntentionOrPriceTrade(hashMap, mHandler, ConnType.Trade);
										}

									}
								};

							 
								 
								String message = "股东代码：" + sa;
								 
								message += "\n证券代码：" + code + "\n委托价格："
								        + price + "\n委托数量：" + amount;
								// Calling this overload also rewrites the can-buy label through
								// the cached view.
								message += "\n买卖方向：" + getCustomeTitle();
								AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(
								        mActivity);
								confirmAlertDialog.setTitle("交易确认");
								confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
								confirmAlertDialog.setMessage(message);
								confirmAlertDialog.setPositiveButton("确定",posiDialogOnClickListener);
								confirmAlertDialog.setNegativeButton("取消",negaDialogOnClickListener);
								// The custom view is a layout holding an empty TextView; the order
								// details shown come from setMessage.
								LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 1.0f);
								params.setMargins(5, 5, 5, 5);
								TextView textView = new TextView(mActivity);
								textView.setPadding(20, 10, 10, 0);
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
								textView.setTextColor(0xFFF8F8F8);
								LinearLayout confirmDraw = new LinearLayout(mActivity);
								confirmDraw.setLayoutParams(params);
								confirmDraw.setOrientation(LinearLayout.VERTICAL);
								confirmDraw.addView(textView);
								confirmAlertDialog.setView(confirmDraw);
								confirmAlertDialog.show();
						    }
						}		
					} else {
						showToast("委托数量不能为小数！");
					}
				}

			}
		}
	}
	/**
	 * 从session map获取当前的股东代码
	 * @param exchangeType
	 * @param code
	 * @return
	 */
	private String getStockAccountByExchangeType(String exchangeType, String code) {
		String stockAccount;
		
		Map<String, String> stockAccountMap = Session.getInstance().getStockAccountMap();
		if(stockAccountMap == null) {
			queryStockAccountAndSeatNo(code);
			stockAccount = "getting";	//正在获取
		} else {
			stockAccount = stockAccountMap.get(exchangeType);
		}
		
		return stockAccount;
	}	
	/**
	 * 获取股东账号和席位号
	 */
	private void queryStockAccountAndSeatNo(String stockCode) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", stockCode);
		// Resetting mConnType here also affects the later setEnableAmount queries.
		mConnType = ConnType.Trade;
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.getStockAccountAndSeatNo(mHandler, hashMap, mConnType);
	}

	/**
	 * Same as the view-taking overload, except that the label is looked up in the stored view
	 * field.
	 */
	public String getCustomeTitle() {
		String tips = "";
		if (thirdMarketTrade.equals("HB")) {
			tips = "意向买入";
			setCanBuyNameTv("可买");
		} else if (thirdMarketTrade.equals("HS")) {
			tips = "意向卖出";
			setCanBuyNameTv("可卖");
		} else if (thirdMarketTrade.equals("OB")) {
			tips = "定价买入";
			setCanBuyNameTv("可买");
		} else {
			tips = "定价卖出";
			setCanBuyNameTv("可卖");
		}
		return tips;
	}
	private void setCanBuyNameTv(String s) {
		if (canbuyname_tv == null) {
			if(view == null)
				return;
			canbuyname_tv = (TextView) view
	                .findViewById(R.id.canbuyname_tv);
		}
		canbuyname_tv.setText(s);
	}
	/**
	 * Clearing the price fires the price watcher. The delayed run then finds the code empty, so no
	 * query goes out. The can-buy text becomes empty here, while clearData sets it to "--".
	 */
	protected void doClearData() {
		String EMPTY = "";//输入框置空
		mStockAccountSP.getEmptyView();
		mStockCodeET.setText(EMPTY);
		mStockNameET.setText(EMPTY);
		mPriceET.setText(EMPTY);
		mAmountET.setText(EMPTY);
		canBuyAmount.setText(EMPTY);
	}

	/**
	 * msg.what -1 reports a failed receive, 0 carries quote data keyed by m_dataHead.m_nType, and
	 * 1 carries trade data keyed by ds.m_funcId. Any other payload type is ignored.
	 */
	@Override
	public void receiveData(Message msg) {
		

		if (!(msg.obj instanceof ResultDataStruct)) {
			return;
		}

		final ResultDataStruct resultDataStruct = (ResultDataStruct) msg.obj;

		switch (msg.what) {
		case -1:	// 接收失败
			showToast(resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
			break;
		case 0: {	// 行情数据
			DataHead dataHead = resultDataStruct.m_dataHead;
			byte[] pData = resultDataStruct.m_DataModel;
			switch (dataHead.m_nType) {
			// The parsed result is used only if it is a single entry whose code matches the
			// current static codeInfo. This drops a late reply for a code the user has already
			// replaced. Writing m_lBuyPrice1 into the price field starts the debounced can-buy
			// query.
			case 513: {
				List<CodeInfo> stocklist = Public.parseStockData(mActivity.getApplicationContext(), pData,
										new CodeInfo[] { codeInfo });
				
				if (stocklist.size() == 1
						&& stocklist.get(0).getCode()
								.equals(codeInfo.getCode())) {
					codeInfo = stocklist.get(0);
					mPriceET.setText(codeInfo.m_lBuyPrice1);
					dataHelper.setCodeInfo(codeInfo);
				}
			}
				break;
			case 1035: {

				// Attaches the base data to codeInfo only when the reply contains an entry for its
				// code.
				AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
				AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
				if(base != null) {
					codeInfo.setBaseData(base);
				}
			}
				break;
			default:
				break;
			}
		}
			break;
		// Guards run in order: a null dataset, a transport error, then a server error number. Each
		// one returns early, so the function cases below see only successful results.
		case 1: {	// 交易数据
			JDataSet ds = resultDataStruct.ds;
			if (ds == null)

				return;
			if (resultDataStruct.m_error != 0) {
				showToast(resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
				return;
			}

			if (ds.getError_no() != 0) {

				WaringDialogMessage = ds.getErrorInfo();
				if (WaringDialogMessage.contains("AS Return Error!")) {
					WaringDialogMessage += "当前柜台不支持该功能 !";
				}
				showToast(WaringDialogMessage);
				return;
			}
			Log.d("----m_funcId----",String.valueOf(ds.m_funcId));
			switch (ds.m_funcId) {
			
			case 301:	//查询可买数量
				if (ds.getError_no() == 0) {
            		// Uses only the first record. Example: "1200.00" parses to 1200.0 and shows
            		// "1200"; "1234.9" is truncated to "1234". If parsing fails, the raw text is
            		// shown.
            		int dx_ea = ds.getIndexByName("enable_amount");
            		if(dx_ea !=-1 && ds.m_rows != 0){
            			String amount = ds.m_records[0][dx_ea];
            			try {
							amount = String.valueOf((int)Double.parseDouble(amount));
						} catch (Exception e) {
							e.printStackTrace();
						}
            			canBuyAmount.setText(amount);
            		}
                } else {
                	canBuyAmount.setText("--");
                }
				break;
			case 403:	//查询可用数量
				if (ds.getError_no() == 0) {
					// Scans every row and shows enable_amount from the row whose stock_code equals
					// the field text exactly; the last matching row wins. With zero rows the label
					// shows "0". If rows exist but none match, the label is left as it was.
					int dx_sc = ds.getIndexByName("stock_code");
					int dx_ea = ds.getIndexByName("enable_amount");
					if(dx_ea !=-1 && dx_sc != -1 ){
						for (String[] record : ds.m_records) {
							if (mStockCodeET.getText().toString().equals(record[dx_sc])) {
								canBuyAmount.setText(record[dx_ea]);
							}
						}
						if(ds.getRow() == 0) {	//若为0时打印可买0
							canBuyAmount.setText("0");
						} 
					}
               } else {	//查询失败时显示 --
            	   canBuyAmount.setText("--");
               }
				break;
			case 332:// 委托下单
				if (ds.getError_no() == 0) {
					

					if (ds.getError_no() == 0) {
						// Success is reported only when there is at least one row and the
						// entrust_no column exists. The available funds are then re-queried and
						// the form is cleared; a clearing error is logged instead of being thrown.
						if (ds.getRow() > 0) {
							int entrust_no_dx = ds
							        .getIndexByName("entrust_no");
							if (entrust_no_dx != -1) {
								showToast("委托交易成功！");
								mHandler.sendId = WidgetManager.getInstance().registToSendId(
								                this);
								BusinessAPI.queryMoney(mHandler,
								                ConnType.Trade);	//成功后刷新可用资金
								try {
									doClearData(); //清空数据(包括可买和可卖数量)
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
			// The funds field shows enable_balance from the first record only.
			case 405:// 查询可用资金
				if (ds.getError_no() == 0) {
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
			// Stores the dataset as the session's current account. It then rebuilds the spinner on
			// the first such reply only, because needaccount starts true, and retries a can-buy
			// query that was waiting for accounts.
			case 407://获取股东账号
				if (ds.getError_no() == 0) {
					if (ds.getRow() > 0) {

						// 股东账号, stock_account
						int stock_account_dx = ds
						        .getIndexByName("stock_account");

						// "席位号", prop_seat_no
						int seat_no_dx = ds.getIndexByName("prop_seat_no");

						if (stock_account_dx > 0 && ds.m_rows > 0) {
							String stockAccount = ds.m_records[0][stock_account_dx];
							
						}
						if (seat_no_dx > 0 && ds.m_rows > 0) {
							String seat_no = ds.m_records[0][seat_no_dx];
							
						}

						Session.getInstance().setCurStockAccount(ds);
						if(needaccount){
							setStockAccount(true);
							needaccount = false;
						}
						if(needenableset){	//获取完账号后若需要设置可用数量则再刷新一下
							setEnableAmount();
						}
						


					} else {
						showToast("股东账号不存在!");
					}
				}
				break;

			case 6177:

				if (ds.getError_no() == 0) {

					int dx_price = ds
					        .getIndexByName("yxsbjg");
					int dx_amount = ds.getIndexByName("yxsbsl");

					if (ds.getRow() > 0) {

					}

				}
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 设置客户可用资金
	 * 
	 * @param money
	 */
	private void setClientEnableMoney(String money) {
		mEnableMoneyET.setText(money);
	}
	
	/** * 当代码框内容发生变化时回调函数 */
	private TextSizeListener codeSizeChangeListener = new TextSizeListener() {
		@Override
		public void handler(CharSequence s) {
			// 六位数字时直接请求股票数据
			if (s.length() == 6 && isValidCode()) {
				setCurrentAccount(null);
				final String tempCode = getCodeName();

				codeInfo = QuoteConfig.getCodeInfo(mActivity,tempCode);
				if (codeInfo == null) {
					showToast("股票代码错误,请重新输入!");
					return;
				} else if (codeInfo.isIndex()) {
					showToast("指数不可以买卖，请重新输入!");
					return;
				} else {
					if(codeInfo != null)
					{
						mStockNameET.setText(codeInfo.getCodeName());
					}
					// 选择股票账户
					selectStockAccount(tempCode);
					CodeInfo[] codeInfos = {codeInfo};
					BusinessAPI.getQuoteData(codeInfos, getRegistHandler());
					
					// 根据选择框进行可用数量申请。
					setEnableAmount();
				}
			}
		}
	};
	
	/**
	 * Set when a can-buy query had to wait for account data; setEnableAmount clears it on each
	 * call.
	 */
	private boolean needenableset = false;
	/**
	 * True until the first account reply has rebuilt the spinner.
	 */
	private boolean needaccount = true;
	/**
	 * Last price for which the runnable issued a query. Because it starts as "", an empty price
	 * field never triggers one. Example: typing "12.5" leads 500 ms later to a query, and "12.5"
	 * is stored.
	 */
	private String beforePrice = "";
	Runnable setEnableAmountRun = new Runnable() {
		public void run() {
			String price = mPriceET.getText().toString();
			if (!price.equals(beforePrice)) {
				setEnableAmount();
				beforePrice = price;
			}
		}
	};
	
	/**
	 * Same reset as doClearData, except that the can-buy label shows "--".
	 */
	protected void clearData() {
		String EMPTY = "";
		mStockCodeET.setText(EMPTY);
		mStockNameET.setText(EMPTY);
		mAmountET.setText(EMPTY);
		mPriceET.setText(EMPTY);
		canBuyAmount.setText("--");
	}
	
	private View.OnClickListener mBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Steps the price down by one unit of its last decimal place, and only if the result
			// stays above zero. Example: "10.25" has 2 decimals and becomes "10.24"; "0.01" would
			// reach 0 and is kept. Whole numbers drop by 1. More than 4 decimals leaves the text
			// as it is. Unparseable text is logged and ignored.
			case R.id.ImageButton01:
				String priceStr1 = mPriceET.getText().toString();
				if (priceStr1.indexOf(".") == -1) {
					try {
						Integer priceInt1 = Integer.parseInt(priceStr1);
						priceInt1 = priceInt1 - 1;

						if (priceInt1 > 0) {
							mPriceET.setText(priceInt1 + "");
						}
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
					// Counts the digits after the point, for example "3.140" gives 5 - 1 - 1 = 3.
					int digit = priceStr1.length() - priceStr1.indexOf(".") - 1;
					DecimalFormat mFormat;
					switch (digit) {
					case 1:
						price -= 0.1;
						if (price > 0) {
							mFormat = new DecimalFormat("0.0");
							priceStr1 = mFormat.format(price);
						}
						break;
					case 2:
						price -= 0.01;
						if (price > 0) {
							mFormat = new DecimalFormat("0.00");
							priceStr1 = mFormat.format(price);
						}
						break;
					case 3:
						price -= 0.001;
						if (price > 0) {
							mFormat = new DecimalFormat("0.000");
							priceStr1 = mFormat.format(price);
						}
						break;
					case 4:
						price -= 0.0001;
						if (price > 0) {
							mFormat = new DecimalFormat("0.0000");
							priceStr1 = mFormat.format(price);
						}
						break;
					}
					mPriceET.setText(priceStr1);
				}

				break;
			// Steps the price up with no upper limit. Example: "9.99" plus 0.01 is formatted with
			// "0.00" as "10.00", and the rounding in the pattern hides any leftover double error.
			case R.id.ImageButton02:
				String priceStr2 = mPriceET.getText().toString();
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
						price += 0.1;
						mFormat = new DecimalFormat("0.0");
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
			// Lowers the amount by 100 only when the result stays positive: "150" becomes "50",
			// while "100" is left unchanged.
			case R.id.ImageButton03:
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
				showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");
				break;
			// Raises the amount by 100; empty or non-numeric text is logged and left as it is.
			case R.id.ImageButton04:
				String amountStr2 = mAmountET.getText().toString().trim();
				try {
					Integer amount2 = Integer.parseInt(amountStr2);
					amount2 = amount2 + 100;

					mAmountET.setText(amount2 + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.trade_ok_btn:
				protectView(v);
				doTrade();
				break;

			// Cancel only clears the form; no request is sent.
			case R.id.trade_cancel_btn:				
				doClearData();
				break;
			}

		}

	};
}
