/*
 * Moves funds between a main and a secondary fund account through a form. Building the view sends
 * an account query, and the reply fills the outgoing and incoming account spinners. Choosing an
 * account shows its current and available balance. Submit validates the currency and amount, asks
 * for confirmation, then sends the transfer. Replies come back through receiveData, which
 * dispatches on the data set's function id: 9602 stores the account list in mAccountDs and re-runs
 * setAccountInfo, and 9603 reports the outcome and queries the accounts again. Before each
 * request, mHandler.sendId is registered for this widget with WidgetManager.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang;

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
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.Tool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主辅资金划转
 */
public class ZhuFuZiJinHuaZhuanWidget extends AbsTradeWidget implements ReceiveDataListener {

    /**
     * Text of the latest warning or confirmation; it is overwritten just before each dialog is
     * shown.
     */
    public String WaringDialogMessage;
    private Spinner mMoneyTypeSpinner;
    private Spinner outAccountSpinner;
    private Spinner inAccountSpinner;
    /**
     * Account list from the 9602 reply, and null until that reply arrives. The spinner listeners
     * and submit read rows by spinner position, which holds because both account adapters are
     * built from these rows in order.
     */
    private JDataSet mAccountDs;
    private Button mBtnSubmit;
    private TextView outCurrentBalance;
    private TextView inCurrentBalance;
    private TextView outEnableBalance;
    private TextView inEnableBalance;
    private EditText mBalanceET;
    /**
     * Money-type codes kept parallel to the currency spinner entries, so spinner position i sends
     * code get(i) as money_type.
     */
    private List<String> curMoneyTypes = null;
    /**
     * Zero doubles as "not yet chosen" in setAccountInfo, and submit overwrites both values with
     * the current spinner positions.
     */
    private int outSelected = 0;
    private int inSelected = 0;

    public ZhuFuZiJinHuaZhuanWidget(AbsActivity mActivity) {
        super(mActivity);
        initPositon(gettTradeBuySellWidgetPostion());
    }

    @Override
    protected View getView() {
        // The listeners are wired before setAccountInfo runs; on the first call mAccountDs is
        // null, so this only sends the account query.
        View view = mInflater.inflate(R.layout.widget_dyh_zufu, null);
        init(view);
        setAccountInfo();

        return view;
    }

    private void init(View view) {
        mMoneyTypeSpinner = (Spinner) view.findViewById(R.id.moneytypespinner);
        // Position i of these three labels matches code i in curMoneyTypes.
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity,
                android.R.layout.simple_spinner_item, new CharSequence[] { "人民币", "美元", "港币" });
        curMoneyTypes = new ArrayList<String>();
        curMoneyTypes.add("0");
        curMoneyTypes.add("1");
        curMoneyTypes.add("2");
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMoneyTypeSpinner.setAdapter(adapter);
        protectSpinner(mMoneyTypeSpinner);

        outAccountSpinner = (Spinner) view.findViewById(R.id.outAccountSpinner);
        inAccountSpinner = (Spinner) view.findViewById(R.id.inAccountSpinner);
        protectSpinner(outAccountSpinner);
        protectSpinner(inAccountSpinner);
        outCurrentBalance = (TextView) view.findViewById(R.id.out_current_balance);
        inCurrentBalance = (TextView) view.findViewById(R.id.in_current_balance);
        outEnableBalance = (TextView) view.findViewById(R.id.out_enable_balance);
        inEnableBalance = (TextView) view.findViewById(R.id.in_enable_balance);

        mBalanceET = (EditText) view.findViewById(R.id.balance);

        setEditTextNoFullScreen(new EditText[] { mBalanceET });

        /**
         * 转出账号的选择监听
         */
        outAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Before the account list arrives there is no row to show.
                if (mAccountDs != null) {

                    String[] record = mAccountDs.getRecord(position);
                    // getIndexByName returns -1 for a missing column, and "0.000" is shown in its
                    // place.
                    int dx_current_balance = mAccountDs.getIndexByName("current_balance");
                    int dx_enable_balance = mAccountDs.getIndexByName("enable_balance");
                    if (dx_current_balance == -1) {
                        outCurrentBalance.setText("0.000");
                    } else {
                        outCurrentBalance.setText(record[dx_current_balance]);
                    }
                    if (dx_enable_balance == -1) {
                        outEnableBalance.setText("0.000");
                    } else {
                        outEnableBalance.setText(record[dx_enable_balance]);
                    }

                    // Narrows the currency spinner to the chosen outgoing account's currency. For
                    // example, money_type "1" shows a single 美元 entry, and curMoneyTypes becomes
                    // ["1"]. An unknown code is shown as the raw code. Without a money_type
                    // column, the earlier list is kept.
                    List<String> moneyTypes = new ArrayList<String>();
                    int dx_mt = mAccountDs.getIndexByName("money_type");
                    if (dx_mt != -1) {
                        curMoneyTypes.clear();
                        String mn;
                        if ("0".equals(record[dx_mt])) {
                            mn = "人民币";
                        } else if ("1".equals(record[dx_mt])) {
                            mn = "美元";
                        } else if ("2".equals(record[dx_mt])) {
                            mn = "港币";
                        } else {
                            mn = record[dx_mt];
                        }
                        moneyTypes.add(mn);
                        curMoneyTypes.add(record[dx_mt]);
                        String[] mtArr = new String[moneyTypes.size()];
                        moneyTypes.toArray(mtArr);
                        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item, mtArr);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mMoneyTypeSpinner.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /**
         * 转入账号的选择监听
         */
        inAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The incoming side only updates its balance fields; the currency stays tied to
                // the outgoing account.
                if (mAccountDs != null) {

                    String[] record = mAccountDs.getRecord(position);
                    int dx_current_balance = mAccountDs.getIndexByName("current_balance");
                    int dx_enable_balance = mAccountDs.getIndexByName("enable_balance");
                    if (dx_current_balance == -1) {
                        inCurrentBalance.setText("0.000");
                    } else {
                        inCurrentBalance.setText(record[dx_current_balance]);
                    }
                    if (dx_enable_balance == -1) {
                        inEnableBalance.setText("0.000");
                    } else {
                        inEnableBalance.setText(record[dx_enable_balance]);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mBtnSubmit = (Button) view.findViewById(R.id.submit_ok_button);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                protectView(v);

                int mtSelected = mMoneyTypeSpinner.getSelectedItemPosition();
                outSelected = outAccountSpinner.getSelectedItemPosition();
                inSelected = inAccountSpinner.getSelectedItemPosition();
                // -1 means nothing is selected. The size check keeps the position inside
                // curMoneyTypes in case the spinner and the code list differ in length.
                if (mtSelected == -1 || mtSelected > curMoneyTypes.size() - 1) {
                    WaringDialogMessage = "币种选择错误！";
                    showWarningDialog("警告", WaringDialogMessage);
                    return;
                }
                if (outSelected == -1) {
                    WaringDialogMessage = "转出账号选择错误！";
                    showWarningDialog("警告", WaringDialogMessage);
                    return;
                }
                if (inSelected == -1) {
                    WaringDialogMessage = "转入账号选择错误！";
                    showWarningDialog("警告", WaringDialogMessage);
                    return;
                }
                // The checks run in order: empty, then letters, then decimal places. A string
                // BigDecimal cannot parse, such as "1.2.3", throws NumberFormatException and gets
                // its own warning.
                String balance = mBalanceET.getText().toString();
                try {
                    if (TextUtils.isEmpty(balance)) {
                        WaringDialogMessage = "转账金额不能为空";
                        showWarningDialog("警告", WaringDialogMessage);
                        return;
                    } else if (Tool.isContainLetter(balance)) {
                        WaringDialogMessage = "转账金额非法";
                        showWarningDialog("警告", WaringDialogMessage);
                        return;
                    } else {
                        // Refuses any amount with more than two decimals. For example, 12.345 is
                        // refused, while 12.34 and 2.01 pass.
                        if (new BigDecimal(balance).stripTrailingZeros().scale() > 2) {
                            WaringDialogMessage = "转账金额不能超过2位小数点";
                            showWarningDialog("警告", WaringDialogMessage);
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    WaringDialogMessage = "转账金额不正确！";
                    showWarningDialog("警告", WaringDialogMessage);
                    return;
                }

                // Both account numbers come from the fund_account column of the rows at the
                // selected positions. Picking the same row on both sides is refused below.
                final String[] outRecord = mAccountDs.getRecord(outSelected);
                final String[] inRecord = mAccountDs.getRecord(inSelected);
                final String money_type = curMoneyTypes.get(mtSelected);
                final String account_s = outRecord[mAccountDs.getIndexByName("fund_account")];
                final String account_d = inRecord[mAccountDs.getIndexByName("fund_account")];
                if (account_s.equals(account_d)) {
                    WaringDialogMessage = "转出转入账号不能相同！";
                    showWarningDialog("警告", WaringDialogMessage);
                    return;
                } else {
                    // The amount is sent exactly as typed, with no reformatting, together with the
                    // currency code and the source and destination accounts.
                    final Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("money_type", money_type);
                    paramsMap.put("occur_balance", balance);
                    paramsMap.put("fund_account_s", account_s);
                    paramsMap.put("fund_account_d", account_d);
                    WaringDialogMessage = "确定要转" + balance + "金额!";
                    // Nothing is sent until the user presses 确定; 取消 only closes the dialog.
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Registering first routes the reply to receiveData, where it
                                    // arrives as function 9603.
                                    mHandler.sendId = WidgetManager.getInstance().registToSendId(ZhuFuZiJinHuaZhuanWidget.this);
                                    BusinessAPI.ziJinHuaZhuan(paramsMap, mHandler);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .setTitle("主辅资金划转")
                            .setMessage(WaringDialogMessage)
                            .show();

                }
            }
        });

    }

    /**
     * Acts on three states of mAccountDs: null sends the query, zero rows shows a notice, and
     * otherwise both account spinners are filled from the rows.
     */
    private void setAccountInfo() {
        if (mAccountDs == null) {
            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
            BusinessAPI.queryZhangHu(mHandler);
        } else if (mAccountDs.m_rows == 0) {
            WaringDialogMessage = "您没有账号信息！请确认";
            new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setTitle("主辅资金划转").setMessage(WaringDialogMessage).show();

        } else {
            // Each label is built as account[bank flag]. For example, account 1001 with main_flag
            // "1" and no main_flag_name column gives "1001[bank 主]", where bank is the bank_name
            // value.
            String[] nameSet = new String[mAccountDs.getRow()];
            int dx_account = mAccountDs.getIndexByName("fund_account");
            int dx_bank_name = mAccountDs.getIndexByName("bank_name");
            int dx_main_flag_name = mAccountDs.getIndexByName("main_flag_name");
            int dx_main_flag = mAccountDs.getIndexByName("main_flag");
            // If fund_account, bank_name or main_flag is missing, both spinners are left unfilled.
            if (dx_account != -1 && dx_bank_name != -1 && dx_main_flag != -1) {
                for (int i = 0; i < mAccountDs.getRow(); i++) {
                    String[] record = mAccountDs.getRecord(i);
                    String account = record[dx_account];
                    String bankName = record[dx_bank_name];
                    String mainFlag = record[dx_main_flag];
                    String mainFlagName;
                    if (dx_main_flag_name != -1) {
                        mainFlagName = record[dx_main_flag_name];
                    } else {
                        if (mainFlag.equals("1")) {
                            mainFlagName = "主";
                        } else {
                            mainFlagName = "辅";
                        }
                    }
                    StringBuffer temp = new StringBuffer(account + "[" + bankName + " " + mainFlagName + "]");
                    nameSet[i] = temp.toString();
                    // Once a value is non-zero it sticks. The first main_flag "1" row at index 1
                    // or later becomes the default outgoing account, and the first "0" row the
                    // default incoming one. Positions kept from an earlier submit also survive a
                    // refresh.
                    if (outSelected == 0 && mainFlag.equals("1")) {
                        outSelected = i;
                    }
                    if (inSelected == 0 && mainFlag.equals("0")) {
                        inSelected = i;
                    }
                }
                final ArrayAdapter<String> outAdapter = new ArrayAdapter<String>(mActivity,
                        android.R.layout.simple_spinner_item, nameSet);
                outAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                outAccountSpinner.setAdapter(outAdapter);
                // Selection is applied in a later handler message instead of right after
                // setAdapter. The resulting item-selected event is what fills the balance fields
                // through the listener above.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        outAccountSpinner.setSelection(outSelected);
                    }
                });

                final ArrayAdapter<String> inAdapter = new ArrayAdapter<String>(mActivity,
                        android.R.layout.simple_spinner_item, nameSet);
                inAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                inAccountSpinner.setAdapter(inAdapter);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        inAccountSpinner.setSelection(inSelected);
                    }
                });
            }
        }
    }

    @Override
    public void updateWhenTypeChanged() {
        // Reacts only when the function type is ZHUFU_HUAZHUAN, and looks the widget up by this
        // class's simple name.
        if (type == DataHelper.FunctionType.ZHUFU_HUAZHUAN) {
            getWidgetByName(ZhuFuZiJinHuaZhuanWidget.class.getSimpleName()).addMySelf();
        }
    }

    @Override
    public void updateWhenCodeInfoChanged() {

    }

    @Override
    public void update() {
    }

    @Override
    public void receiveData(Message msg) {
        // Only ResultDataStruct replies are handled. A non-zero m_error shows m_errorMsg, msg.what
        // other than 1 is ignored, and any exception is printed and dropped.
        if (msg.obj instanceof ResultDataStruct) {
            try {
                ResultDataStruct ret = (ResultDataStruct) msg.obj;
                if (ret.m_error == 0) {
                    if (msg.what == 1) {

                        JDataSet ds = ret.ds;
                        // A non-zero error_no from the server shows its error text and skips the
                        // dispatch.
                        if (ds.getError_no() != 0) {
                            WaringDialogMessage = ds.getErrorInfo();
                            showWarningDialog("警告", WaringDialogMessage);
                        } else {
                            switch (ds.m_funcId) {
                                case 9602:
                                    mAccountDs = ds;
                                    setAccountInfo();
                                    break;
                                case 9603:

                                    String message = "转账成功！";
                                    // The default success text is replaced by the server's
                                    // error_info whenever that column exists and is not blank.
                                    if (ds.getIndexByName("error_info") != -1 && ds.getErrorInfo().trim().length() != 0) {
                                        message = ds.getErrorInfo();
                                    }
                                    new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭", null).setTitle(
                                            "主辅资金划转").setMessage(message).show();
                                    // Clears the amount and queries the accounts again. The 9602
                                    // reply re-runs setAccountInfo, so the displayed balances
                                    // reflect the transfer.
                                    mBalanceET.setText("");
                                    mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
                                    BusinessAPI.queryZhangHu(mHandler);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    WaringDialogMessage = ret.m_errorMsg;
                    showWarningDialog("警告", WaringDialogMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
