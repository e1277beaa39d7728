/*
 * Shows the margin account's short-sale debt as a trade list. getView inflates a list layout and
 * immediately calls RequestData, which builds a parameter map from session user info plus fixed
 * client fields and sends queryShortsellDebt. The reply comes back through receiveData, which
 * keeps the data set only when its action matches the configured function id. It then either fills
 * the list with the mFuncObj layout or shows a toast and the empty-text state.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;

public class Xinyonggufenchaxun extends widget_TradeListBase implements ReceiveDataListener {

    /**
     * Counter setting loaded from the local store under the key m_counter when the widget is
     * constructed.
     */
    private String mCounter;

    public Xinyonggufenchaxun(AbsActivity mActivity) {
        super(mActivity);
        
        // mFuncObj supplies the function id that receiveData compares with each reply's action,
        // and the field layout passed to setDataSet.
        mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("722" , R.raw.rzrq_rqfzcx);
        mCounter = DBUtils.getInstance(mContext).getContent("m_counter");
    }

    @Override
    protected View getView() {
        View view = loadView(R.layout.widget_listview);
        // The query is sent every time the view is built; rows arrive later through receiveData.
        RequestData();
        return view;
    }

    protected boolean RequestData() {
        // 请求数据
        HashMap<String, String> pm = new HashMap<String, String>();
        String macAddress = Tools.getLocalMacAddress(mActivity);
        // Session user info is copied first, so the explicit puts below overwrite any keys with
        // the same name.
        pm.putAll(Session.getInstance().getUserInfo());
        pm.put("mac_addr", macAddress);
        pm.put("version", "3.13.1.7");
        pm.put("client_ver", "3.13.1.7");
        pm.put("internal_ip", "000000000000");
        pm.put("entrust_safety", "1");
        // HashMap accepts null values, so these keys are present in the map with no value.
        pm.put("cpuid", null);
        pm.put("disk_serial_id", null);
        pm.put("safety_info", null);
        pm.put("start_date", null);
        pm.put("end_date", null);
        pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
        pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
        // The reply goes to the handler from getRegistHandler; the method returns true whatever
        // happens to the send.
        BusinessAPI.queryShortsellDebt(pm, getRegistHandler());
        return true;
    }

    @Override
    public void updateWhenTypeChanged() {
        // The widget re-adds itself only when the current function type is XINYONGGUFEN; other
        // types leave it alone.
        if (type == DataHelper.FunctionType.XINYONGGUFEN) {
            getWidgetByName(this.getClass().getSimpleName()).addMySelf();
        }
    }

    @Override
    public void receiveData(Message msg) {
        Log.e(tag, "交易数据返回");
        // Only messages with what == 1 that carry a ResultDataStruct are handled; everything else
        // is ignored.
        if (msg.obj instanceof ResultDataStruct && msg.what == 1) {
            ResultDataStruct ret = (ResultDataStruct) msg.obj;
            if (ret.m_error == 0) {
                // If the reply is for another function, mdatastores keeps its earlier value, and
                // the checks below run on that earlier data set.
                if (ret.ds.getAction() == Integer.parseInt(mFuncObj.getFuncId())) {
                    mdatastores = ret.ds;
                }
                if (mdatastores.m_returnCode == 0) {
                    // A successful reply with zero rows shows a toast and the empty-text state
                    // instead of an empty list.
                    if (mdatastores.m_rows == 0) {
                        showToast("没有记录!");
                        setEmptyLoading(TYPE_EMPTY_TEXT);
                    } else {
                        setDataSet(mdatastores , mFuncObj);
                    }
                } else {
                    showToast(mdatastores.getErrorInfo());
                }
            } else {
                // A nonzero m_error means the request itself failed, so its message is shown and
                // the list is switched to the empty state.
                showToast(ret.m_errorMsg);
                setEmptyLoading(TYPE_EMPTY_TEXT);
            }

        }
    }

}
