/*
 * Static helpers that read fields from the first record of a JDataSet. The stanza helpers do plain
 * substring searches in the vc_stanza column and return null when the column or a marker is
 * missing; getMessageDate returns null on any failure, and getMessageId returns 0 instead.
 */
package com.wellebex.stockwinner.allview.kefu;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *         提供一些从指定的消息XML串中得到具体信息
 */
public class IMMessage
{
	/**
	 * 从xml Stanza中得到消息来源用户
	 */
	public static String getFromUser(JDataSet ds)
	{
		int dx = ds.getIndexByName("vc_stanza");
		if (dx == -1)
			return null;
		String msg = ds.getRecord(0)[dx];
		// The sender is the text between from=" and the first @ after it; for from="abc@host/res"
		// the result is "abc". The +6 skips the six characters of from=".
		int ld = msg.indexOf("from=\"");
		if (ld == -1) return null;
		int rd = msg.indexOf("@",ld);
		if (rd == -1) return null;
		return msg.subSequence(ld+6, rd).toString();
	}
	
	/**
	 * 得到消息的内容
	 */
	public static String getBody(JDataSet ds)
	{
		int dx = ds.getIndexByName("vc_stanza");
		if (dx == -1)
			return null;
		String msg = ds.getRecord(0)[dx];
		// Takes only the first body element, and its text is returned without any entity decoding;
		// the +6 skips "<body>".
		int ld = msg.indexOf("<body>");
		if (ld == -1) return null;
		int rd = msg.indexOf("</body>",ld);
		if (rd == -1) return null;
		return msg.subSequence(ld+6, rd).toString();
	}
	
	
	public static String getUserName(JDataSet ds)
	{
		String username = null;
		int undx = ds.getIndexByName("vc_username");
		if (undx != -1)
			username = ds.getRecord(0)[undx];
		return username;
	}
	
	/**
	 * 得到消息的时间
	 */
	public static Date getMessageDate(JDataSet ds)
	{
		Date ret = null;
		try
		{
			int dx = ds.getIndexByName("vc_creationdate");
			// The value is read as milliseconds since the epoch. A missing column, a non-numeric
			// value or any other exception leaves ret as null.
			ret = new Date(Long.parseLong(ds.getValue(0,dx)));
		}
		catch(Exception e)
		{
			
		}
		return ret;
	}
	
	/**
	 * 得到当前时间
	 */
	public static String getTimeStamp()
	{
		Date date = new Date();
		// A new formatter is made on every call and formats the current local time as 14 digits,
		// year first.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		return f.format(date);
	}
	
	/**
	 * 得到消息的id号码
	 */
	public static Integer getMessageId(JDataSet ds)
	{
		// Returns 0 both for a missing column and for a non-numeric value, so callers cannot tell
		// those cases apart from a real id of 0.
		int dx = ds.getIndexByName("l_message_id");
		if (dx != -1)
		{
			try {
				String v = ds.getValue(0,dx);
				return Integer.parseInt(v);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
