/*
 * Shows one news record as a row, with its title and its send date shortened to month/day.
 * setDataSet lets the superclass handle the record first, then reads the service number, send date
 * and title columns by name from the record at position. It writes the title text and reformats an
 * eight-character date. Gaining focus makes the title view focusable.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯标题控件
 */
public class InfoTitleView extends DataSetTableView implements OnFocusChangeListener{
	
	private TextView infotitleTV , infodateTV ;
	/**
	 * Static, so every instance shares this map; it is keyed by the service-number column value,
	 * and this class only reads it, falling back to the first record's send date when there is no
	 * entry.
	 */
	public static Map<String , String> firstDateMap = new HashMap<String , String>();

	public InfoTitleView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.infotitle_view, this, true);
		infotitleTV = (TextView) findViewById(R.id.info_text);
		infodateTV = (TextView) findViewById(R.id.info_date);
		setOnFocusChangeListener(this);
		
	}
	
	@Override
	protected void setDataSet(JDataSet ds, int position, int[] displayCols,
			FunctionParam[] funcParams, int style) {
		super.setDataSet(ds, position, displayCols, funcParams, style);
		String[] rocord = ds.m_records[position];
		
		
		// Column indices are looked up by name on every call, so the dataset must contain
		// l_service_no, l_send_date and vc_title columns.
		int dxServiceNo = ds.getIndexByName("l_service_no");
		String newsCode = ds.getRecords()[position][dxServiceNo];
		int vc_info_date = ds.getIndexByName("l_send_date");
		String vc_info_date_str = rocord[vc_info_date];
		
		String firstDate = firstDateMap.get(newsCode);
		if(firstDate == null){
			firstDate = ds.getRecord(0)[vc_info_date];
		}
		
		int vc_title_index = ds.getIndexByName("vc_title");
		String vc_title_str = rocord[vc_title_index];
		infotitleTV.setText(vc_title_str);
		
		float[] arr = new float[vc_title_str.length()] ;
		
		Paint mPaint = new Paint();
        mPaint.setTextSize(infotitleTV.getTextSize());  
        mPaint.getTextWidths(vc_title_str,arr);
		
        // Only an exactly eight-character date is reformatted, using characters 4-5 and 6-7, so
        // "12345678" becomes "56/78"; otherwise infodateTV keeps whatever text it had before.
        if(!TextUtils.isEmpty(vc_info_date_str) && vc_info_date_str.length() == 8){
			StringBuffer sb = new StringBuffer();
			
			sb.append(vc_info_date_str.substring(4,6)).append("/").append(vc_info_date_str.subSequence(6, 8));
			
			vc_info_date_str = sb.toString() ;
			infodateTV.setText(vc_info_date_str);
		}
	}

	@Override
	public void onFocusChange(View paramView, boolean hasFocus) {
		// Losing focus does nothing, so once set the title stays focusable.
		if(hasFocus){
			infotitleTV.setFocusable(true);
		}
	}


}
