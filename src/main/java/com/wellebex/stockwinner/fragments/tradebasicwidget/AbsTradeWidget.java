/*
 * Base class for the trade-side widgets. It derives each panel's screen rectangle from the stock
 * list and K-line positions and keeps the login flag, title and trade type. It gives subclasses
 * shared helpers for stockholder accounts, price checks, order-book prices, account choice and
 * click throttling. Account data is read from the Session singleton; when it is missing, a query
 * is sent through mHandler and the reply arrives later. resetTradeViews tears down the current
 * trade views and registers a fresh trade list, toolbar and title widget against the same
 * dataHelper.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget;

import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockActivity;
import com.wellebex.stockwinner.allview.AccountSelectDialog;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.DataChangeListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.AbsBuySellBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * 交易界面组件的基类
 * 
 */
public abstract class AbsTradeWidget extends AbsWidget implements
         DataChangeListener {
    /**刷新标识（打开登陆界面就可以刷删除买卖面板）*/
    public boolean buyOrSell;
    /** false 说明尚未登入，true 说明已经登入 */
    protected boolean hasLogined = false;
    protected Button stockTradeBT;
    protected Button fundTradeBT;
    protected Button yinzhengBT;
    protected Button passwordBT;
    protected Button closeBT;

    /**
     * Resource id of the title string, set by setTitle(int) and resolved only when getTitle is
     * called.
     */
    int titleID;

    protected TextView titleTV;
    /** 当前交易的具体类型，不是基类型 */
    protected String tradetype;

    /**
     * 交易标题
     */
    protected String tradeTitle;

    public void setTitle(int title) {
        titleID = title;
    }

    /**
     * 获取标题文字，资源不存在时返回空串
     */
    public String getTitle() {
        String title;
        try {
            // getString throws when titleID is 0 or not a valid string resource, so a title never
            // set falls back to "".
            title = mActivity.getString(titleID);
        } catch (Exception e) {
            e.printStackTrace();
            title = "";
        }
        return title;
    }

    public NetManager.ConnType getConnType() {
        return Session.getConnType();
    }

    /**
     * ets itself must not be null; null entries are skipped. OR-ing the flag keeps any IME options
     * already set on each field.
     */
    public void setEditTextNoFullScreen(EditText[] ets) {
        for (EditText et : ets) {
            if (et != null) {
                int imeOption = et.getImeOptions();
                et.setImeOptions(imeOption | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }
        }

    }

    public AbsTradeWidget(AbsActivity mActivity) {
        // The base constructor places every trade widget at the buy/sell panel rectangle;
        // subclasses such as the toolbar call initPositon again afterwards.
        super(mActivity);
        // 这时候界面都没有取出来，尚不能获取界面高度
        initPositon(gettTradeBuySellWidgetPostion());
    }

    public Position getTradeListWidgetPosition() {
        // The trade list sits directly to the right of the stock list, with the same top and
        // height and its own width.
        Position p = getStockListWidgetPosition();
        return new Position(p.getRight(),
                 p.getTop(), getTradelistWidth(), p.getHeight());
    }

    /**
     * 返回买卖面板位置
     * @return
     */
    public Position gettTradeBuySellWidgetPostion() {
        Position p = getTradeListWidgetPosition();
        // The panel is the trade list height minus the title strip and the toolbar. For example, a
        // list height of 600 with a title of 40 and a toolbar of 60 gives 500, with top = list top
        // + 40.
        int height = p.getHeight() - getTradeTitleHeight() - getToolbarHeight();// 切换标签的高度
        int right = p.getRight();
        int top = p.getTop() + getTradeTitleHeight();

        return new Position(right, top, getBuySellWidth(), height);
    }

    /**
     * 设置交易按钮面板位置，移到下方
     */
    public Position getTradebarWidgetPositon() {
        // The toolbar starts at the trade list's right edge and sits just below the K-line area,
        // at top height plus K-line height.
        int x = getTradeListWidgetPosition().getRight();
        int y = getTopHeight() + getKlineWidgetPosition().getHeight();
        int width = getBuySellWidth();
        int height = getToolbarHeight();
        return new Position(x, y, width, height);
    }

    /**
     * 买卖面板上面的标题位置
     * @return
     */
    public Position getTradeTitleWidgetPositon() {
        int x = getTradeListWidgetPosition().getRight();
        int y = getTopHeight();
        int width = getBuySellWidth();
        int height = getTradeTitleHeight();
        return new Position(x, y, width, height);
    }

    public int getTradeTitleHeight() {
        return getSize(R.dimen.trade_title_height);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    protected View getView() {
        // Returns null, so a subclass that shows content must override this.
        return null;
    }

    /**
     * 交易主题标题
     * @param localType
     */
    protected void setTradeType(DataHelper.FunctionType localType) {
        // A null or unlisted function type leaves tradetype as "", because the comparisons use ==
        // and none of them match.
        if (localType == DataHelper.FunctionType.STOCK_TRADE) {
            tradetype = "股票";
        } else if (localType == DataHelper.FunctionType.FUND_TRADE) {
            tradetype = "基金";
        } else if (localType == DataHelper.FunctionType.YINZHENG) {
            tradetype = "银证";
        } else if (localType == DataHelper.FunctionType.SANBAN) {
            tradetype = "三板";
        } else if (localType == DataHelper.FunctionType.RONGZIRONGQUAN) {
            tradetype = "融资融券";
        } else if (localType == DataHelper.FunctionType.DUOYINHANG) {
            tradetype = "多银行";
        } else if (localType == DataHelper.FunctionType.BAOJIAHUIGOU) {
            tradetype = "报价回购";
        } else {
            tradetype = "";
        }
    }

    /**
     * 设置界面title,如“股票->委托买入”
     * @param trade 外面交易名称 如股票、基金。。
     */
    public void setTitle(String trade, String function) {
        // For example, ("股票", "委托买入") gives "股票-委托买入", while a null function gives just "股票".
        tradeTitle = trade;
        if(function != null){
            tradeTitle = tradeTitle + "-" + function;
        }
        // The text reaches the screen only if a TradeTitleWidget is registered; otherwise it is
        // only stored in tradeTitle.
        AbsWidget widget = getWidgetByName(TradeTitleWidget.class
                .getSimpleName());
        if (widget != null && widget instanceof TradeTitleWidget) {
            TradeTitleWidget titleW = (TradeTitleWidget) widget;
            titleW.setTitle(tradeTitle);
        }
    }

    /**
     * 获取固定的账户
     * 
     * @param exchtype
     *            交易市场类型
     * @return 返回的是数组 其中 第一个元素是市场类型代码，第二个元素表示 固定股东账户， 第三个表示资金余额
     */
    public ArrayList<String[]> getFixedStockAccount(String exchtype) {
        // Returns null when the Session map has no entry for exchtype. It returns an empty list,
        // not null, when the map itself is missing.
        ArrayList<String[]> allist = null;
        Map<String, ArrayList<String[]>> saMap = Session
                .getInstance().getFixedStockAccountMap();
        if (saMap == null) { // session中数据为空，主动查询
            // The id registered for this widget is put on mHandler before the request, so the
            // asynchronous reply can be sent back here. The empty list returned now is not filled
            // by this call.
            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
            BusinessAPI.getStockAccount(mHandler, getConnType());
            allist = new ArrayList<String[]>();
        } else {
            allist = saMap.get(exchtype);
        }
        return allist;
    }

    /**
     * 判断价格是否为空或者合法的 double
     */
    protected boolean isValidPrice(String price) {
        // Null or empty input returns false without a toast. Text that Double.parseDouble rejects
        // shows the price-error toast and then returns false.
        if (TextUtils.isEmpty(price)) {
            return false;
        } else {
            try {
                // Anything parseDouble accepts passes, including forms such as "1e3" or "NaN".
                Double.parseDouble(price);
                return true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast(R.string.priceiserror);
            }
        }
        return false;
    }

    /**
     * 填充股东账户设置适配器 获取股东
     * 
     */
    protected void setStockAccount(Spinner spinner) {
        // In Session.getStockAccounts, row 0 holds the market codes and row 1 the account numbers,
        // with matching columns.
        Session session = Session.getInstance();
        if (null == session) {
            return;
        }
        CharSequence[][] data = Session.getInstance().getStockAccounts();
        // When no accounts are cached yet, only the query is sent and the spinner is left
        // unchanged. It has to be filled by a later call after the reply.
        if (data == null) {// 如果股东账户尚未查询得到，主动查询
            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
            BusinessAPI.getStockAccount(mHandler, getConnType());

        } else {
            int dataLength = data[0].length;
            CharSequence[] arr = new CharSequence[dataLength];

            // 初始化显示内容
            for (int i = 0; i < dataLength; i++) {
                // Each item shows the market name, then "-", then the account number, in the same
                // column order as data, so a spinner position indexes both rows.
                arr[i] = GMethod.getMarketName(data[0][i]).toString() + "-" + data[1][i];
            }

            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                    mActivity, R.layout.spinner_item_mktbuy, arr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (spinner != null) {
                spinner.setAdapter(adapter);
            }

        }

    }

    /**
     * 选中所属交易市场对应的股东账户到spinner中
     * 
     * @param code
     *            股票代码
     */
    protected void selectStockAccount(String code, Spinner spinner) {
        if (spinner != null) {
            try {
                // The stock code is mapped to its exchange type. The first column whose market
                // code equals it is selected, and a code with no matching account leaves the
                // selection unchanged.
                String mCurExchangeType = TzyjConfig.getCodeExchInstance(
                        mContext).getExchangeType(code);
                CharSequence[][] data = Session.getInstance()
                        .getStockAccounts();
                if (null != data) {
                    for (int i = 0, length = data[0].length; i < length; i++) {
                        if (data[0][i].equals(mCurExchangeType)) {
                            spinner.setSelection(i);
                            return;
                        }
                    }

               }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取股东账号 设置到session中
     */
    protected void receiveAccountBack(JDataSet ds) {
        // error_no 0 means success; the whole dataset is stored as the current stock account.
        if (ds.getError_no() == 0) {
            Session.getInstance().setCurStockAccount(ds);
        } else {
            showToast(ds.getErrorInfo());
        }
    }

    /**
     * 查询可用资金，并显示在某个tv上
     */
    protected void receiveKeyongzijinBack(JDataSet ds, TextView tv) {
        setTextViewByDs(ds, tv, "enable_balance", "当前没有可用资金!",
                "查询可用资金失败!");
    }

    /**
     * 根据查询到的数据集来显示设置相应的投资者组件
     * @param ds TZYJ返回的数据到
     * @param tv 相应的投资者组件
     * @param field 返回数据集参数都有哪些字段的索引名称
     * @param errorMsg1 如果查询到的数据指向为0时  显示的错误信息
     * @param errorMsg2 如果服务器返回错误消息 显示的错误信息
     */
    protected void setTextViewByDs(
    		JDataSet ds,
    		TextView tv,
    		String field,
    		String errorMsg1,
    		String errorMsg2){
    	 // On success only the first row is read. If the field is not in the dataset, tv keeps its
    	 // old text. Zero rows shows errorMsg1, and a server error shows errorMsg2, a space and
    	 // the server's error text.
    	 if (ds.getError_no() == 0) {
             if (ds.getRow() > 0) {
                 int dx = ds.getIndexByName(field);
                 if (dx != -1) {
                     String v = ds.getValue(0, dx);
                     tv.setText(v);
                 }
             } else {
                 tv.setText(errorMsg1);
             }
         } else {
             tv.setText(errorMsg2 + " " + ds.getErrorInfo());
         }
    }

    /**
     * 得到当前选中的股东账户
     */
    protected String getAccount(Spinner accountsp) {
        String account = null;
        try {
        	// The spinner position indexes row 1, the account numbers, so the spinner must have
        	// been filled by setStockAccount. With no selection (position -1) or no cached
        	// accounts, the exception is logged and null is returned.
        	account = Session.getInstance().getStockAccounts()[1][accountsp
                 .getSelectedItemPosition()].toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return account;
    }

    /**
     * 五档买卖盘点击后可以获取价格到对应界面
     * 
     * @hide
     */
    public boolean setPriceByClickBuy5Sell5(String price) {
        // The default returns false, meaning not handled; subclasses that accept a clicked price
        // override this.
        return false;
    }

    /**
     * 根据买卖下标来返回价格
     * 
     * @param isBuy
     *            true是买盘,false是卖盘
     * @param index
     *            在买卖盘中位置0-4
     * @param isDataHelpCodeInfo 是否从DataHelp中获得最新的5档信息，主要用于做闪电下单的时候，可能会专门处理
     * @return 买卖盘中的五档中下标对应的 价格
     */
    public String getPriceByIndex(boolean isBuy, int index,boolean isDataHelpCodeInfo) {
        String price = "";
        // By default this reads the static codeInfo shared through AbsBuySellBase. The flag
        // switches to this widget's dataHelper instead.
        CodeInfo codeInfo = AbsBuySellBase.codeInfo;
        
        if(isDataHelpCodeInfo){
        	codeInfo = dataHelper.getCodeInfo();
        }
        if (codeInfo == null) {
            price = "";
        } else {
            // A buy order is priced from the sell side of the book, and a sell order from the buy
            // side. Index 0 is the best level, and an index outside 0-4 leaves price as "" before
            // the fallback check.
            if (isBuy) {// 买盘
                switch (index) {
                case 0:
                    price = codeInfo.m_lSellPrice1;
                    break;
                case 1:
                    price = codeInfo.m_lSellPrice2;
                    break;
                case 2:
                    price = codeInfo.m_lSellPrice3;
                    break;
                case 3:
                    price = codeInfo.m_lSellPrice4;
                    break;
                case 4:
                    price = codeInfo.m_lSellPrice5;
                    break;
                default:
                    break;
                }
            } else {// 卖盘
                switch (index) {
                case 0:
                    price = codeInfo.m_lBuyPrice1;
                    break;
                case 1:
                    price = codeInfo.m_lBuyPrice2;
                    break;
                case 2:
                    price = codeInfo.m_lBuyPrice3;
                    break;
                case 3:
                    price = codeInfo.m_lBuyPrice4;
                    break;
                case 4:
                    price = codeInfo.m_lBuyPrice5;
                    break;
                default:
                    break;
                }
            }
            // A level showing zero or "--" means there is no quote, so the latest trade price is
            // used; for example, an empty best ask makes a buy at index 0 return m_lNewPrice.
            if (Tools.isStringZero(price) || price.equals("--"))
                price = codeInfo.m_lNewPrice;
        }
        return price;
    }

    /**
     * 只是删除原有交易界面并重新显示登陆界面
     */
    protected void resetTradeViews() {
        //1.删除之前的买卖界面
        TradeListWidget tradeListWidget = (TradeListWidget) getWidgetByName(TradeListWidget.class
                .getSimpleName());
        if (tradeListWidget != null) {
            // The old list's trade views are removed before this widget detaches itself, and only
            // then are replacements created.
            tradeListWidget.removeTradeViews();
        }
        this.removeMySelf();
        //2.将登陆界面显示出来
        TradeListWidget tradelist = new TradeListWidget(mActivity);
        // The new list inherits this widget's buyOrSell flag and dataHelper. Registering it for
        // code info lets it receive quote updates.
        tradelist.buyOrSell = buyOrSell;
        tradelist.setDataHelper(dataHelper);
        //将组件进行注册
        this.registToWidgetMap(tradelist);
        dataHelper.registToCodeInfo(tradelist);

        TradeBarBtnWidget barBtn = new TradeBarBtnWidget(mActivity);
        barBtn.setDataHelper(dataHelper);
        this.registToWidgetMap(barBtn);
        barBtn.addMySelf();

        TradeTitleWidget tradebarWidget = new TradeTitleWidget(mActivity);
        tradebarWidget.setDataHelper(dataHelper);
        this.registToWidgetMap(tradebarWidget);
        tradebarWidget.addMySelf();

        // 登陆组件第一次出现的时候，需要将之前添加的交易按钮移除掉
        if (!hasLogined) {
            // This branch runs only while hasLogined is false on this instance. The stock case
            // sets the type on both the list and the toolbar and then rebuilds the detail view.
            // Futures sessions map to FUND_TRADE, and a session of none of the three types leaves
            // the list's mtype unchanged.
            ensureNotZixunShow();

            if (Session.getInstance().isStockType()) {// 显示股票
                tradelist.mtype = DataHelper.FunctionType.STOCK_TRADE;
                setType(DataHelper.FunctionType.STOCK_TRADE,
                        TradeListWidget.class.getSimpleName());
                setType(DataHelper.FunctionType.STOCK_TRADE,
                        TradeBarBtnWidget.class.getSimpleName());
                tradelist.changeTradeDetailView();
            } else if (Session.getInstance().isFuturesType()) {// 显示基金
                tradelist.mtype = DataHelper.FunctionType.FUND_TRADE;
                setType(DataHelper.FunctionType.FUND_TRADE,
                        TradeListWidget.class.getSimpleName());
            } else if (Session.getInstance().isMarginType()) {// 显示融资融券
                tradelist.mtype = DataHelper.FunctionType.RONGZIRONGQUAN;
                setType(DataHelper.FunctionType.RONGZIRONGQUAN,
                        TradeListWidget.class.getSimpleName());
            }
            // Setting the flag here makes the type selection and the timer start happen once per
            // instance.
            hasLogined = true;
            // 标签切换到登陆之后，开启自动注销
            AbsActivity activity = this.getAbsActivity();
            if (activity != null) {// 可能在非StockActivity中使用,添加此case
                // Only StockActivity has the automatic logout timer; other activities skip it.
                if (activity instanceof StockActivity) {
                    ((StockActivity) activity).startSafeTimerTask();
                }
            }
        }

    }

    /**
     * Once set, checkMoreAccount returns this cached value and ignores its argument.
     */
    private String currentAccount = null;//当前选中的股东账户
    /**
     * -------多账号处理-------
     * @param sa 以逗号分隔的账号
     * @return 已选中的账号；有多个账号时由用户选择
     */
    protected String checkMoreAccount(String sa){
        // sa must not be null. For example, "A1" is cached as is. With "A1,A2", the dialog's
        // choice, say "A2", is cached, and a null dialog result caches the whole "A1,A2" string.
        if(currentAccount != null){
            return currentAccount;
        }
        String[] aySa = sa.split(",");
        if(aySa.length > 1){//有多个账号，弹框提示让选择
            // The flag is true during the dialog call and is cleared after it for every path, so
            // isAccSelDialogShow reports whether the selection dialog is up.
            isAccSelDialogShow = true;
            Object rets = new AccountSelectDialog(mActivity, aySa).showWithResult();
            if(rets != null){
                sa = rets.toString();
            }
        }
        isAccSelDialogShow = false;
        setCurrentAccount(sa);
        return sa;
    }
    
    protected boolean isAccSelDialogShow(){
        return isAccSelDialogShow;
    }
    
    protected void setCurrentAccount(String account){
        this.currentAccount = account;
    }
    
    private boolean isAccSelDialogShow = false;
    
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * widget, so the re-enable runnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * 保护按钮
     * @param v
     */
    protected void protectView(final View v) {
        // Clicks are blocked for 2000 ms. Each call posts its own runnable, so repeated calls each
        // re-enable the view 2 s after that call.
        v.setClickable(false);
        handler.postDelayed(new Runnable() {

            public void run() {
                v.setClickable(true);
            }
        }, 2000);

    }
    /**
     * 保护买卖盘spinner按钮
     * @param spinner
     */
    protected void protectSpinner(final Spinner spinner) {
        if (spinner != null) {
            spinner.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // On finger release the spinner is opened explicitly and then throttled.
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs.
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        spinner.performClick();
                        protectView(v);
                        break;
                    }
                    return false;
                }
            });
        }

    }

}
