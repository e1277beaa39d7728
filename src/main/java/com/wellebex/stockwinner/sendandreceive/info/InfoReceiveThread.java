/*
 * Reads framed packets from the connection, turns each body into a JDataSet of column names and
 * records, and routes the result. readData checks a two-byte marker and then reads a
 * length-prefixed header block. The last four bytes of that block give the body length, and the
 * body is inflated when the header's zip flag is 1. executeIncepter splits the body on a separator
 * byte that the packet carries, then calls handOut. For sender id 0 with action -13131, handOut
 * keeps the highest message id in DBUtils; it then sends actions 20463 and 20464 to Notice's
 * handler and everything else to the request registered under the sender id, each with what 2.
 */
package com.wellebex.stockwinner.sendandreceive.info;

import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.allview.Notice;
import com.wellebex.stockwinner.allview.kefu.IMMessage;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.tzyj.CommHeader;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.ReceiveThread;
import com.wellebex.stockwinner.sendandreceive.RequestBase;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.InflaterUtil;
import com.wellebex.stockwinner.util.Tool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 咨询的返回线程
 */
public class InfoReceiveThread extends ReceiveThread 
{
	/**
	 * Cached highest message id, where -1 means it has not yet been loaded from the "msg_index"
	 * entry in DBUtils.
	 */
	private int mMsgId = -1; 
	private DBUtils dbUtils = null;
	private InflaterUtil inflaterUtil; 

	public InfoReceiveThread(Connection conn) 
	{
		super(conn);
		inflaterUtil=new InflaterUtil();
	}

	@Override
	protected byte[] readData(InputStream dataInput) throws IOException 
	{
		int paclen;
		byte[] probytes, actbytes = null;
		probytes = new byte[6];
		// The first 6 bytes are two marker bytes followed by a header-block length read from
		// offset 2.
		readData(probytes, 0, probytes.length);
		if (probytes[0] == Constant.HEADER[0] && probytes[1] == Constant.HEADER[1]) 
		{
			paclen = Tool.byteToInt(probytes, 2);
			// The header block must hold at least the 4-byte body length that is read from its
			// end.
			if (paclen < 4)
			{
				clear();
				return null;
			}
			probytes = new byte[paclen + 4];
			readData( probytes, 0, paclen);
			CommHeader comm=new CommHeader(probytes, 0);
			// The body length sits in the last 4 bytes of the header block; for a paclen of 40 it
			// is read from bytes 36 to 39.
			paclen=Tool.byteToInt(probytes, paclen-4);
			if (paclen < 0)
			{
				clear();
				return null;
			}
			actbytes=new byte[paclen];
			readData(actbytes, 0, paclen);
			// When inflating fails, null is returned instead of the compressed bytes.
			if(comm.getZiped() == 1)
			{
				try 
				{
					actbytes=inflaterUtil.decompressBytes(actbytes);
				}
				catch (Exception e) 
				{
					Log.e(toString(), e.getMessage(), e);
					actbytes=null;
				}
			}
		}
		else 
		{
			// 不匹配的消息
			clear();
		}
		
		return actbytes;
	}
	
	@Override
	protected final Object executeIncepter(byte[] bytes) 
	{
		JDataSet ret = new JDataSet();
		int ptrIndex = 0;
		ret.m_funcId = Tool.byteToShort(bytes, ptrIndex);
		// The function id is read from offset 0 and the sender id from offset 20 of the body.
		ret.m_senderId = Tool.byteToInt(bytes, ptrIndex + 20); // 结果集返回时把发送方的Id带回来

		ptrIndex += 24;
		// Skips the 24-byte header, then REQSTRBYTES plus 8 more bytes; the next byte is the
		// separator used for every field and value.
		ptrIndex += Constant.REQSTRBYTES.length + 5 +3; // 跳过8位
		byte contentFieldSeparator = bytes[ptrIndex++]; // 分隔符
        ret.m_cols = Tool.byteToInt(bytes, ptrIndex, false);
        ptrIndex += 4;
        ret.m_rows = Tool.byteToInt(bytes, ptrIndex, false);
		// Moves past the 4-byte row count and 4 further bytes before the return code.
		ptrIndex += 8; // 列数和行数
		ret.m_returnCode = Tool.byteToInt(bytes, ptrIndex);
		ptrIndex += 4; // 返回码
		
		ret.initFR();
		String[] fields = ret.m_fields;
        String[][] records = ret.m_records;
        
        // 处理字段信息
        int ptr = 0;
        int colIndex = 0;
		try 
		{
	        // Each column name ends at a separator and is followed by 6 skipped bytes. With a
	        // separator at 100, the name is ptrIndex..99 and the next name starts at 107.
	        for (ptr = ptrIndex; ptr < bytes.length && colIndex < ret.m_cols; ptr++) 
	        {
	            if (bytes[ptr] == contentFieldSeparator) 
	            {
	                colIndex++;
	                int tmpPtr = ptr;
	                String anyStr = new String(bytes, ptrIndex, tmpPtr - ptrIndex,"GBK");
	                fields[colIndex - 1] = anyStr;
	                ptr += 6;
	                ptrIndex = tmpPtr + 7;
	            }
	        }
	        // 处理数据信息
	        int i = 0; // 第几列
	        int j = 0; // 第几行
	        // Values start where the name scan stopped and fill records row by row; i wraps to 0
	        // and j advances after every m_cols values.
	        for (int k = ptr; k < bytes.length; k++) 
	        {
	            if (bytes[k] == contentFieldSeparator) 
	            {
	                String anyStr = new String(bytes, ptrIndex, k - ptrIndex,"GBK");
	                records[j][i] = anyStr;
	                ptrIndex = k + 1;
	                if (++i == ret.m_cols) {
	                    i = 0;
	                    j++;
	                }
	            }
	        }
		}
		catch (Exception e) 
		{
			// On a decoding or index error, the partly filled data set is still passed to handOut
			// and returned.
			Log.e("BizPacket", e.getMessage(), e);
		}
		handOut(ret);
		return ret;
	}
	
	protected void handOut(JDataSet ds)
	{
		if (ds.getSenderId() == 0) 
		{
			if(ds.getAction()==-13131)
			{
				Log.e("", "消息回来了********");
				Integer msgID = IMMessage.getMessageId(ds); 
				// DBUtils is fetched lazily; if it is unavailable, handOut returns without
				// dispatching anything.
				if(dbUtils == null)
				{
					dbUtils = DBUtils.getInstance(null);
					if(dbUtils == null)
					{
						return;
					}
				}
				// On first use, the stored index is loaded; Integer.parseInt throws if the stored
				// content is null or not numeric.
				if(mMsgId == -1)
				{
					String a = dbUtils.getContent("msg_index");
					mMsgId = Integer.parseInt(a);
				}
				// Only a larger id is saved. With a stored 10, an incoming 12 is written, while an
				// incoming 9 is ignored.
				if(mMsgId < msgID)
				{
					mMsgId = msgID;
					dbUtils.updateData("msg_index", msgID.toString(), null);
				}
			}
			else if(ds.getAction()==20526)
			{
				
			}
		}
		switch (ds.getAction()) 
		{
			// These two actions go to Notice's handler whatever the sender id, and any failure to
			// send is swallowed.
			case 20463:
			{
				ResultDataStruct retdata = new ResultDataStruct();
				Message msg = new Message();
				retdata.ds = ds;
				msg.obj = retdata;
				msg.what = 2;
				try 
				{
					Notice.getInstance().getmHandler().sendMessage(msg);
				} 
				catch (Exception e) 
				{
				}
			}
			break;
			case 20464:
			{
				ResultDataStruct retdata = new ResultDataStruct();
				Message msg = new Message();
				retdata.ds = ds;
				msg.obj = retdata;
				msg.what = 2;
				try 
				{
					Notice.getInstance().getmHandler().sendMessage(msg);
				} 
				catch (Exception e) 
				{
				}
			}
			break;
			default:
			{
				// All other actions go to the request registered under the sender id, and are
				// dropped when none is registered.
				RequestBase reqBase = recvReg.getReqBase(ds.getSenderId());
				if (reqBase != null) 
				{
					ResultDataStruct retdata = new ResultDataStruct();
					Message msg = new Message();
					retdata.ds = ds;
					msg.obj = retdata;
					msg.what = 2;
					reqBase.getmHandler().sendMessage(msg);
				}
			}
			break;
		}
	}

}
