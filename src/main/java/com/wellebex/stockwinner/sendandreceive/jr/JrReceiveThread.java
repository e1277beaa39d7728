/*
 * Reads JR-framed packets and parses each body into a JDataSet. Its mJrMap holds "key=value" text
 * lines and "[name]"-tagged binary blocks. When a "jyans" entry names a block, that block is
 * inflated if the name starts with "~", then split on 0x1 bytes into column count, row count,
 * field names and records. Results go to the handler of the request registered under the sender
 * id, with what 1, or what -1 and error -102 on a parse failure. Packets from unregistered senders
 * are dropped unparsed.
 */
package com.wellebex.stockwinner.sendandreceive.jr;

import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.ReceiveThread;
import com.wellebex.stockwinner.sendandreceive.RequestBase;
import com.wellebex.stockwinner.util.InflaterUtil;
import com.wellebex.stockwinner.util.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class JrReceiveThread extends ReceiveThread 
{

	public JrReceiveThread(Connection conn) 
	{
		super(conn);
	}

	@Override
	protected Object executeIncepter(byte[] bytes) 
	{
		Object analysedObject=null;
		ResultDataStruct retdata = new ResultDataStruct();
		JDataSet ret = new JDataSet();
		int ptrIndex = 0, keyLen, valueLen;
		ret.m_funcId = Tool.byteToShort(bytes, ptrIndex);
		// The return code is read from offset 12 and the sender id from 20; the text section
		// begins after the 24-byte header.
		ret.m_returnCode = Tool.byteToInt(bytes, ptrIndex + 12);
		ret.m_senderId = Tool.byteToInt(bytes, ptrIndex + 20); // 结果集返回时把发送方的Id带回来

		ptrIndex += 24;
		RequestBase reqBase = recvReg.getReqBase(ret.m_senderId);
		if (reqBase == null) 
			return analysedObject;
			
		try 
		{
			String key, value;
			int iterIndex;
			int bytesLen = bytes.length;
			ret.mJrMap = new HashMap<String, Object>();
			for (int i = ptrIndex; i < bytesLen; ++i) 
			{
				// Each newline ends a text line, which is split at its first '=' into key and
				// value.
				if (bytes[i] == '\n') 
				{
					for (iterIndex = ptrIndex; iterIndex < i; ++iterIndex)
					{
						if (bytes[iterIndex] == '=') 
						{
							break;
						}
					}
					keyLen = iterIndex - ptrIndex;
					valueLen = i - iterIndex - 1; 
					try 
					{
						key = new String(bytes, ptrIndex, keyLen, "GBK");
						value = new String(bytes, iterIndex + 1, valueLen, "GBK");
					} 
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
						key = new String(bytes, ptrIndex, keyLen);
						value = new String(bytes, iterIndex + 1, valueLen);
					}
					ret.mJrMap.put(key, value);
					ptrIndex = i + 1;
					// 二进制数据块: [名称] 长度 内容
					while (i + 1 < bytesLen && bytes[i + 1] == '[') 
					{
						iterIndex = ptrIndex;
						while (bytes[iterIndex++] != ']');
						keyLen = iterIndex - ptrIndex - 2;
						try 
						{
							key = new String(bytes, ptrIndex + 1, keyLen, "GBK");
						} 
						catch (UnsupportedEncodingException e) 
						{
							e.printStackTrace();
							key = new String(bytes, ptrIndex + 1, keyLen);
						}
						iterIndex++;
						valueLen = Tool.byteToInt(bytes, iterIndex);
						byte[] valueBuffer = new byte[valueLen];
						System.arraycopy(bytes, iterIndex + 5, valueBuffer, 0, valueLen);
						i = iterIndex + 5 + valueLen;
						ptrIndex = i;
						ret.mJrMap.put(key, valueBuffer);
					}
				}
			}
			// A nonzero return code marks the set as an error, but parsing still continues.
			if (ret.m_returnCode != 0) 
			{
				ret.setJrError();
			}
			if(ret.m_records == null)//普通的查询
			{
				key = (String) ret.mJrMap.get("jyans"); // 数据内容
				if (key == null) 
				{
					analysedObject=ret;
					return analysedObject;
				}
				// The "jyans" value is the name of the block that holds the table.
				byte[] k = (byte[]) ret.mJrMap.get(key);
				if (key.startsWith("~")) 
				{
					InflaterUtil inflater = new InflaterUtil();
					k = inflater.decompressBytes(k);
				}
				// Inside the block, the return code is at offset 15 and text items start at 19;
				// the first two 0x1-terminated items are the column count and the row count.
				ret.m_returnCode = Tool.byteToInt(k, 15);
				ptrIndex = 19;
				int colIndex = 0, rowIndex; int anchorIndex, tmpAnchIndex;
				anchorIndex = ptrIndex;
				for (iterIndex = ptrIndex; iterIndex < k.length; ++iterIndex)
				{
					if (k[iterIndex] == 0x1) 
					{
						tmpAnchIndex = iterIndex;
						value = new String(k, anchorIndex,tmpAnchIndex - anchorIndex, "GBK");
						anchorIndex = tmpAnchIndex + 1;
						if (colIndex == 0) 
						{ 
							// 列数
							ret.m_cols = Integer.parseInt(value);
							colIndex++;
						}
						else if (colIndex == 1) 
						{
							// 行数
							ret.m_rows = Integer.parseInt(value);
							colIndex++;
							break;
						}
					}
				}
				ptrIndex = anchorIndex;
				ret.initFR();
				colIndex = 0;
				int currRow = 0;
				boolean fillField = false; 
				// The next m_cols items are field names, and the rest fill records row by row.
				// With 2 columns, "a\1b\1c\1d\1" gives fields a and b and the row c, d.
				for (iterIndex = ptrIndex; iterIndex < k.length; ++iterIndex) 
				{
					if (k[iterIndex] == 0x1) 
					{
						tmpAnchIndex = iterIndex;
						key = new String(k, anchorIndex, tmpAnchIndex - anchorIndex,"GBK");
						anchorIndex = tmpAnchIndex + 1;
						if (fillField) 
						{
							ret.m_records[currRow][colIndex++] = key;
							if (colIndex == ret.m_cols) 
							{
								currRow++;
								colIndex = 0;
							}
						} 
						else 
						{
							ret.m_fields[colIndex++] = key;
							if (colIndex == ret.m_cols) 
							{
								colIndex = 0;
								fillField = true;
							}
						}
					}
				}
			}

		} 
		catch (Exception e) 
		{
			// Any parse exception is reported to the request's handler as what -1 with code -102,
			// and the raw bytes are logged as GBK text.
			retdata.m_error = -102;
			retdata.m_errorMsg = "解析数据失败";
			Message msg = new Message();
			msg.what = -1;
			msg.obj = retdata;
			reqBase.getmHandler().sendMessage(msg);
			e.printStackTrace();
			try 
			{
				Log.e("JrReceiveThread", new String(bytes, "GBK"));
			} 
			catch (UnsupportedEncodingException e1) 
			{
				e1.printStackTrace();
			}
			return analysedObject;
		}
		Message msg = new Message();
		ResultDataStruct retds = new ResultDataStruct();
		retds.ds = ret;
		msg.what = 1;
		msg.obj = retds;
		reqBase.getmHandler().sendMessage(msg);
		analysedObject=ret;
		return analysedObject;
	}

	@Override
	protected byte[] readData(InputStream dataInput) throws IOException 
	{
		int len;
		byte[] bytes, headBytes = null;
		headBytes = new byte[6];
		readData( headBytes, 0, headBytes.length);
		bytes = null;
		// The frame is the JRHEADER marker plus a length at offset 2. The returned array is 4
		// bytes longer than the bytes actually read.
		if (headBytes[0] == Constant.JRHEADER[0] && headBytes[1] == Constant.JRHEADER[1]) 
		{
			len = Tool.byteToInt(headBytes, 2);
			Log.i("JrReceiveThread", "need length: " + len);
			if (len < 0)
			{
				clear();
				return null;
			}
			headBytes = new byte[len + 4];
			readData( headBytes, 0, len);
			bytes = headBytes;
		}
		else 
		{
			clear();
		}
		return bytes;
	}
}
