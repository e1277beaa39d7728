/*
 * Shows a list of products fetched with action 7700 and lets the user place an order for one row
 * from the middle button. A click stores the row index in dx, binds a freshly inflated dialog and
 * fills it from row dx of mdatastores, building an account spinner whose selection sends a balance
 * query. Confirming validates the amount, builds the order parameters from row dx and opens a
 * second dialog with a risk notice; only its OK sends the order. receiveData routes every reply by
 * action code (7700, 7701, 407, 7702), and mHandler.sendId is re-registered before each request.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XinkaistocklistWidget  extends widget_TradeListBase {


    /**
     * Kept so both the cancel button and the 7702 reply can dismiss the order dialog.
     */
    private Dialog xinkaiDialog;
    private Spinner stockAccountSpinner;// 股东账号选择
    /**
     * Account strings indexed like the spinner positions, rebuilt by fillDialogData from element 0
     * of each fixed account row; while null, the spinner listener sends no balance query.
     */
    private String[] accountInfo;
    private EditText typeCodeEt;// 品种代码输入框
    private TextView typeNameTv;// 品种名称
    private TextView tradeDanWeiTv;// 交易单位
    private TextView huigouQiXianTv;// 回购期限
    private EditText huigouJineEt;// 回购金额输入框

    private TextView keyongMoneyTv;// 可用资金

    private TextView daoqiTv;// 到期收益率
    private TextView tiqianTv;// 提前收益率

    /**
     * Its enabled and checked state comes from the row's code_postpone_flag, and its checked state
     * decides postpone_flag and whether end_date is sent.
     */
    private CheckBox  isZhanQi;
    private LinearLayout  isZhanQiLayout;
    /**
     * Row chosen by the last button click; every dialog read of mdatastores.m_records uses it, so
     * it must index a row of the current mdatastores.
     */
    private int dx;
    /**
     * Never null after the constructor; when it equals "2", fund_account is added to both the
     * balance query and the order.
     */
    String mCounter;
    public XinkaistocklistWidget(AbsActivity mActivity) {
        super(mActivity);
        initPositon(gettTradeBuySellWidgetPostion());
        // Column configuration passed to setDataSet when the 7700 list arrives.
        mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7700", R.raw.bjhg_pzxq);
        mCounter = DBUtils.getInstance(mActivity).getContent("m_counter");
        // Defaulting to an empty string keeps the later equals("2") checks from hitting null.
        if (mCounter == null) {
            mCounter = "";
        }
    }

    @Override
    protected boolean[] getVisibleOfBtns() {
        // Only the middle flag is true, matching the second label in getTextOfBtns.
        return new boolean[]{false,true,false};
    }

    @Override
    protected String[] getTextOfBtns(){
        return new String[]{"买入","新开回购","卖出"};
    }

    @Override
    protected View getView() {
        View view =loadView(R.layout.widget_listview);
        // The product list is requested on every view build, so each rebuild reloads it.
        RequestStockList();
        return view;
    }

    @Override
    public void updateWhenTypeChanged() {
        if (type == DataHelper.FunctionType.XINKAIHUIGOULIST) {
            // The class literal is used rather than getClass, so a subclass would still look up
            // this name.
            this.getWidgetByName(XinkaistocklistWidget.class.getSimpleName()).addMySelf();
        }
    }

    public void RequestStockList() {
        // The handler is stamped with a send id for this widget before it is handed to the query.
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.queryBjhgPinZhong(mHandler, getConnType());
    }

    @Override
    protected void onSelectItemClick(ListView l, View v, int position, long id) {

    }



    @Override
    public void receiveData(Message msg) {
        Log.e(tag, "报价回购列表数据返回");
        if (msg.what == 1) {
            ResultDataStruct ret = (ResultDataStruct) msg.obj;
            if (ret.m_error == 0) {
                // Replies are routed by the action code of their data set; a code not listed falls
                // through the switch and is ignored.
                switch(ret.ds.getAction()) {
                    case 7700:
                        // The list is kept both in the static ds and in mdatastores; the dialog
                        // code reads only mdatastores.
                        ds = ret.ds;
                        mdatastores = ds;
                        if (mdatastores.m_returnCode == 0) {
                            if (mdatastores.m_rows == 0) {
                                showToast("当前没有回购品种");
                                this.setEmptyLoading(TYPE_EMPTY_TEXT);
                            } else {
                                setDataSet(mdatastores,mFuncObj);
                            }
                        } else {
                            showToast(mdatastores.getErrorInfo());
                        }
                        break;
                    // The braces scope this local ds, which hides the static field. Available
                    // funds come from column enable_balance of row 0; a non-zero error_no or a
                    // missing column leaves the text as it was.
                    case 7701: {
                        JDataSet ds = ret.ds;
                        if (ds.getError_no() == 0) {
                            int dx_enable_balance = ds.getIndexByName("enable_balance");
                            if (dx_enable_balance != -1) {
                                keyongMoneyTv.setText(ds.getRecord(0)[dx_enable_balance]);
                            }
                        }
                        break;
                    }
                    // On success the session's fixed stock accounts are replaced from this data
                    // set and the dialog is refilled so the spinner lists them; otherwise only the
                    // error text is shown.
                    case 407:
                        if (ret.ds.getError_no() == 0) {
                            Session.getInstance().setFixedCurStockAccount(ret.ds);
                            fillDialogData();
                        } else {
                            showToast(ret.ds.getErrorInfo());
                        }
                        break;
                    // The dialog is closed first; the toast shows error_info when that column
                    // exists and is not blank, otherwise the default success text.
                    case 7702:
                    if (xinkaiDialog != null) {
                        xinkaiDialog.dismiss();
                    }
                    JDataSet ds = ret.ds;
                    String message = "委托成功！";
                    int dx_ef = ds.getIndexByName("error_info");
                    if (dx_ef != -1) {
                        if (ds.getErrorInfo().trim().length() != 0) {
                            message = ds.getErrorInfo();
                        }
                    }
                    showToast(message);
                    fillDialogData();
                    // The amount field is cleared after every 7702 reply, whichever message was
                    // shown.
                    huigouJineEt.setText("");
                    break;
                }
            }else {
                // A failed request only shows its message; the list and any open dialog are left
                // unchanged.
                showToast(ret.m_errorMsg);
            }
        }
    }

    @Override
    public void onBtn1Clicked(int position) {
        // Saved before any dialog view is filled, because fillDialogData, the spinner listener and
        // the OK handler all read row dx.
        dx = position;
        // A new dialog layout is inflated on each click, so loadDialogViews rebinds every view
        // field to this latest dialog.
        View xinkaiView = mInflater.inflate(R.layout.bjhg_dialog_xinkaihuigou, null);
        loadDialogViews(xinkaiView);
        // Filling must follow loadDialogViews, since it writes into the views that call just
        // bound.
        fillDialogData();
        xinkaiDialog = new AlertDialog.Builder(mActivity).setView(xinkaiView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the amount before dismissing so a reopened dialog starts
                        // empty.
                        huigouJineEt.setText("");
                        if (xinkaiDialog != null) {
                            xinkaiDialog.dismiss();
                        }
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception below, such as a NumberFormatException from parseDouble or
                        // a bad index, ends in the same amount-error toast, and nothing is sent.
                        try {
                            String balance = huigouJineEt.getText().toString();
                            if (TextUtils.isEmpty(balance)) {
                                showToast("回购金额不能为空");
                            } else {
                                // Tool.isContainLetter is checked first with its own toast; the
                                // numeric parse below rejects other malformed input.
                                if(Tool.isContainLetter(balance)){
                                    showToast("回购金额格式不正确");
                                }else {
                                    // throws on a malformed amount
                                    Double.valueOf(Double.parseDouble(balance));
                                    // Valid because the spinner adapter was built from this same
                                    // array, so positions line up.
                                    final String stockAccount = accountInfo[stockAccountSpinner.getSelectedItemPosition()];
                                    String exchangeType = mdatastores.m_records[dx][mdatastores.getIndexByName("exchange_type")];
                                    // The code is read from row dx, like the exchange type, so an
                                    // edit of the code field is not sent.
                                    final String stockCode = mdatastores.m_records[dx][mdatastores.getIndexByName("stock_code")];
                                    //是否展期
                                    String code_zhanqi;
                                    if (isZhanQi.isChecked()){
                                        code_zhanqi = "1";
                                    }else {
                                        code_zhanqi = "0";
                                    }
                                    // Example: amount "10000" with the checkbox checked gives
                                    // exchange_type and stock_code from row dx, the selected
                                    // stock_account, entrust_balance "10000", postpone_flag "1"
                                    // and end_date; fund_account is added only when mCounter is
                                    // "2".
                                    final Map<String, String> paramsMap = new HashMap<String, String>();
                                    paramsMap.put("exchange_type", exchangeType);
                                    paramsMap.put("stock_account", stockAccount);
                                    paramsMap.put("stock_code", stockCode);
                                    paramsMap.put("entrust_balance",balance);
                                    paramsMap.put("postpone_flag",code_zhanqi);
                                    // Only a checked order carries end_date, and it is always the
                                    // same fixed string; an unchecked order sends postpone_flag
                                    // "0" and no end_date.
                                    if (isZhanQi.isChecked()){
                                        paramsMap.put("end_date","22001231");
                                    }
                                    if (mCounter.equals("2")){
                                        // The fund account is the session's client_id value.
                                        paramsMap.put("fund_account", Session.getUserInfoMap().get("client_id"));
                                    }
                                    // Nothing is sent yet: the order goes out only from this
                                    // second dialog's OK button.
                                    AlertDialog.Builder alert = new AlertDialog.Builder(mActivity).setTitle(R.string.tradeconfirm_dialog_title).setPositiveButton(
                                            "确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Re-registering here matters because the spinner's
                                                    // balance queries also set mHandler.sendId while the
                                                    // dialog is open.
                                                    mHandler.sendId = WidgetManager.getInstance().registToSendId(XinkaistocklistWidget.this);
                                                    BusinessAPI.xinkaiHuiGou(paramsMap, mHandler, getConnType());
                                                }
                                            }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
                                    String message = "品种代码：" + stockCode;
                                    // The name comes from the dialog text view, which
                                    // fillDialogData set from the same row dx as the code.
                                    message += "\n品种名称：" + typeNameTv.getText();
                                    message += "\n股东账号：" + stockAccount ;
                                    message += "\n回购金额：" + balance;
                                    message += "\n";
                                    message += "\n确定要发出该委托吗?";

                                    // 风险提示
                                    LinearLayout layout = new LinearLayout(mActivity);
                                    LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.FILL_PARENT, 1);
                                    params01.setMargins(5, 5, 5, 5);
                                    layout.setLayoutParams(params01);
                                    layout.setOrientation(LinearLayout.VERTICAL);

                                    TextView text = new TextView(mActivity);
                                    text.setText(message);
                                    text.setPadding(20, 10, 10, 0);
                                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                    text.setTextColor(0xfff8f8f8);
                                    layout.addView(text);

                                    String warn = "尊敬的投资者，报价回购业务的约定利率可能与其他市场利率存在偏差，请注意其中的风险。";
                                    TextView warntext = new TextView(mActivity);
                                    warntext.setText(warn);
                                    warntext.setPadding(20, 0, 10, 0);
                                    warntext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    warntext.setTextColor(Color.RED);
                                    layout.addView(warntext);

                                    alert.setView(layout);
                                    alert.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("回购金额不正确！");
                        }

                    }
                }).create();
        // Builder buttons close the dialog after their listener returns, so a rejected amount
        // still closes it and the user must click the row button again.
        xinkaiDialog.show();
    }

    /**
     * Binds every dialog field to the given view and installs the account listener; it must run
     * before fillDialogData, which writes into these fields.
     */
    private void loadDialogViews(View v) {
        stockAccountSpinner = (Spinner) v.findViewById(R.id.stockAccountSpinner);
        typeCodeEt = (EditText) v.findViewById(R.id.type_code);
        typeNameTv = (TextView) v.findViewById(R.id.type_name_tv);
        tradeDanWeiTv = (TextView) v.findViewById(R.id.trade_danwei_tv);
        huigouQiXianTv = (TextView) v.findViewById(R.id.qixian_tv);
        isZhanQi = (CheckBox) v.findViewById(R.id.is_zhanqi);
        isZhanQiLayout = (LinearLayout) v.findViewById(R.id.is_zhanqi_l);
        daoqiTv = (TextView) v.findViewById(R.id.daoqi_tv);
        tiqianTv = (TextView) v.findViewById(R.id.tiqian_tv);

        keyongMoneyTv = (TextView) v.findViewById(R.id.keyong_money_tv);
        huigouJineEt = (EditText) v.findViewById(R.id.huigoujine_et);
        huigouJineEt.requestFocus();

        // Each reported account selection sends a balance query for that account with row dx's
        // code and exchange type; nothing is sent while accountInfo is null or the list lacks
        // stock_code.
        stockAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (accountInfo != null) {
                    int dx_stock_code = mdatastores.getIndexByName("stock_code");
                    if (dx_stock_code != -1) {
                        String stockCode = mdatastores.m_records[dx][dx_stock_code];
                        String exchangeType = mdatastores.m_records[dx][mdatastores.getIndexByName("exchange_type")];
                        String account = accountInfo[position];
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("stock_account", account);
                        paramMap.put("stock_code",stockCode);
                        paramMap.put("exchange_type",exchangeType);
                        if (mCounter.equals("2")){
                            paramMap.put("fund_account", Session.getUserInfoMap().get("client_id"));
                        }
                        // A fresh send id is registered before each balance query, replacing
                        // whatever id the handler held.
                        mHandler.sendId = WidgetManager.getInstance().registToSendId(XinkaistocklistWidget.this);
                        BusinessAPI.bjhgQueryJinE(paramMap, mHandler, getConnType());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    /**
     * Fills the dialog from row dx of mdatastores, reading each column by name; a missing column
     * leaves its view unchanged, except the trade unit, which falls back to "1000".
     */
    private void fillDialogData() {
            int dx_stock_code = mdatastores.getIndexByName("stock_code");
            if (dx_stock_code != -1) {
                String stockCode = mdatastores.m_records[dx][dx_stock_code];
                typeCodeEt.setText(stockCode);
                // The exchange type here comes from the code-to-exchange config, not from the
                // row's exchange_type column that the order sends.
                String exchtype = TzyjConfig.getCodeExchInstance(mActivity).getExchangeType(stockCode);

                // accountInfo keeps only element 0 of each returned row.
                ArrayList<String[]> accounts = getFixedStockAccount(exchtype);

                if (accounts != null) {
                    accountInfo = new String[accounts.size()];
                    for (int i = 0; i < accounts.size(); i++) {
                        String[] temp = accounts.get(i);
                        accountInfo[i] = temp[0];
                    }
                } else {
                    // With no accounts the method stops after the toast, leaving accountInfo, the
                    // spinner and the remaining fields as they were.
                    showToast("请输入正确的股票代码!");
                    return;
                }

                ArrayAdapter<String> stockAccountadapter = new ArrayAdapter<String>(mActivity,
                        android.R.layout.simple_spinner_item, accountInfo);
                stockAccountadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                stockAccountSpinner.setAdapter(stockAccountadapter);
                // Position 0 makes the first account the default that is shown and later sent.
                stockAccountSpinner.setSelection(0);
                int dx_stock_name = mdatastores.getIndexByName("stock_name");
                if (dx_stock_name != -1) {
                    String codeName = mdatastores.m_records[dx][dx_stock_name];
                    typeNameTv.setText(codeName);
                }
                int dx_danwei = mdatastores.getIndexByName("buy_unit");
                if (dx_danwei != -1) {
                    String danwei = mdatastores.m_records[dx][dx_danwei];
                    tradeDanWeiTv.setText(danwei);
                } else {
                    tradeDanWeiTv.setText("1000");
                }

                int dx_qixian = mdatastores.getIndexByName("bond_term");
                if (dx_qixian != -1) {
                    String qixian = mdatastores.m_records[dx][dx_qixian];
                    huigouQiXianTv.setText(qixian);
                }

                //展期标志
                int dx_code_postpone_flag = mdatastores.getIndexByName("code_postpone_flag");
                // Mapping: "0" hides the row and leaves it unchecked and locked, "1" unchecked but
                // editable, "2" checked and locked, "3" or any other value checked and editable.
                // Example: flag "2" forces postpone_flag "1" and an end_date in the order. Without
                // the column the checkbox keeps its previous state.
                if (dx_code_postpone_flag != -1) {
                    String postponeflag = mdatastores.m_records[dx][dx_code_postpone_flag];
                    if ("0".equals(postponeflag)) {
                        isZhanQiLayout.setVisibility(View.GONE);
                        isZhanQi.setChecked(false);
                        isZhanQi.setEnabled(false);
                    } else if ("1".equals(postponeflag)) {
                        isZhanQi.setChecked(false);
                        isZhanQi.setEnabled(true);
                    } else if ("2".equals(postponeflag)) {
                        isZhanQi.setChecked(true);
                        isZhanQi.setEnabled(false);
                    } else if ("3".equals(postponeflag)) {
                        isZhanQi.setChecked(true);
                        isZhanQi.setEnabled(true);
                    } else {
                        isZhanQi.setChecked(true);
                        isZhanQi.setEnabled(true);
                    }
                }

                int dx_daoqi = mdatastores.getIndexByName("expire_year_rate");
                if (dx_daoqi != -1) {
                    String daoqi = mdatastores.m_records[dx][dx_daoqi];
                    daoqiTv.setText(daoqi);
                }

                int dx_tiqian = mdatastores.getIndexByName("preend_year_rate");
                if (dx_tiqian != -1) {
                    String tiqian = mdatastores.m_records[dx][dx_tiqian];
                    tiqianTv.setText(tiqian);
                }
            }
        }

    /**
     * Static, so the last 7700 data set is shared by every instance and outlives this widget;
     * receiveData writes it, while the dialog code reads mdatastores.
     */
    public static JDataSet ds;





}
