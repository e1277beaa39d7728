/*
 * Adapts a JDataSet of fund records to list rows. setDataSet stores the data set and looks up the
 * column indexes by field name once. getView uses those indexes to fill six text views per row
 * with trimmed values, and getCount reports zero until a data set is set.
 */
package com.wellebex.stockwinner.fragments.basicwidget.donghai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public class FundQuoteAdapter extends BaseAdapter {
    private Context mContext;
    private JDataSet mDataSet;
    /**
     * Column positions resolved in setDataSet; they stay 0 until then and keep their old values
     * when a null data set is passed.
     */
    private int dx_name;
    private int dx_unit_value;
    private int dx_all_value;
    private int dx_status;
    private int dx_code;
    private int dx_risk_level;
    
    
    public FundQuoteAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.getRow();
    }

    @Override
    public Object getItem(int arg0) {
        return mDataSet == null ? null : mDataSet.getRecord(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        // A recycled row view is reused; a new row is inflated only when none is supplied, but the
        // text views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.donghai_fundquote_item, null);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.donghai_stock_name);
        TextView unitValueTV = (TextView) convertView.findViewById(R.id.donghai_stock_unit_value);
        TextView allValueTV = (TextView) convertView.findViewById(R.id.donghai_stock_all_value);
        TextView statusTV = (TextView) convertView.findViewById(R.id.donghai_stock_status);
        TextView codeTV = (TextView) convertView.findViewById(R.id.donghai_stock_code);
        TextView levelTV = (TextView) convertView.findViewById(R.id.donghai_stock_level);
        String[] ayData = mDataSet.getRecord(position);
        // A null record leaves the text views unchanged, so a recycled row keeps the text of the
        // row it last showed.
        if (ayData != null) {
            nameTV.setText(ayData[dx_name].trim());
            unitValueTV.setText(ayData[dx_unit_value].trim());
            allValueTV.setText(ayData[dx_all_value].trim());
            statusTV.setText(ayData[dx_status].trim());
            codeTV.setText(ayData[dx_code].trim());
            levelTV.setText(ayData[dx_risk_level].trim());
        }
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so callers set the data before attaching the adapter, as
     * both fund list views do.
     */
    public void setDataSet(JDataSet dataSet) {
        mDataSet = dataSet;
        if (mDataSet != null) {
            dx_name = mDataSet.getIndexByName("fund_name");
            dx_unit_value = mDataSet.getIndexByName("nav");
            dx_all_value = mDataSet.getIndexByName("total_nav");
            dx_status = mDataSet.getIndexByName("status_name");
            dx_code = mDataSet.getIndexByName("fund_code");
            dx_risk_level = mDataSet.getIndexByName("fund_risklevel_name");
        }
    }
}
