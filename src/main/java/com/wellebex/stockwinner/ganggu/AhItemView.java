/*
 * Row view for one A/H stock pair. The constructor inflates R.layout.gg_ah into this layout and
 * looks up the text fields once. setModel then copies an AhItem's name, prices and yijia text,
 * together with their colors, into those fields.
 */
package com.wellebex.stockwinner.ganggu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.model.AhItem;

public class AhItemView extends LinearLayout {
	private TextView mName;
	private TextView mAPrice;
	private TextView mHPrice;
	private TextView mYijia;
	private TextView mACode;
	private TextView mHCode;

	public AhItemView(Context context){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root and attach set to true makes the layout's views
		// children of this LinearLayout, which is why findViewById on this can find them.
		inflater.inflate(R.layout.gg_ah, this, true);
		
		mName = (TextView)this.findViewById(R.id.stock_name);
		mAPrice = (TextView)this.findViewById(R.id.stock_a_price);
		mHPrice = (TextView)this.findViewById(R.id.stock_h_price);
		mYijia = (TextView) this.findViewById(R.id.stock_yijia);
	}
	
	public void setModel(AhItem model) {
		mName.setText(model.getName());
		mAPrice.setText(""+model.getaPrice());
		mAPrice.setTextColor(model.getaPriceColor());
		mHPrice.setText(""+model.gethPrice());
		mHPrice.setTextColor(model.gethPriceColor());
		mYijia.setText(model.getYijia());
		mYijia.setTextColor(model.getYijiaColor());
	}
	

}
