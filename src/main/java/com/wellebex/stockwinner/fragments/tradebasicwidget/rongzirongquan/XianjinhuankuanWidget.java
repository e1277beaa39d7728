/*
 * Runs the margin-trading cash repayment screen. It builds the form, fills the repay-way and
 * currency spinners, and sends a debt query through mHandler. It can also fetch a contract list or
 * submit a repayment through getRegistHandler(). Every reply comes back into receiveData, which
 * sends each dataset by its action code to a handler that fills the owed, available and financing
 * labels; setNeedBalance then adds the three financing labels into the total to repay. The
 * handlers share state in fields: mSequenceDs, mContractNoDs, mContractNoRecord and
 * mTradeContractNo. loadView must run before loadInitData.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;

/**
 * 融资融券-现金还款
 */
public class XianjinhuankuanWidget extends AbsTradeWidget implements ReceiveDataListener
{

    /**
     * 货币类型
     */
    private Spinner mMoneyTypeSpinner;
    /**
     * Amount the user types. check compares it with mKeHuanJinETV, and clearData and doClearData
     * empty it.
     */
    private EditText mBalanceET;
    /**
     * Owed amount from the debt reply. It shows the "--" placeholder while a debt query is pending
     * or after a debt error. Empty, "0" or "0.00" here stops a submit with a no-debt dialog.
     */
    private TextView mYinHuanJinETV;
    /**
     * Available amount from the debt reply. If it is empty or zero, check fails before any request
     * is sent.
     */
    private TextView mKeHuanJinETV;
    /**
     * 融资余额
     */
    private TextView mFinancingBalance;
    /**
     * 融资手续费
     */
    private TextView mFinancingCost;
    /**
     * 融资利息
     */
    private TextView mFinancingInterest;
    /**
     * 实际需要还款金额
     */
    private TextView mNeedAmount;
    /**
     * 确定 取消委托
     */
    private Button mOkBtn;
    /**
     * Shares entrustBtnOnClickListener with mOkBtn; entrustBtnOnClickListenerDo tells the two
     * apart by view id.
     */
    private Button mCancelBtn;
    /**
     * 还款方式
     */
    private Spinner mRepayWaySpinner;
    /**
     * 合约编号
     */
    private Spinner mContractNoSpinner;
    /**
     * Compact ids in the same order as the contract spinner items, so a spinner position indexes
     * straight into it when submitting. It stays null until the first contract reply is handled.
     */
    private String[] mContractNoRecord;
    /**
     * Cached contract adapter, so switching back to contract mode reuses the list without a new
     * request. Null means the list was never fetched.
     */
    private ArrayAdapter<CharSequence> mContractNoAdapter = null;
    /**
     * The row and its label are hidden and shown together with the contract spinner.
     */
    private TableRow mContractNoRow;
    private TextView mContractNoLabel;

    /**
     * 查询客户负债信息返回的 dataset
     */
    private JDataSet mSequenceDs;
    /**
     * 合约的 dateset
     */
    private JDataSet mContractNoDs;

    /**
     * Receives the hosting activity, which the methods below use for resources, adapters, dialogs
     * and the MAC address lookup.
     */
    public XianjinhuankuanWidget(AbsActivity activity)
    {
        super(activity);
        initPositon(gettTradeBuySellWidgetPostion());
    }

    /**
     * loadView must come before loadInitData, because loadInitData sets adapters and listeners on
     * the fields that loadView assigns.
     */
    @Override
    protected View getView()
    {
        // 解析view，并返回
        View view = mInflater.inflate(R.layout.widget_rzrq_xjhk, null);
        loadView(view);
        loadInitData();
        return view;
    }

    /**
     * 初始化 View
     * 
     * @param view 界面加载完成后返回的view
     */
    private void loadView(View view)
    {
        mMoneyTypeSpinner = (Spinner) view.findViewById(R.id.moneytypespinner);
        // 金额
        mBalanceET = (EditText) view.findViewById(R.id.balance_et);
        // 应还金额
        mYinHuanJinETV = (TextView) view.findViewById(R.id.yinhuan_tv);
        // 可还金额
        mKeHuanJinETV = (TextView) view.findViewById(R.id.kehuan_tv);

        /**
         * 融资余额
         */
        mFinancingBalance = (TextView) view.findViewById(R.id.rzrq_xjhk_financingAmount);
        /**
         * 融资手续费
         */
        mFinancingCost = (TextView) view.findViewById(R.id.rzrq_xjhk_financingCost);
        /**
         * 融资利息
         */
        mFinancingInterest = (TextView) view.findViewById(R.id.rzrq_xjhk_financingInterest);
        /**
         * 实际需要还款金额
         */
        mNeedAmount = (TextView) view.findViewById(R.id.rzrq_xjhk_needAmount);
        /**
         * 确定 取消委托
         */
        mOkBtn = (Button) view.findViewById(R.id.rzrq_entrust_ok_btn);
        mCancelBtn = (Button) view.findViewById(R.id.rzrq_entrust_cancel_btn);

        mRepayWaySpinner = (Spinner) view.findViewById(R.id.huankuanfangshi);
        mContractNoSpinner = (Spinner) view.findViewById(R.id.heyuebianhao);

        /**
         * 合约编号--- 行 标签 下拉框
         */
        mContractNoRow = (TableRow) view.findViewById(R.id.heyuebianhao_row);
        mContractNoLabel = (TextView) view.findViewById(R.id.heyuebianhao_label);

        // 设置 不弹出全屏输入框
        setEditTextNoFullScreen(new EditText[] { mBalanceET });

        // 柜台类型为3时隐藏还款方式
        String Mcounter = Session.getInstance().getUserInfo().get("m_counter");
        // Counter type comes from the session user info. Only the row and its children are hidden
        // here: the repay-way spinner stays in the view tree, so its selected position still
        // decides pay_type on submit.
        if (Mcounter.equals("3"))
        {
            TableRow tableRow = (TableRow) view.findViewById(R.id.huankuanfangshilayout);
            tableRow.setVisibility(View.GONE);
            // Each child is hidden as well as the row.
            for (int k = 0; k < tableRow.getChildCount(); k++)
            {
                tableRow.getChildAt(k).setVisibility(View.GONE);
            }
        }
    }

    // 合约编号改变时调用此函数
    protected void setSelectContractInfo(Object obj)
    {
        // Reads column indexes from mContractNoDs, so it expects that field to be non-null. It is
        // set in the same step that fills the contract spinner with ids.
        int dx_compact_id = mContractNoDs.getIndexByName("compact_id");
        int dx_real_compact_balance = mContractNoDs.getIndexByName("real_compact_balance");
        int dx_real_compact_fare = mContractNoDs.getIndexByName("real_compact_fare");
        int dx_real_compact_interest = mContractNoDs.getIndexByName("real_compact_interest");
        String dataString;
        // An empty id returns at once and leaves the financing labels and the total as they were.
        if (TextUtils.isEmpty((String) obj))
        {
            return;
        } else
        {
            for (int t = 0; t < mContractNoDs.getRow(); t++)
            {
                // Scans rows in order and compares the trimmed id with the selected item. The
                // break after the first match means duplicate ids resolve to the first row.
                String compact_id = mContractNoDs.m_records[t][dx_compact_id].toString().trim();
                if (!TextUtils.isEmpty(compact_id) && compact_id.equals(obj))
                {
                    // A missing column (-1) leaves the label untouched. A present but blank cell
                    // writes "0", so setNeedBalance still has a number to parse.
                    if (dx_real_compact_balance != -1)
                    {
                        dataString = mContractNoDs.m_records[t][dx_real_compact_balance].toString().trim();
                        if (!TextUtils.isEmpty(dataString))
                        {
                            mFinancingBalance.setText(dataString);
                        } else
                        {
                            mFinancingBalance.setText("0");
                        }
                    }
                    if (dx_real_compact_fare != -1)
                    {
                        dataString = mContractNoDs.m_records[t][dx_real_compact_fare].toString().trim();
                        if (!TextUtils.isEmpty(dataString))
                        {
                            mFinancingCost.setText(dataString);
                        } else
                        {
                            mFinancingCost.setText("0");
                        }
                    }
                    if (dx_real_compact_interest != -1)
                    {
                        dataString = mContractNoDs.m_records[t][dx_real_compact_interest].toString().trim();
                        if (!TextUtils.isEmpty(dataString))
                        {
                            mFinancingInterest.setText(dataString);
                        } else
                        {
                            mFinancingInterest.setText("0");
                        }
                    }
                    // Recomputed only after all three labels hold the chosen contract's values.
                    setNeedBalance();
                    break;
                }
            }
        }
    }

    /**
     * 设置 实际需要的还款金额
     */
    private void setNeedBalance()
    {
        // Adds the balance, fee and interest label texts and writes the result formatted by
        // Public.d2. Example: "1000", "2.5" and "12.3" add up to 1014.8 before formatting. Text
        // that parseDouble rejects throws; the catch swallows it and mNeedAmount keeps its old
        // text.
        try
        {
            String last_finacing_balance = mFinancingBalance.getText().toString().trim();
            String last_finacing_cost = mFinancingCost.getText().toString().trim();
            String last_finacing_interest = mFinancingInterest.getText().toString().trim();
            double dlast_finacing_balance = 0;
            double dlast_finacing_cost = 0;
            double dlast_finacing_interest = 0;
            // An empty label counts as 0 rather than failing the parse.
            if (!TextUtils.isEmpty(last_finacing_balance))
            {
                dlast_finacing_balance = Double.parseDouble(last_finacing_balance);
            }
            if (!TextUtils.isEmpty(last_finacing_cost))
            {
                dlast_finacing_cost = Double.parseDouble(last_finacing_cost);
            }
            if (!TextUtils.isEmpty(last_finacing_interest))
            {
                dlast_finacing_interest = Double.parseDouble(last_finacing_interest);
            }
            double dneedBalance = dlast_finacing_balance + dlast_finacing_cost + dlast_finacing_interest;
            String dneedBalanceStr = Public.d2.format(dneedBalance);
            mNeedAmount.setText(dneedBalanceStr);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置合约号码的 适配器
     */
    private void getContractNoAdapter()
    {
        // 手机Mac地址
        String mac = Tools.getLocalMacAddress(mActivity);
        HashMap<String, String> pm = new HashMap<String, String>();
        // 货币类型
        pm.put("money_type", String.valueOf(mMoneyTypeSpinner.getSelectedItemPosition()));
        pm.put("mac_addr", mac);
        pm.put("client_ver", "3.13.1.7");
        pm.put("internal_ip", "000000000000");
        // HashMap accepts null values, so these keys are sent with no value.
        pm.put("cpuid", null);
        pm.put("disk_serial_id", null);
        pm.put("safety_info", null);
        // 密码类型
        pm.put("password_type", "2");
        // 资产属性
        pm.put("asset_prop", "7");
        pm.put("query_type", "0");
        pm.put("compact_type", "0");
        pm.put("sort_direction", "1");
        showLoadingDialog();
        // Unlike the debt query, this goes through getRegistHandler() on the MarginTrade
        // connection type, with no sendId registration.
        BusinessAPI.queryCreditContractNoInfo(pm, getRegistHandler(), NetManager.ConnType.MarginTrade);
    }

    /**
     * 加载初始数据, 设置各选择列表和按钮的监听器
     */
    private void loadInitData()
    {
        // 还款方式 选择列表
        String string_sys_auto_sequence_repay = mActivity.getResources().getString(R.string.sys_auto_sequence_repay);
        String string_contract_no_repay = mActivity.getResources().getString(R.string.contract_no_repay);
        // Item order matters: index 0 is automatic sequence repayment and index 1 is repayment by
        // contract number. The repay-way listener, yinHuanOrKeHuanHandlerReturnDo and the submit
        // branch all test these positions.
        ArrayAdapter<CharSequence> repayWayAdapter = new ArrayAdapter<CharSequence>(mActivity,
                android.R.layout.simple_spinner_item, new CharSequence[] { string_sys_auto_sequence_repay, string_contract_no_repay });
        repayWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRepayWaySpinner.setAdapter(repayWayAdapter);
        mRepayWaySpinner.setOnItemSelectedListener(mRepayWayOnItemSelectedListener);

        mContractNoSpinner.setOnItemSelectedListener(mContraceNoOnItemSelectedListener);

        // 货币类型选择列表, 设置适配的数据
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item,
                new CharSequence[] { "人民币" });
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMoneyTypeSpinner.setAdapter(adapter);

        HashMap<String, String> pm = new HashMap<String, String>();
        // Read right after setAdapter, so the currency matches the single item just installed.
        pm.put("money_type", String.valueOf(mMoneyTypeSpinner.getSelectedItemPosition()));
        // 手机Mac地址
        String mac = Tools.getLocalMacAddress(mActivity);
        pm.put("mac_addr", mac);
        pm.put("client_ver", "3.13.1.7");
        pm.put("internal_ip", "000000000000");
        pm.put("cpuid", null);
        pm.put("disk_serial_id", null);
        pm.put("safety_info", null);
        // 密码类型
        pm.put("password_type", "2");
        // 资产属性
        pm.put("asset_prop", "7");
        // 请求session
        pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
        pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));

        // 查询客户负债信息
        showLoadingDialog();
        // Registers this widget with WidgetManager and stores the returned id on mHandler just
        // before the request. Every cxkhfzhzxx call in this class repeats this pair in this order.
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.cxkhfzhzxx(pm, mHandler);
        mMoneyTypeSpinner.setOnItemSelectedListener(moneySelectListener);
        mOkBtn.setOnClickListener(entrustBtnOnClickListener);
        mCancelBtn.setOnClickListener(entrustBtnOnClickListener);
    }

    /**
     * 选择 还款方式的 监听器
     */
    private AdapterView.OnItemSelectedListener mRepayWayOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            switch (position)
            {
            // Automatic mode: the contract row is hidden, the spinner is disabled, and it gets an
            // empty adapter so no stale contract stays selected.
            case 0:
                // 系统随机分配
                setHeYueBianHaoVisibility(View.GONE);
                mContractNoSpinner.setEnabled(false);
                // 设置 合约编号为空
                String[] str = new String[] {};
                // The empty adapter replaces only what the spinner shows. mContractNoAdapter keeps
                // the fetched list for the next switch to contract mode.
                ArrayAdapter<?> emptyAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, str);
                mContractNoSpinner.setAdapter(emptyAdapter);
                if (mSequenceDs != null)
                {
                    // Contract mode overwrites the financing labels with per-contract figures, so
                    // the last debt reply is replayed to restore the account-wide totals.
                    yinHuanOrKeHuanHandlerReturnDo(mSequenceDs);
                }
                break;
            // Contract mode shows the row. The cached adapter is reused if there is one; otherwise
            // a contract query is sent and queryContractNoHandlerReturnDo installs the adapter
            // later.
            case 1:
                // 指定合约号
                setHeYueBianHaoVisibility(View.VISIBLE);
                mContractNoSpinner.setEnabled(true);
                if (mContractNoAdapter != null)
                {
                    mContractNoSpinner.setAdapter(mContractNoAdapter);
                } else
                {
                    // 从网络获取
                    getContractNoAdapter();
                }

                break;
            default:
                break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }

        // Row, label and spinner are toggled together so no part of the contract field stays
        // visible alone.
        private void setHeYueBianHaoVisibility(int visibility)
        {
            mContractNoRow.setVisibility(visibility);
            mContractNoLabel.setVisibility(visibility);
            mContractNoSpinner.setVisibility(visibility);
        }
    };

    /**
     * 选择 合约的 监听器
     */
    private AdapterView.OnItemSelectedListener mContraceNoOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        // Each item is a compact id string taken from the contract dataset, so the cast to String
        // holds. The empty adapter used in automatic mode has no items to select.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            String obj = (String) parent.getItemAtPosition(position);
            setSelectContractInfo(obj);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    /**
     * Delegates to moneyItemSelectedDo, which resends the debt query for the chosen currency.
     */
    private AdapterView.OnItemSelectedListener moneySelectListener = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            moneyItemSelectedDo(parent, view, position, id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    /**
     * 货币 选择事件
     */
    protected void moneyItemSelectedDo(final AdapterView<?> parent, View view, int position, long id)
    {
        HashMap<String, String> pm = new HashMap<String, String>();
        String mac = Tools.getLocalMacAddress(mActivity);
        pm.put("mac_addr", mac);
        pm.put("client_ver", "3.13.1.7");
        pm.put("internal_ip", "000000000000");
        pm.put("cpuid", null);
        pm.put("disk_serial_id", null);
        pm.put("safety_info", null);
        // 密码类型
        pm.put("password_type", "2");
        // 资产属性
        pm.put("asset_prop", "7");
        // 请求session
        pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
        pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
        // Both labels drop to the "--" placeholder until the reply arrives. Positions 0, 1 and 2
        // map to the same money_type strings, and any other position falls back to "0". Example:
        // position 2 sends "2"; position 7 sends "0".
        switch (position)
        {
        case 0:
            mYinHuanJinETV.setText("--");
            mKeHuanJinETV.setText("--");
            pm.put("money_type", "0");
            break;
        case 1:
            mYinHuanJinETV.setText("--");
            mKeHuanJinETV.setText("--");
            pm.put("money_type", "1");
            break;
        case 2:
            mYinHuanJinETV.setText("--");
            mKeHuanJinETV.setText("--");
            pm.put("money_type", "2");
            break;

        default:
            mYinHuanJinETV.setText("--");
            mKeHuanJinETV.setText("--");
            pm.put("money_type", "0");
            break;
        }
        // Hidden again by yinHuanOrKeHuanHandlerReturnDo on a normal reply, or by xjhkErrorShow on
        // a debt error.
        showLoadingDialog();
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.cxkhfzhzxx(pm, mHandler);
    }

    /**
     * 检查是否可以进行下一步
     * 
     * @return true-----合法, false------不合法
     */
    private boolean check()
    {
        // Checks in this order: Tools.checkPrice on the typed amount (a non-null result is the
        // message to show), then an available amount that is non-empty and non-zero, then an
        // amount no larger than the available one. Example: available "500.00" and typed "600"
        // gives 600 > 500, a toast, and false.
        try
        {
            String tempB = mBalanceET.getText().toString().trim();
            String tempK = mKeHuanJinETV.getText().toString().trim();
            String tips;
            double tempKF;
            double tempBF;

            // 还款金额校验成功
            if ((tips = Tools.checkPrice(tempB, "金额")) == null)
            {
                // Both values are parsed before the emptiness test below. A non-numeric label that
                // reaches parseDouble throws, and the catch returns false without a toast.
                tempKF = Tools.isStringZero(tempK) ? 0 : Double.parseDouble(tempK);
                tempBF = Tools.isStringZero(tempB) ? 0 : Double.parseDouble(tempB);
                // 可还金额不能为空,或者为0
                if (TextUtils.isEmpty(tempK) || Tools.isStringZero(tempK))
                {
                    showToast("当前可用资金不足!");
                    return false;
                }

                // Only amounts strictly greater than the available amount are refused; an equal
                // amount passes.
                if (tempBF > tempKF)
                {
                    showToast("输入还款金额不能大于可用资金,请重新输入!");
                    return false;
                }
            }
            // 还款金额校验不成功 返回校验失败信息
            else
            {
                showToast(tips);
                return false;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 确定、取消按钮
     */
    private View.OnClickListener entrustBtnOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            entrustBtnOnClickListenerDo(v);
        }
    };
    /**
     * 手动配合约编号
     */
    private String mTradeContractNo = null;

    /**
     * 确定、取消按钮监听事件
     * 
     * @param v
     */
    protected void entrustBtnOnClickListenerDo(View v)
    {
        switch (v.getId())
        {
        case R.id.rzrq_entrust_ok_btn:
            if (check())
            {
                String tempYinHuan = mYinHuanJinETV.getText().toString().trim();
                // 如果应还金额为空, 或者为0
                if (!(tempYinHuan != null && !"".equals(tempYinHuan) && !tempYinHuan.equals("0.00") && !tempYinHuan.equals("0")))
                {

                    AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
                    ad.setTitle("温馨提示").setIcon(android.R.drawable.ic_dialog_alert);
                    ad.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            mBalanceET.requestFocus();
                        }
                    });
                    ad.setCancelable(true);
                    // Any loading dialog is hidden before the prompt, and the method returns
                    // without sending anything.
                    hideLoadingDialog();
                    ad.setMessage("客户当前没有应还负债!");
                    ad.show();
                    return;
                }
                // 真实的请求。。。
                HashMap<String, String> pm = new HashMap<String, String>();
                // Starts from every session user-info entry. The puts that follow overwrite any
                // keys with the same name.
                pm.putAll(Session.getInstance().getUserInfo());
                // 金额
                pm.put("occur_balance", mBalanceET.getText().toString());
                // 货币类型
                pm.put("money_type", String.valueOf(mMoneyTypeSpinner.getSelectedItemPosition()));

                int position = mMoneyTypeSpinner.getSelectedItemPosition();
                String mMonteyType = String.valueOf(position);

                // 付款方式
                pm.put("pay_type", "0");
                // 买卖方向
                pm.put("entrust_bs", "2");

                CharSequence[][] stockaccounts = Session.getInstance().getStockAccounts();
                // Only the first entry of the session stock accounts is sent: the market from row
                // 0 and the account from row 1.
                if (stockaccounts != null && stockaccounts[0].length > 0)
                {
                    // 证券账号
                    pm.put("stock_account", Session.getInstance().getStockAccounts()[1][0].toString());
                    // 市场
                    pm.put("exchange_type", stockaccounts[0][0].toString());
                }

                // 手机Mac地址
                String mac = Tools.getLocalMacAddress(mActivity);
                pm.put("mac_addr", mac);
                pm.put("client_ver", "3.13.1.7");
                pm.put("internal_ip", "000000000000");
                // 安全提示
                pm.put("entrust_safety", "1");
                pm.put("cpuid", null);
                pm.put("disk_serial_id", null);
                pm.put("safety_info", null);
                // 密码类型
                pm.put("password_type", "2");
                // 资产属性
                pm.put("asset_prop", "7");
                // 请求session
                pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
                pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));

                // In contract mode the selected position must fall inside mContractNoRecord.
                // Example: with three ids, a position of -1 or 3 gives a toast and no request.
                if (mRepayWaySpinner.getSelectedItemPosition() == 1)
                {
                    pm.put("pay_type", "1");
                    int contractPos = mContractNoSpinner.getSelectedItemPosition();
                    if (mContractNoRecord == null || contractPos < 0 || contractPos >= mContractNoRecord.length)
                    {
                        showToast("请选择合约编号!");
                        return;
                    }
                    // Remembered so the refreshed contract list can reselect this contract after a
                    // successful repayment.
                    mTradeContractNo = mContractNoRecord[contractPos];
                    pm.put("serial_no", mTradeContractNo);
                } else if (mRepayWaySpinner.getSelectedItemPosition() == 0)
                {
                    pm.put("pay_type", "0");
                }

                showLoadingDialog();
                // The reply comes back through receiveData like every other request here.
                BusinessAPI.rrzjhk(pm, getRegistHandler());
            }
            break;
        // Cancel only empties the amount field; the labels and spinners keep their values.
        case R.id.rzrq_entrust_cancel_btn:
            clearData();
            break;
        default:
            break;
        }
    }

    private void clearData()
    {
        mBalanceET.setText("");
    }

    /**
     * Any msg.obj that is not a ResultDataStruct, or that has no dataset, is ignored. what 1
     * carries a normal reply, routed by action code; what -1 only shows the error text as a toast.
     */
    @Override
    public void receiveData(Message msg)
    {
        if (!(msg.obj instanceof ResultDataStruct))
        {
            return;
        }
        ResultDataStruct ret = (ResultDataStruct) msg.obj;
        if (ret == null || ret.ds == null)
        {
            return;
        }
        // 请求（返回 信息框)
        switch (msg.what)
        {
        case 1:
            JDataSet ds = ret.ds;
            if (ds.getError_no() != 0)
            {
                tradeErrorHandlerReturnDo(ret);
                // 清理手动合约号码
                mTradeContractNo = null;
            }
            switch (ds.getAction())
            {
            // Saves the returned dataset as the current stock account in Session.
            case 407:
                // 保存 交易市场
                Session.getInstance().setCurStockAccount(ds);
                break;
            // Labels are updated first, then the dataset is cached for the repay-way listener. It
            // is cached even when error_no is nonzero.
            case 705:
                yinHuanOrKeHuanHandlerReturnDo(ds);
                mSequenceDs = ds;
                break;
            case 707:
                xjhkTradeHandlerReturnDo(ds);
                break;
            case 28501:
                queryContractNoHandlerReturnDo(ds);
                break;
            }
            break;
        // No action dispatch here; the user sees only the error text.
        case -1:
            showToast(ret.ds.getErrorInfo());
            break;
        }
    }

    /**
     * 设置 合约编号
     * 
     * @param ds
     */
    protected void queryContractNoHandlerReturnDo(JDataSet ds)
    {
        // Contract ids are filled in only when the counter type is "1" or "5" and the compact_id
        // column exists. For any other counter type the loading dialog is hidden and nothing else
        // changes.
        hideLoadingDialog();
        Session.getInstance();
        String Mcounter = Session.getUserInfoMap().get("m_counter");
        // 合约编号
        int dx_compact_id = ds.getIndexByName("compact_id");
        // 融资余额
        int dx_real_compact_balance = ds.getIndexByName("real_compact_balance");
        // 融资手续费
        int dx_real_compact_fare = ds.getIndexByName("real_compact_fare");
        // 融资利息
        int dx_real_compact_interest = ds.getIndexByName("real_compact_interest");
        if (ds.getError_no() == 0)
        {
            if (ds.getRow() > 0)
            {
                // 判断柜台类型
                if (Mcounter != null && !"".equals(Mcounter))
                {
                    if (Mcounter.equals("1") || Mcounter.equals("5"))
                    {
                        String dataString;
                        if (dx_compact_id != -1)
                        {
                            // Defaults to the first contract unless one matches mTradeContractNo.
                            // Clearing it on the match means only the first matching row is used.
                            // Example: ids A, B, C with mTradeContractNo "B" give index 1, and the
                            // field becomes null.
                            int defalutIndex = 0;
                            String[] tempCompactId = new String[ds.getRow()];
                            for (int i = 0; i < ds.getRow(); i++)
                            {
                                tempCompactId[i] = ds.m_records[i][dx_compact_id];
                                if (mTradeContractNo != null && tempCompactId[i].equals(mTradeContractNo))
                                {
                                    defalutIndex = i;
                                    mTradeContractNo = null;
                                }
                            }
                            // The same array backs the adapter, so spinner positions and
                            // mContractNoRecord indexes line up on submit.
                            mContractNoRecord = tempCompactId;
                            ArrayAdapter<CharSequence> contractNoAdapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item,
                                    tempCompactId);
                            contractNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // 设置合约编号
                            mContractNoSpinner.setAdapter(contractNoAdapter);
                            mContractNoAdapter = contractNoAdapter;

                            // 保存数据
                            mContractNoDs = ds;
                            mContractNoAdapter.notifyDataSetChanged();

                            // 设置默认值
                            mContractNoSpinner.setSelection(defalutIndex);

                            // 融资余额
                            if (dx_real_compact_balance != -1)
                            {
                                dataString = ds.m_records[defalutIndex][dx_real_compact_balance].toString().trim();
                                // 判断是否有融资余额
                                if (!TextUtils.isEmpty(dataString))
                                {
                                    mFinancingBalance.setText(dataString);
                                } else
                                {
                                    mFinancingBalance.setText("0");
                                }
                            }
                            if (dx_real_compact_fare != -1)
                            {
                                dataString = ds.m_records[defalutIndex][dx_real_compact_fare].toString().trim();
                                if (!TextUtils.isEmpty(dataString))
                                {
                                    mFinancingCost.setText(dataString);
                                } else
                                {
                                    mFinancingCost.setText("0");
                                }
                            }
                            if (dx_real_compact_interest != -1)
                            {
                                dataString = ds.m_records[defalutIndex][dx_real_compact_interest].toString().trim();
                                if (!TextUtils.isEmpty(dataString))
                                {
                                    mFinancingInterest.setText(dataString);
                                } else
                                {
                                    mFinancingInterest.setText("0");
                                }
                            }
                            // 设置需要还款的总金额
                            setNeedBalance();
                        }
                    }
                }

            } else
            {
                // A successful reply with no rows still counts as a failed contract query.
                showDialog("查询合约信息失败!");
            }
        } else
        {
            showDialog(ds.getErrorInfo());
        }
    }

    /**
     * 现金还款
     * 
     * @param ds
     */
    protected void xjhkTradeHandlerReturnDo(JDataSet ds)
    {
        // Decides success by counter type. For "1", the first row's serial_no is shown with the
        // success message when that column exists. For "2" and "3", success is shown when an
        // error_no column exists. For "5", success needs a non-empty occur_balance. Each success
        // path calls doClearData. Other counter types show no dialog.
        hideLoadingDialog();
        Session.getInstance();
        String Mcounter = Session.getUserInfoMap().get("m_counter");
        // 合约流水号
        int dx_serialNo = ds.getIndexByName("serial_no");
        // 错误信息
        int dx_errorNo = ds.getIndexByName("error_no");
        if (ds.getError_no() == 0)
        {
            if (ds.getRow() > 0)
            {
                // 判断柜台类型
                if (Mcounter != null && !"".equals(Mcounter))
                {
                    if (Mcounter.equals("1"))
                    {
                        if (dx_serialNo != -1)
                        {
                            // Only the first row of the reply is read.
                            String serialNoStr = ds.m_records[0][dx_serialNo].toString().trim();
                            if (!"".equals(serialNoStr) || serialNoStr != null)
                            {
                                showDialog("还款成功!\n" + "流水号:" + serialNoStr);
                                doClearData();
                            }
                        }

                    } else if (Mcounter.equals("2") || Mcounter.equals("3"))
                    {
                        if (dx_errorNo != -1)
                        {
                            String errorNoStr = ds.m_records[0][dx_errorNo].toString().trim();
                            if (!"".equals(errorNoStr) || errorNoStr != null)
                            {
                                showDialog("还款成功!");
                                doClearData();
                            }
                        }
                    } else if (Mcounter.equals("5"))
                    {
                        int dx_occur_balance = ds.getIndexByName("occur_balance");
                        // 判断是否有值
                        if (dx_occur_balance != -1)
                        {
                            String occur_balanceStr = ds.m_records[0][dx_occur_balance];

                            if (occur_balanceStr != null && occur_balanceStr.length() > 0)
                            {
                                showDialog("还款成功!");
                                doClearData();
                            }
                        }
                    }
                }
            } else
            {
                // A successful reply with no rows is reported as a failed repayment.
                showDialog("还款失败!");
            }
        } else
        {
            showDialog(ds.getErrorInfo());
        }
    }

    /**
     * 清除 TextView的消息, 并且再次调用 client_debt_info, 来重新的到货币的 可还金额和应还金额,
     */
    protected void doClearData()
    {
        mBalanceET.setText("");
        // 手机Mac地址
        HashMap<String, String> pm = new HashMap<String, String>();
        String mac = Tools.getLocalMacAddress(mActivity);
        pm.put("mac_addr", mac);
        pm.put("client_ver", "3.13.1.7");
        pm.put("internal_ip", "000000000000");
        pm.put("cpuid", null);
        pm.put("disk_serial_id", null);
        pm.put("safety_info", null);
        // 密码类型
        pm.put("password_type", "2");
        // 资产属性
        pm.put("asset_prop", "7");
        // 请求session
        pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
        pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));

        pm.put("money_type", String.valueOf(mMoneyTypeSpinner.getSelectedItemPosition()));
        // 查询客户负债信息
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.cxkhfzhzxx(pm, mHandler);
        // 更新合约数据
        if (mTradeContractNo != null)
        {
            getContractNoAdapter();
        }
    }

    /**
     * Fills the labels from the first row of the debt reply. The available amount is always
     * updated. The owed amount and the three financing labels change only outside contract mode,
     * so per-contract figures stay in place. Example: in contract mode only mKeHuanJinETV changes.
     */
    protected void yinHuanOrKeHuanHandlerReturnDo(JDataSet ds)
    {
        hideLoadingDialog();
        // 应还金额
        int dx_enableReturnBalance = ds.getIndexByName("enable_return_balance");
        // 可还金额
        int dx_enableBalance = ds.getIndexByName("enable_balance");
        // 负债金额
        int dx_finance_debit = ds.getIndexByName("finance_debit");
        // 融资手续费
        int dx_fin_compact_fare = ds.getIndexByName("fin_compact_fare");
        // 融资利息
        int dx_fin_compact_interest = ds.getIndexByName("fin_compact_interest");

        if (ds.getError_no() == 0)
        {
            if (ds.getRow() > 0)
            {
                String enableBalanceStr;

                // A missing column shows "0.00", so check sees a zero available amount and refuses
                // to submit.
                if (dx_enableBalance != -1)
                {
                    enableBalanceStr = ds.m_records[0][dx_enableBalance].toString().trim();
                    // 判断是否有 可还金额
                    if ("".equals(enableBalanceStr) || enableBalanceStr == null)
                    {
                        mKeHuanJinETV.setText("0.00");
                    }
					else 
					{
						mKeHuanJinETV.setText(enableBalanceStr);
					}
                }
				else 
				{
					mKeHuanJinETV.setText("0.00");
				}

                // Position 1 is repayment by contract, whose figures come from the contract
                // dataset instead.
                if (mRepayWaySpinner.getSelectedItemPosition() != 1)
                {
                    if (dx_enableReturnBalance != -1)
                    {
                        enableBalanceStr = ds.m_records[0][dx_enableReturnBalance].toString().trim();
                        // 判断是否有 应还金额
                        if ("".equals(enableBalanceStr) || enableBalanceStr == null)
                        {
                            mYinHuanJinETV.setText("0.00");
                        }
						else 
						{
							mYinHuanJinETV.setText(enableBalanceStr);
						}
                    }
					else 
					{
						mYinHuanJinETV.setText("0.00");
					}

                    // 融资余额
                    if (dx_finance_debit != -1)
                    {
                        String finDebit = ds.m_records[0][dx_finance_debit].toString().trim();
                        // 判断是否有融资余额
                        if (!TextUtils.isEmpty(finDebit))
                        {
                            mFinancingBalance.setText(finDebit);
                        } else
                        {
                            mFinancingBalance.setText("0");
                        }
                    }
                    if (dx_fin_compact_fare != -1)
                    {
                        String fin_compact_fare = ds.m_records[0][dx_fin_compact_fare].toString().trim();
                        if (!TextUtils.isEmpty(fin_compact_fare))
                        {
                            mFinancingCost.setText(fin_compact_fare);
                        } else
                        {
                            mFinancingCost.setText("0");
                        }
                    }
                    if (dx_fin_compact_interest != -1)
                    {
                        String fin_compact_interest = ds.m_records[0][dx_fin_compact_interest].toString().trim();
                        if (!TextUtils.isEmpty(fin_compact_interest))
                        {
                            mFinancingInterest.setText(fin_compact_interest);
                        } else
                        {
                            mFinancingInterest.setText("0");
                        }
                    }
                    // 设置需要还款的总金额
                    setNeedBalance();
                }

            } else
            {
                // A reply with no rows is reported as the customer having no debt.
                showDialog("客户当前没有负债!");
            }
        } else
        {
            showDialog(ds.getErrorInfo());
        }

    }

    // 错误机制 处理 异常、错误
    protected void tradeErrorHandlerReturnDo(ResultDataStruct ret)
    { 
        if (ret == null || ret.ds == null)
        {
            return;
        }

        if (ret.ds.getAction() == 705)
        {
            xjhkErrorShow(ret.ds);
        } else
        {
            showDialog(ret.ds.getErrorInfo());
        }
    }

    /**
     * 融资融券 负债错误 提示信息
     * 
     * @param ds
     */
    protected void xjhkErrorShow(JDataSet ds)
    {
        if (ds == null)
        {
            return;
        }
        hideLoadingDialog();
        mYinHuanJinETV.setText("--");
        mKeHuanJinETV.setText("--");
        if (mMoneyTypeSpinner.getSelectedItemPosition() >= 0)
        {
            String mMoneyTypeName;
            // Position 0, position 1 and any other position map to three different currency names
            // for the messages.
            if (mMoneyTypeSpinner.getSelectedItemPosition() == 0)
            {
                mMoneyTypeName = "人民币";
            } else if (mMoneyTypeSpinner.getSelectedItemPosition() == 1)
            {
                mMoneyTypeName = "美元";
            } else
            {
                mMoneyTypeName = "港币";
            }
            // Only a negative error_no whose text matches this exact string gets the message about
            // the currency not being enabled.
            if (ds.getError_no() < 0)
            {
                if ("客户无此币种".equals(ds.getErrorInfo().toString()))
                {
                    showDialog("抱歉!您还 没开通" + mMoneyTypeName + "交易业务!");
                    return;
                }
            }

            // Both labels were set to "--" just above, so this first branch is the one that runs
            // whenever the method gets this far.
            if ("--".equals(mYinHuanJinETV.getText().toString()))
            {
                showDialog("您没有对应的" + mMoneyTypeName + "应还债务!");
            } else if ("--".equals(mKeHuanJinETV.getText().toString()))
            {
                showDialog("没有对应的" + mMoneyTypeName + "可还资金!");
            }
        }
    }

    @Override
    public void updateWhenCodeInfoChanged()
    {

    }

    /**
     * Adds this widget through getWidgetByName with its own simple class name, but only when the
     * current function type is cash repayment.
     */
    @Override
    public void updateWhenTypeChanged()
    {
        if (type == DataHelper.FunctionType.XIANJINHUANKUAN)
        {
            getWidgetByName(getClass().getSimpleName()).addMySelf();
        }
    }

    /**
     * Nothing is refreshed here; the labels change only through the requests and receiveData
     * above.
     */
    @Override
    public void update()
    {

    }

}
