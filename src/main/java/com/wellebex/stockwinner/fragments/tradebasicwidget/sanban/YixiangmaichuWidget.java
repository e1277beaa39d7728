/*
 * Drives an order-entry form for one stock. A six-character code typed into the code field is
 * looked up through QuoteConfig, which fills in the name and a default price, selects a
 * shareholder account and asks the server how much can be traded. Price and amount can be stepped
 * with four buttons, and each price edit re-runs the tradable-amount query after a half-second
 * pause. Pressing OK validates the fields, resolves the account for mCurExchangeType and shows a
 * confirmation dialog, and the order is submitted only after the user confirms. Server replies
 * handled here arrive in receiveData, which dispatches on the message's what value and then on the
 * packet type or function id; it updates the form and the flags needaccount and needenableset,
 * which chain follow-up requests. getView must run first, since it binds the widgets that the
 * other methods touch.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.sanban;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * Implements ReceiveDataListener; its receiveData method below is where every reply this widget
 * reacts to is decoded.
 */
public class YixiangmaichuWidget extends AbsTradeWidget implements ReceiveDataListener
{
    private EditText mStockCodeET;
    private TextView mStockNameET;
    private EditText mPriceET;
    private TextView mPriceTV;
    private EditText mAmountET;
    private TextView mAmountTV;
    private Button mOK;
    private Button mCancel;
    TextView canbuyname_tv;
    TextView canBuyAmount;
    View view;
    private Spinner mStockAccountSP;
    private TableRow mEnableMoneyTableRow;
    private TextView mEnableMoneyET;
    /**
     * Holds the error text of the most recent dataset that came back with a non-zero error_no, and
     * is overwritten by each such reply.
     */
    protected String WaringDialogMessage;
    /**
     * Picks the captions, the request parameters and the entrust direction in getCustomeTitle,
     * setEnableAmount and doTrade. It is initialized to "HS" and not reassigned in this class, so
     * the "HS" branches are the ones that run.
     */
    private String thirdMarketTrade = "HS";
    /**
     * mEntrustProp and mEntrustBs are filled in by doTrade just before the order map is built, and
     * they hold no value until a doTrade call first gets past validation.
     */
    private String mEntrustProp;
    private String mEntrustBs;
    /**
     * Sent as exchange_type with the order and with the account-and-seat query. It starts as "7",
     * and selectStockAccount overwrites it with "9" each time a valid code is entered.
     */
    private String mCurExchangeType = "7";
    /**
     * Static, so every instance of this widget shares one current stock. The code listener and the
     * 513 quote reply replace it, and the 1035 reply writes base data into it.
     */
    public static CodeInfo codeInfo;
    /**
     * Connection used for the tradable-amount and account queries; queryStockAccountAndSeatNo sets
     * it to Trade, the same value it starts with.
     */
    private NetManager.ConnType mConnType = NetManager.ConnType.Trade;
    /**
     * Acts only when the current function type is YIXIANGMAICHU: it looks up the registered widget
     * by this class's simple name and calls addMySelf on it, leaving other types untouched.
     */
    @Override
    public void updateWhenTypeChanged()
    {
        if (type == DataHelper.FunctionType.YIXIANGMAICHU)
        {
            getWidgetByName(YixiangmaichuWidget.class.getSimpleName()).addMySelf();
        }
    }

    @Override
    public void updateWhenCodeInfoChanged()
    {
    }

    @Override
    public void update()
    {
    }

    public YixiangmaichuWidget(AbsActivity mActivity)
    {
        super(mActivity);
    }

    /**
     * Inflation, view binding and initial loading must happen in this order, because loadInitData
     * calls setStockAccount, which needs the spinner that loadView looks up. The inflated root is
     * also kept in the field view for the one-argument caption helper.
     */
    @Override
    protected View getView()
    {
        view = mInflater.inflate(R.layout.tmt_yxdj_activity, null);
        loadView(view);
        loadInitData();
        return view;
    }

    private void loadInitData() {
        // Passing true lets setStockAccount request the account list when the session has none
        // yet; receiveData shows an available balance whenever a 405 reply carrying enable_balance
        // arrives.
        setStockAccount(true);    //初始化第一次
        // Requests sent through mHandler in this class are each preceded by this registration,
        // which stores a send id for this widget on the handler.
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
    }


    /**
     * Session accounts come as two parallel rows: row 0 holds values passed to
     * GMethod.getMarketName and matched against exchange types, and row 1 holds the account at the
     * same index. Spinner entry i therefore reads the market name, a dash, then the row 1 account.
     * With no accounts in the session, the list is requested only when value is true; otherwise
     * the spinner is left as it is.
     */
    private void setStockAccount(boolean value)
    {
        CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
        if (stockAccounts == null)
        {
            if (value)
            {
                mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
                BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
            }
        }
        else
        {

            Log.d("-----------", "设置股东账号");
            int len = stockAccounts[0].length;
            CharSequence arr[] = new CharSequence[len];
            for (int i = 0; i < len; i++)
            {
                arr[i] = GMethod.getMarketName(stockAccounts[0][i]).toString() + "-" + stockAccounts[1][i];
            }
            // Spinner positions match the indices of stockAccounts[0]; selectStockAccount depends
            // on this when it selects by index.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, R.layout.spinner_item_mktbuy, arr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mStockAccountSP.setAdapter(adapter);
        }
    }

    /**
     * Shared click handler for the four step buttons and the OK and cancel buttons; ids not listed
     * return without doing anything.
     */
    private View.OnClickListener mBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                //-
                case R.id.ImageButton01:
                {
                    // Minus on price: text without a decimal point is parsed as an integer and
                    // lowered by 1, and the result is kept only if it stays above zero, so "12"
                    // becomes "11" while "1" stays "1". Text that does not parse, including an
                    // empty field, is logged and left alone.
                    String priceStr1 = mPriceET.getText().toString();
                    if (priceStr1.indexOf(".") == -1)
                    {
                        try
                        {
                            Integer priceInt1 = Integer.parseInt(priceStr1);
                            priceInt1 = priceInt1 - 1;
                            if (priceInt1 > 0)
                            {
                                mPriceET.setText(priceInt1 + "");
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (priceStr1.indexOf(".") != -1)
                    {
                        double price;
                        try
                        {
                            price = Double.parseDouble(priceStr1);
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                            break;
                        }
                        DecimalFormat mFormat;

                        // The step size follows the number of digits after the point. For "10.25",
                        // length 5 minus index 2 minus 1 gives 2, so 0.01 is subtracted, and the
                        // "0.00" format rounds the floating-point result back to "10.24". With a
                        // trailing point as in "5.", or with more than four decimals, no case
                        // matches and the same text is written back.
                        int digit = priceStr1.length() - priceStr1.indexOf(".") - 1;
                        switch (digit)
                        {
                            case 1:
                                price = price - 0.1;
                                if (price > 0)
                                {
                                    mFormat = new DecimalFormat("0.0");
                                    priceStr1 = mFormat.format(price);
                                    break;
                                }
                            case 2:
                                price = price - 0.01;
                                if (price > 0)
                                {
                                    mFormat = new DecimalFormat("0.00");
                                    priceStr1 = mFormat.format(price);
                                    break;
                                }
                            case 3:
                                price = price - 0.001;
                                if (price > 0)
                                {
                                    mFormat = new DecimalFormat("0.000");
                                    priceStr1 = mFormat.format(price);
                                    break;
                                }
                            case 4:
                                price = price - 0.0001;
                                if (price > 0)
                                {
                                    mFormat = new DecimalFormat("0.0000");
                                    priceStr1 = mFormat.format(price);
                                }
                                break;
                        }
                        mPriceET.setText(priceStr1);
                    }
                }
                break;
                //+
                case R.id.ImageButton02:
                {
                    // Plus on price: an integer price goes up by 1 with no upper bound checked
                    // here, so "9" becomes "10"; unparsable text is logged and left unchanged.
                    String priceStr2 = mPriceET.getText().toString();
                    if (priceStr2.indexOf(".") == -1)
                    {
                        try
                        {
                            Integer priceInt2 = Integer.parseInt(priceStr2);
                            priceInt2 = priceInt2 + 1;
                            mPriceET.setText(priceInt2 + "");
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (priceStr2.indexOf(".") != -1)
                    {
                        double price;
                        try
                        {
                            price = Double.parseDouble(priceStr2);
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                            break;
                        }
                        DecimalFormat mFormat;
                        // Uses the same digit-count rule as the minus button but with no
                        // positivity check. "9.9" has one decimal, so 0.1 is added and "0.0"
                        // writes "10.0", keeping the original precision.
                        int digit = priceStr2.length() - priceStr2.indexOf(".") - 1;
                        switch (digit)
                        {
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
                        }
                        mPriceET.setText(priceStr2);
                    }
                }
                break;
                //-
                case R.id.ImageButton03:
                {
                    // Amount steps in units of 100 on the trimmed text. Minus keeps the result
                    // only if it is still above zero, so "300" becomes "200" but "100" stays
                    // "100", and a non-integer such as "150.5" is logged and ignored.
                    String amountStr1 = mAmountET.getText().toString().trim();
                    try
                    {
                        Integer amount1 = Integer.parseInt(amountStr1);
                        amount1 = amount1 - 100;
                        if (amount1 > 0)
                        {
                            mAmountET.setText(amount1 + "");
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
                // Shows a reminder of the amount digit limits when a click from the amount field
                // reaches this listener.
                case R.id.amount_et://amount_et点击事件
                    showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");

                    break;
                //+
                case R.id.ImageButton04:
                {
                    // Adds 100 to the trimmed integer text, so "200" becomes "300", while an empty
                    // or fractional amount stays as typed.
                    String amountStr2 = mAmountET.getText().toString().trim();
                    try
                    {
                        Integer amount2 = Integer.parseInt(amountStr2);
                        amount2 = amount2 + 100;
                        mAmountET.setText(amount2 + "");
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

                case R.id.trade_ok_btn:
                    protectView(v);
                    doTrade();
                    break;
                // Clears the form fields through doClearData; the account spinner selection and
                // the shared codeInfo keep their values.
                case R.id.trade_cancel_btn:
                    doClearData();
                    break;
                default:
                    return;
            }
        }

    };
    /**
     * Work starts only when the text handed in has exactly six characters and the trimmed field
     * also passes isValidCode, so " 60000" (six characters, one of them a space) is not looked up.
     */
    private TextSizeListener codeSizeChangeListener = new TextSizeListener()
    {
        @Override
        public void handler(CharSequence s)
        {
            if (s.length() == 6)
            {
                if (isValidCode())
                {
                    setCurrentAccount(null);

                    String tempCode = getCodeName();
                    // QuoteConfig resolves the typed code into the shared static codeInfo. For a
                    // null result or an index code, only a toast is shown, and the name, price and
                    // amount keep their earlier values.
                    codeInfo = QuoteConfig.getCodeInfo(mActivity, tempCode);
                    if (codeInfo == null)
                    {
                        showToast("股票代码错误,请重新输入!");
                    }
                    else if (codeInfo.isIndex())
                    {
                        showToast("指数不可以买卖，请重新输入!");
                    }
                    else
                    {
                        if (codeInfo != null)
                        {
                            mStockNameET.setText(codeInfo.getCodeName());                   //设置股票名字
                            // This first sell price is a default taken from the local lookup; a
                            // later 513 reply writes the sell price into the field again. Setting
                            // the text also schedules the debounced tradable-amount query.
                            mPriceET.setText(codeInfo.m_lSellPrice1);                         //  设置当前股票的卖一价作为默认价格
                        }

                        // Selects the account and sets mCurExchangeType before the quote request
                        // and setEnableAmount, and doTrade later sends that exchange type with the
                        // order.
                        selectStockAccount(tempCode);

                        CodeInfo[] codeInfos = new CodeInfo[]{codeInfo};

                        // This request uses getRegistHandler rather than mHandler, so no send id
                        // is registered on mHandler for it here.
                        BusinessAPI.getQuoteData(codeInfos, getRegistHandler());
                        setEnableAmount();
                    }

                }

            }
        }
    };
    /**
     * needenableset records that setEnableAmount had to wait for the account map, and the 407
     * reply re-runs it. needaccount makes the 407 reply rebuild the spinner only once. beforePrice
     * holds the price the debounced runnable last acted on, so an unchanged price sends no new
     * query.
     */
    private boolean needenableset = false;
    private boolean needaccount = true;
    private String beforePrice = "";

    /**
     * Checks only the trimmed length, which must be exactly 6; there is no digit check, so
     * "ABCDEF" passes here and is left for QuoteConfig to reject.
     */
    protected boolean isValidCode()
    {
        String tempCode = getCodeName();
        return tempCode != null && tempCode.length() == 6;
    }

    private String getCodeName()
    {
        return mStockCodeET.getText().toString().trim();
    }

    /**
     * Sets mCurExchangeType to "9" whatever code is passed, then selects the first spinner
     * position whose row 0 value equals it. If none matches, or the session has no accounts, the
     * spinner keeps its current selection.
     */
    protected void selectStockAccount(String code)
    {
        mCurExchangeType = "9";

        CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
        if (stockAccounts != null)
        {
            for (int i = 0; i < stockAccounts[0].length; i++)
            {
                if (stockAccounts[0][i].equals(mCurExchangeType))
                {
                    mStockAccountSP.setSelection(i);
                    break;
                }
            }
        }

    }

    private void loadView(View view)
    {
        // Called first so the can-buy or can-sell caption is set through the passed view; the
        // title it returns is not needed here.
        getCustomeTitle(view);
        canBuyAmount = (TextView) view.findViewById(R.id.tmt_canbuy_amount_et);
        mStockAccountSP = (Spinner) view.findViewById(R.id.tmt_stock_account_sp);
        mStockCodeET = (EditText) view.findViewById(R.id.tmt_stock_code_et);
        TextViewWatcher codeTVW = new TextViewWatcher(1, 6);

        codeTVW.setTextSizeListener(codeSizeChangeListener);
        mStockCodeET.addTextChangedListener(codeTVW);
        mStockCodeET.setSingleLine();


        mStockNameET = (TextView) view.findViewById(R.id.tmt_stock_name_et);
        mStockNameET.setBackgroundDrawable(null);
        mStockNameET.setEnabled(false);
        mStockNameET.setTextColor(0xffffffff);
        view.findViewById(R.id.button_xiala).setVisibility(View.GONE);

        mPriceTV = (TextView) view.findViewById(R.id.price_tv_show);
        mPriceET = (EditText) view.findViewById(R.id.price_et);
        mPriceET.setSingleLine();

        // A 10-character limit, so a price longer than that cannot be typed or pasted; the amount
        // field gets the same limit below.
        mPriceET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        mPriceET.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {


            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Removing the pending runnable before reposting restarts the 500 ms wait on every
                // edit, so typing "12.34" quickly leads to one query after the last keystroke
                // instead of five.
                mHandler.removeCallbacks(setEnableAmountRun);
                mHandler.postDelayed(setEnableAmountRun, 500);
            }

        });

        mAmountTV = (TextView) view.findViewById(R.id.amount_tv_show);
        mAmountET = (EditText) view.findViewById(R.id.amount_et);
        mAmountET.setSingleLine();
        setEditTextNoFullScreen(new EditText[]{mStockCodeET, mPriceET, mAmountET});
        mAmountET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        view.findViewById(R.id.ImageButton01).setOnClickListener(mBtnListener);
        view.findViewById(R.id.ImageButton02).setOnClickListener(mBtnListener);
        view.findViewById(R.id.ImageButton03).setOnClickListener(mBtnListener);
        view.findViewById(R.id.ImageButton04).setOnClickListener(mBtnListener);

        mEnableMoneyTableRow = (TableRow) view.findViewById(R.id.tmt_enable_money_tablerow);
        mEnableMoneyET = (TextView) view.findViewById(R.id.tmt_enable_money_et);
        mEnableMoneyET.setBackgroundDrawable(null);
        mEnableMoneyET.setEnabled(false);
        mEnableMoneyET.setTextColor(0xffffffff);
        // Every branch shows the available-money row; the branches differ only in the price and
        // amount captions, with "HB" and "HS" sharing one pair and the others another.
        if (thirdMarketTrade.equals("HB"))
        {
            mPriceTV.setText("意向价格");
            mAmountTV.setText("意向数量");
            mEnableMoneyTableRow.setVisibility(View.VISIBLE);
        }
        else if (thirdMarketTrade.equals("HS"))
        {
            mPriceTV.setText("意向价格");
            mAmountTV.setText("意向数量");
            mEnableMoneyTableRow.setVisibility(View.VISIBLE);
        }
        else if (thirdMarketTrade.equals("OB"))
        {
            mPriceTV.setText("委托价格");
            mAmountTV.setText("委托数量");
            mEnableMoneyTableRow.setVisibility(View.VISIBLE);
        }
        else
        {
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
     * Sets the caption label through the given view as a side effect and returns the direction
     * title shown in the header and in the confirmation message.
     */
    public String getCustomeTitle(View view)
    {
        String result = "";
        if (thirdMarketTrade.equals("HB"))
        {
            setCanBuyNameTv("可买", view);
            result = "意向买入";
        }
        else if (thirdMarketTrade.equals("HS"))
        {
            setCanBuyNameTv("可卖", view);
            result = "意向卖出";
        }
        else if (thirdMarketTrade.equals("OB"))
        {
            setCanBuyNameTv("可买", view);
            result = "定价买入";
        }
        else
        {
            setCanBuyNameTv("可卖", view);
            result = "定价卖出";
        }
        return result;
    }

    /**
     * canbuyname_tv is looked up once and cached, so later calls reuse it even if a different view
     * is passed; with neither a cached label nor a view, nothing is set.
     */
    private void setCanBuyNameTv(String str, View view)
    {
        if (canbuyname_tv == null)
        {
            if (view == null)
            {
                return;
            }
            canbuyname_tv = (TextView) view.findViewById(R.id.canbuyname_tv);
        }
        canbuyname_tv.setText(str);
    }

    /**
     * Asks the server for the tradable quantity of the typed code, using the exchange type
     * TzyjConfig gives for that code and the session account for that type. A null account shows a
     * toast. "getting" means the account map is being fetched, so needenableset is raised and the
     * 407 reply calls this again. While the account-selection dialog is showing, nothing is sent.
     */
    private void setEnableAmount()
    {
        // Cleared first, so that only a fresh "getting" result leaves a retry pending.
        needenableset = false;
        String code = mStockCodeET.getText().toString();

        if (code == null || code.trim().equals(""))
        {
            return;
        }

        // Captured only to decide whether the buy branches may query; entrust_price below reads
        // the field again.
        final String price = mPriceET.getText().toString();


        String exchtype = TzyjConfig.getCodeExchInstance(mActivity).getExchangeType(code);
        Map<String, String> pm = new HashMap<String, String>();

        String sa = getStockAccount(exchtype);
        if (sa == null)
        {
            showToast("无对应股东账号!");
        }
        else if ("getting".equals(sa))
        {
            needenableset = true;
        }
        else
        {
            if (isAccSelDialogShow())
            {
                return;
            }
            // checkMoreAccount can replace the account from the map before it is sent as
            // stock_account.
            sa = checkMoreAccount(sa);
            pm.put("stock_account", sa);
            pm.put("exchange_type", exchtype);
            pm.put("stock_code", code);
            pm.put("entrust_price", mPriceET.getText().toString());
            pm.put("stock_code", code);
            // For "HS" the query goes to querySTStocks with entrust_prop "a" and no price check,
            // so it is sent even with an empty price. The buy branches need a non-empty price and
            // also send entrust_bs "1".
            if (thirdMarketTrade.equals("HB"))
            {


                pm.put("entrust_prop", "a");

                pm.put("entrust_bs", "1");
                if (price != null && price.length() != 0)
                {
                    mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
                    BusinessAPI.getNewBuyEnableAmount(pm, mHandler, mConnType);
                }
            }
            else if (thirdMarketTrade.equals("HS"))
            {
                pm.put("entrust_prop", "a");
                mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
                BusinessAPI.querySTStocks(pm, mHandler, mConnType);
            }
            else if (thirdMarketTrade.equals("OB"))
            {
                pm.put("entrust_bs", "1");
                pm.put("entrust_prop", "b");
                if (price != null && price.length() != 0)
                {
                    mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
                    BusinessAPI.getNewBuyEnableAmount(pm, mHandler, mConnType);
                }
            }
            else
            {
                pm.put("entrust_prop", "b");
                mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
                BusinessAPI.querySTStocks(pm, mHandler, mConnType);
            }
        }
    }

    /**
     * When the session map is missing, this starts an account request and returns the sentinel
     * "getting". Callers must test for that value, which is not null, before using the result as
     * an account.
     */
    private String getStockAccount(String exchtype)
    {
        Map<String, String> saMap = Session.getInstance().getStockAccountMap();
        if (saMap == null)
        {
            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
            BusinessAPI.getStockAccount(mHandler, mConnType);
            return "getting";
        }
        else
        {
            return saMap.get(exchtype);
        }
    }

    /**
     * Posted 500 ms after each price edit. It queries only when the price text differs from the
     * last one it handled, so rewriting the same value, for example when a step button writes back
     * unchanged text, sends nothing. beforePrice is updated after the call.
     */
    Runnable setEnableAmountRun = new Runnable()
    {
        @Override
        public void run()
        {
            String price = mPriceET.getText().toString();
            if (!price.equals(beforePrice))
            {
                setEnableAmount();
                beforePrice = price;
            }
        }
    };

    //确认交易方法
    protected void doTrade()
    {
        // Validation runs in this order: non-empty trimmed code, Tools.checkPrice,
        // Tools.checkAmount, then Tools.checkInt. The first check that fails shows its toast and
        // nothing is sent; the check helpers return an error message, or null when the value
        // passes.
        CharSequence code = getCodeName();
        String price;
        String amount;
        if (TextUtils.isEmpty(code))
        {
            showToast("代码不能为空！");
            return;
        }
        else
        {
            price = mPriceET.getText().toString();
            String priceMsg = Tools.checkPrice(price);
            if (priceMsg != null)
            {
                showToast(priceMsg);
                return;
            }

            amount = mAmountET.getText().toString();
            String amountMsg = Tools.checkAmount(amount);
            if (amountMsg != null)
            {
                showToast(amountMsg);
                return;
            }

            if (!Tools.checkInt(amount))
            {
                showToast("委托数量不能为小数！");
                return;
            }
        }
        // For "HS" this gives entrust_prop "a" and entrust_bs "2". A value matching neither prop
        // branch leaves mEntrustProp as it was.
        if (thirdMarketTrade.equals("HB") || thirdMarketTrade.equals("HS"))
        {
            mEntrustProp = "a";
        }
        else if (thirdMarketTrade.equals("OB") || thirdMarketTrade.equals("OS"))
        {
            mEntrustProp = "b";
        }
        if (thirdMarketTrade.equals("HB"))
        {
            mEntrustBs = "1";
        }
        else if (thirdMarketTrade.equals("HS"))
        {
            mEntrustBs = "2";
        }
        else if (thirdMarketTrade.equals("OB"))
        {
            mEntrustBs = "1";
        }
        else
        {
            mEntrustBs = "2";
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // exchange_type is mCurExchangeType as set by selectStockAccount, not the per-code value
        // that setEnableAmount gets from TzyjConfig.
        hashMap.put("exchange_type", mCurExchangeType);
        hashMap.put("stock_code", code.toString());
        hashMap.put("entrust_amount", amount);
        hashMap.put("entrust_price", price);
        hashMap.put("entrust_prop", mEntrustProp);
        hashMap.put("entrust_bs", mEntrustBs);


        // A "getting" result means an account-and-seat query has just been sent. doTrade returns
        // without a dialog, and nothing in receiveData calls it again, so the user has to press OK
        // after the reply.
        String sa = getStockAccountByExchangeType(mCurExchangeType, code.toString());
        if (sa == null)
        {
            showToast("股东代码不存在!");
            return;
        }
        else if ("getting".equals(sa))
        {
            return;
        }
        else
        {
            if (isAccSelDialogShow())
            {
                return;
            }
            sa = checkMoreAccount(sa);
            hashMap.put("stock_account", sa);
        }
        // Checks the account returned by checkMoreAccount; the earlier null test covered only the
        // map lookup.
        if (sa == null)
        {
            showToast("没有对应的股东代码!");
            return;
        }
        // A final copy lets the anonymous dialog listener capture the order map.
        final HashMap<String, String> finalhashMap = hashMap;
        DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener()
        {

            // keydown belongs to this listener, and each doTrade call makes a new listener, so one
            // confirmation dialog submits at most once even if its positive button fires twice.
            private boolean keydown = false;

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (keydown)
                {
                    return;
                }
                keydown = true;

                dialog.dismiss();
                mHandler.sendId = WidgetManager.getInstance().registToSendId(YixiangmaichuWidget.this);
                BusinessAPI.entrustIntentionOrPriceTrade(finalhashMap, mHandler, NetManager.ConnType.Trade);
            }
        };
        // The summary shows the account after checkMoreAccount; getCustomeTitle also refreshes the
        // caption label through the field view as a side effect.
        String message = "股东代码：" + sa;
        message += "\n证券代码：" + code;
        message += "\n委托价格：" + price;
        message += "\n委托数量：" + amount;

        message += "\n买卖方向：" + getCustomeTitle();

        // The dialog's custom view is a vertical LinearLayout holding one padded TextView with no
        // text, placed below the message.
        AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(mActivity);
        confirmAlertDialog.setTitle("交易确认");
        confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
        confirmAlertDialog.setMessage(message);
        confirmAlertDialog.setPositiveButton("确定", posiDialogOnClickListener);
        confirmAlertDialog.setNegativeButton("取消", negaDialogOnClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        params.setMargins(5, 5, 5, 5);
        TextView textView = new TextView(mActivity);
        textView.setPadding(20, 10, 10, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(0xfff8f8f8);
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(textView);
        confirmAlertDialog.setView(ll);
        confirmAlertDialog.show();
    }

    /**
     * When the session has no account map, this starts an account-and-seat query and returns
     * "getting". Otherwise it returns the account for the exchange type, or null.
     */
    private String getStockAccountByExchangeType(String exchangeType, String stockCode)
    {
        // Unlike getStockAccount, the missing-map path sends the account-and-seat query with
        // exchange_type and stock_code instead of a plain account query.
        Map<String, String> stockAccountMap = Session.getInstance().getStockAccountMap();
        if (stockAccountMap == null)
        {
            queryStockAccountAndSeatNo(stockCode);
            return "getting";
        }
        else
        {
            return stockAccountMap.get(exchangeType);
        }
    }

    /**
     * Sends mCurExchangeType with the code, so the query reflects whatever selectStockAccount last
     * set.
     */
    private void queryStockAccountAndSeatNo(String stockCode)
    {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("exchange_type", mCurExchangeType);
        hashMap.put("stock_code", stockCode);
        mConnType = NetManager.ConnType.Trade;
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.getStockAccountAndSeatNo(mHandler, hashMap, mConnType);
    }

    /**
     * Does the same as the view-taking overload, but looks up the label through the field view,
     * which getView sets. Before that, with no cached label, only the title is returned.
     */
    public String getCustomeTitle()
    {
        String result = "";
        if (thirdMarketTrade.equals("HB"))
        {
            setCanBuyNameTv("可买");
            result = "意向买入";
        }
        else if (thirdMarketTrade.equals("HS"))
        {
            setCanBuyNameTv("可卖");
            result = "意向卖出";
        }
        else if (thirdMarketTrade.equals("OB"))
        {
            setCanBuyNameTv("可买");
            result = "定价买入";
        }
        else
        {
            setCanBuyNameTv("可卖");
            result = "定价卖出";
        }
        return result;
    }

    private void setCanBuyNameTv(String str)
    {
        if (canbuyname_tv == null)
        {
            if (view == null)
            {
                return;
            }
            canbuyname_tv = (TextView) view.findViewById(R.id.canbuyname_tv);
        }
        canbuyname_tv.setText(str);
    }

    /**
     * Clears the code, name, price, amount and tradable-amount fields. Clearing the price restarts
     * the debounced query, which returns early because the code is already empty by the time it
     * runs.
     */
    protected void doClearData()
    {
        String EMPTY = "";
        mStockAccountSP.getEmptyView();
        mStockCodeET.setText(EMPTY);
        mStockNameET.setText(EMPTY);
        mPriceET.setText(EMPTY);
        mAmountET.setText(EMPTY);
        canBuyAmount.setText(EMPTY);
    }

    @Override
    public void receiveData(final Message msg)
    {
        // Handles only ResultDataStruct payloads. what -1 shows the error code and message; what 0
        // carries binary quote data typed by m_dataHead.m_nType; what 1 carries a JDataSet whose
        // m_funcId selects the handler.
        if (msg.obj instanceof ResultDataStruct)
        {
            final ResultDataStruct resultDataStruct = (ResultDataStruct) msg.obj;


            switch (msg.what)
            {
                case -1:
                    showToast(resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
                    break;
                case 0:
                    DataHead dataHead = resultDataStruct.m_dataHead;
                    byte[] pData = resultDataStruct.m_DataModel;
                    switch (dataHead.m_nType)
                    {
                        case 513:                    //当前代码下的股票
                            // The parse is given the current codeInfo as its only expected stock.
                            // The result is accepted only if exactly one stock comes back with the
                            // same code; it then replaces the shared codeInfo, resets the price to
                            // its first sell price and is passed to dataHelper.
                            List<CodeInfo> stocklist = Public.parseStockData(mActivity.getApplicationContext(), pData, new CodeInfo[]{codeInfo});
                            if (stocklist.size() == 1 && stocklist.get(0).getCode().equals(codeInfo.getCode()))
                            {
                                codeInfo = stocklist.get(0);
                                mPriceET.setText(codeInfo.m_lSellPrice1);                         //  设置当前股票的卖一价作为默认价格
                                dataHelper.setCodeInfo(codeInfo);
                            }
                            break;
                        case 1035:

                            // Decodes from offset 0 and attaches the base data for the current
                            // code only when an entry for that code is present.
                            AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
                            AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
                            if (base != null)
                            {
                                codeInfo.setBaseData(base);
                            }
                            break;
                    }
                    break;
                case 1:

                    JDataSet ds = resultDataStruct.ds;
                    if (ds != null)
                    {
                        // A transport error is reported first. A non-zero error_no in the dataset
                        // shows its error info, with a note appended when the text contains "AS
                        // Return Error!". Only datasets with no error reach the per-function
                        // switch.
                        if (resultDataStruct.m_error != 0)
                        {
                            showToast(resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
                        }
                        else if (ds.getError_no() != 0)
                        {
                            WaringDialogMessage = ds.getErrorInfo();
                            if (WaringDialogMessage.contains("AS Return Error!"))
                            {
                                WaringDialogMessage += "当前柜台不支持该功能 !";
                            }
                            showToast(WaringDialogMessage);
                        }
                        else
                        {
                            Log.d("----m_funcId----", ds.m_funcId + "");
                            switch (ds.m_funcId)
                            {

                                case 6177:
                                    if (ds.getError_no() == 0)
                                    {
                                        ds.getIndexByName("yxsbjg");//意向申报价格
                                        ds.getIndexByName("yxsbsl");//意向申报数量
                                        if (ds.getRow() > 0)
                                        {
                                        }
                                    }
                                    break;
                                case 403:
                                    int sc_idx, ea_idx;
                                    if (ds.getError_no() == 0)
                                    {

                                        // Scans every record for one whose stock_code equals the
                                        // code field's untrimmed text and shows its enable_amount,
                                        // so if several match, the last one wins. An empty result
                                        // shows "0", and if either column is missing the label is
                                        // left as is.
                                        sc_idx = ds.getIndexByName("stock_code");
                                        ea_idx = ds.getIndexByName("enable_amount");
                                        if (ea_idx != -1 && sc_idx != -1)
                                        {
                                            for (String[] record : ds.m_records)
                                            {
                                                if (mStockCodeET.getText().toString().equals(record[sc_idx]))
                                                {
                                                    canBuyAmount.setText(record[ea_idx]);
                                                }
                                            }
                                            if (ds.getRow() == 0)
                                            {
                                                canBuyAmount.setText("0");
                                            }
                                        }
                                    }
                                    else
                                    {
                                        canBuyAmount.setText("--");
                                    }
                                    break;
                                case 407:
                                    if (ds.getError_no() == 0)
                                    {
                                        if (ds.getRow() > 0)
                                        {
                                            int stock_account_idx = ds.getIndexByName("stock_account");
                                            int seat_no_idx = ds.getIndexByName("prop_seat_no");

                                            if (stock_account_idx > 0 && ds.m_rows > 0)
                                            {
                                                String stockAccount = ds.m_records[0][stock_account_idx];
                                            }
                                            if (seat_no_idx > 0 && ds.m_rows > 0)
                                            {
                                                String propSeatNo = ds.m_records[0][seat_no_idx];
                                            }

                                            // The session stores the whole dataset. needaccount
                                            // makes the first such reply rebuild the spinner from
                                            // the session, and needenableset resumes a
                                            // setEnableAmount that found the map missing. An empty
                                            // result shows a toast instead and leaves both flags
                                            // as they were.
                                            Session.getInstance().setCurStockAccount(ds);
                                            if (needaccount)
                                            {
                                                setStockAccount(true);
                                                needaccount = false;
                                            }
                                            if (needenableset)
                                            {
                                                setEnableAmount();
                                            }
                                        }
                                        else
                                        {
                                            showToast("股东账号不存在!");
                                        }
                                    }
                                    break;
                                case 405:
                                    if (ds.getError_no() == 0)
                                    {
                                        if (ds.getRow() > 0)
                                        {
                                            // Only the first row's enable_balance is shown. A
                                            // missing column returns from receiveData at once,
                                            // which has the same effect here as break.
                                            int enable_money_idx = ds.getIndexByName("enable_balance");
                                            if (enable_money_idx != -1)
                                            {
                                                String enableMoney = ds.m_records[0][enable_money_idx];
                                                setClientEnableMoney(enableMoney);
                                            }
                                            else
                                            {
                                                return;
                                            }

                                        }
                                        else
                                        {
                                            showToast("该客户当前没有可用资金!");
                                        }
                                    }
                                    break;
                                case 301:
                                    if (ds.getError_no() == 0)
                                    {
                                        int enable_amount_idx = ds.getIndexByName("enable_amount");
                                        if (enable_amount_idx == -1 || ds.m_rows == 0)
                                        {
                                            return;
                                        }
                                        String enableAmount = ds.m_records[0][enable_amount_idx];
                                        try
                                        {
                                            // The quantity is truncated to a whole number, so
                                            // "1500.00" shows "1500" and "99.9" shows "99"; text
                                            // that is not a number is shown as received. A missing
                                            // column or zero rows leaves the label unchanged.
                                            enableAmount = String.valueOf((int) (Double.parseDouble(enableAmount)));
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        canBuyAmount.setText(enableAmount);
                                    }
                                    else
                                    {
                                        canBuyAmount.setText("--");
                                    }
                                    break;
                                case 332:
                                    if (ds.getError_no() == 0)
                                    {
                                        if (ds.getError_no() == 0)
                                        {
                                            if (ds.getRow() > 0)
                                            {
                                                // A row with an entrust_no column counts as success.
                                                // Money is queried again so the available balance
                                                // can refresh, and the form is cleared, with any
                                                // exception from clearing only logged. Zero rows
                                                // shows a failure toast instead.
                                                int entrust_no_dx = ds.getIndexByName("entrust_no");
                                                if (entrust_no_dx != -1)
                                                {
                                                    showToast("委托交易成功！");
                                                    mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
                                                    BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
                                                    try
                                                    {
                                                        doClearData();
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                showToast("委托交易失败!");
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

    /**
     * Shows the balance text exactly as it came in the first row's enable_balance column.
     */
    private void setClientEnableMoney(String enableMoney)
    {
        mEnableMoneyET.setText(enableMoney);
    }
}
