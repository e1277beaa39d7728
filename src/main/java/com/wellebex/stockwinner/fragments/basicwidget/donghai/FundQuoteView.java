/*
 * Shows every fund returned by the fund information query in a list, with no filtering. show sets
 * the title and sends the request. receiveData hides the loading dialog and toasts the error text
 * when the return code is non-zero. For function id 7413 it attaches a FundQuoteAdapter over the
 * returned data set as is.
 */
package com.wellebex.stockwinner.fragments.basicwidget.donghai;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.HelpViewBase;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.AbsHelpWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public class FundQuoteView extends HelpViewBase implements ReceiveDataListener {
    private ListView mContentLV;
    
    public FundQuoteView(AbsHelpWidget widget) {
        super(widget);
        View view = inflate(R.layout.donghai_fundquote_layout);
        mContentLV = (ListView) view.findViewById(R.id.content_list);
        addView(view);
    }

    @Override
    public void show() {
        setTitle(R.string.donghai_fund_quote);
        request();
    }
    
    private void request() {
        showLoadingDialog();
        // Same call as the filtered fund view, with a null parameter map; the registered handler
        // routes the reply to receiveData.
        BusinessAPI.queryFundInfo(null, getRegistHandler());
    }

    @Override
    public void receiveData(Message msg) {
        hideLoadingDialog();
        ResultDataStruct ret = (ResultDataStruct) msg.obj;
        JDataSet ds = ret.ds;
        // When the result carries no data set, the loading dialog is closed and the list is left
        // unchanged.
        if (ds != null) {
            if (ds.m_returnCode != 0) {
                showToast(ds.getErrorInfo());
            } else {
                switch (ds.m_funcId) {
                // Replies with any other function id leave the list unchanged.
                case 7413: {
                    FundQuoteAdapter adapter = new FundQuoteAdapter(getActivity());
                    adapter.setDataSet(ds);
                    mContentLV.setAdapter(adapter);
                    break;
                }
                }
            }
        }
    }
}
