/*
 * Chat row view that shows one Question: a sender line, and either the text or a picture decoded
 * from Base64 between pic markers. setQuestion colors the sender line by the asker flag and the
 * text by send state, and it adds a status suffix while an entry is pending or has failed.
 */
package com.wellebex.stockwinner.allview.kefu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.util.Base64;

public class QuestionItemView extends LinearLayout
{
	public static final int COLOR_SENDING = 0xFF888888;
	public static final int COLOR_SENDED = 0xFFFFFFFF;
	public static final int GREEN = 0xFF00FF00;
	public static final int BLUE = 0xFF0000FF;
	public static final int HIS_GRAY = 0xFF969696;
	public static final int HIS_BLACK = 0xFF525252;
	TextView mPersionTV;
	TextView mContentTV;
	ImageView mContentIV;
	
	public QuestionItemView(Context context)
	{
		super(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.question_item, this,true);
		mPersionTV = (TextView)findViewById(R.id.persion);
		mContentTV = (TextView)findViewById(R.id.content);
		mContentIV = (ImageView)findViewById(R.id.imagecontent);
	}
	
	public void setPersionInfo(String info,int color)
	{
		mPersionTV.setText(info);
		mPersionTV.setTextColor(color);
	}

	public void setContent(String text)
	{
		mContentTV.setText(text);
	}
	
	public void setQuestion(Question q)
	{
		mPersionTV.setText(q.getPersionInfo());
		// The pic search runs on the Html.fromHtml output, so markers are found after entity
		// decoding. The plain-text branch still shows the raw q.content.
		String temp = Html.fromHtml(q.content).toString();
		if (temp.indexOf("<pic>") != -1)
		{
			int imagetypedx = temp.indexOf("<pic>");
        	int imagetypeedx = temp.indexOf("</pic>");
        	if (imagetypedx != -1 && imagetypeedx != -1)
        	{
				// The +5 skips "<pic>". If decoding throws, the exception is only logged and both
				// views keep their earlier visibility and content.
				String binval = temp.subSequence(imagetypedx+5, imagetypeedx).toString();
				try
				{
					byte[] bin = Base64.decode(binval);
			        Bitmap bitmap = BitmapFactory.decodeByteArray(bin, 0, bin.length);
		            mContentIV.setImageBitmap(bitmap);
		            mContentIV.setVisibility(View.VISIBLE);
		            mContentTV.setVisibility(View.GONE);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
        	}
		}
		else
		{
			mContentTV.setText(q.content);
			mContentTV.setVisibility(View.VISIBLE);
			mContentIV.setVisibility(View.GONE);
		}
		
		// The sender line is green for the asker and blue for everyone else.
		if(q.isAsker)
			mPersionTV.setTextColor(GREEN);
		else
			mPersionTV.setTextColor(BLUE);
		// A successful entry with SenderId 0 shows white text. A successful entry with a nonzero
		// SenderId, such as 7, shows grey text with the sending suffix. A failed entry shows white
		// text with the failed suffix. In picture mode the suffix goes to the hidden text view.
		if (q.success)
		{
			if (q.SenderId == 0)
				mContentTV.setTextColor(COLOR_SENDED);
			else
			{
				mContentTV.setTextColor(COLOR_SENDING);
				mContentTV.setText(mContentTV.getText()+"（发送中）");
			}
		}
		else
		{
			mContentTV.setTextColor(0xFFFFFFFF);
			mContentTV.setText(mContentTV.getText()+"（发送失败）");
		}
	}
}
