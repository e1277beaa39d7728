/*
 * A list row view that inflates tmt_dialog_item and shows the stock name, stock code and agreement
 * number for one row of a JDataSet. setDataSet runs the base binding, then looks up the yxzqdm and
 * yxzdydh columns. It fills the three text views only when both columns exist. The name is
 * resolved through QuoteConfig.getCodeInfo and left blank when no code info is found.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.sanban;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.DataSetTableView;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

/**
 * 显示证券名称、证券代码和约定号的列表项
 *
 */

public class TMTDiaglogListView extends DataSetTableView {

    private TextView stock_name;
    private TextView stock_code;
    private TextView agreement_no;
    /**
     * These indexes are static, so every instance shares them and each bind overwrites them.
     */
    private static int dx_stock_code = -1;
    private static int dx_agreement_no = -1;
    public TMTDiaglogListView(Context context) {
        super(context);
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.tmt_dialog_item, this,true);
        stock_name = (TextView)findViewById(R.id.tmt_item_stock_name);
        stock_code = (TextView)findViewById(R.id.tmt_item_stock_code);
        agreement_no = (TextView)findViewById(R.id.tmt_item_agreement_no);
    }

  
    @Override
    protected void setDataSet(JDataSet ds , int pos , int[] dx , FunctionParam[] fparr , int count) {
          super.setDataSet(ds , pos , dx , fparr , count);
          dx_stock_code=ds.getIndexByName("yxzqdm");
          dx_agreement_no=ds.getIndexByName("yxzdydh");
        // If either column is missing, all three text views keep whatever text they showed before.
        if (dx_stock_code != -1 && dx_agreement_no != -1) {
            String code = ds.m_records[pos][dx_stock_code].toString();
            CodeInfo tempCI = QuoteConfig.getCodeInfo(getContext(), code);
            if (tempCI != null)
            {
                stock_name.setText(tempCI.getCodeName().trim());
            } else {
                stock_name.setText("");
            }
            // The code and agreement number are trimmed before display, the same as the looked-up
            // name.
            stock_code.setText(ds.m_records[pos][dx_stock_code].trim());
            agreement_no.setText(ds.m_records[pos][dx_agreement_no].trim());
        }

    }
}
