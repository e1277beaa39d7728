/*
 * Lists the orders that can be cancelled on the Trade connection and cancels one after the user
 * confirms. getView inflates a list and calls RequestCancelOrderData, which registers a send id on
 * mHandler and sends querySanbanWithdraw. receiveData treats action 333 as the order list, filling
 * or emptying the view. It treats action 334 as a cancel result: it shows a toast, then re-queries
 * so the list refreshes. Tapping a row's button reads that row's entrust_no and opens a
 * confirmation dialog whose OK sends tmtEntrustWithDraw through the same mHandler.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.sanban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

public class ChedanchaxunWidget extends widget_TradeListBase {

    public ChedanchaxunWidget (AbsActivity mActivity) {
        super(mActivity);
        initPositon(gettTradeBuySellWidgetPostion());
        
        mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("333" , R.raw.field_sanban_cancelorder);
    }

    @Override
    protected boolean[] getVisibleOfBtns() {
        // Of the three row buttons, only the middle one is shown; onBtn1Clicked handles the cancel
        // action.
        return new boolean[] { false, true, false };
    }

    @Override
    protected View getView() {
        View view = loadView(R.layout.widget_listview);
        RequestCancelOrderData();
        return view;
    }

    @Override
    public void updateWhenTypeChanged() {
        if (type == DataHelper.FunctionType.CHEDANCHAXUN) {
            getWidgetByName(ChedanchaxunWidget.class.getSimpleName()).addMySelf();
        }
    }

    public void RequestCancelOrderData() {
        // 请求撤单查询信息
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("action_in", "1");
        // exchange_type and stock_code are sent as empty strings rather than being left out.
        paramMap.put("exchange_type", "");
        paramMap.put("stock_code", "");
        paramMap.put("query_direction", "0");
        paramMap.put("sort_direction", "1");
        // A send id registered for this widget is stored on mHandler before every request;
        // showChedanDialog does the same before a cancel.
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.querySanbanWithdraw(paramMap, mHandler, NetManager.ConnType.Trade);
    }

    @Override
    protected void onSelectItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void receiveData(Message msg) {
        Log.e(tag, "撤单数据返回");
        // Messages whose what is not 1 are ignored.
        if (msg.what == 1) {
            ResultDataStruct ret = (ResultDataStruct) msg.obj;
            if (ret.m_error == 0) {
                switch (ret.ds.getAction()) {
                    case 333:
                        mdatastores = ret.ds;
                        if (mdatastores.m_returnCode == 0) {
                            // Zero rows shows a toast and the empty-text state. A nonzero
                            // m_returnCode only shows a toast and leaves the current list in
                            // place.
                            if (mdatastores.m_rows == 0) {
                                showToast("当前您没有可撤！");
                                setEmptyLoading(TYPE_EMPTY_TEXT);
                            } else {
                                setDataSet(mdatastores , mFuncObj);
                            }
                        } else {
                            showToast(mdatastores.getErrorInfo());
                        }
                        break;
                    case 334:
                        // 在撤单之后显示结果
                        JDataSet ds = ret.ds;
                        // Column index of error_info in the reply, or -1 if the reply has no such
                        // column.
                        int dx_if = ds.getIndexByName("error_info");
                        if (ds.m_returnCode == 0) {
                            // Extra text is added only when the column exists and there is exactly
                            // one row. With two rows, for example, only the plain success message
                            // is shown.
                            if (dx_if != -1 && ds.m_rows == 1) {
                                showToast("撤单成功 " + ds.m_records[0][dx_if]);
                            } else {
                                showToast("撤单成功！");
                            }
                            // Re-querying after a successful cancel removes the cancelled order
                            // from the list.
                            RequestCancelOrderData();
                        } else {
                            showToast(ds.getErrorInfo());
                        }

                        break;
                    default:
                        break;
                }
            } else {
                showToast(ret.m_errorMsg);
            }

        }
    }

    /**
     * Shows a confirmation for the row at mds's current index, and returns with a toast if the
     * entrust_no column is missing. On OK, the entrust number is read again from the current index
     * at click time and sent through getRegistHandler instead of mHandler.
     */
    public void showOk_CancelDialog(final JDataSet mds) {
        // 显示二次确认撤单提示
        String msg = "";
        final int dx_en = mds.getIndexByName("entrust_no");
        if (dx_en != -1) {
            msg = msg + "确认撤单？委托号 :" + mds.m_records[mds.getCurrentIndex()][dx_en];

        } else {
            showToast("数据错误！缺少委托号");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("警告").setMessage(msg);
        builder.setPositiveButton("确定" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog , int which) {
                String entrustno = mds.m_records[mds.getCurrentIndex()][dx_en];
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("entrust_no", entrustno);
                BusinessAPI.tmtEntrustWithDraw(paramMap , getRegistHandler());
            }
        });
        builder.setNegativeButton("取消" , null);
        builder.create().show();
    }

    @Override
    public void onBtn1Clicked(int position) {
        // Reads entrust_no from the row at this position of the last list data set.
        String bh = getFiledByName(mdatastores, position, "entrust_no");
        showChedanDialog(bh);
    }

    private void showChedanDialog(final String bh) {
        String msg = "确认撤单？委托号 :" + bh;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The empty-number check runs only when OK is pressed, so the dialog opens even
                // without a number.
                if (bh == null || bh.equals("")) {
                    showToast("数据错误！缺少委托号");
                    return;
                }
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("entrust_no", bh);
                // The send id is registered again before sending, so the 334 reply is matched to
                // this widget like the list query.
                mHandler.sendId = WidgetManager.getInstance().registToSendId(ChedanchaxunWidget.this);
                BusinessAPI.tmtEntrustWithDraw(paramMap, mHandler);
            }
        });
        builder.create().show();
    }

}
