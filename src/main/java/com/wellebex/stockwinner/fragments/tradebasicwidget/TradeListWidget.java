/*
 * Shows the left-hand menu of trade functions for the category held in mtype, and opens the
 * matching trade screen when an entry is picked. The menu rows come from permission id sets read
 * once from the local database at construction. Most categories use a flat ListView of mLeftList,
 * while RONGZIRONGQUAN fills groupData and childData for an expandable list. A click passes an
 * R.string id to switchById, which routes by mtype to a per-category switch; that switch builds an
 * AbsTradeWidget and hands it to removeOldAndAddNew, which replaces the previous screen held in
 * temp. getView must run before setAdapterByType because it binds the list views and login labels,
 * and receiveData handles the stock-account reply and the general-counter login reply that opens
 * deferred collateral screens.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockActivity;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.basicwidget.TopWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper.FunctionType;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.Baojia_DangriweituoWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.Baojia_LishichengjiaoWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.Baojia_LishiweituoWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.QueryyuyuechexiaoWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.QueryyuyuegouhuiWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.TiqiangouhuiWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.WeidaoqichaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.XinkaistocklistWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.ZhanqitiaozhengWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou.ZhiYaKuQueryWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang.CunguanzhanghuChaxun;
import com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang.DuoyinhangZhuanzhangliushui;
import com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang.Neizhuanliushui;
import com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang.YiJianHuiJiWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang.ZhuFuZiJinHuaZhuanWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundCheDanWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundFenEWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundFengHoneWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundHisApplyWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundHisDealWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundInfoWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundKaiHuWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundLOFShengouWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundLOFShuhui;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundPanhouWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundRenGouWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundShengGouWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundShuHuiWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundTodayApplyWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundTransformationWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.FundZhangHuWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.fund.Fundfengxianwenjuan;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.DanBaoPinBiaoDiCXWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.DanbaowutijiaoWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.Feijiaoyiguohuchaxun;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.HeyuechaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.KerongquanbiaodichaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.KerongzibiaodichaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.LilvxinxichaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.RqfzmxWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.RqfzzqWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.RzfzmxWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.RzfzzqWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.RzrqBuyStockWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.WeiliaojieheyuechaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.XianjinhuankuanWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.XianjinyuhuankuanchaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.Xianquanhuanquan;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.XinyongfuzhaizonghuiWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.XinyonggudongchaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.Xinyonggufenchaxun;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.XinyongshangxianchaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.XinyongzichanchaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan.YiliaojieheyuechaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.ChedanchaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.DingjiamaichuWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.DingjiamairuWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.QuerenmaichuWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.QuerenmairuWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.WeituochaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.XieyihangqingWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.YixiangmaichuWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.sanban.YixiangmairuWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.BuyStockWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.CancelOrderWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.CheckBillWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.FindStockWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.HistoryDealWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.HistoryEntrustWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.MarketBuyStockWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.QueryMoneyFlowWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.QueryMoneyWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.QueryPeiHaoWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.TodayDealWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.TodayEntrustWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.WarrantExerciseWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.ZhongqianchaxunWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng.BankBalanceWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng.BankCurDayFlowWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng.BankHisFlowWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng.BankToStockWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng.PasswordWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng.StockToBankWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 交易列表的widget
 */
public class TradeListWidget extends AbsTradeWidget implements ReceiveDataListener {
    /** List图标*/
    protected static final String ITEM_ATTR_IMG = "trade_function_img";
    /** ListI文字*/
    protected static final String ITEM_ATTR_NAME = "trade_function_name";
    /** List文字对应的id，用来点击时进入到相对应的widget*/
    protected static final String ITEM_ATTR_ID = "trade_function_id";

    /** 当前交易大类 */
    public FunctionType mtype;

    /** 绑定交易细分功能列表*/
    protected ArrayList<HashMap<String, Object>> mLeftList = null;
    /** 交易细分功能列表*/
    ListView mListView;
    /**
     * Rebuilt by setAdapterByType each time the flat list is chosen; it binds the ITEM_ATTR_IMG,
     * ITEM_ATTR_NAME and ITEM_ATTR_ID values of each mLeftList row to the picture, name and id
     * views of trade_left_listview_item.
     */
    SimpleAdapter mAdapter;
    /** 资源文件*/
    Resources res = null;
    /**交易标题注销 */
    Button loginOutBtn;/**多账号交易 */
    /**
     * Disabled while the multi-account chooser is open. The chooser's cancel button, the
     * single-account toast path and both confirm branches that pick a listed session enable it
     * again.
     */
    Button switchBtn;/**更多交易   */
    Button moreBtn;/**修改登录密码  */
    Button changePassBtn;
    /** 上次登录时间 */
    TextView denglushijian;
    /** 当前登录账户 */
    TextView shifoudenglu;
    
    /** 交易账户管理的按钮绑定事件*/
    private View.OnClickListener accountBtnClick = new View.OnClickListener() {
        // One listener serves all four header buttons and branches on the clicked view's id; an id
        // it does not know falls to the empty default.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Logout asks first: only the dialog's OK button calls logOut, and the cancel
                // button just closes the dialog.
                case R.id.login_out_btn:
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.dialog_title_tips).setNegativeButton("确定", null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("是否确定注销?")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // logOut runs before the timer stop, so the session is already
                                    // cleared and the trade screens removed when the StockActivity
                                    // timer task is halted; other host activity types only get the
                                    // logout.
                                    logOut("注销成功");
                                    AbsActivity activity = getAbsActivity();
                                    if (activity != null && activity instanceof StockActivity) {
                                        ((StockActivity)activity).stopSafeTimerTask();
                                    }
                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
                    break;
                // Switching lists every logged-in session as type plus fund account and marks the
                // current one. It then asks for a second confirmation before making the chosen
                // session current.
                case R.id.account_swtich:
                    switchBtn.setEnabled(false);
                    List<Session> sessions = Session.getUserInfoList();
                    // With one session or none there is nothing to switch to, so a toast is shown
                    // instead of the chooser.
                    if(sessions.size() > 1){
                        //*****************多账号部分**********************
                        if (Session.getInstance() == null) {
                            // A checked item of -1 makes the single-choice dialog open with no row
                            // selected, and the confirm handler below treats -1 as no choice.
                            indexSession = -1;
                        } else {
                            // indexOf compares with equals, so the preselected row is the position
                            // of the current session in getUserInfoList; a session not in the list
                            // also gives -1.
                            indexSession = sessions.indexOf(Session.getInstance());
                        }
                        
                        List<String> users = new ArrayList<String>();
                        for (int i = 0; i < sessions.size(); i++) {
                            // The fund account is read from each listed session's own user info,
                            // not from the current session's map.
                            String account = sessions.get(i).getUserInfo().get("fund_account");
                            // Stock and futures sessions are tested first and any other session
                            // gets the margin prefix; for example a current stock session with
                            // fund account 1001 is labelled "股票账号：1001 [当前]".
                            if (sessions.get(i).isStockType()) {
                                account = "股票账号：" + account;
                            } else if (sessions.get(i).isFuturesType()) {
                                account = "期货账号：" + account;
                            } else {
                                // 缺省按融资融券显示
                                account = "融资融券：" + account;
                            }
                            if (indexSession == i) {
                                account += " [当前]";
                            }
                            // A label equal to one already in the list is not added a second time.
                            if (!users.contains(account)) {
                                users.add(account);
                            }
                        }
                        // The dialog API takes a CharSequence array, so the label list is
                        // converted once and that array backs the radio rows.
                        final CharSequence[] items = users.toArray(new CharSequence[0]);
                        new AlertDialog.Builder(mActivity)
                                .setTitle("多账号")
                                .setSingleChoiceItems(items, indexSession, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Tapping a row only records its index; no session changes
                                        // until the positive button is pressed.
                                        indexSession = which;
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // -1 here means no row was selected, and the confirm
                                        // button then only closes the dialog.
                                        if (indexSession != -1) {
                                            // The chosen index is applied to a fresh call to
                                            // getUserInfoList, the same list the labels were built
                                            // from.
                                            final Session session = Session.getUserInfoList().get(
                                                    indexSession);
                                            // Picking the session that is already current shows a
                                            // notice and re-enables the button without any switch.
                                            if (Session.getInstance().equals(
                                                    session)) {
                                                showDialog("当前已是该账号");
                                                switchBtn.setEnabled(true);
                                            } else {
                                                // The confirmation text names the target by its
                                                // trade type name and fund account on a second line.
                                                String message = "是否切换至\n"
                                                        + session.getTradeType()
                                                                .getTypeName()
                                                        + ":"
                                                        + session
                                                                .getUserInfo()
                                                                .get("fund_account");
                                                new AlertDialog.Builder(
                                                        mActivity)
                                                        .setTitle("多账号")
                                                        .setMessage(message)
                                                        .setPositiveButton(
                                                                "确定",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int whichButton) {
                                                                        // Order matters here: the current session is
                                                                        // replaced first, so the cell index, the rebuilt
                                                                        // trade views and the title all read the new
                                                                        // session. TzyjConfig.curJrCellIndex is taken from
                                                                        // the target session's trade type.
                                                                        Session.setCurSession(session);
                                                                        TzyjConfig.curJrCellIndex = session.getTradeType().getCellIndex();
                                                                        resetTradeViews();
                                                                        // setLoginInfoTitle re-masks the new account and
                                                                        // also rewrites the stored last-login time.
                                                                        setLoginInfoTitle();
                                                                    }
                                                                }).setNegativeButton(
                                                                "取消", null).show();
                                                // The button is enabled again as soon as the
                                                // confirmation dialog is shown, not when that dialog
                                                // is answered.
                                                switchBtn.setEnabled(true);
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancelling the chooser changes no session;
                                                // indexSession is recomputed the next time the
                                                // chooser opens.
                                                switchBtn.setEnabled(true);
                                            }
                                        }).create().show();
                        
                        
                        
                        //*****************多账号部分**********************
                    }else{
                        showToast("当前只有一个账号登陆.");                  
                        switchBtn.setEnabled(true);
                    }
                    break;
                case R.id.account_more:
                    // Opening another account goes through a fresh TradeLoginWidget: buyOrSell is
                    // set to true on it before it is registered, and setType switches to the TRADE
                    // type under the widget's simple class name.
                    TradeLoginWidget tradelogin = new TradeLoginWidget(mActivity);
                    tradelogin.buyOrSell = true;
                    registToWidgetMap(tradelogin);
                    setType(DataHelper.FunctionType.TRADE, tradelogin.getClass().getSimpleName());
                    break;
                case R.id.account_change_pass:
                    // The password screen goes through removeOldAndAddNew with id -1, which gives
                    // it a null subtitle, and the title is then set again to the fixed
                    // change-password text. If YZ_CHANGE_PASSWORD is already the current type,
                    // removeOldAndAddNew keeps the open screen and only this new widget's title is
                    // set.
                    AbsTradeWidget tradeWidget = new PasswordWidget(mActivity);
                    removeOldAndAddNew(tradeWidget,DataHelper.FunctionType.YZ_CHANGE_PASSWORD,-1);
                    tradeWidget.setTitle("修改密码",null);
                    break;
                default:
                    break;
            }
        }
    };
    /** 多账号索引  */
    private int indexSession;
    /**
     * Chosen afresh by setAdapterByType; only the RONGZIRONGQUAN category sets it to true, and it
     * decides which of the two list views is visible.
     */
    private boolean isExpandList = false;
    ExpandableListView expandListView;
    /**
     * Rebuilt on every expandable-menu refresh from string copies of groupData and childData, so
     * edits to those lists show only after setAdapterByType runs again.
     */
    private ExpandableListAdapter expandAdapter;
    /** 融资融券 mTempId 传值使用 */
    private int mTempId;
    

    /**
     * 构造函数
     * @param mActivity 所属的activity
     */
    public TradeListWidget(AbsActivity mActivity) {
        // Order matters: mLeftList and res must exist before any setAttributes call. The two
        // permission sets are read here once, so a menu stored later in the database is seen only
        // by a new instance.
        super(mActivity);
        this.mLeftList = new ArrayList<HashMap<String, Object>>();
        res = mContext.getResources();
        initPositon(getTradeListWidgetPosition());
        initMenuParameter();
        initRzrqMenuParameter();
        
    }
    
    /** 融资融券菜单  */
    Set<String> rzrqMenus = null;
    /**
     * The margin menu uses the same scheme from "m_trademenu", and entries are trimmed, so "
     * 2" matches "2". When nothing is stored, the set stays null and every margin entry
     * shows.
     */
    private void initRzrqMenuParameter() {
        String trademenu = DBUtils.getInstance(mContext).getContent(
                "m_trademenu");
        if (trademenu != null) {
            // A value such as "1,,3" yields an empty entry that matches no menu id, while "1" and
            // "3" are kept.
            String[] menuids = trademenu.split(",");
            rzrqMenus = new HashSet<String>();
            for (String s : menuids) {
                rzrqMenus.add(s.trim());
            }
        }
    }
    
    /**
     * The lifecycle hooks do no work; the menu is filled by updateWhenTypeChanged, not on create
     * or resume.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    /**
     * Inflates the menu layout and wires it through init. setAdapterByType and setLoginInfoTitle
     * dereference the views found there, so this must run before either.
     */
    @Override
    protected View getView() {
        View view = mInflater.inflate(R.layout.widget_trade_functionlist, null);
        init(view);
        return view;
    }
    
    private void init(View view) {
        mListView = (ListView) view.findViewById(R.id.list_left);
        expandListView = (ExpandableListView) view.findViewById(R.id.expand_list_left);
        // Child rows carry only the name resource id from childData, which doubles as the function
        // id passed to switchById. The group and child positions index childData in the same order
        // the groups were added.
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                try{
                    // A failed lookup, or an exception thrown while opening the screen, is printed
                    // and swallowed rather than escaping the click handler.
                    switchById(childData.get(groupPosition).get(childPosition).get(ITEM_ATTR_NAME));
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Returning false tells the ExpandableListView that the click was not consumed.
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // ITEM_ATTR_ID holds the R.string id that setAttributes stored for the
                        // row, so the position maps straight to the dispatch id; for example a tap
                        // on the sell row passes R.string.stocktrade_stocksell.
                        int textId = (Integer) mLeftList.get(position).get(ITEM_ATTR_ID);
                        switchById(textId);
                    }
                });
        
        // The stock-account list is requested only when a session exists and has none yet; the
        // reply arrives in receiveData as function 407 and is stored on that session.
        if (Session.getInstance() != null && Session.getInstance().getStockAccountMap() == null) {
            BusinessAPI.getStockAccount(getRegistHandler(), NetManager.ConnType.Trade);
        }
        
        shifoudenglu = (TextView)view.findViewById(R.id.shifoudenglu);
        denglushijian = (TextView)view.findViewById(R.id.denglushijian);
        
        // Called after both labels are found, because it writes to them.
        setLoginInfoTitle();
        
        loginOutBtn = (Button)view.findViewById(R.id.login_out_btn);
        switchBtn = (Button)view.findViewById(R.id.account_swtich);
        
        moreBtn = (Button)view.findViewById(R.id.account_more);
        changePassBtn = (Button)view.findViewById(R.id.account_change_pass);
        
        // All four buttons share accountBtnClick, which tells them apart by view id.
        loginOutBtn.setOnClickListener(accountBtnClick);
        switchBtn.setOnClickListener(accountBtnClick);
        moreBtn.setOnClickListener(accountBtnClick);
        changePassBtn.setOnClickListener(accountBtnClick);
        
    }

    
    
	/**
	 * Masks the current fund account and shows it, then shows the previous login time and records
	 * the current time as the new one. An account longer than four characters keeps only its last
	 * four behind asterisks, so "12345678" becomes "****5678", while "1234" is shown unchanged.
	 */
	public void setLoginInfoTitle(){
		// 交易首界面显示登录账号(只显示后四位)
        if (Session.getInstance() != null) {
            String fundAccount = Session.getUserInfoMap().get("fund_account");
            // A null or empty account leaves Session.KEY_SHIFOUDENGLU untouched. The label then
            // keeps the last masked value, or shows the not-logged-in text when that value is null
            // or empty.
            if(fundAccount==null||"".equals(fundAccount)){
            	//当前未登陆
            }else{
                String fundAccountTemp ;
                if (fundAccount.length()>4) {
					fundAccountTemp = "****"+fundAccount.substring(fundAccount.length()-4, fundAccount.length());
				}else {
					fundAccountTemp = fundAccount;
				}
                // The masked text is kept in a static Session field, which logOut sets back to
                // null.
                Session.KEY_SHIFOUDENGLU = fundAccountTemp;
            }
        }
        if (Session.KEY_SHIFOUDENGLU != null&&!"".equals(Session.KEY_SHIFOUDENGLU)) {
			shifoudenglu.setText(Session.KEY_SHIFOUDENGLU);
		}else {
			shifoudenglu.setText("未登录");
		}
		
		//读取本地保存的上次登录时间，并记录本次时间
		SharedPreferences loginDatePreferences = mActivity.getSharedPreferences("my_denglu_key", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginDatePreferences.edit();
		// A missing key reads as the empty string, which fails the length check below and takes
		// the first-run branch.
		String saveTime = loginDatePreferences.getString("realtime", "");
		// SimpleDateFormat with this pattern formats in the default time zone and locale.
		SimpleDateFormat   df   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String realTime = df.format(new Date());
		// On a later call the label shows the stored time, which is then replaced by the current
		// time; on the first call the label shows the current time. The stored value is rewritten
		// on every call, including the one made after an account switch.
		if (saveTime.length()>1) {
			denglushijian.setText("上次登录"+saveTime);
			editor.putString("realtime", realTime);
	        editor.commit();
		} else {
			editor.putString("realtime", realTime);
	        editor.commit();
	        denglushijian.setText("上次登录"+realTime);
			
		}
        // The top bar is looked up by its class name and refreshed only when it is registered.
        TopWidget topWidget = (TopWidget) getWidgetByName(TopWidget.class.getSimpleName());
		if (topWidget != null) {
			topWidget.refleshdenglu();
		}
	}
    
    
    
    /**
     * 注销当前交易账号并移除交易界面
     */
    public void logOut(String msg){
        // Ends the current stock trade session and clears the masked account first, so any later
        // setLoginInfoTitle shows the not-logged-in text. Only then are the background reset and
        // the trade screens removed.
        Session.offCurStockTrade();
        Session.KEY_SHIFOUDENGLU = null;
        showToast(msg);
        resetFunctionBg();
        removeTradeViews();
    }

    /** 当前有temp这个变量，只有在该类中其他被打开时，temp才有值*/
    public AbsTradeWidget temp;
    
    /***
     * 退出登录
     */
    public void removeTradeViews(){
        // The open detail screen goes first, then this menu, then the trade title and the button
        // bar if they are registered. Each one is detached with removeMySelf and dropped from the
        // widget map by name.
        if(temp != null){
            temp.removeMySelf();
            removeWidget(temp.getWidgetName());
        }
        this.removeMySelf();
        removeWidget(getWidgetName());
        
        TradeTitleWidget ttw = (TradeTitleWidget) getWidgetByName(TradeTitleWidget.class.getSimpleName());
        if(ttw != null) {
            ttw.removeMySelf();
            removeWidget(ttw.getWidgetName());
        }
        TradeBarBtnWidget tbw = (TradeBarBtnWidget) getWidgetByName(TradeBarBtnWidget.class.getSimpleName());
        if(tbw != null) {
            tbw.removeMySelf();
            removeWidget(tbw.getWidgetName());
        }
    }

    /**
     * 这个是只有标题(一级子菜单),没有子项(二级子菜单), 会用到的变量
     */
    List<Map<String, Integer>> groupData = new ArrayList<Map<String,Integer>>();
    /**
     * 这个是有子项(二级子菜单)会用到的变量
     */
    List<List<Map<String, Integer>>> childData = new ArrayList<List<Map<String,Integer>>>();

    /**
     * Ten drawable ids; the entries from the sixth on all point to icon6.
     */
    public int[] imageIds = {R.drawable.icon1, R.drawable.icon2, R.drawable.icon3, R.drawable.icon4, R.drawable.icon5,
            R.drawable.icon6, R.drawable.icon6, R.drawable.icon6, R.drawable.icon6, R.drawable.icon6};
    public int imageIndex = 0;
    
    /**
     * 获得各个组记录数据
     */
    private List<Map<String, String>> getGroupData(){
        // Resolves each group's name resource id to text, keeping groupData's order, because
        // SimpleExpandableListAdapter binds strings to text1.
        List<Map<String, String>> list = new ArrayList<Map<String,String>>();
        for (Map<String, Integer> m : groupData) {
            Map<String, String> map = new HashMap<String,String>();
            map.put(ITEM_ATTR_NAME, mContext.getString(m.get(ITEM_ATTR_NAME)));
            list.add(map);
        }
        return list;
    }

    /**
     * 获得各个子列表记录数据
     */
    private List<List<Map<String, String>>> getChildData(){
        // Builds one string list per group in the same order as childData, so child positions in
        // the adapter match the indices used by the child click handler. The loop variable named
        // temp shadows the temp field only inside this loop.
        List<List<Map<String, String>>> list = new ArrayList<List<Map<String,String>>>();
        for (List<Map<String, Integer>> temp : childData) {
            List<Map<String, String>> oneChildList = new ArrayList<Map<String,String>>();
            for (Map<String, Integer> m : temp) {
                Map<String, String> oneChild = new HashMap<String,String>();
                oneChild.put(ITEM_ATTR_NAME, mContext.getString(m.get(ITEM_ATTR_NAME)));
                oneChildList.add(oneChild);
            }
            list.add(oneChildList);
        }
        return list;
    }
    
    /***
     * 根据不同的类型设置不同的交易菜单
     */
    public void setAdapterByType() {
        // Reset first so that only the RONGZIRONGQUAN branch turns on the expandable list. An
        // mtype matching no branch shows the flat list with whatever rows mLeftList still holds.
        isExpandList = false;
        if (this.mtype == FunctionType.STOCK_TRADE) {//股票交易
            setStockFunctionList();
        } else if (this.mtype == FunctionType.FUND_TRADE) {//基金交易
            setFundFunctionList();
        } else if(this.mtype == FunctionType.YINZHENG){//银证转账
            setYinZhengList();
        } else if(this.mtype == FunctionType.DUOYINHANG){//多银行
            setDuoyinhangFunctionList();
        } else if(this.mtype == FunctionType.BAOJIAHUIGOU){//报价回购功能
            setBaojiahuigouFunctionList();
        } else if(this.mtype == FunctionType.RONGZIRONGQUAN){//融资融券功能
            isExpandList = true;
            setRongzirongquanFunctionList();
        } else if(this.mtype == FunctionType.SANBAN){//三板
            setSanbanFunctionList();
        }
        // After this block exactly one of the two list views is visible.
        if (isExpandList) {
            expandListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // Group rows use simple_expandable_list_item_1 with the name in text1, and child rows
            // use trade_left_listview_item2 with the name in trade_function_name; neither carries
            // an image or an id.
            expandAdapter = new SimpleExpandableListAdapter(mActivity, getGroupData(), R.layout.simple_expandable_list_item_1, 
                    new String[]{ITEM_ATTR_NAME}, new int[]{ android.R.id.text1 }, 
                    getChildData(), R.layout.trade_left_listview_item2, 
                    new String[]{ITEM_ATTR_NAME}, new int[]{ R.id.trade_function_name  });
            expandListView.setAdapter(expandAdapter);
            // Opens the first group. setRongzirongquanFunctionList adds five groups on every call,
            // so index 0 exists even when that group has no children.
            expandListView.expandGroup(0);
        } else {
            expandListView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // SimpleAdapter sets the Integer image id on the picture view as an image resource,
            // and writes the name and the numeric R.string id as text.
            mAdapter = new SimpleAdapter(mActivity, mLeftList, R.layout.trade_left_listview_item,
                    new String[] {ITEM_ATTR_IMG, ITEM_ATTR_NAME, ITEM_ATTR_ID},
                    new int[] {R.id.trade_function_pic, R.id.trade_function_name, R.id.trade_function_id});
            mListView.setAdapter(mAdapter);
        }
        
        
    }

    /**
     * 根据获得的菜单权限列表设置股票交易菜单列表
     */
    private void setStockFunctionList() {
        // Rows are appended in call order, each gated on its own permission id, so the order is
        // fixed here and not by the ids; for example a permission set of {"2", "5"} gives two
        // rows, sell then withdraw.
        mLeftList.clear();
        if (isMenuContain("1"))
            setAttributes(R.drawable.jiaoyi_buy, R.string.stocktrade_stockbuy);
        if (isMenuContain("2"))
            setAttributes(R.drawable.jiaoyi_sell, R.string.stocktrade_stocksell);
        if (isMenuContain("3"))
            setAttributes(R.drawable.jiaoyi_sjmr, R.string.stocktrade_marketbuy);
        if (isMenuContain("4"))
            setAttributes(R.drawable.jiaoyi_sjmc, R.string.stocktrade_marketsell);
        if (isMenuContain("5"))
            setAttributes(R.drawable.jiaoyi_che, R.string.stocktrade_withdraw);
        if (isMenuContain("6"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_money);
        if (isMenuContain("7"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_stocks);
        if (isMenuContain("8"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_today_trade);
        if (isMenuContain("9"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_today_deal);
        if (isMenuContain("10"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_moneyflow);
        if (isMenuContain("11"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_his_trade);
        if (isMenuContain("12"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_his_deal);
        if (isMenuContain("13"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_peihao);
        if (isMenuContain("14"))
            setAttributes(R.drawable.jiaoyi_search, R.string.stocktrade_warrant);
        if (isMenuContain("15"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_query_checking_menu);
        if (isMenuContain("16"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_check_bill);
        if (isMenuContain("17"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_query_delivery_menu);
        // Ids 300 and 301 add the merge and split rows, which switchStockTrade opens as
        // FundPanhouWidget screens.
        if (isMenuContain("300"))
            setAttributes(R.drawable.ft_ahb_merge, R.string.ft_ahb_merge);
        if (isMenuContain("301"))
            setAttributes(R.drawable.ft_ahb_split, R.string.ft_ahb_split);

    }

    /**
     * 根据获得的菜单权限列表设置基金交易菜单列表
     */
    private void setFundFunctionList() {
        // Fund rows are gated on ids 51 to 64 and 89 through the same menus set as the stock list.
        mLeftList.clear();
        if (isMenuContain("51"))
            setAttributes(R.drawable.jiaoyi_rengou, R.string.fundtrade_rengou);
        if (isMenuContain("52"))
            setAttributes(R.drawable.jiaoyi_shengou, R.string.fundtrade_shengou);
        if (isMenuContain("53"))
            setAttributes(R.drawable.jiaoyi_shuhui, R.string.fundtrade_shuhui);
        if (isMenuContain("54"))
            setAttributes(R.drawable.jiaoyi_fhzz, R.string.fundtrade_fenhong);
        if (isMenuContain("55"))
            setAttributes(R.drawable.jiaoyi_che, R.string.fundtrade_chedan);
        if (isMenuContain("56"))
            setAttributes(R.drawable.jiaoyi_fene, R.string.fundtrade_fene);
        if (isMenuContain("57"))
            setAttributes(R.drawable.jiaoyi_other, R.string.fundtrade_fengxian);
        if (isMenuContain("58"))
            setAttributes(R.drawable.jiaoyi_search, R.string.fundtrade_dangrishenqingchaxun);
        if (isMenuContain("59"))
            setAttributes(R.drawable.jiaoyi_search, R.string.fundtrade_lishishenqingchaxun);
        if (isMenuContain("60"))
            setAttributes(R.drawable.jiaoyi_search, R.string.fundtrade_lishichengjiaochaxun);
        if (isMenuContain("61"))
            setAttributes(R.drawable.jiaoyi_zhanghu, R.string.fundtrade_zhanghu);
        if (isMenuContain("62"))
            setAttributes(R.drawable.jiaoyi_search, R.string.fundtrade_xinxi);
        if (isMenuContain("63"))
            setAttributes(R.drawable.jiaoyi_other, R.string.fundtrade_kaihu);
        if (isMenuContain("64"))
            setAttributes(R.drawable.ft_transform, R.string.ft_transform);
        if (isMenuContain("89"))
            setAttributes(R.drawable.jiaoyi_shengou, R.string.ft_lof_shengou);
        // Id "63" gates this row as well as the open-account row above, so the two appear or are
        // hidden together.
        if (isMenuContain("63"))
            setAttributes(R.drawable.jiaoyi_shuhui,R.string.ft_lof_shuhui);
            
    }

    /**
     * 设置多银行菜单列表
     */
    private void setDuoyinhangFunctionList() {
        // This list has no permission check: all eight rows are shown whenever the category is
        // selected.
        mLeftList.clear();
        setAttributes(R.drawable.jiaoyi_search, R.string.st_zhanghuchaxun);
        setAttributes(R.drawable.jiaoyi_sjmc, R.string.st_yinhangtozhengquan);
        setAttributes(R.drawable.jiaoyi_sjmr, R.string.st_zhengquantoyinhang);
        setAttributes(R.drawable.jiaoyi_sjmc, R.string.st_zhufu);
        setAttributes(R.drawable.jiaoyi_sjmr, R.string.st_yijianhuiji);
        setAttributes(R.drawable.jiaoyi_search, R.string.st_neizhuan);
        setAttributes(R.drawable.jiaoyi_search, R.string.st_zhuanzhuang);
        setAttributes(R.drawable.jiaoyi_search, R.string.st_duoyinhangyue);
    }
    
    /**
     * 根据获得的菜单权限列表设置银证转账菜单列表
     */
    private void setYinZhengList() {
        // Gated on ids 81 to 85. Besides these five rows, switchYinZheng also matches
        // st_changepassword.
        mLeftList.clear();
        if (isMenuContain("81"))
            setAttributes(R.drawable.jiaoyi_sjmr, R.string.st_banktostock);
        if (isMenuContain("82"))
            setAttributes(R.drawable.jiaoyi_sjmc, R.string.st_stocktobank);
        if (isMenuContain("83"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_curDayturnflow);
        if (isMenuContain("84"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_histurnflow);
        if (isMenuContain("85"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_bankbalance);
    }

    /**
     * 根据获得的菜单权限列表设置报价回购菜单列表
     */
    private void setBaojiahuigouFunctionList() {
        // Gated on ids 120 to 129, one row each, in ascending order.
        mLeftList.clear();
        if (isMenuContain("120"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_xinkaihuigou);
        if (isMenuContain("121"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_tiqiangouhui);
        if (isMenuContain("122"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_zhanqitiaozheng);
        if (isMenuContain("123"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_gouhuiyuyuechaxun);
        if (isMenuContain("124"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_yuyuechexiaochaxun);
        if (isMenuContain("125"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_bjhg_dangriweituo);
        if (isMenuContain("126"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_bjhg_lishiweituo);
        if (isMenuContain("127"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_bjhg_lishichengjiao);
        if (isMenuContain("128"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_weidaoqichaxun);
        if (isMenuContain("129"))
            setAttributes(R.drawable.jiaoyi_search, R.string.st_zhiyakudengji);

    }
    
    /**
     * 设置三板菜单列表
     */
    private void setSanbanFunctionList() {
        // Like the DUOYINHANG list, all nine rows are added without a permission check.
        mLeftList.clear();
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_yxmr);
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_yxmc);
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_djmr);
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_djmc);
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_qrmr);
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_mrmc);
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_cdcx);
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_wtcx);
        setAttributes(R.drawable.jiaoyi_search, R.string.sanban_xyhq);
    }
    
    /**
     * Builds five fixed groups for the expandable margin menu, with each child gated by rzrqMenus.
     * Every group is added to groupData even if all its children are filtered out. The five child
     * lists are appended to childData at the end in the same order, so groupData index i pairs
     * with childData index i.
     */
    private void setRongzirongquanFunctionList() {
        // Both lists are cleared first; without that, each refresh would append a second set of
        // groups.
        groupData.clear();
        childData.clear();
        Map<String, Integer> curGroupMap1;
        Map<String, Integer> curGroupMap2;
        Map<String, Integer> curGroupMap3;
        Map<String, Integer> curGroupMap4;
        Map<String, Integer> curGroupMap5;
        List<Map<String, Integer>> children1;
        List<Map<String, Integer>> children2;
        List<Map<String, Integer>> children3;
        List<Map<String, Integer>> children4;
        List<Map<String, Integer>> children5;
        
        curGroupMap1 = new HashMap<String, Integer>();
        // The group map is added before its name is put; both calls use the same object, so the
        // later put still shows in the list.
        groupData.add(curGroupMap1);
        curGroupMap1.put(ITEM_ATTR_NAME, R.string.margin_financing_trade_btn);
        children1  = new ArrayList<Map<String,Integer>>();
        // Each child is added only when its id is in rzrqMenus, or in every case when rzrqMenus is
        // null.
        if (isRzrqMenuContain("1"))
            children1.add(getCurChildMap(R.string.rr_rzmr));
        if (isRzrqMenuContain("2"))
            children1.add(getCurChildMap(R.string.rr_mqhk));
        if (isRzrqMenuContain("3"))
            children1.add(getCurChildMap(R.string.rr_xjhk));
        if (isRzrqMenuContain("4"))
            children1.add(getCurChildMap(R.string.rr_krzbdcx));
        // Within a group, rows follow the order of these calls rather than id order: id 6 comes
        // before 5 here, and 12 before 11 in the next group.
        if (isRzrqMenuContain("6"))
            children1.add(getCurChildMap(R.string.rr_rzfzmx));
        if (isRzrqMenuContain("5"))
            children1.add(getCurChildMap(R.string.rr_rzfz_sec));
        if (isRzrqMenuContain("56"))
            children1.add(getCurChildMap(R.string.rr_rzfz_cus));
        
        curGroupMap2 = new HashMap<String, Integer>();
        groupData.add(curGroupMap2);
        curGroupMap2.put(ITEM_ATTR_NAME, R.string.margin_shortsell_trade_btn);
        children2  = new ArrayList<Map<String,Integer>>();
        if (isRzrqMenuContain("7"))
            children2.add(getCurChildMap(R.string.rr_rqmc));
        if (isRzrqMenuContain("8"))
            children2.add(getCurChildMap(R.string.rr_mqhq));
        if (isRzrqMenuContain("9"))
            children2.add(getCurChildMap(R.string.rr_xqhq));
        if (isRzrqMenuContain("10"))
            children2.add(getCurChildMap(R.string.rr_krqbdcx));
        if (isRzrqMenuContain("12"))
            children2.add(getCurChildMap(R.string.rr_rqfzmx));
        if (isRzrqMenuContain("11"))
            children2.add(getCurChildMap(R.string.rr_rqfz_sec));
        if (isRzrqMenuContain("57"))
            children2.add(getCurChildMap(R.string.rr_rqfz_cus));
        
        curGroupMap3 = new HashMap<String, Integer>();
        groupData.add(curGroupMap3);
        curGroupMap3.put(ITEM_ATTR_NAME, R.string.margin_collater_transfer_btn);
        children3  = new ArrayList<Map<String,Integer>>();
        if (isRzrqMenuContain("13"))
            children3.add(getCurChildMap(R.string.rr_dbwdtj));
        if (isRzrqMenuContain("14"))
            children3.add(getCurChildMap(R.string.rr_dbwdfh));
        if (isRzrqMenuContain("16"))
            children3.add(getCurChildMap(R.string.rr_fjyghcx));
        if (isRzrqMenuContain("55"))
            children3.add(getCurChildMap(R.string.rr_dbpbdcx));
        if (isRzrqMenuContain("17"))
            children3.add(getCurChildMap(R.string.rr_zhbzjxx));
        
        curGroupMap4 = new HashMap<String, Integer>();
        groupData.add(curGroupMap4);
        curGroupMap4.put(ITEM_ATTR_NAME, R.string.margin_other_trade_btn);
        children4  = new ArrayList<Map<String,Integer>>();
        if (isRzrqMenuContain("18"))
            children4.add(getCurChildMap(R.string.rr_xyzc));
        // Ids 32 and 33 also gate rows in the fifth group, so with those permissions the same two
        // functions appear in both groups and open the same screens.
        if (isRzrqMenuContain("32"))
            children4.add(getCurChildMap(R.string.rr_drwt));
        if (isRzrqMenuContain("33"))
            children4.add(getCurChildMap(R.string.rr_drcj));
        if (isRzrqMenuContain("23"))
            children4.add(getCurChildMap(R.string.rr_fzzh));
        if (isRzrqMenuContain("19"))
            children4.add(getCurChildMap(R.string.rr_xysx));
        if (isRzrqMenuContain("20"))
            children4.add(getCurChildMap(R.string.rr_xyhyxxcx));
        if (isRzrqMenuContain("21"))
            children4.add(getCurChildMap(R.string.rr_xyhtxxcx));
        if (isRzrqMenuContain("42"))
            children4.add(getCurChildMap(R.string.rr_xygf));
        if (isRzrqMenuContain("22"))
            children4.add(getCurChildMap(R.string.rr_xyfzls));
        if (isRzrqMenuContain("24"))
            children4.add(getCurChildMap(R.string.rr_fyyqtfzhz));
        if (isRzrqMenuContain("25"))
            children4.add(getCurChildMap(R.string.rr_fyfzddmxcx));
        if (isRzrqMenuContain("26"))
            children4.add(getCurChildMap(R.string.rr_qtfzddmxcx));
        if (isRzrqMenuContain("43"))
            children4.add(getCurChildMap(R.string.rr_hycx));
        if (isRzrqMenuContain("44"))
            children4.add(getCurChildMap(R.string.rr_xjyhkcx));
        if (isRzrqMenuContain("45"))
            children4.add(getCurChildMap(R.string.rr_wljhycx));
        if (isRzrqMenuContain("46"))
            children4.add(getCurChildMap(R.string.rr_yljhycx));
        if (isRzrqMenuContain("47"))
            children4.add(getCurChildMap(R.string.rr_llxxcx));
        if (isRzrqMenuContain("48"))
            children4.add(getCurChildMap(R.string.rr_xygdcx));
        
        curGroupMap5 = new HashMap<String, Integer>();
        groupData.add(curGroupMap5);
        curGroupMap5.put(ITEM_ATTR_NAME, R.string.margin_normal_trade_btn);
        children5  = new ArrayList<Map<String,Integer>>();
        // This group reuses the plain stock trade string ids, which switchStockTrade matches when
        // switchRongzirongquan calls it first.
        if (isRzrqMenuContain("27"))
            children5.add(getCurChildMap(R.string.st_stockbuy));
        if (isRzrqMenuContain("28"))
            children5.add(getCurChildMap(R.string.st_stocksell));
        if (isRzrqMenuContain("53"))
            children5.add(getCurChildMap(R.string.stocktrade_marketbuy));
        if (isRzrqMenuContain("54"))
            children5.add(getCurChildMap(R.string.stocktrade_marketsell));
        
        if (isRzrqMenuContain("29"))
            children5.add(getCurChildMap(R.string.rr_chedan));
        if (isRzrqMenuContain("30"))
            children5.add(getCurChildMap(R.string.rr_cxzj));
        if (isRzrqMenuContain("31"))
            children5.add(getCurChildMap(R.string.rr_gfcc));
        if (isRzrqMenuContain("32"))
            children5.add(getCurChildMap(R.string.rr_drwt));
        if (isRzrqMenuContain("33"))
            children5.add(getCurChildMap(R.string.rr_drcj));
        if (isRzrqMenuContain("34"))
            children5.add(getCurChildMap(R.string.rr_lswt));
        if (isRzrqMenuContain("35"))
            children5.add(getCurChildMap(R.string.rr_lscj));
        if (isRzrqMenuContain("36"))
            children5.add(getCurChildMap(R.string.rr_fzbdls));
        if (isRzrqMenuContain("37"))
            children5.add(getCurChildMap(R.string.rr_zjbdls));
        
        
        // Appended only after all five child lists are filled, in group order.
        childData.add(children1);
        childData.add(children2);
        childData.add(children3);
        childData.add(children4);
        childData.add(children5); 
    }

    /**
     * A child entry stores only the name resource id; that id is both the displayed text and the
     * value that switchById dispatches on.
     */
    private Map<String, Integer> getCurChildMap(int nameRes) {
        Map<String, Integer> curChildMap = new HashMap<String, Integer>();
        curChildMap.put(ITEM_ATTR_NAME, nameRes);
        return curChildMap;
    }
    

    /** 添加属性 PS:每次调用使列表加入一项  */
    private void setAttributes(int image, int text) {
        // Each call appends one row: the image id, the text resolved through res, and the text id
        // itself, which the item click reads back as the function id.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(ITEM_ATTR_IMG, image);
        map.put(ITEM_ATTR_NAME, res.getString(text));
        map.put(ITEM_ATTR_ID, text);
        mLeftList.add(map);
    }

    /** 股票交易菜单权限id集合，为null时不做限制  */
    Set<String> menus = null;

    /**
     * Reads the comma-separated permissions stored under "s_trademenu"; with nothing stored, menus
     * stays null and isMenuContain accepts every id. Entries are trimmed, so "1, 2,10" yields
     * {"1", "2", "10"}. Lookups are exact, so "10" does not enable "1". The same set gates the
     * stock, fund, YINZHENG and BAOJIAHUIGOU lists.
     */
    private void initMenuParameter() {
        
        String trademenu = DBUtils.getInstance(mContext).getContent(
                "s_trademenu");
        if (trademenu != null) {
            String[] menuids = trademenu.split(",");
            menus = new HashSet<String>();
            for (String s : menuids) {
                if (s != null) {
                    s = s.trim();
                    menus.add(s);
                }
            }
        }
    }

    /**
     * A null set means no permission list was stored, and then every id is allowed.
     */
    private boolean isMenuContain(String string) {
        return menus == null ? true : menus.contains(string);
    }
    
    /**
     * Same rule for the margin menu: a null rzrqMenus allows every id.
     */
    private boolean isRzrqMenuContain(String string) {
        return rzrqMenus == null ? true : rzrqMenus.contains(string);
    }

    /**
     * Acts only when mtype is one of the trade categories. It passes mtype to setTradeType and
     * re-adds the registered TradeListWidget if it is not showing. It then rebuilds the menu and
     * opens the category's default screen.
     */
    @Override
    public void updateWhenTypeChanged() {
        // The lookup is by class name, so it finds whichever TradeListWidget is registered in the
        // widget map.
        AbsWidget absWid = getWidgetByName(TradeListWidget.class.getSimpleName());
        if (isTradeType()) {// 现在是交易类型
            setTradeType(mtype);
            if (absWid != null && absWid instanceof TradeListWidget) {
                TradeListWidget tw = (TradeListWidget) absWid;
                // addMySelf is called only when the widget is not already showing, so repeated
                // type changes do not add it twice.
                if (!tw.isShowing()) {
                    tw.addMySelf();
                }
            }
            setAdapterByType();
            // Runs after the menu is rebuilt, so the default screen opens with the new menu
            // already in place.
            changeTradeDetailView();
        } 
    }
    
    /**
     * Opens a default screen per category. It tests the inherited type field, while switchById
     * routes on mtype; if the two name different categories, the default id reaches a switch that
     * does not handle it and nothing opens. The default is opened even if the permission list
     * would hide its row, because switchById does not consult the permission sets.
     */
    public void changeTradeDetailView() {
        if (type == FunctionType.STOCK_TRADE) {
            // For STOCK_TRADE, the inherited buyOrSell flag chooses the buy screen or the sell
            // screen.
            if (buyOrSell) {
                switchById(R.string.stocktrade_stockbuy);
            } else {
                switchById(R.string.stocktrade_stocksell);
            }
        } else if (type == FunctionType.FUND_TRADE) {
            switchById(R.string.fundtrade_rengou);
        } else if (type == FunctionType.YINZHENG){
            switchById(R.string.st_banktostock);
        } else if(type == FunctionType.DUOYINHANG){
            switchById(R.string.st_zhanghuchaxun);
        } else if(type == FunctionType.BAOJIAHUIGOU){
            switchById(R.string.st_xinkaihuigou);
        } else if(type == FunctionType.SANBAN){
            switchById(R.string.sanban_yxmr);
        }else if(type == FunctionType.RONGZIRONGQUAN){
            switchById(R.string.rr_rzmr);
        }
    }

    /**
     * True for seven categories: STOCK_TRADE, FUND_TRADE, YINZHENG, DUOYINHANG, BAOJIAHUIGOU,
     * RONGZIRONGQUAN and SANBAN.
     */
    public boolean isTradeType() {
        return mtype == FunctionType.STOCK_TRADE
                || mtype == FunctionType.FUND_TRADE
                || mtype == FunctionType.YINZHENG
                || mtype == FunctionType.DUOYINHANG
                || mtype == FunctionType.BAOJIAHUIGOU
                || mtype == FunctionType.RONGZIRONGQUAN
                || mtype == FunctionType.DUOYINHANG
                || mtype == FunctionType.BAOJIAHUIGOU
                || mtype == FunctionType.SANBAN;
    }

    /**
     * Quote changes need no work in the menu; screens that need them are registered with
     * dataHelper one by one in the switch methods.
     */
    @Override
    public void updateWhenCodeInfoChanged() {
    }

    @Override
    public void update() {

    }

    /**
     * Maps a fund menu id to a screen and its FunctionType; an id not listed leaves type null, and
     * nothing changes.
     */
    private void switchFundTrade(int id) {
        AbsTradeWidget tradeWidget = null;
        AbsTradeWidget tradeWidget2 = null;
        FunctionType type = null;
        FunctionType type2 = null;
        switch (id) {
            case R.string.ft_transform:
                tradeWidget = new FundTransformationWidget(mActivity);
                type = FunctionType.FUND_TRANSFORMATION;
                break;
            case R.string.fundtrade_rengou:
                tradeWidget = new FundRenGouWidget(mActivity);
                tradeWidget.setDataHelper(dataHelper);
                // The subscription screens get the shared dataHelper and are registered with it
                // for code-info updates.
                dataHelper.registToCodeInfo(tradeWidget);
                type = FunctionType.FUND_RENGOU;
                // While Session.KEY_FENGXIANWENJUAN is false, a questionnaire screen is prepared
                // as a second widget for the subscription and purchase entries.
                if (!Session.KEY_FENGXIANWENJUAN) {
                    tradeWidget2 = new Fundfengxianwenjuan(mActivity);
                    type2 = FunctionType.FUND_FENGXIANWENJUAN;
                }
                break;
            case R.string.fundtrade_shengou:
                tradeWidget = new FundShengGouWidget(mActivity);
                tradeWidget.setDataHelper(dataHelper);
                dataHelper.registToCodeInfo(tradeWidget);
                type = FunctionType.FUND_SHENGGOU;
                if (!Session.KEY_FENGXIANWENJUAN) {
                    tradeWidget2 = new Fundfengxianwenjuan(mActivity);
                    type2 = FunctionType.FUND_FENGXIANWENJUAN;
                }
                break;
            case R.string.fundtrade_shuhui:
                tradeWidget = new FundShuHuiWidget(mActivity);
                type = FunctionType.FUND_SHUHUI;
                break;
            case R.string.fundtrade_fenhong:
                tradeWidget = new FundFengHoneWidget(mActivity);
                type = FunctionType.FUND_FENGHONG;
                break;
            case R.string.fundtrade_chedan:
                tradeWidget = new FundCheDanWidget(mActivity);
                type = FunctionType.FUND_CHEDAN;
                break;
            case R.string.fundtrade_fene:
                tradeWidget = new FundFenEWidget(mActivity);
                type = FunctionType.FUND_FENE;
                break;
            case R.string.fundtrade_fengxian:
                tradeWidget = new FundFenEWidget(mActivity);
                type = FunctionType.FUND_FENGXIAN;
                break;
            case R.string.fundtrade_dangrishenqingchaxun:
                tradeWidget = new FundTodayApplyWidget(mActivity);
                type = FunctionType.FUND_DANGRISHENQING;
                break;
            case R.string.fundtrade_lishishenqingchaxun:
                tradeWidget = new FundHisApplyWidget(mActivity);
                type = FunctionType.FUND_LISHISHENQING;
                break;
            case R.string.fundtrade_lishichengjiaochaxun:
                tradeWidget = new FundHisDealWidget(mActivity);
                type = FunctionType.FUND_LISHICHENGJIAO;
                break;
            case R.string.fundtrade_zhanghu:
                tradeWidget = new FundZhangHuWidget(mActivity);
                type = FunctionType.FUND_JIJINZHANGHU;
                break;
            case R.string.fundtrade_xinxi:
                tradeWidget = new FundInfoWidget(mActivity);
                type = FunctionType.FUND_JIJINXINXI;
                break;
            case R.string.fundtrade_kaihu:
                tradeWidget = new FundKaiHuWidget(mActivity);
                type = FunctionType.FUND_KAIHU;
                break;
            case R.string.ft_lof_shengou:
                tradeWidget = new FundLOFShengouWidget(mActivity);
                type = FunctionType.FUND_LOF_SHENGOU;
                break;
            case R.string.ft_lof_shuhui:
                tradeWidget = new FundLOFShuhui(mActivity);
                type = FunctionType.FUND_LOF_SHUHUI;
                break;
            default:
                break;
        }
        // The main screen is swapped in first. The questionnaire is then added by addfengxianNew
        // on top of it without removing it, and becomes the widget held in temp.
        if (type != null) {
            removeOldAndAddNew(tradeWidget, type, id);
        }

        if (tradeWidget2 != null && type2 != null) {
            addfengxianNew(tradeWidget2, type2, id);
        }
    }



    /**
     * Maps both the stock menu ids and the margin ids shared with it to stock screens; for example
     * rr_chedan and stocktrade_withdraw both open CancelOrderWidget with CANCEL_ORLDER.
     */
    private void switchStockTrade(int id,boolean isRongzirongquan) {
        AbsTradeWidget tradeWidget = null;
        FunctionType type = null;
        switch (id) {
            case R.string.stocktrade_stockbuy:
            case R.string.st_stockbuy:
                // Buy and sell use the same BuyStockWidget class; only the FunctionType given to
                // removeOldAndAddNew tells them apart.
                tradeWidget = new BuyStockWidget(mActivity);
                type = FunctionType.ENTRUSTBUY;
                tradeWidget.setDataHelper(dataHelper);
                dataHelper.registToCodeInfo(tradeWidget);
                break;
            case R.string.stocktrade_stocksell:
            case R.string.st_stocksell:
                tradeWidget = new BuyStockWidget(mActivity);
                type = FunctionType.ENTRUSTSELL;
                tradeWidget.setDataHelper(dataHelper);
                dataHelper.registToCodeInfo(tradeWidget);
                break;
            case R.string.stocktrade_marketbuy:
                tradeWidget = new MarketBuyStockWidget(mActivity);
                dataHelper.registToCodeInfo(tradeWidget);
                type = FunctionType.MARKETBUY;
                break;
            case R.string.stocktrade_marketsell:
                tradeWidget = new MarketBuyStockWidget(mActivity);
                type = FunctionType.MARKETSELL;
                dataHelper.registToCodeInfo(tradeWidget);
                break;
            case R.string.stocktrade_withdraw:
            case R.string.rr_chedan:
                tradeWidget = new CancelOrderWidget(mActivity);
                type = FunctionType.CANCEL_ORLDER;
                break;
            case R.string.stocktrade_money:
            case R.string.rr_cxzj:
                tradeWidget = new QueryMoneyWidget(mActivity);
                type = FunctionType.MONEY_QUERY;
                break;
            case R.string.stocktrade_stocks:
            case R.string.rr_gfcc:
                tradeWidget = new FindStockWidget(mActivity);
                type = FunctionType.QUERY_STOCK;
                break;
            case R.string.stocktrade_moneyflow:
            case R.string.rr_zjbdls:
                tradeWidget = new QueryMoneyFlowWidget(mActivity);
                type = FunctionType.QUERY_MONEY_FLOW;
                break;
            case R.string.stocktrade_today_deal:
            case R.string.rr_drcj:
                tradeWidget = new TodayDealWidget(mActivity);
                type = FunctionType.TODAY_DEAL;
                break;
            case R.string.stocktrade_today_trade:
            case R.string.rr_drwt:
                tradeWidget = new TodayEntrustWidget(mActivity);
                type = FunctionType.TODAY_ENTRUST;
                break;
            case R.string.stocktrade_his_deal:
            case R.string.rr_lscj:
                tradeWidget = new HistoryDealWidget(mActivity);
                type = FunctionType.HISTORY_DEAL;
                break;
            case R.string.stocktrade_his_trade:
            case R.string.rr_lswt:
                tradeWidget = new HistoryEntrustWidget(mActivity);
                type = FunctionType.HISTORY_ENTRUST;
                break;
            case R.string.stocktrade_peihao:
                tradeWidget = new QueryPeiHaoWidget(mActivity);
                type = FunctionType.QUERY_REMARK;
                break;
            case R.string.stocktrade_warrant:
                tradeWidget = new WarrantExerciseWidget(mActivity);
                type = FunctionType.WARRANT;
                tradeWidget.setDataHelper(dataHelper);
                dataHelper.registToCodeInfo(tradeWidget);
                break;
            case R.string.st_query_checking_menu:
                tradeWidget = new ZhongqianchaxunWidget(mActivity);
                type = FunctionType.QUERY_ZHONGQIAN;
                break;
            case R.string.st_check_bill:
                tradeWidget = new CheckBillWidget(mActivity);
                type = FunctionType.CHECK_BILL;
                break;
            // businessFlag is a static field, so it is set after construction and holds whichever
            // mode was chosen last, merge or split.
            case R.string.ft_ahb_merge://合并
                tradeWidget = new FundPanhouWidget(mActivity);
                type = FunctionType.FUND_PANHOU_HEBING;
                FundPanhouWidget.businessFlag = "merge";
                break;
            case R.string.ft_ahb_split://分拆
                tradeWidget = new FundPanhouWidget(mActivity);
                type = FunctionType.FUND_PANHOU_FENCHAI;
                FundPanhouWidget.businessFlag = "split";
                break;
            default:
                break;
        }
        // Unknown ids leave type null; this is also how switchRongzirongquan's first call here
        // passes over margin-only ids without effect.
        if (type != null) {
            removeOldAndAddNew(tradeWidget, type, id);
        }
    }

    /**
     * Maps BAOJIAHUIGOU menu ids to their screens; unknown ids do nothing.
     */
    private void switchBaojiahuigou(int id) {
        AbsTradeWidget tradeWidget = null;
        FunctionType type = null;
        switch (id) {
            case R.string.st_xinkaihuigou:
                tradeWidget = new XinkaistocklistWidget(mActivity);
                type = FunctionType.XINKAIHUIGOULIST;
                break;
            case R.string.st_tiqiangouhui:
                tradeWidget = new TiqiangouhuiWidget(mActivity);
                type = FunctionType.TIQIANGOUHUI;
                break;
            case R.string.st_gouhuiyuyuechaxun:
                tradeWidget = new QueryyuyuegouhuiWidget(mActivity);
                type = FunctionType.YUYUEGOUHUI;
                break;
            case R.string.st_yuyuechexiaochaxun:
                tradeWidget = new QueryyuyuechexiaoWidget(mActivity);
                type = FunctionType.YUYUECHEXIAO;
                break;
            case R.string.st_zhanqitiaozheng:
                tradeWidget = new ZhanqitiaozhengWidget(mActivity);
                type = FunctionType.ZHANQITIAOZHENG;
                break;
            case R.string.st_zhiyakudengji:
                tradeWidget = new ZhiYaKuQueryWidget(mActivity);
                type = FunctionType.ZHIYAKUMINGXI;
                break;
            case R.string.st_weidaoqichaxun:
                tradeWidget = new WeidaoqichaxunWidget(mActivity);
                type = FunctionType.WEIDAOQICHAXUN;
                break;
            case R.string.st_bjhg_dangriweituo:
                tradeWidget = new Baojia_DangriweituoWidget(mActivity);
                type = FunctionType.BAOJIA_DANGRIWEITUO;
                break;
            case R.string.st_bjhg_lishiweituo:
                tradeWidget = new Baojia_LishiweituoWidget(mActivity);
                type = FunctionType.BAOJIA_LISHIWEITUO;
                break;
            case R.string.st_bjhg_lishichengjiao:
                tradeWidget = new Baojia_LishichengjiaoWidget(mActivity);
                type = FunctionType.BAOJIA_LISHICHENGJIAO;
                break;
            default:
                break;
        }
        if (type != null) {
            removeOldAndAddNew(tradeWidget, type, id);
        }
    }

    private void switchSanban(int id){
        AbsTradeWidget tradeWidget = null;
        FunctionType type = null;
        // Logs each dispatched id at debug level under the tag "--------".
        Log.d("--------", id+"");
        
        switch (id) {
            case R.string.sanban_yxmr:
                tradeWidget = new YixiangmairuWidget(mActivity);
                type = FunctionType.YIXIANGMAIRU;
                break;
            case R.string.sanban_yxmc:
                tradeWidget = new YixiangmaichuWidget(mActivity);
                type = FunctionType.YIXIANGMAICHU;
                break;
            case R.string.sanban_djmr:
                tradeWidget = new DingjiamairuWidget(mActivity);
                type = FunctionType.DINGJIAMAIRU;
                break;
            case R.string.sanban_djmc:
                tradeWidget = new DingjiamaichuWidget(mActivity);
                type = FunctionType.DINGJIAMAICHU;
                break;
            case R.string.sanban_qrmr:
                tradeWidget = new QuerenmairuWidget(mActivity);
                type = FunctionType.QUERENMAIRU;
                break;
            case R.string.sanban_mrmc:
                tradeWidget = new QuerenmaichuWidget(mActivity);
                type = FunctionType.QUERENMAICHU;
                break;
            case R.string.sanban_cdcx:
                tradeWidget = new ChedanchaxunWidget(mActivity);
                type = FunctionType.CHEDANCHAXUN;
                break;
            case R.string.sanban_wtcx:
                tradeWidget = new WeituochaxunWidget(mActivity);
                type = FunctionType.WEITUOCHAXUN;
                break;
            case R.string.sanban_xyhq:
                tradeWidget = new XieyihangqingWidget(mActivity);
                type = FunctionType.XIEYIHANGQINGCHAXUN;
                break;
            default:
                break;
        }
        if (type != null) {
            removeOldAndAddNew(tradeWidget, type, id);
        }
    }
    
    private void switchYinZheng(int id) {
        AbsTradeWidget tradeWidget = null;
        FunctionType type = null;
        switch (id) {
            case R.string.st_banktostock:
                tradeWidget = new BankToStockWidget(mActivity);
                type = FunctionType.YZ_BANK_TO_STOCK;
                break;
            case R.string.st_stocktobank:
                tradeWidget = new StockToBankWidget(mActivity);
                type = FunctionType.YZ_STOCK_TO_BANK;
                break;
            case R.string.st_curDayturnflow:
                tradeWidget = new BankCurDayFlowWidget(mActivity);
                type = FunctionType.YZ_TODAY_FLOW;
                break;
            case R.string.st_bankbalance:
                tradeWidget = new BankBalanceWidget(mActivity);
                type = FunctionType.YZ_BALANCE;
                break;
            case R.string.st_histurnflow:
                tradeWidget = new BankHisFlowWidget(mActivity);
                type = FunctionType.YZ_HIS_FLOW;
                break;
            case R.string.st_changepassword:
                tradeWidget = new PasswordWidget(mActivity);
                type = FunctionType.YZ_CHANGE_PASSWORD;
                break;
            default:
                break;
        }
        if (type != null) {
            removeOldAndAddNew(tradeWidget, type, id);
        }
    }

    /**
     * DUOYINHANG reuses the bank-transfer and balance widget classes of the YINZHENG set but tags
     * them with DYH_ types, so removeOldAndAddNew treats them as distinct screens.
     */
    private void switchDuoyinhang(int id){
        AbsTradeWidget tradeWidget = null;
        FunctionType type = null;
        switch (id) {
            case R.string.st_changepassword:
                tradeWidget = new PasswordWidget(mActivity);
                type = FunctionType.YZ_CHANGE_PASSWORD;
                break;
            case R.string.st_zhanghuchaxun:
                tradeWidget = new CunguanzhanghuChaxun(mActivity);
                type = FunctionType.CUNGUANZHANGHUCHAXUN;
                break;
            case R.string.st_yinhangtozhengquan:
                tradeWidget = new BankToStockWidget(mActivity);
                type = FunctionType.DYH_BANK_TO_STOCK;
                break;
            case R.string.st_zhengquantoyinhang:
                tradeWidget = new StockToBankWidget(mActivity);
                type = FunctionType.DYH_STOCK_TO_BANK;
                break;
            case R.string.st_zhufu:
                tradeWidget = new ZhuFuZiJinHuaZhuanWidget(mActivity);
                type = FunctionType.ZHUFU_HUAZHUAN;
                break;
            case R.string.st_yijianhuiji:
                tradeWidget = new YiJianHuiJiWidget(mActivity);
                type = FunctionType.YIJIAN_HUIJI;
                break;
            case R.string.st_neizhuan:
                tradeWidget = new Neizhuanliushui(mActivity);
                type = FunctionType.NEIZHUANLIUSHUI;
                break;
            case R.string.st_zhuanzhuang:
                tradeWidget = new DuoyinhangZhuanzhangliushui(mActivity);
                type = FunctionType.DUOYINHANG_ZHUANZHANGLIUSHUI;
                break;
            case R.string.st_duoyinhangyue:
                tradeWidget = new BankBalanceWidget(mActivity);
                type = FunctionType.DYH_BALANCE;
                break;

            default:
                break;
        }
        if (type != null) {
            removeOldAndAddNew(tradeWidget, type, id);
        }
    }
    /**
     * @param tradeWidget
     *            此界面
     * @param myType
     *            此界面对应的大类
     * @param id
     *            R.string定义的该界面对应的文字
     */
    private void removeOldAndAddNew(AbsTradeWidget tradeWidget, FunctionType myType, int id) {
        // type is the inherited current function type. When it already equals myType, the open
        // screen is kept and the new widget is not registered; for example, tapping buy while
        // ENTRUSTBUY is current changes nothing. Otherwise the old detail widget is unregistered
        // by name and detached. The new one then becomes temp, is registered, is made current
        // through setType under its simple class name, and gets its title.
        if (type != myType) {
            if (temp != null) {
                removeWidget(temp.getWidgetName());
                temp.removeMySelf();
            }
            if (tradeWidget != null) {
                temp = tradeWidget;
                registToWidgetMap(tradeWidget);
                setType(myType, tradeWidget.getClass().getSimpleName());
                // Callers without a menu string, such as the header password button, pass -1,
                // which gives a null subtitle; any other id is resolved as a string resource.
                if (id == -1) {
                    temp.setTitle(tradetype, null);
                } else {
                    temp.setTitle(tradetype, res.getString(id));
                }
            }
        }
    }

    /**
     * @param tradeWidget  此界面
     * @param myType   此界面对应的大类
     * @param id  R.string定义的该界面对应的文字
     */
    private void addfengxianNew(AbsTradeWidget tradeWidget, FunctionType myType, int id) {
        // Like removeOldAndAddNew, but it leaves the current temp in place, so the questionnaire
        // is stacked over the fund screen just opened and then takes over temp.
        if (type != myType) {
            if (tradeWidget != null) {
                temp = tradeWidget;
                registToWidgetMap(tradeWidget);
                setType(myType, tradeWidget.getClass().getSimpleName());
                temp.setTitle(tradetype, res.getString(id));
            }
        }
    }

    /***
     * 根据不同名称跳到不同交易界面， PS : ID必须以R.string开头
     */
    public void switchById(int id) {
        // Routes by mtype, so an id is handled only by the current category's switch. An id from
        // another category, or an mtype outside the seven trade categories, does nothing.
        if (this.mtype == FunctionType.STOCK_TRADE) {//股票交易
            switchStockTrade(id,false);
        } else if (this.mtype == FunctionType.FUND_TRADE) {//基金交易
            switchFundTrade(id);
        } else if(this.mtype == FunctionType.YINZHENG){//银证转账   以R.string.st_开头
            switchYinZheng(id);
        } else if(this.mtype == FunctionType.DUOYINHANG){//多银行
            switchDuoyinhang(id);
        } else if(this.mtype == FunctionType.BAOJIAHUIGOU){//报价回购模块
            switchBaojiahuigou(id);
        } else if(this.mtype == FunctionType.SANBAN){//三板模块
            switchSanban(id);
        }else if(this.mtype == FunctionType.RONGZIRONGQUAN){//融资融券模块
            switchRongzirongquan(id);
        }
    }
    
    /** 融资融券 */
    private void switchRongzirongquan(int id) {
        // Shared ids such as buy, sell, cancel and the query screens are handled by
        // switchStockTrade first; for those, the switch below falls to default and leaves type
        // null, so no second swap happens. Margin-only ids pass through switchStockTrade unmatched
        // and are handled below.
        switchStockTrade(id, true);
        AbsTradeWidget tradeWidget = null;
        FunctionType type = null;
        switch (id) {
            case R.string.rr_krzbdcx:
                tradeWidget = new KerongzibiaodichaxunWidget(mActivity);
                type = FunctionType.KRZBDCX;
                break;
            case R.string.rr_krqbdcx:
                tradeWidget = new KerongquanbiaodichaxunWidget(mActivity);
                type = FunctionType.KERONGQUANBIAODICHAXUN;
                break;
            case R.string.rr_rzfzmx:
                tradeWidget = new RzfzmxWidget(mActivity);
                type = FunctionType.RZFZMX;
                break;
            case R.string.rr_rqfzmx:
                tradeWidget = new RqfzmxWidget(mActivity);
                type = FunctionType.RONGQUANFUZHAIMINGXI;
                break;
            case R.string.rr_rzmr:
                tradeWidget = new RzrqBuyStockWidget(mActivity);
                type = FunctionType.RZMR;
                tradeWidget.setDataHelper(dataHelper);
                dataHelper.registToCodeInfo(tradeWidget);
                break;
            case R.string.rr_rqmc:
                tradeWidget = new RzrqBuyStockWidget(mActivity);
                type = FunctionType.RQMC;
                tradeWidget.setDataHelper(dataHelper);
                dataHelper.registToCodeInfo(tradeWidget);
                break;
            case R.string.rr_mqhq:
                tradeWidget = new RzrqBuyStockWidget(mActivity);
                type = FunctionType.MQHQ;
                tradeWidget.setDataHelper(dataHelper);
                dataHelper.registToCodeInfo(tradeWidget);
                break;
            case R.string.rr_mqhk:
                tradeWidget = new RzrqBuyStockWidget(mActivity);
                type = FunctionType.MQHK;
                tradeWidget.setDataHelper(dataHelper);
                dataHelper.registToCodeInfo(tradeWidget);
                break;
            case R.string.rr_xqhq:
                tradeWidget = new Xianquanhuanquan(mActivity);
                type = FunctionType.XIANQUANHUANQUAN;
                break;
            case R.string.rr_xjhk:
                tradeWidget = new XianjinhuankuanWidget(mActivity);
                type = FunctionType.XIANJINHUANKUAN;
                break;
            //担保物的提交(rr_dbwdtj)和返还(rr_dbwdfh)共用DanbaowutijiaoWidget
            case R.string.rr_dbwdtj:
                // The collateral screens depend on the "m_isLoginSwitch" setting. "on" sends a
                // general-counter login and remembers the id in mTempId, so receiveData can open
                // the screen when the reply comes. Any other non-empty value opens the screen at
                // once, and a null or empty value opens nothing.
                String isLoginSwitch = DBUtils.getInstance(mContext).getContent(
                        "m_isLoginSwitch");
                if((isLoginSwitch != null && !"".equals(isLoginSwitch))){
                    if (isLoginSwitch.equals("on")){
                        hideLoginGeneralCounter();
                        mTempId = R.string.rr_dbwdtj;
                    }else{
                        tradeWidget = new DanbaowutijiaoWidget(mActivity);
                        type = FunctionType.DANBAOWUTIJIAO;
                    }
                }
                break;
            case R.string.rr_dbwdfh:
                String isLoginSwitch1 = DBUtils.getInstance(mContext).getContent(
                        "m_isLoginSwitch");
                if((isLoginSwitch1 != null && !"".equals(isLoginSwitch1))){
                    if (isLoginSwitch1.equals("on")){
                        hideLoginGeneralCounter();
                        mTempId = R.string.rr_dbwdfh;
                    }else{
                        tradeWidget = new DanbaowutijiaoWidget(mActivity);
                        type = FunctionType.DANBAOWUFANHUAN;
                    }
                }
                break;
            case R.string.rr_fjyghcx:
                tradeWidget = new Feijiaoyiguohuchaxun(mActivity);
                type = FunctionType.FEIJIAOYIGUOHUCHAXUN;
                break;
            case R.string.rr_dbpbdcx:
                tradeWidget = new DanBaoPinBiaoDiCXWidget(mActivity);
                type = FunctionType.DBPBDCX;
                break;
            case R.string.rr_xyzc:
                tradeWidget = new XinyongzichanchaxunWidget(mActivity);
                type = FunctionType.XINYONGZICHANCHAXUN;
                break;
            case R.string.rr_xygf:
                tradeWidget = new Xinyonggufenchaxun(mActivity);
                type = FunctionType.XINYONGGUFEN;
                break;
            case R.string.rr_xysx:
                tradeWidget = new XinyongshangxianchaxunWidget(mActivity);
                type = FunctionType.XINYONGSHANGXIANCHAXUN;
                break;
            case R.string.rr_rqfz_sec:
                tradeWidget = new RqfzzqWidget(mActivity);
                type = FunctionType.RQFZ;
                break;
            case R.string.rr_rzfz_sec:
                tradeWidget = new RzfzzqWidget(mActivity);
                type = FunctionType.RZFZ;
                break;
            case R.string.rr_rqfz_cus:
                // Three entries share XinyongfuzhaizonghuiWidget and differ only in FunctionType:
                // RQFZCUS, RZFZCUS and XINYONGFUZHAICHAXUN.
                type = FunctionType.RQFZCUS;
                tradeWidget = new XinyongfuzhaizonghuiWidget(mActivity);
                break;
            case R.string.rr_rzfz_cus:
                type = FunctionType.RZFZCUS;
                tradeWidget = new XinyongfuzhaizonghuiWidget(mActivity);
                break;
            case R.string.rr_fzzh:
                type = FunctionType.XINYONGFUZHAICHAXUN;
                tradeWidget = new XinyongfuzhaizonghuiWidget(mActivity);
                break;          
            case R.string.rr_hycx://合约查询
                tradeWidget = new HeyuechaxunWidget(mActivity);
                type = FunctionType.HEYUECHAXUN;
                break;
            case R.string.rr_xjyhkcx://现金余还款查询
                tradeWidget = new XianjinyuhuankuanchaxunWidget(mActivity);
                type = FunctionType.XIANJINYUHUANKUANCHAXUN;
                break;
            case R.string.rr_wljhycx://未了结合约查询
                tradeWidget = new WeiliaojieheyuechaxunWidget(mActivity);
                type = FunctionType.WEILIAOJIEHEYUECHAXUN;
                break;
            case R.string.rr_yljhycx://已了结合约查询
                tradeWidget = new YiliaojieheyuechaxunWidget(mActivity);
                type = FunctionType.YILIAOJIEHEYUECHAXUN;
                break;
            case R.string.rr_llxxcx://利率信息查询
                tradeWidget = new LilvxinxichaxunWidget(mActivity);
                type = FunctionType.LILVXINXICHAXUN;
                break;
            case R.string.rr_xygdcx://信用股东查询
                tradeWidget = new XinyonggudongchaxunWidget(mActivity);
                type = FunctionType.XINYONGGUDONGCHAXUN;
                break;
            default:
                break;
        }
        // The title is first set from the id alone, and removeOldAndAddNew then sets it again with
        // tradetype and the resolved string.
        if (tradeWidget != null) {
            tradeWidget.setTitle(id);
        }
        if (type != null) {
            removeOldAndAddNew(tradeWidget, type, id);
        }
    }

    /**
     * Builds the general-counter login request from the current session's client id, entrust way
     * and password plus the fixed values below, and sends it on the trade connection. The reply
     * comes back through the registered handler to receiveData.
     */
    private void hideLoginGeneralCounter() {
        //融资融券担保物管理需要判断打开用户登录一般柜台的业务开关，开启后才能请求担保物管理
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("input_content", "6:0");
        paramMap.put("account_content",Session.getUserInfoMap().get("client_id"));
        paramMap.put("entrust_way", Session.getUserInfoMap().get("op_entrust_way"));
        paramMap.put("password", Session.getUserInfoMap().get("password"));
        paramMap.put("asset_prop", "0");
        paramMap.put("asset_type", "0");//默认是0
        
        // The second map carries the communication password and entrust safety fields as empty
        // strings.
        Map<String, String> jrParams = new HashMap<String, String>();         
        jrParams.put("commpassword", "");
        jrParams.put("entrust_safety", "");
        BusinessAPI.requestJYlogin(paramMap, jrParams, this.getRegistHandler(), NetManager.ConnType.Trade);
    }

    @Override
    public void receiveData(Message msg) {
        // Only messages with what equal to 1 that carry a ResultDataStruct are handled; anything
        // else, a non-zero m_error, or a missing data set is dropped without notice.
        if(!(msg.obj instanceof ResultDataStruct)||msg.what!=1){
            return;
        }
        ResultDataStruct ret = (ResultDataStruct) msg.obj;
        JDataSet ds = ret.ds;
        if(ret.m_error!=0 || ds == null){
            return;
        }

        switch (ds.m_funcId) {
        // Function 200 is the general-counter login reply. Its first record is copied into the
        // activity intent, and then the collateral screen remembered in mTempId is opened; while
        // mTempId is still 0, no case matches and nothing opens.
        case 200:// 登录普通柜台成功，可以查询担保物，担保物返还和提交            
            setHandlerReturnParaToIntent(ds);
            AbsTradeWidget tradeWidget = null;
            FunctionType type = null;
            // mTempId keeps its value after use, so a later 200 reply opens the same collateral
            // screen again.
            switch (mTempId) {

                case R.string.rr_dbwdtj:
                    tradeWidget = new DanbaowutijiaoWidget(mActivity);
                    type = FunctionType.DANBAOWUTIJIAO;
                    break;
                case R.string.rr_dbwdfh:
                    tradeWidget = new DanbaowutijiaoWidget(mActivity);
                    type = FunctionType.DANBAOWUFANHUAN;
                    break;
                default:
                    break;
            }
            // Same title order as in switchRongzirongquan: the title is set from the id first,
            // then reset by removeOldAndAddNew.
            if (tradeWidget != null) {
                tradeWidget.setTitle(mTempId);
            }
            if (type != null) {
                removeOldAndAddNew(tradeWidget, type, mTempId);
            }
            break;

        // Function 407 is the reply to the stock-account request made in init; it is stored on the
        // current session, if one exists.
        case 407:// 股东账号查询结果
            if (Session.getInstance() != null) {
                Session.getInstance().setCurStockAccount(ds);
            }
            break;
            
        default:
            break;
        }
        
    }
    
    /**
     * Copies fields from the first record of the login reply into the host activity's intent,
     * mostly under names ending in _df. getIndexByName returns -1 for a missing column, and such
     * fields are skipped. Nothing is copied unless error_no is 0 and at least one row came back.
     */
    private void setHandlerReturnParaToIntent(JDataSet ds) {
        // The extras are put on the activity's current intent; nothing is started or sent here.
        Intent dbwIntent = getAbsActivity().getIntent();
        
        int dx_other_side_content_type = ds.getIndexByName("content_type");
        int dx_other_side_account_content = ds.getIndexByName("account_content");
        int dx_other_side_branch_no = ds.getIndexByName("branch_no");
        int dx_other_side_fund_account = ds.getIndexByName("fund_account");
        int dx_other_side_client_id = ds.getIndexByName("client_id");
        int dx_other_side_stock_account = ds.getIndexByName("stock_account");
        int dx_other_side_init_date = ds.getIndexByName("init_date");
        int dx_usercode = ds.getIndexByName("UserCode");
        int dx_sessionno = ds.getIndexByName("SessionNo");
        
        if (ds.getError_no() == 0 && ds.getRow() > 0) {
            if(dx_other_side_content_type!=-1){
                dbwIntent.putExtra("content_type_df", ds.m_records[0][dx_other_side_content_type]);
            }
            if(dx_other_side_account_content!=-1){
                dbwIntent.putExtra("account_content_df",
                        ds.m_records[0][dx_other_side_account_content]);
            }
            if (dx_other_side_branch_no != -1) {
                dbwIntent.putExtra("branch_no_df",
                        ds.m_records[0][dx_other_side_branch_no]);
                // branch_no fills both branch_no_df and op_branch_no_df.
                dbwIntent.putExtra("op_branch_no_df",
                        ds.m_records[0][dx_other_side_branch_no]);// 默认一样
            }
            // fund_account is the one required column. Without it a warning is shown and copying
            // stops, so client_id, stock_account, init_date, UserCode and SessionNo are not
            // copied, while the fields already put stay in the intent.
            if (dx_other_side_fund_account == -1) {
                String message = "柜台没有返回资金账号!";
                showWarningDialog("温馨提示", message);
                return;
            }
            dbwIntent.putExtra("fund_account_df",
                    ds.m_records[0][dx_other_side_fund_account]);
            if (dx_other_side_client_id != -1) {
                dbwIntent.putExtra("client_id_df",
                        ds.m_records[0][dx_other_side_client_id]);
            }
            if (dx_other_side_stock_account != -1) {
                dbwIntent.putExtra("stock_account_df",
                        ds.m_records[0][dx_other_side_stock_account]);
            }
            if (dx_other_side_init_date != -1) {
                dbwIntent.putExtra("init_date_df",
                        ds.m_records[0][dx_other_side_init_date]);
            }
            // UserCode and SessionNo are stored under the plain keys usercode and sessionno,
            // without the _df suffix.
            if (dx_usercode != -1) {
                dbwIntent.putExtra("usercode", ds.m_records[0][dx_usercode]);
            }
            if (dx_sessionno != -1) {
                dbwIntent.putExtra("sessionno", ds.m_records[0][dx_sessionno]);
            }
        }
    }

}
