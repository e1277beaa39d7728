/*
 * Form for merging or splitting fund shares after hours, with the mode taken from the static
 * businessFlag ("merge" or "split"). Typing a six-character code looks up its quote info, picks a
 * stockholder account and queries the enable amount. The quotation button asks for a list of rows,
 * and the entrust button validates, confirms in a dialog and sends the order. Each request first
 * registers this instance with WidgetManager and stores the id in mHandler.sendId. Results come
 * back through receiveData, which routes them by dataset action. The enable amount shown in
 * mFtAhbEnableAmountTV2 is shared state: the confirmation message and the amount check both read
 * it.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.DataSetTableAdapter;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.FtAhbMergeAdapterListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Widget that also receives replies as a ReceiveDataListener; updateWhenTypeChanged must run for
 * its type before the account spinner holds data, because only that path calls loadInitData.
 */
public class FundPanhouWidget extends AbsTradeWidget implements ReceiveDataListener {

    /**
     * Set by the code watcher from QuoteConfig; stays null when the code is unknown, and then the
     * name field is left unchanged.
     */
    private CodeInfo codeInfo; // 代码信息
    /**
     * Always set to "2" by selectStockAccount, where it is compared with the first row of the
     * session's stock accounts.
     */
    private String mCurExchangeType; // 保存当前市场
    private EditText mFtAhbCodeET; // 基金代码 文本框
    private EditText mFtAhbNameET; // 基金名称 文本框 
    private EditText mFtAhbAmountET; // 委托数量 文本框

    private Spinner mFtAhbStockAccountSP; // 股东账号 下拉框
    /**
     * Label text chosen once in loadView from businessFlag.
     */
    private TextView mFtAhbEnableAmountTV; // 可合并数 或可分拆数 
    /**
     * Holds the enable amount as text, "--" when the reply lacks the column, or empty after a
     * reset; isInValidInputAmount parses it, and "--" or empty parses as 0.
     */
    private TextView mFtAhbEnableAmountTV2; // 可合并数 或可分拆数 的数值

    /**
     * Minus button: lowers the amount by 100.
     */
    private ImageButton mImageBtn03;
    /**
     * Plus button: raises the amount by 100.
     */
    private ImageButton mImageBtn04;

    private Button mFtAhbEntrustBtn; // 委托
    private Button mFtAhbQuotationBtn; // 行情
    private Button mFtAhbClearAllBtn; // 重置
    /**
     * Watcher on the code field; its listener acts only when the text is exactly six characters
     * long.
     */
    TextViewWatcher watcher = new TextViewWatcher(10, 6);
    /**
     * Watcher on the amount field; its listener only moves the cursor to the end once the text
     * reaches 12 characters.
     */
    TextViewWatcher amount_watcher = new TextViewWatcher(10, 12);
    /**
     * 标记是合并 还是 分拆功能
     */
    public static String businessFlag = "merge";

    /**
     * Only places the widget; views are built later in getView.
     */
    public FundPanhouWidget(AbsActivity mActivity) {
        super(mActivity);
        initPositon(gettTradeBuySellWidgetPostion());

    }

    @Override
    protected View getView() {
        // Inflated without a parent; loadView must run before any handler touches the fields,
        // because they are all assigned there.
        View view = mInflater.inflate(R.layout.ft_ahb_trade, null);
        loadView(view);
        return view;
    }

    @Override
    public void updateWhenCodeInfoChanged() {

    }

    @Override
    public void updateWhenTypeChanged() {
        // Acts only for the two fund function types; addMySelf comes before loadInitData, so the
        // widget is attached before the account spinner is filled.
        if (type == DataHelper.FunctionType.FUND_PANHOU_HEBING || type == DataHelper.FunctionType.FUND_PANHOU_FENCHAI) {
            getWidgetByName(FundPanhouWidget.class.getSimpleName()).addMySelf();
            loadInitData();
        }

    }

    @Override
    public void update() {

    }

    @Override
    public void receiveData(Message msg) {
        Object obj = msg.obj;
        // The cast assumes every message carries a ResultDataStruct; a non-zero m_error shows
        // m_errorMsg and skips the dataset entirely.
        ResultDataStruct ret = (ResultDataStruct) obj;
        if (ret.m_error != 0) {
            String retStr = ret.m_errorMsg;
            showToast(retStr);
        } else {
            switch (msg.what) {
                // Only what == 1 is handled; any other value is ignored.
                case 1:
                    JDataSet ds = ret.ds;
                    if (ds.m_returnCode == 0) {
                        // A dataset return code other than 0 goes to the else branch and shows
                        // getErrorInfo instead.
                        switch (ds.getAction()) {
                            // Action 407 carries account data and is handed to the inherited
                            // receiveAccountBack.
                            case 407:
                                receiveAccountBack(ds);
                                break;
                            case 7609:
                                // -1 marks a missing column, which shows "--" instead of a number.
                                int dx_ahb_trade = -1;
                                if (ds.getRow() > 0) {
                                    /** 有行情 */
                                    if (businessFlag.equals("merge")) {
                                        // In merge mode this action also opens the row picker
                                        // before the enable cell is filled.
                                        showQuotation(ds);
                                        // Example: in merge mode with rows, the cell at the
                                        // current row index in the "merge_amount" column becomes
                                        // the enable text; in split mode "split_amount" is used.
                                        // With no rows the text is left unchanged.
                                        dx_ahb_trade = ds
                                                .getIndexByName("merge_amount");
                                    } else if (businessFlag.equals("split")) {
                                        dx_ahb_trade = ds
                                                .getIndexByName("split_amount");
                                    }
                                    if (dx_ahb_trade != -1) {
                                        mFtAhbEnableAmountTV2.setText(ds.m_records[ds
                                                .getCurrentIndex()][dx_ahb_trade]);
                                    } else {
                                        mFtAhbEnableAmountTV2.setText("--");
                                    }
                                }
                                break;
                            case 7603:
                            case 7604:
                                // Both order actions count as success only when error_no is 0 and
                                // there is exactly one row; the order number is read from row 0.
                                if (ds.getError_no() == 0 && ds.m_rows == 1) {
                                    String warnstr = "委托成功!";
                                    int dx_entrust_no = ds
                                            .getIndexByName("entrust_no");
                                    if (dx_entrust_no != -1) {
                                        // In merge mode with an entrust_no column, the text
                                        // becomes "合并操作委托成功!委托编号为:" followed by the number;
                                        // without that column only "委托成功!" is shown.
                                        if (businessFlag.equals("merge")) {
                                            warnstr = "合并操作"
                                                    + warnstr
                                                    + "委托编号为:"
                                                    + ds.m_records[0][dx_entrust_no];
                                        } else if (businessFlag.equals("split")) {
                                            warnstr = "分拆操作" + warnstr + "委托编号为:"
                                                    + ds.m_records[0][dx_entrust_no];
                                        }

                                    }
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(R.string.trade_dialog_title)
                                            .setNegativeButton("确定", null)
                                            .setIcon(android.R.drawable.ic_menu_agenda)
                                            .setMessage(warnstr).show();
                                    // Success empties all four fields, the enable text included,
                                    // so another order needs a new code entry and query.
                                    clearData();

                                } else {
                                    // On failure the dialog names the mode and the fields are kept
                                    // for another try.
                                    String warnstr = "委托失败!";
                                    if (businessFlag.equals("merge")) {
                                        warnstr = "合并操作" + warnstr;
                                    } else if (businessFlag.equals("split")) {
                                        warnstr = "分拆操作" + warnstr;
                                    }

                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(R.string.trade_dialog_title)
                                            .setNegativeButton("确定", null)
                                            .setIcon(android.R.drawable.ic_menu_agenda)
                                            .setMessage(warnstr).show();

                                }
                                break;
                            case 7610:
                                // Same handling as action 7609, except that no row picker is
                                // opened.
                                dx_ahb_trade = -1;
                                if (ds.getRow() > 0) {
                                    /** 有行情 */
                                    if (businessFlag.equals("merge")) {
                                        dx_ahb_trade = ds
                                                .getIndexByName("merge_amount");
                                    } else if (businessFlag.equals("split")) {
                                        dx_ahb_trade = ds
                                                .getIndexByName("split_amount");
                                    }
                                    if (dx_ahb_trade != -1) {
                                        mFtAhbEnableAmountTV2.setText(ds.m_records[ds
                                                .getCurrentIndex()][dx_ahb_trade]);
                                    } else {
                                        mFtAhbEnableAmountTV2.setText("--");
                                    }
                                }
                                break;
                        }
                    } else {
                        String retStr = ds.getErrorInfo();
                        showToast(retStr);
                    }
                    break;
            }
        }
    }

    /**
     * 加载初始数据
     */
    private void loadInitData() {
        /** 加载股东帐号数据 */
        setStockAccount(mFtAhbStockAccountSP);
    }

    private void loadView(View view) {
        mFtAhbCodeET = (EditText) view.findViewById(R.id.ft_ahb_code_et);
        mFtAhbStockAccountSP = (Spinner) view.findViewById(R.id.ft_ahb_fund_account_sp);
        mFtAhbNameET = (EditText) view.findViewById(R.id.ft_ahb_name_et);
        mFtAhbEnableAmountTV = (TextView) view.findViewById(R.id.ft_ahb_enable_amount_tv);
        mFtAhbEnableAmountTV2 = (TextView) view.findViewById(R.id.ft_ahb_enable_amount_et);
        mFtAhbAmountET = (EditText) view.findViewById(R.id.ft_ahb_amount_et);
        // Runs the lookup and query when the watcher reports a six-character code.
        watcher.setTextSizeListener(new TextSizeListener() {

            @Override
            public void handler(CharSequence s) {
                if (s.length() == 6) {
                    Map<String, String> hashMapPara = new HashMap<String, String>();

                    // The account is selected before the spinner is read below, so the account
                    // sent belongs to exchange type "2".
                    selectStockAccount(s.toString());
                    codeInfo = QuoteConfig.getCodeInfo(mContext, s.toString());
                    if (codeInfo != null) {
                        // A known non-fund code stops here with a toast and no query; an unknown
                        // code, where codeInfo is null, still gets queried.
                        if (!codeInfo.isFund()) {
                            showToast("请输入基金代码!");
                            return;
                        }
                        mFtAhbNameET.setText(codeInfo.getCodeName().toString());
                    }
                    /** 查询可合并数 或可分拆数 */
                    hashMapPara.put("stock_code", s.toString());
                    hashMapPara.put("exchange_type", "2");
                    // The first three characters of the spinner text are dropped to form the
                    // account value; the same cut is made in doEntrust.
                    hashMapPara
                            .put("stock_account",
                                    mFtAhbStockAccountSP.getSelectedItem().toString().substring(3));
                    // The id is registered before sending, so the reply is matched to this widget.
                    mHandler.sendId = WidgetManager.getInstance().registToSendId(
                            FundPanhouWidget.this);
                    BusinessAPI.queryFundAhbEnable(hashMapPara, mHandler);

                }
            }
        });

        mFtAhbCodeET.addTextChangedListener(watcher);

        // The amount field carries two watchers: the length watcher, and the letter filter below.
        mFtAhbAmountET.addTextChangedListener(amount_watcher);
        mFtAhbAmountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pattern matches only when all letters form a single run. Example: "12ab3"
                // becomes "123", but "1a2b" has two runs, does not match and is left as is.
                if (s != null && s.toString().matches("(?i)[^a-z]*[a-z]+[^a-z]*")) {
                    // Only the letters are removed; the other characters are kept. The new text
                    // no longer matches, so the nested callback does nothing.
                    mFtAhbAmountET.setText(s.toString().replaceAll("(?i)[a-z]", ""));
                    Editable et = mFtAhbAmountET.getText();
                    // setText moves the cursor to the start, so it is put back at the end.
                    mFtAhbAmountET.setSelection(et.length());
                    showToast("请输数字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        amount_watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                if (s.length() >= 12) {
                    Editable et = mFtAhbAmountET.getText();
                    mFtAhbAmountET.setSelection(et.length());
                }
            }
        });

        // Read once here; a later change of businessFlag does not update this label.
        if (businessFlag.equals("merge")) {
            mFtAhbEnableAmountTV.setText("可合并数:");
        } else if (businessFlag.equals("split")) {
            mFtAhbEnableAmountTV.setText("可分拆数:");
        }

        mFtAhbEntrustBtn = (Button) view.findViewById(R.id.ft_ahb_entrust_button);
        mFtAhbQuotationBtn = (Button) view.findViewById(R.id.ft_ahb_quotation_button);
        mFtAhbClearAllBtn = (Button) view.findViewById(R.id.reset);

        mImageBtn03 = (ImageButton) view.findViewById(R.id.ahb_ImageButton03);
        mImageBtn04 = (ImageButton) view.findViewById(R.id.ahb_ImageButton04);
        mImageBtn03.setOnClickListener(mFtAhbBtnOnClickListener);
        mImageBtn04.setOnClickListener(mFtAhbBtnOnClickListener);

        mFtAhbEntrustBtn.setOnClickListener(mFtAhbBtnOnClickListener);
        mFtAhbQuotationBtn.setOnClickListener(mFtAhbBtnOnClickListener);
        mFtAhbClearAllBtn.setOnClickListener(mFtAhbBtnOnClickListener);
        setEditTextNoFullScreen(new EditText[] {
                mFtAhbCodeET, mFtAhbNameET, mFtAhbAmountET
        });
    }

    /**
     * 判断代码是否有效(只判断是否六位，不判断代码是否真实存在)
     * @return （boolean）
     */
    protected boolean isValidCode() {
        // Checks the length only, after trimming.
        String tempCode = getCodeName();
        return tempCode != null && tempCode.length() == 6;
    }

    /**
     * 取代码输入框中的内容
     * @return （String）
     */
    private String getCodeName() {
        String codeName = mFtAhbCodeET.getText().toString().trim();
        return codeName;
    }

    /**
     * 功能: 选择当前股东账号
     * @param code
     */
    protected void selectStockAccount(String code) {

        mCurExchangeType = "2";
        CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
        if (stockAccounts != null)
            for (int i = 0; i < stockAccounts[0].length; i++) {
                if (stockAccounts[0][i].equals(mCurExchangeType)) {
                    mFtAhbStockAccountSP.setSelection(i);
                    return;
                }
            }
    }

    private Button.OnClickListener mFtAhbBtnOnClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            // Routes all five buttons through one listener by view id.
            switch (v.getId()) {
            /** 委托 */
                case R.id.ft_ahb_entrust_button:
                    doEntrust();
                    break;
                /** 行情 */
                case R.id.ft_ahb_quotation_button:
                    doQuotation();

                    break;
                /** 重置 */
                case R.id.reset:
                    doClearAllData();
                    break;
                case R.id.ahb_ImageButton03:
                    /** 减 */
                    String amountStr1 = mFtAhbAmountET.getText().toString().trim();
                    Integer amount1;
                    try {
                        // Example: "250" becomes "150", but "100" would give 0, which is not
                        // written, so the field stays "100"; empty or non-numeric text throws, is
                        // caught and changes nothing.
                        amount1 = Integer.parseInt(amountStr1);
                        amount1 -= 100;
                        if (amount1 > 0) {
                            mFtAhbAmountET.setText("" + amount1);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ahb_ImageButton04:
                    /** 加 */
                    String amountStr2 = mFtAhbAmountET.getText().toString().trim();
                    Integer amount2;
                    try {
                        // Example: "250" becomes "350"; an empty field fails to parse, so plus
                        // cannot start from empty.
                        amount2 = Integer.parseInt(amountStr2);
                        amount2 += 100;
                        mFtAhbAmountET.setText("" + amount2);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void doQuotation() {
        // The quotation query is sent with an empty parameter map.
        Map<String, String> hashMapPara = new HashMap<String, String>();
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.queryFundAhbQuotationInfo(hashMapPara, mHandler);
    }

    private void doEntrust() {
        // The code is read untrimmed here, unlike in getCodeName.
        final String code = mFtAhbCodeET.getText().toString();
        final String amount = mFtAhbAmountET.getText().toString();

        final Map<String, String> pm = new HashMap<String, String>();
        // Checks run in order: empty code, then an amount with a decimal point (which clears the
        // field), then an empty amount, then zero. Example: "0" shows amountiszero, and "1.5" is
        // cleared.
        if (TextUtils.isEmpty(code)) {
            showToast("基金代码为空,请重新输入!");
        } else if (amount == null) {
            showToast(R.string.amountisnull);
        } else {
            try {
                if (amount.contains(".")) {
                    showToast("不能包含小数");
                    mFtAhbAmountET.setText("");
                    return;
                } else {
                    if (TextUtils.isEmpty(amount)) {
                        showToast(R.string.amountisnull);
                        return;
                    } else {
                        Double amountDouble;
                        // Parsed as a double only to test for zero and for numeric form;
                        // non-numeric text is caught below and shows amountiserror.
                        amountDouble = Double.parseDouble(amount);

                        if (amountDouble == 0) {
                            showToast(R.string.amountiszero);
                            return;
                        }
                    }
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast(R.string.amountiserror);
                return;

            }

            String mergeOrSplit = "";
            String enableStr = "";
            if (businessFlag.equals("merge")) {
                enableStr = "可合并数";
                mergeOrSplit = "合并";
            } else if (businessFlag.equals("split")) {
                enableStr = "可分拆数";
                mergeOrSplit = "分拆";
            }

            String title = "基金盘后" + mergeOrSplit + "信息确认:\n";

            String amountMsg = "";
            // Any flag other than "merge" is labelled as a split here.
            if (businessFlag.equals("merge")) {
                amountMsg = "合并数量:";
            } else {
                amountMsg = "分拆数量:";
            }

            // The confirmation shows the current enable text as it is, "--" or empty included.
            String message = "基金代码:" + code + "\n基金名称:" + mFtAhbNameET.getText().toString()
                    + "\n股东账号:" + mFtAhbStockAccountSP.getSelectedItem().toString() + "\n"
                    + enableStr + ":" + mFtAhbEnableAmountTV2.getText().toString() + "\n"
                    + amountMsg + amount;
            // Because && short-circuits, the amount check and its toast run only when the code
            // passes.
            if (!isInValidInputCode(code) && !isInValidInputAmount(amount)) {
                new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
                        .setIcon(android.R.drawable.ic_menu_agenda)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The code is read again from the field when confirm is pressed,
                                // while the amount is the value captured before the dialog opened.
                                pm.put("stock_code", mFtAhbCodeET.getText()
                                        .toString());
                                pm.put("exchange_type", "2");
                                pm.put("stock_account", mFtAhbStockAccountSP
                                        .getSelectedItem().toString().substring(3));
                                pm.put("amount", amount);

                                mHandler.sendId = WidgetManager.getInstance().registToSendId(
                                        FundPanhouWidget.this);

                                // businessFlag is passed along so the call can pick merge or
                                // split; the sendId is registered just before.
                                BusinessAPI.ftAhbMergeOrSplit(businessFlag, pm, mHandler);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }
    }

    /**
     * 行情
     * @param mds
     */
    private void showQuotation(final JDataSet mds) {
        DataSetTableAdapter<FtAhbMergeAdapterListView> ftAhbAdapter =
                new DataSetTableAdapter<FtAhbMergeAdapterListView>(mActivity,
                        FtAhbMergeAdapterListView.class);
        // The adapter shows the dataset rows; a tap on a row fills the form from that row.
        ftAhbAdapter.setDatas(mds);
        new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.arrow_down_float)
                .setTitle("基金盘后业务行情")
                .setCancelable(false)
                .setSingleChoiceItems(ftAhbAdapter, mds.getRow(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mFtAhbCodeET
                                        .setText(mds.m_records[which][mds.getIndexByName("stock_code")]);
                                mFtAhbNameET
                                        .setText(mds.m_records[which][mds.getIndexByName("stock_name")]);
                                // The enable text always comes from "merge_amount" here; this
                                // picker is opened only in merge mode.
                                mFtAhbEnableAmountTV2
                                        .setText(mds.m_records[which][mds.getIndexByName("merge_amount")]);
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Returns true when the amount is invalid. An enable text that does not parse leaves the
     * enable number at 0, so an
     * enable text of "--" or "" makes any positive amount exceed it. Example: with 500 enabled,
     * 600 is rejected and 500 is accepted.
     */
    private boolean isInValidInputAmount(String amount) {
        boolean ret = false;
        String enableAmountStr = mFtAhbEnableAmountTV2.getText().toString();
        int enableAmountInt = 0;
        int amountInt = 0;
        try {
            // The amount is parsed first; if it fails, the enable text is never parsed and both
            // stay 0, so the comparison below passes.
            amountInt = Integer.parseInt(amount);
            enableAmountInt = Integer.parseInt(enableAmountStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // An empty amount is rejected before any comparison.
        if (amount == null || "".equals(amount)) {
            showToast("请输入委托数量!");
            ret = true;
        } else {
            if (businessFlag.equals("merge")) {// 合并

                if (amountInt > enableAmountInt) {
                    showToast("委托数量超过可合并数,请重新输入!");
                    ret = true;
                    return ret;
                }
            } else {
                if (amountInt > enableAmountInt) {
                    showToast("委托数量超过可分拆数,请重新输入!");
                    ret = true;
                    return ret;
                }
            }
            // Example: "-5" with 100 enabled passes the comparison, since -5 is not over 100, and
            // is then rejected here.
            if (amountInt < 0) {
                showToast("请输入委托数量!");
                ret = true;
            }
        }

        return ret;
    }

    private boolean isInValidInputCode(String inCode) {
        boolean ret = false;
        // The lookup feeds only the index check; codes of six or more characters pass when they
        // are unknown or not an index.
        CodeInfo ci = QuoteConfig.getCodeInfo(mContext, inCode);
        if (inCode == null || "".equals(inCode)) {
            showToast("基金代码为空,请重新输入!");
            ret = true;
        } else if (inCode.length() < 6) {
            showToast("基金代码错误,请重新输入!");
            ret = true;
        } else if (ci != null && ci.isIndex()) {
            showToast("指数不可以买卖，请重新输入!");
            ret = true;
        }
        return ret;
    }

    /**
     * Used after a successful order; it blanks the same four fields as doClearAllData.
     */
    private void clearData() {
        String EMPTY = "";
        mFtAhbCodeET.setText(EMPTY);
        mFtAhbNameET.setText(EMPTY);
        mFtAhbEnableAmountTV2.setText(EMPTY);
        mFtAhbAmountET.setText(EMPTY);
    }

    /**
     * Reached from the reset button; the cleared enable text parses as 0, so any positive amount
     * is rejected until a new query fills it.
     */
    protected void doClearAllData() {
        String EMPTY = "";
        mFtAhbCodeET.setText(EMPTY);
        mFtAhbNameET.setText(EMPTY);
        mFtAhbEnableAmountTV2.setText(EMPTY);
        mFtAhbAmountET.setText(EMPTY);
    }
}
