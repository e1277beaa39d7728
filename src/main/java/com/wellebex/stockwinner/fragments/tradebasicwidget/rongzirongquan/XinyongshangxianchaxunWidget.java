/*
 * Queries the margin account's credit limit and shows the single returned record. RequestData
 * builds a map from session user info plus fixed client fields and adds money_type depending on
 * the stored counter setting. It then shows a loading dialog and sends getCreditLimit. receiveData
 * hides the dialog and routes successful replies by action to a handler that either fills the list
 * or clears it and shows a dialog message.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;

/**
 * 查看可融资、融券金额
 *
 */
public class XinyongshangxianchaxunWidget extends AbsWidgetOnerecrod implements ReceiveDataListener {

    /**
     * Counter setting read at construction; RequestData uses it to decide whether to send
     * money_type.
     */
    String mCounter;

    public XinyongshangxianchaxunWidget(AbsActivity mActivity) {
        super(mActivity);
        // The same number, 28325, is the action that tradeHandlerReturnDo accepts. functionObj
        // provides the layout that fillList uses.
        functionObj = TzyjConfig.getTradeInstance2(mActivity).getTradeConfig("28325", R.raw.rzrq_xysxcx);
        
        mCounter = DBUtils.getInstance(mContext).getContent("m_counter");
    }

    @Override
    protected void RequestData() {
        // 获取可融资、融券金额
        HashMap<String, String> pm = new HashMap<String, String>();
        String macAddress = Tools.getLocalMacAddress(mActivity);
        pm.putAll(Session.getInstance().getUserInfo());
        pm.put("mac_addr", macAddress);
        pm.put("version", "3.13.1.7");
        pm.put("client_ver", "3.13.1.7");
        pm.put("internal_ip", "000000000000");
        pm.put("entrust_safety", "1");
        pm.put("cpuid", null);
        pm.put("disk_serial_id", null);
        pm.put("safety_info", null);
        pm.put("start_date", null);
        pm.put("end_date", null);
        pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
        pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
        // Mapping: a null or empty counter, "2", or any unlisted value sends no money_type, while
        // "1", "3" and "4" send "0". For example, mCounter "3" produces money_type=0.
        if (mCounter == null || "".equals(mCounter)) {
            // do nothing..
        } else {
            if (mCounter.equals("1")) {
                pm.put("money_type", "0");
            } else if (mCounter.equals("2")) {
                // 不设置 money_type
            } else if (mCounter.equals("3")) {
                pm.put("money_type", "0");
            } else if (mCounter.equals("4")) {
                pm.put("money_type", "0");
            }
        }
        // The dialog stays up until receiveData gets what -1 or 1; any other what value leaves it
        // showing.
        showLoadingDialog();
        BusinessAPI.getCreditLimit(pm, getRegistHandler());
    }

    @Override
    public void receiveData(Message msg) {
        if (msg.obj instanceof ResultDataStruct || msg.obj != null) {
            ResultDataStruct ret = (ResultDataStruct) msg.obj;
            switch (msg.what) {
                // what == -1 is the failure path, and its text comes from the data set's error
                // info.
                case -1:
                    hideLoadingDialog();
                    showDialog(ret.ds.getErrorInfo());
                    break;
                case 1:// 处理接口返回信息
                    hideLoadingDialog();
                    tradeHandlerReturnDo(ret.ds);
                    break;
                default:
                    break;
            }
        }
    }

    private void tradeHandlerReturnDo(JDataSet ds) {
        if (ds == null) {
            return;
        }
        // Only action 28325 is processed; replies with other actions are dropped after the dialog
        // has already been hidden.
        switch (ds.getAction()) {
            case 28325:
                queryMarginCreditLimitHandlerReturnDo(ds);
                break;
            default:
                break;
        }
    }

    /**
     * 查询当前融资融券可用授信额度
     */
    private void queryMarginCreditLimitHandlerReturnDo(JDataSet ds) {
        // error_no 0 with at least one row fills the list. Zero rows, or a nonzero error, clears
        // the old list and shows a dialog instead.
        if (ds.getError_no() == 0) {// 只要解包正确
            if (ds.getRow() > 0) {// 行数
                fillList(mContext , functionObj , ds);
            } else {
                showDialog("没有信用上限信息!");
                clearListData();
            }
        } else {
            showDialog(ds.getErrorInfo());
            clearListData();
        }
    }

}
