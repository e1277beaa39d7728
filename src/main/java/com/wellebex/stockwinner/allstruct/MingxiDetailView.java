/*
 * Inflates one trade-detail row with three text views. setMingxiData copies the time, price and
 * amount strings into them, each with its own color.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

public class MingxiDetailView extends LinearLayout
{
	private TextView mTime;
	private TextView mPrice;
	private TextView mAmount;

	public MingxiDetailView(Context context)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mingxi_list_line, this, true);
		
		mTime = (TextView) findViewById(R.id.time_tv);
		mPrice = (TextView) findViewById(R.id.price_tv);
		mAmount = (TextView) findViewById(R.id.amount_tv);
	}

	/**
	 * data must be non-null; each field's color is applied together with its text.
	 */
	public void setMingxiData(Chengjiaomingxi.MingxiData data)
	{
		mTime.setText(data.time);
		mTime.setTextColor(data.timeColor);
		mPrice.setText(data.price);
		mPrice.setTextColor(data.priceColor);
		mAmount.setText(data.amount);
		mAmount.setTextColor(data.amountColor);
	}
}
