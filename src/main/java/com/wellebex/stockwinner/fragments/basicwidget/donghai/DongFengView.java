/*
 * Shows a list of funds filtered from the fund information query. show sets the title and sends
 * the query behind a loading dialog. receiveData hides the dialog and shows the server error as a
 * toast when the return code is non-zero. For function id 7413 it builds a FundQuoteAdapter over a
 * filtered copy of the data set. filter keeps only rows whose status is not -1 and whose code
 * contains an A in either case.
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

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class DongFengView extends HelpViewBase implements ReceiveDataListener {
    private ListView mContentLV;
    
    public DongFengView(AbsHelpWidget widget) {
        super(widget);
        View view = inflate(R.layout.donghai_fundquote_layout);
        mContentLV = (ListView) view.findViewById(R.id.content_list);
        addView(view);
    }

    @Override
    public void show() {
        setTitle(R.string.donghai_dongfeng);
        request();
    }
    
    private void request() {
        showLoadingDialog();
        // Passes a null parameter map and the registered handler; the reply is delivered to
        // receiveData.
        BusinessAPI.queryFundInfo(null, getRegistHandler());
    }

    @Override
    public void receiveData(Message msg) {
        hideLoadingDialog();
        ResultDataStruct ret = (ResultDataStruct) msg.obj;
        JDataSet ds = ret.ds;
        if (ds != null) {
            if (ds.m_returnCode != 0) {
                showToast(ds.getErrorInfo());
            } else {
                switch (ds.m_funcId) {
                case 7413: {
                    FundQuoteAdapter adapter = new FundQuoteAdapter(getActivity());
                    adapter.setDataSet(filter(ds));
                    mContentLV.setAdapter(adapter);
                    break;
                }
                }
            }
        }
    }
    
    /**
     * Builds a new JDataSet with the same fields but only the kept rows. For example, codes 000A1
     * with status 0, 000B2 with status 0 and 000A3 with status -1 leave only the first row.
     */
    private JDataSet filter(JDataSet dataSet) {
        int dx_code = dataSet.getIndexByName("fund_code");
        int dx_status = dataSet.getIndexByName("status");
        String[][] record = dataSet.m_records;
        int x = 0, y = 0;
        if (record.length > 0) {
            // The column count comes from the first row; with no rows both sizes stay 0 and an
            // empty data set is returned.
            y = record[0].length;
        }
        List<String[]> realdata = new ArrayList<String[]>();
        for (int i = 0; i < record.length; i++) {
            String code = record[i][dx_code].trim();
            // Status and code are trimmed before comparing, so padded values such as " -1" still
            // match.
            if (record[i][dx_status].trim().equals("-1") || !(code.contains("A") || code.contains("a"))) {
                continue;
            } else {
                x += 1;
                realdata.add(record[i]);
            }
        }
        // Array.newInstance allocates x rows of y strings, but each row is then replaced by the
        // kept record array itself, so the result shares its row arrays with the input.
        String[][] records = (String[][]) Array.newInstance(String.class, new int[] {
                x, y });
        for (int i = 0; i < x; i++) {
            records[i] = realdata.get(i);
        }
        JDataSet mds = new JDataSet();
        mds.setFR(dataSet.getFields(), records);
        return mds;
    }
}
