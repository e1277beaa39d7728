/*
 * Holds the shared stock state for a StockView: the selected CodeInfo, the list of codes under
 * auto push, a map of basic stock data, and two lists of listening widgets. Changing the selection
 * through setCodeInfo adds the code to the push list. startRequestAndAutoPush then requests quotes
 * again and re-registers push for each market, and updateWhenCodeInfoChanged is posted to every
 * code listener. Incoming push messages go through dealAutoPushData, which parses the bytes
 * against the push list and fills base data. It then merges the results into autoPushStocks and
 * refreshes the selection before asking the interested stock widgets to update.
 */
package com.wellebex.stockwinner.fragments.complexwidget;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.DataChangeListener;
import com.wellebex.stockwinner.fragments.basicwidget.InfoWidget;
import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.fragments.basicwidget.ToolbarWidget;
import com.wellebex.stockwinner.fragments.basicwidget.util.FenshiAndKlineManager;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataHelper {
  /**
   * Last real time answer built from a push packet in dealAutoPushData; it is null until the first
   * push has been handled.
   */
  private AnsRealTime autoPushRealTime;
  private FenshiAndKlineManager fenshiAndKlineManager;
  private InfoWidget infoWidget;
  /**
   * Codes under auto push. dealAutoPushData parses packets against this list, and sendData swaps
   * its entries for freshly parsed objects. resetTotalAutoPushStocks and
   * appendTotalAutoPushStocks(List) replace the whole list.
   */
  private List<CodeInfo> autoPushStocks = new ArrayList<CodeInfo>();
  private CodeInfo mCodeInfo;
  StockView mStockView;

  /**
   * Widgets told about selection changes through notifyCodeInfoChanged.
   */
  List<AbsWidget> listenToCodeInfo = new ArrayList<AbsWidget>();
  /**
   * Widgets that sendData offers each parsed push batch to.
   */
  List<AbsWidget> listenToAutoPushDataReceive = new ArrayList<AbsWidget>();

  /**
   * Base delay in milliseconds for the posted code change callbacks; nothing in this class changes
   * it from 0.
   */
  int waitingTime = 0;

  /**
   * Built with the no-argument constructor, so it posts to the looper of the thread that
   * constructed this DataHelper.
   */
  Handler handler = new Handler();

  // 当前股票列表，股票分配到股票列表进行更新。 股票分为： 沪深A,B，港股，期货。
  List<CodeInfo> stock_list = new ArrayList<CodeInfo>();
  /**
   * Every startRequestAndAutoPush call rebuilds these as new lists, so getHKList returns the
   * latest HK partition.
   */
  List<CodeInfo> stockHK_list = new ArrayList<CodeInfo>();
  List<CodeInfo> future_list = new ArrayList<CodeInfo>();

  public DataHelper(StockView stockView) {
    mStockView = stockView;
  }

  /**@category AutoPush Related code. */
  public List<CodeInfo> getAutoPushStocks() {
    // 只返回已有最新价的股票
    List<CodeInfo> autoPush = new ArrayList<CodeInfo>();
    // Example: codes whose prices are "10.5", null and "--" give a list holding only the first.
    // The result is a new list, so changing it leaves autoPushStocks untouched.
    for (CodeInfo codeinfo : autoPushStocks) {
      if(!TextUtils.isEmpty(codeinfo.m_lNewPrice) && !codeinfo.m_lNewPrice.equals("--"))
      {
        autoPush.add(codeinfo);
      }
    }
    return autoPush;
  }

  /**
   * Always returns true. Tools.addCodeInfos does the merge, and its result replaces the field.
   */
  public boolean appendTotalAutoPushStocks(List<CodeInfo> newList) {
    autoPushStocks = Tools.addCodeInfos(autoPushStocks, newList);
    return true;
  }

  public boolean appendTotalAutoPushStocks(CodeInfo newCode) {
    // Membership uses CodeInfo equality through indexOf. It returns true only when the code was
    // new and was appended; setCodeInfo uses this to decide whether to re-register push.
    int index = autoPushStocks.indexOf(newCode);
    if (index == -1) {
      autoPushStocks.add(newCode);
    }
    return index == -1;
  }

  public CodeInfo[] getAutoPushCodeInfoArray() {
    CodeInfo[] codes = new CodeInfo[autoPushStocks.size()];
    CodeInfo[] result = autoPushStocks.toArray(codes);
    return result;
  }

  /**
   * The old list is emptied first. A non-null argument then becomes the field itself, with no
   * copy, so later appends also change the caller's list; null leaves the list empty.
   */
  public void resetTotalAutoPushStocks(List<CodeInfo> newList) {
    autoPushStocks.clear();
    if(newList != null)autoPushStocks = newList;
  }

  public CodeInfo getCodeInfo() {
    return mCodeInfo;
  }

  /**Sets the code info if its code differs from the current one and notifies the listeners. */
  public boolean setCodeInfo(CodeInfo codeInfo) {
    boolean hasChanged = false;
    // Nothing happens for null input or when getCode matches the current code. The first non-null
    // selection, with mCodeInfo still null, always counts as a change.
    if (codeInfo != null && (mCodeInfo == null || !codeInfo.getCode().equals(mCodeInfo.getCode()))) {
      mCodeInfo = codeInfo;
      hasChanged = true;
      /**Change the list for autopush, if the code not in the autopush list, than regist again */
      if(appendTotalAutoPushStocks(mCodeInfo))
      {
        // Only a code that was not yet pushed triggers this. It requests quotes again and
        // re-registers push for the whole push list, not just for the new code.
        startRequestAndAutoPush(false);
      }
    }
    // Listeners are notified only after the push list and the requests are updated, so their
    // callbacks see the new code through getCodeInfo.
    if (hasChanged) notifyCodeInfoChanged();
    return hasChanged;
  }

  /**
   * Unlike setCodeInfo, this never touches the push list or the network. It needs an existing
   * selection and always stores a non-null argument, but notifies only when the code differs, so
   * fresh content for the same code is stored silently.
   */
  public boolean setCodeInfoOnly(CodeInfo codeInfo) {
    boolean changed = false;
    if(mCodeInfo == null || codeInfo == null) return changed;
    if(!mCodeInfo.getCode().equals(codeInfo.getCode()))
    {
      changed = true;
    }
    mCodeInfo = codeInfo;
    if (changed) {
      notifyCodeInfoChanged();
    }
    return changed;
  }

  public void registToCodeInfo(AbsWidget widget) {
    // Duplicates are ignored. A new listener also gets this helper set on it through
    // registIntercept.
    if (listenToCodeInfo.indexOf(widget) == -1) {
      listenToCodeInfo.add(widget);
      registIntercept(widget);
    }
  }

  public void removeRegistToCodeInfo(AbsWidget widget) {
    if (listenToCodeInfo.contains(widget)) {
      listenToCodeInfo.remove(widget);
    }
  }

  /**
   * Callbacks are posted rather than run inline, so listeners run after the current call returns.
   * delay stays 0, so each callback is posted with waitingTime alone. Only listeners that
   * implement DataChangeListener are called.
   */
  private void notifyCodeInfoChanged() {
    int delay = 0;
    for (final AbsWidget widget : listenToCodeInfo) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (widget instanceof DataChangeListener) {
            ((DataChangeListener) widget).updateWhenCodeInfoChanged();
          }
        }
      }, waitingTime + delay);
    }
  }

  /**
   * Replaces the stored object with no code check and no notification.
   */
  public void updateCodeInfoContent(CodeInfo codeInfo) {
    mCodeInfo = codeInfo;
  }

  /**
   * Swaps mCodeInfo for the equal element of stocks, so the selection points at the newest data
   * object. Returns false when either is null or when nothing matches.
   */
  public boolean updateCodeInfo(List<CodeInfo> stocks) {
    boolean hasChanged = false;
    if (mCodeInfo == null || stocks == null) return hasChanged;

    int index = stocks.indexOf(mCodeInfo);
    if (index != -1) {
      hasChanged = true;
      mCodeInfo = stocks.get(index);
    }
    return hasChanged;
  }

  public void registIntercept(AbsWidget widget) {
    if (widget instanceof AbsWidget) {
      widget.setDataHelper(this);
    }
  }

  /**
   * Same effect as registIntercept, but with no type check and no listener registration.
   */
  public void setDataHelper(AbsWidget widget) {
    widget.setDataHelper(this);
  }

  public void setInfoWidget(InfoWidget infoWidget) {
    this.infoWidget = infoWidget;
  }

  public InfoWidget getInfoWidget() {
    return infoWidget;
  }

  public StockListWidget getStockListWidget() {
    return mStockView.getStockListWidget();
  }

  public ToolbarWidget getToolbarWidget() {
    return mStockView.getToolbarWidget();
  }

  /**
   * There is no duplicate check here, unlike registToCodeInfo. A widget added twice is updated
   * once per entry by sendData.
   */
  public void registToAutopush(AbsWidget widget) {
    listenToAutoPushDataReceive.add(widget);
    registIntercept(widget);
  }

  public void removeregistToAutopush(AbsWidget widget) {
    listenToAutoPushDataReceive.remove(widget);
  }

  /**
   * Kinds of pages and functions; DataHelper's own methods do not use it.
   */
  public enum FunctionType {
    MY_STOCK,
    DAPAN,
    /**排名*/
    RANK,
    /**期货*/
    QIHUO,
    /**最近浏览*/
    ZUIJIN,
    /**资讯*/
    ZIXUN,
    /**港股*/
    GG,
    AH,
    /**交易页面（功能容器）*/
    TRADE,
    /**专享资讯*/
    ZXZX,
    /**帮助*/
    HELP,

    /** 冬海理财*/
    DONGHAILICAI,
    /**尚未定义状态 */
    NOT_DEFINED,

    /**	股票交易页面（功能容器） */
    STOCK_TRADE,		//股票
    /**  委托买入	*/
    ENTRUSTBUY,
    /**  委托卖出	*/
    ENTRUSTSELL,
    /** 市价买入*/
    MARKETBUY,
    /**  市价卖出*/
    MARKETSELL,
    /**	撤单查询 */
    CANCELORDER_QUERY,
    /**  资金查询*/
    MONEY_QUERY,
    /**  持仓查询*/
    QUERY_STOCK,
    /**  当日委托*/
    TODAY_ENTRUST,
    /** 撤单 */
    CANCEL_ORLDER,
    /**  当日成交*/
    TODAY_DEAL,
    /**  历史委托*/
    HISTORY_ENTRUST,
    /**  历史成交*/
    HISTORY_DEAL,
    /**  资金流水*/
    QUERY_MONEY_FLOW,
    /**  指令查询*/
    QUERY_REMARK,
    /**	中签查询 */
    QUERY_ZHONGQIAN,
    /**	交割单查询 */
    QUERY_JIAOGEDAN,

    /**  交易对账单*/
    CHECK_BILL,
    /**  认购权证*/
    WARRANT,

    /**	基金交易页面（功能容器） */
    FUND_TRADE,		//基金
    /**	基金认购 */
    FUND_RENGOU,
    /**   基金申购*/
    FUND_SHENGGOU,
    /**   基金赎回*/
    FUND_SHUHUI,
    /**  基金转换*/
    FUND_TRANSFORMATION,
    /**   基金分红*/
    FUND_FENGHONG,
    FUND_FENGXIAN,
    /**   基金撤单*/
    FUND_CHEDAN,
    /**   基金份额*/
    FUND_FENE,
    /**   当日申请*/
    FUND_DANGRISHENQING,
    /**   历史申请*/
    FUND_LISHISHENQING,
    /**   历史成交*/
    FUND_LISHICHENGJIAO,
    /**   基金账户*/
    FUND_JIJINZHANGHU,
    /**   基金信息*/
    FUND_JIJINXINXI,
    /**   基金开户*/
    FUND_KAIHU,
    /**  基金盘后合并*/
    FUND_PANHOU_HEBING,
    /** 基金盘后分拆*/
    FUND_PANHOU_FENCHAI,
    /**    LOF基金申购*/
    FUND_LOF_SHENGOU,
    /**    LOF基金赎回*/
    FUND_LOF_SHUHUI,
    /**    风险问卷*/
    FUND_FENGXIANWENJUAN,

    /**  银证转账*/
    YINZHENG,
    /** 多银行转账*/
    DUOYINHANG,
    /**  报价回购*/
    BAOJIAHUIGOU,
    /**       银转证*/
    YZ_BANK_TO_STOCK,
    /** 证转银*/
    YZ_STOCK_TO_BANK,
    /** 当日流水*/
    YZ_TODAY_FLOW,
    /** 历史流水*/
    YZ_HIS_FLOW,
    /**  实时余额*/
    YZ_BALANCE,
    /** 修改密码*/
    YZ_CHANGE_PASSWORD,

    /** 存管账户查询*/
    CUNGUANZHANGHUCHAXUN,

    /** 多银行银转证*/
    DUOYINHANG_YINZHUANZHENG,
    /**  多银行证转银*/
    DUOYINHANG_ZHENGZHUANYIN,
    /**  多银行转账流水*/
    DUOYINHANG_ZHUANZHANGLIUSHUI,
    /**    内转流水*/
    NEIZHUANLIUSHUI,
    ZHUFU_HUAZHUAN,
    /**   意见回馈*/
    YIJIAN_HUIJI,
    /**   多银行转账银转证*/
    DYH_BANK_TO_STOCK,
    /** 多银行转账证转银*/
    DYH_STOCK_TO_BANK,
    /** 多银行转账实时余额*/
    DYH_BALANCE,
    /**  新开回购列表*/
    XINKAIHUIGOULIST,
    /**  新开回购*/
    XINKAIHUIGOU,

    /** 提前购回*/
    TIQIANGOUHUI,
    /**  预约购回*/
    YUYUEGOUHUI,
    /**  预约撤销*/
    YUYUECHEXIAO,
    ZHANQITIAOZHENG,
    /**  质押托管明细*/
    ZHIYAKUMINGXI,
    /**   未到期查询*/
    WEIDAOQICHAXUN,

    /**  当日委托*/
    BAOJIA_DANGRIWEITUO,
    /**   历史委托*/
    BAOJIA_LISHIWEITUO,
    /**   历史成交*/
    BAOJIA_LISHICHENGJIAO,

    /**   三板*/
    SANBAN,
    /**   意向买入*/
    YIXIANGMAIRU,
    /**  意向卖出*/
    YIXIANGMAICHU,
    /**   定价买入*/
    DINGJIAMAIRU,
    /**   定价卖出*/
    DINGJIAMAICHU,
    /**   确认买入*/
    QUERENMAIRU,
    /** 确认卖出*/
    QUERENMAICHU,
    /**  撤单查询*/
    CHEDANCHAXUN,
    /** 委托查询*/
    WEITUOCHAXUN,
    /**   协议行情查询*/
    XIEYIHANGQINGCHAXUN,

    /**  板块索引*/
    BANKUAISUOYIN,

    /**   融资融券功能菜单* */
    RONGZIRONGQUAN,
    /**融资买入委托**/
    RZMR,
    /**融券卖出委托**/
    RQMC,
    /**买券还券委托**/
    MQHQ,
    /**买券还款委托**/
    MQHK,
    /**可融资标的查询**/
    KRZBDCX,
    /**融资负债查询**/
    RZFZ,
    /**融券负债查询**/
    RQFZ,
    /**融资负债明细**/
    RZFZMX,
    /**现金还款**/
    XIANJINHUANKUAN,
    /**现券还券**/
    XIANQUANHUANQUAN,
    /**可融抵押、可融标的查询**/
    KERONGQUANBIAODICHAXUN,
    /**融券负债明细**/
    RONGQUANFUZHAIMINGXI,
    /**信用资产查询**/
    XINYONGZICHANCHAXUN,
    /**信用上限查询**/
    XINYONGSHANGXIANCHAXUN,
    /**信用负债查询**/
    XINYONGFUZHAICHAXUN,
    /**信用股份**/
    XINYONGGUFEN,
    /**担保物提交**/
    DANBAOWUTIJIAO,
    /**担保物返还**/
    DANBAOWUFANHUAN,
    /**非交易过户查询**/
    FEIJIAOYIGUOHUCHAXUN,
    /**合约查询**/
    HEYUECHAXUN,
    /**现金余额还款查询**/
    XIANJINYUHUANKUANCHAXUN,
    /**未了结合约查询**/
    WEILIAOJIEHEYUECHAXUN,
    /**已了结合约查询**/
    YILIAOJIEHEYUECHAXUN,
    /**利率信息查询**/
    LILVXINXICHAXUN,
    /**信用股东查询**/
    XINYONGGUDONGCHAXUN,
    /**担保品标的查询**/
    DBPBDCX,
    /**融资负债查询**/// 现场利率负债查询
    RZFZCUS,
    /**融券负债查询**/// 现场利率负债查询
    RQFZCUS;

  }


  /**------------------------------------------------------------------- */

  HashMap<String, AnsStockBaseData.BaseData> mStockBaseMap = new HashMap<String, AnsStockBaseData.BaseData>(); //股票基本资料的MAP


  //分时走势和k线的缓存类
  public void setFenshiAndKlineManager(FenshiAndKlineManager fenshiAndKlineManager) {
    this.fenshiAndKlineManager = fenshiAndKlineManager;
  }

  public FenshiAndKlineManager getFenshiAndKlineManager() {
    return fenshiAndKlineManager;
  }

  // 取消所有推送
  public void cancelAllAutoPush() {
    // sendId on the activity's shared handler is reset to -1 before the cancel requests go out.
    AbsActivity.MyHandler mHandler = mStockView.getAbsActivity().getMyHandler();
    mHandler.sendId = -1;

     // 行情
    BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.Quote);

   // 期货
    BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.Futures);

   // 港股
    BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.HKSTOCK);

  }
  /**
    * 获取行情
    */

public AnsRealTime getAutoPushRealTime() {
    return autoPushRealTime;
}

  public void dealAutoPushData(Message msg) {
    // msg.obj must be a ResultDataStruct whose m_DataModel is a byte array, or the casts throw
    // ClassCastException.
    ResultDataStruct ret = (ResultDataStruct)msg.obj;
    byte[] pData = (byte[])ret.m_DataModel;
    // This local list shadows the field and holds the parsed objects; sendData later merges them
    // into the field.
    List<CodeInfo> autoPushStocks = Public.parseStockData(mStockView.getAbsActivity(), pData, getAutoPushCodeInfoArray());
    // Base data comes from mStockBaseMap, so append must already have been called for these codes,
    // or the lookup yields null.
    initBase(autoPushStocks);
    // The same bytes are also read as a real time answer from offset 0 and kept for
    // getAutoPushRealTime.
    AnsRealTime real = new AnsRealTime(pData, 0);
    autoPushRealTime = real;
    sendData(autoPushStocks);
  }

  private void sendData(List<CodeInfo> stocks) {
    //Update the data at first, since will use the autopush codeinfo in following code!
    for (CodeInfo codeInfo : stocks) {
      // Parsed codes that are not already in the push list are not merged, but the widgets below
      // are still given them.
      int index = autoPushStocks.indexOf(codeInfo);
      if (index != -1) {
        // The old entry's base data is carried over before the new object replaces it in the list.
        codeInfo.setBaseDataByCodeInfo(autoPushStocks.get(index));
        autoPushStocks.set(index, codeInfo);
      }
    }
    // Points mCodeInfo at the new object so that getCodeInfo reflects this push.
    updateCodeInfo(autoPushStocks);
    for (AbsWidget widget : listenToAutoPushDataReceive) {
      // Only widgets that report the batch includes their data, and that are AbsStockWidget
      // instances, get update called.
      if (widget.isIncludeMyData(stocks)) {
        if (widget instanceof AbsStockWidget) ((AbsStockWidget) widget).update();
      }
    }
  }

  /**Requests quotes and registers auto push for all auto push stocks, split by market. */
  public void startRequestAndAutoPush(boolean autoOnly) {
    // Example: a push list of A share X, HK Y, futures Z and index W splits into stock [X, W],
    // futures [Z] and HK [Y]. Nulls, and codes that pass none of the four checks, are left out.
    stock_list = new ArrayList<CodeInfo>();
    stockHK_list = new ArrayList<CodeInfo>();
    future_list = new ArrayList<CodeInfo>();
    // 将推送列表中的股票分配到各个板块
    for (CodeInfo code : autoPushStocks) {
      if (code != null) {
        if (code.isStock() || code.isIndex()) {
          stock_list.add(code);
        }
        else if (code.isFutures()) {
          future_list.add(code);
        }
        else if (code.isHKStock()) {
          stockHK_list.add(code);
        }
      }
    }

    CodeInfo[] stockArray = Tools.getStockArrayByList(stock_list);
    CodeInfo[] futureArray = Tools.getStockArrayByList(future_list);
    CodeInfo[] stockHKArray = Tools.getStockArrayByList(stockHK_list);

    // 保证对应的板块的code都获取到了报价
    AbsActivity.MyHandler handlerTemp = mStockView.getAbsActivity().getMyHandler();
    // 请求报价
    if (stockArray != null && !autoOnly) {
      handlerTemp.sendId = WidgetManager.getInstance().registToSendId(mStockView.getStockListWidget(), (byte) Public.getSenderIdByType(AbsWidget.type));
      BusinessAPI.getQuoteData(stockArray, handlerTemp);
    }

    if (futureArray != null && !autoOnly) {
      handlerTemp.sendId = WidgetManager.getInstance().registToSendId(mStockView.getStockListWidget(), (byte) Public.getSenderIdByType(AbsWidget.type));
      BusinessAPI.getQuoteData(futureArray, handlerTemp, NetManager.ConnType.Futures);
    }

    if (stockHKArray != null && !autoOnly) {
      handlerTemp.sendId = WidgetManager.getInstance().registToSendId(mStockView.getStockListWidget(), (byte) Public.getSenderIdByType(AbsWidget.type));
      BusinessAPI.getQuoteData(stockHKArray, handlerTemp, NetManager.ConnType.HKSTOCK);
    }

    // 请求推送
    if (futureArray != null) {
      BusinessAPI.registAutoPush(futureArray, handlerTemp, NetManager.ConnType.Futures);
    }

    if (stockHKArray != null) {
      handlerTemp.sendId = WidgetManager.getInstance().registToSendId(mStockView.getStockListWidget(), (byte) Public.getSenderIdByType(AbsWidget.type));
      BusinessAPI.registAutoPush(stockHKArray, handlerTemp, NetManager.ConnType.HKSTOCK);
    }

    // 沪深和指数一起加入推送
    List<CodeInfo> stockAutoPushList = Tools.addCodeInfos(stock_list, Tools.getBottomIndexCodeInfos(mStockView.getAbsActivity()));
    CodeInfo[] stockAutoPushArray = Tools.getStockArrayByList(stockAutoPushList);

    // appendTotalAutoPushStocks(List) always returns true, so the quote push is always registered.
    if (appendTotalAutoPushStocks(stockAutoPushList)) {
      BusinessAPI.registAutoPush(stockAutoPushArray, handlerTemp, NetManager.ConnType.Quote);
    }
  }


  public void append(List<AnsStockBaseData.BaseData> baseList)
  {
    // Null or empty input is ignored. A later entry with the same code overwrites an earlier one
    // in the map.
    if(baseList==null || baseList.size() ==0) return;
    for(AnsStockBaseData.BaseData base : baseList)
      mStockBaseMap.put(base.code,base);
  }

  /**填充codeinfo基础数据信息 */
  public void initBase(CodeInfo codeinfo) {
    // The lookup is by getCode; a code missing from the map has null passed to setBaseData.
    if (codeinfo != null) {
      codeinfo.setBaseData(mStockBaseMap.get(codeinfo.getCode()));
    }
  }

  public void initBase(List<CodeInfo> codelist) {
    if(codelist==null || codelist.size() ==0) return;
    for (CodeInfo codeinfo : codelist) {
      if (codeinfo != null) {
        codeinfo.setBaseData(mStockBaseMap.get(codeinfo.getCode()));
      }
    }
  }

  /**
   * Returns the HK list built by the latest startRequestAndAutoPush. A later call makes a new
   * list, so a reference held from before goes stale.
   */
  public List<CodeInfo> getHKList(){return stockHK_list;}

}
