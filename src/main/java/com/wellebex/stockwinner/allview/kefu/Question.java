/*
 * A serializable chat entry holding its text, sender name, time, send-success flag and asker flag;
 * entries sort by time.
 */
package com.wellebex.stockwinner.allview.kefu;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Question implements Serializable,Comparable<Question>
{
	private static final long serialVersionUID = -8462761136915582365L;
	public  int SenderId; 
	/*问题内容*/
	public  String content; 
	/*提问的那个人*/
	public  String name;  
	/*提问的时间*/
	public  Date date;  
	/*是否发送成功*/
	public boolean success = true;
	/*是否是提问者*/
	public boolean isAsker;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public String getPersionInfo()
	{
		// With no date, only the name is shown; otherwise the date is formatted as year/month/day
		// with 24-hour time.
		if (date == null)
			return name;
		return name+": "+format.format(date);
	}
	
	
	/**
	 * Orders entries by date, so both entries must have a non-null date.
	 */
	@Override
	public int compareTo(Question another) {
		return date.compareTo(another.date);
	}
}
