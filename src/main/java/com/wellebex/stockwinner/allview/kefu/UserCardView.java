/*
 * Clickable card row for one contact that shows the nickname, job, picture or default icon, and a
 * status label. setVCardInfo must run first, because shake and setStatus read the stored card.
 * shake blanks and restores the picture, and setStatus parses a status string, stores it in the
 * card and redraws the row.
 */
package com.wellebex.stockwinner.allview.kefu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

import java.util.HashMap;
import java.util.Map;

public class UserCardView extends LinearLayout
{
	private VCardInfo card;
	private TextView nickTv;
	private TextView jobTv;
	private boolean show = false;
	private ImageView image;
	private Context mContext;
	private TextView userStatusTv;
	/**
	 * Maps status codes 1 to 5 to labels. Code 0 is shown as offline by setVCardInfo, and any
	 * other unmapped code concatenates null into the text.
	 */
	static Map<Integer, String> statusMap = new HashMap<Integer, String>();

	static {
		statusMap.put(1, "在线");
		statusMap.put(2, "离开");
		statusMap.put(3, "忙碌");
		statusMap.put(4, "隐身");
		statusMap.put(5, "离线");
	}

	
	public UserCardView(Context context,View.OnClickListener mOnClickListener)
	{
		super(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.uservcard,this,true);
        
        nickTv = (TextView)findViewById(R.id.usernickname_tv);
        image = (ImageView) findViewById(R.id.vcardimage);
        jobTv=(TextView)findViewById(R.id.job_tv);
        mContext = context;
        
        //状态
        userStatusTv = (TextView) findViewById(R.id.userstatus_tv);
        
        setOnClickListener(mOnClickListener);
        
        setOrientation(HORIZONTAL);
        
        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.home_info_bg);
	}
	
	public void setVCardInfo(VCardInfo info)
	{
		card = info;
		nickTv.setText(info.getNickName());
		jobTv.setText(info.getWorkName());
		if(info.getPicture()!=null){
			image.setImageBitmap(info.getPicture());
		}else{
			image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vastebigicon));
		}
		
		if(card.getStatus()==0){
			userStatusTv.setText("(离线)");
		}else{
			userStatusTv.setText("("+statusMap.get(card.getStatus())+")");
		}
	}
	
	public VCardInfo getVCardInfo()
	{
		return card;
	}

	/**
	 * Each call flips between a blank image and the card picture. show starts false even though
	 * setVCardInfo has already drawn the picture, so the first call redraws it and the second call
	 * blanks it.
	 */
	public void shake()
	{
		if (show)
		{
			image.setImageDrawable(null);
			show = false;
		}
		else
		{
			if (card.getPicture()!=null)
				image.setImageBitmap(card.getPicture());
			else
				image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vastebigicon));
			show = true;
		}
	}
	
	/**
	 * true forces the picture back on and marks it shown; false changes nothing.
	 */
	public void shake(boolean value)
	{
		if (value)
		{
			if (card.getPicture()!=null)
				image.setImageBitmap(card.getPicture());
			else
				image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vastebigicon));
			show = true;
		}
	}
	
	public  void invalidate()
	{
		super.invalidate();
	}

	public  void postInvalidate()
	{
		super.postInvalidate();
	}
	public boolean setStatus(String str){
		// A null or non-numeric string becomes 5, which is offline. The result is true for any
		// code below 4, so "2" returns true and "4" returns false.
		int s = 5;
		if(str!=null){
			try {
				s=Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		card.setStatus(s);
		setVCardInfo(card);
		return s<4;
	}
}
