/*
 * Builds outgoing market-data request packets and reads the head of replies. OnPackage calls
 * SetData, which picks a builder by m_data.m_reqNo; the builders fill the byte array m_pData
 * through the shared write cursor index, most of them via setAskReq, which lays down an 8-byte
 * packet head, a 20-byte request header and then the codes. Each builder stores the request it
 * sent in Ask, and UnPackage later compares the reply's index with Ask.m_nIndex to drop replies to
 * another request, so a reply can only be unpacked after a request was packed on the same object.
 */
package com.wellebex.stockwinner.sendandreceive;

import com.wellebex.stockwinner.protocol.quote.CompAskData;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.util.CommUtil;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

public class PackageMarket extends PackageBase
{
	/**
	 * The last request built; ReadPackageHead reads its m_nIndex, so it must be set before a reply
	 * is unpacked unless the reply type is 2561.
	 */
	private AskData Ask;
	/**
	 * Filled by ReadPackageHead with the type, index, server byte, key and code info read from the
	 * latest reply.
	 */
	public DataHead m_DataHead;

	public PackageMarket()
	{
		
	}
	
	/**
	 * Returns null when SetData throws, which among the shown builders only SetTrend does, when it
	 * is not given exactly one code.
	 */
	public  byte[] OnPackage()
	{  
		try {
			SetData();
		} catch (WinnerException e) {
			e.printStackTrace();
			return null;
		}
        return  m_pData;
	}    
	
	/**
	 * Returns m_pData unchanged, or null when ReadPackageHead finds the reply's index does not
	 * match the sent request.
	 */
	public byte[] UnPackage()
	{  
        ReadPackageHead(m_pData);          
		return  m_pData;
	}    
	private void SetData() throws WinnerException
	{	
		if(m_data != null)
		{
			// builds the packet for the requested function number
			switch(m_data.m_reqNo)
			{
			case 0:
				setQuoteReqData();
				break;
			case 4:
				setRegionData();
				break;
			case 11:
			case 15:
				// Request numbers 11 and 15 both ask for type 513, the same request SetRealtime
				// builds.
				ReqStockCode(m_data.m_pCode,(short)513);
				break;
			case 12:
			case 21:
				ReportSport();
				break;
			case 13:
				SetTrend();
				break;
			case 14:
				SetRealtime();
				break;
			case 16:
				SetReqLimitTick();
				break;
			case 17:
				SetKline();
				break;
			case 18:
				setAutoPush();
				break;
			case 20:
				ReqStockCode(m_data.m_pCode,(short)2049);
				break;
			case 23:
				setDealDetailData();
				break;
			case 24:
				setzhibiaoReqData();
				break;
			default:
				break;
			}
			// In packets laid out like setAskReq, offset 12 is the key field (8 head bytes plus 2
			// type, 1 index and 1 operator bytes), so the request number overwrites the zero key
			// the builder wrote; it lands in whatever buffer the chosen builder left in m_pData.
			byte[] temp = Tool.intToByte(m_data.m_reqNo);
			System.arraycopy(temp, 0, m_pData, 12, temp.length);
		}
	}
	/**
	 * Writes the 20-byte request header for type 1038 with m_nSize 4, then the user ID bytes from
	 * CommUtil.regionStringToByte; len reserves 4*8+8 = 40 bytes after m_nHeadLen, and the buffer
	 * adds 8 for the packet head. A null m_nPrivateKey leaves the 8 code bytes zero while still
	 * advancing index.
	 */
	private void setRegionData(){
		Ask = new AskData(4);
		Ask.m_nType = 1038;
		Ask.m_nIndex = PacketIndex;
		Ask.m_lKey = 0;
		Ask.m_nSize = 4;
		int len = m_nHeadLen + Ask.m_nSize*8 +8;
		m_pData = new byte[len+8];
		byte[] temp = WritePackageHead(len);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(Ask.m_nType);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		m_pData[index] = Ask.m_nIndex;
		index += 1;
		m_pData[index] = Ask.m_cOperator;
		index += 1;
		temp = Tool.intToByte(Ask.m_lKey);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		SendCodeInfo((CodeInfo)Ask.m_nPrivateKey);
		temp = Tool.shortToByte(Ask.m_nSize);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(Ask.m_nAlignment);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		// These bytes are copied without advancing index, so they are the last bytes written.
		temp = CommUtil.regionStringToByte(m_data.m_userID);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		System.out.println(temp.length);
	}
	
	
	/**
	 * Returns before building anything when no codes are given, leaving m_pData as it was. The
	 * first code doubles as the header's code info, and len is m_nHeadLen plus 8 per code plus 12,
	 * so 2 codes give m_nHeadLen+28.
	 */
	private void setDealDetailData()
	{
		if(m_data.m_pCode==null || m_data.m_pCode.length==0)
			return;
		
		Ask = new AskData((m_data.m_pCode.length));
		Ask.m_nType = 1548;
		Ask.m_nIndex = PacketIndex;
		Ask.m_nSize = (short) (m_data.m_pCode.length);
		Ask.m_lKey = 0;
		Ask.m_pCode = m_data.m_pCode;
		Ask.m_nPrivateKey = m_data.m_pCode[0];
		
		int len = m_nHeadLen + Ask.m_nSize*8 +12;
		m_pData = new byte[len+8];
		
		byte[] temp = WritePackageHead(len);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(Ask.m_nType);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		m_pData[index] = Ask.m_nIndex;
		index += 1;
		m_pData[index] = Ask.m_cOperator;
		index += 1;
		temp = Tool.intToByte(Ask.m_lKey);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		SendCodeInfo((CodeInfo)Ask.m_nPrivateKey);
		
		temp = Tool.shortToByte(Ask.m_nSize);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(Ask.m_nAlignment);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		// Extra shorts from m_other_short_data sit between the alignment field and the code list,
		// 2 bytes each.
		for(int i=0; i<m_data.m_other_short_data.length; i++)
		{
			temp = Tool.shortToByte(m_data.m_other_short_data[i]);
			System.arraycopy(temp, 0, m_pData, index, temp.length);
			index += temp.length;
		}
		
		if(Ask.m_pCode != null)
		{	
			for(int i = 0; i<Ask.m_nSize; i++)
			{
				QuoteRequest mCodeInfo = Ask.m_pCode[i];
				// The cursor follows each code's getLength() rather than a fixed 8 bytes.
				System.arraycopy(mCodeInfo.toByteArray(), 0, m_pData, index, mCodeInfo.getLength());
				index += mCodeInfo.getLength();
			}
		}
	}
	
	/**
	 * Builds a type 1285 request in a fixed area of m_nHeadLen+400 bytes: after the request header
	 * come four ints from reqTextData (CRC, begin position, end position, check CRC) and then
	 * three strings. Their combined length must fit the remaining space, or System.arraycopy
	 * throws an IndexOutOfBoundsException.
	 */
	private void setzhibiaoReqData()
	{
		int len = m_nHeadLen + 400;
		Ask = new AskData();
		Ask.m_nType = 1285;
		Ask.m_nIndex = PacketIndex;
		setAskReq(len, Ask);
		byte[] temp = Tool.intToByte(m_data.reqTextData.m_lCRC);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.intToByte(m_data.reqTextData.m_lBeginPos);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.intToByte(m_data.reqTextData.m_lEndPos);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.intToByte(m_data.reqTextData.m_lCheckCRC);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		// getBytes uses the platform default charset; each space byte becomes a NUL byte, so a
		// space-padded string is sent NUL-padded.
		temp = m_data.reqTextData.m_szInfoCfg.getBytes();
		for(int i = 0; i < temp.length; i++)
		{
			if(temp[i] == ' ')
			{
				temp[i] = '\0';
			}
		}
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		temp = m_data.reqTextData.m_cTitle.getBytes();
		for(int i = 0; i < temp.length; i++)
		{
			if(temp[i] == ' ')
			{
				temp[i] = '\0';
			}
		}
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		temp = m_data.reqTextData.m_cFilePath.getBytes();
		for(int i = 0; i < temp.length; i++)
		{
			if(temp[i] == ' ')
			{
				temp[i] = '\0';
			}
		}
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		// Advances index by 8 without writing, leaving those bytes zero.
		SendCodeInfo(null);
		
	}
	

	/**
	 * Takes an already serialized request from m_data.mAskData instead of writing fields by hand.
	 * For CompAskData, its head gets PacketIndex and a placeholder AskData carries the same index
	 * so ReadPackageHead can match the reply. Any other QuoteRequest is serialized with Ask left
	 * as it was.
	 */
	private void setQuoteReqData(){
		QuoteRequest data = m_data.mAskData;
		if(data instanceof AskData){
			AskData mAskData = (AskData)data;
			// these request types keep their own index
			if(mAskData.m_nType != 258&&mAskData.m_nType!=1034
					&& mAskData.m_nType != 257)
				mAskData.m_nIndex = PacketIndex;
			Ask = mAskData;
		}else if(data instanceof CompAskData){
			CompAskData compAsk = (CompAskData)data;
			compAsk.getDataHead().m_nIndex = PacketIndex;
			Ask = new AskData();
			Ask.m_nIndex = PacketIndex;
		}
		m_pData = data.toByteArray();
	}
	
	/**
	 * Requests type 2561; with no codes m_nSize is 0 and len is 20, with 3 codes len is 3*8+20 =
	 * 44. Unlike the other builders, len does not add m_nHeadLen. Replies of type 2561 pass
	 * ReadPackageHead without an index check.
	 */
	private void setAutoPush(){
		Ask = new AskData();
		Ask.m_pCode = m_data.m_pCode;
		Ask.m_nIndex = PacketIndex;
		if(m_data.m_pCode != null){
			Ask.m_nSize = (short)m_data.m_pCode.length;
		}else{
			Ask.m_nSize = 0;
		}
		Ask.m_nType = 2561;
		int len = Ask.m_nSize*8+20;
		setAskReq(len, Ask);
	}

	public void SetRealtime()
	{
		ReqStockCode(m_data.m_pCode,(short)513);
	}
	
	/**
	 * Throws unless exactly one code is given; a code for which both isIndex and isShSzIndex hold
	 * uses type 1794, any other uses 769.
	 */
	public void SetTrend() throws WinnerException
	{
		if(m_data.m_pCode == null || m_data.m_pCode.length != 1)
			throw new WinnerException("set trend data codeInfo is error!");
		if (m_data.m_pCode[0].isIndex() && m_data.m_pCode[0].isShSzIndex())
          ReqStockCode(m_data.m_pCode,(short)1794);
		else
			ReqStockCode(m_data.m_pCode,(short)769);
	}
    
	/**
	 * Order matters: setDayData writes at the cursor ReqKlineStockCode leaves and reads the Ask
	 * that call sets.
	 */
	public void SetKline()
	{
		ReqKlineStockCode(m_data.m_pCode,(short)1026);
		setDayData();
	}
	
	/**
	 * Appends the period count, a zero short, the begin int, the size short and the period as a
	 * short (12 bytes), then 8 bytes per code. Each code is cast to CodeInfo, so another
	 * QuoteRequest type throws ClassCastException.
	 */
	public void setDayData()
	{
		byte[] temp = Tool.shortToByte(m_data.m_nPeriodNum);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(0);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.intToByte(m_data.m_nBegin);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(m_data.m_nSize);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(m_data.m_cPeriod);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		if (Ask.m_pCode != null)
		{
			for (int i = 0; i < Ask.m_nSize; i++)
			{
				CodeInfo code = (CodeInfo)Ask.m_pCode[i];
				System.arraycopy(code.toByteArray(), 0, m_pData, index, 8);
				index += 8;
			}
		}
	}
	
	/**
	 * After the header and codes, appends m_data.m_nSize and a zero short, the 4 bytes
	 * ReqLimitTick reserves beyond the codes.
	 */
	public void  SetReqLimitTick()
	{	
		ReqLimitTick(m_data.m_pCode,(short)1539);
		byte[]temp = Tool.shortToByte(m_data.m_nSize);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		temp = Tool.shortToByte(0);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
	}
	
	
	/**
	 * Builds the type 515 report request for request numbers 12 and 21. After the request header
	 * it writes market, begin and count as shorts, the ascending flag and a zero byte, the column
	 * id as an int, the short 10, a zero short, and finally 8 empty code bytes.
	 */
	public void ReportSport()
	{
		int nTotal = 25;
		int len = m_nHeadLen + nTotal;		
		Ask = new AskData();
		Ask.m_nType = 515;
		Ask.m_nIndex = PacketIndex;
		
		setAskReq(len, Ask);
		
		byte[] temp = Tool.shortToByte(m_data.m_market);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		temp = Tool.shortToByte(m_data.m_nBegin);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;

		temp = Tool.shortToByte(m_data.m_nCount);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		m_pData[index] = m_data.m_bAscending;
		index += 1;
		m_pData[index] = 0;
		index += 1;
		
		temp = Tool.intToByte(m_data.m_nColID);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		temp = Tool.shortToByte(10);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		temp = Tool.shortToByte(0);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		
		SendCodeInfo(null);		
		
		
	}
	
	/**
	 * Same header layout as setAskReq but writes no code list, leaving the cursor right after the
	 * alignment field for setDayData.
	 */
	private void setKlineAskReq(int len,AskData Ask){
		m_pData = new byte[len+8];
		byte[] temp = WritePackageHead(len);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(Ask.m_nType);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		m_pData[index] = Ask.m_nIndex;
		index += 1;
		m_pData[index] = Ask.m_cOperator;
		index += 1;
		temp = Tool.intToByte(Ask.m_lKey);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		SendCodeInfo((CodeInfo)Ask.m_nPrivateKey);
		temp = Tool.shortToByte(Ask.m_nSize);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(Ask.m_nAlignment);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
	}
	
	/**
	 * Allocates len+8 bytes, the 8 being the packet head whose length field holds len. Then writes
	 * type (2), index (1), operator (1), key (4), code info (8), size (2) and alignment (2), 20
	 * bytes in all, followed by getLength() bytes for each of m_nSize codes; the code array must
	 * hold at least m_nSize entries.
	 */
	private void setAskReq(int len,AskData Ask)
	{		
		m_pData = new byte[len+8];
		byte[] temp = WritePackageHead(len);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(Ask.m_nType);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		m_pData[index] = Ask.m_nIndex;
		index += 1;
		m_pData[index] = Ask.m_cOperator;
		index += 1;
		temp = Tool.intToByte(Ask.m_lKey);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		SendCodeInfo((CodeInfo)Ask.m_nPrivateKey);
		temp = Tool.shortToByte(Ask.m_nSize);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		temp = Tool.shortToByte(Ask.m_nAlignment);
		System.arraycopy(temp, 0, m_pData, index, temp.length);
		index += temp.length;
		if (Ask.m_pCode != null)
		{
			for (int i = 0; i < Ask.m_nSize; i++)
			{
				QuoteRequest code = Ask.m_pCode[i];
				System.arraycopy(code.toByteArray(), 0, m_pData, index, code.getLength());
				index += code.getLength();
			}
		}
	}
	
	// 8-byte header: ASCII "2003" followed by the packet length
	public byte[] WritePackageHead(int nLen) throws NullPointerException 
	{
		byte[] s=new byte[8];
		s[0]='2';
		s[1]='0';
		s[2]='0';
		s[3]='3';
		
		byte [] sLen = Tool.intToByte(nLen);
		
		s[4] = sLen[0];
		s[5] = sLen[1];
		s[6] = sLen[2];
		s[7] = sLen[3];
		return s;
	}

	/**
	 * With null it still advances index by 8, so the field keeps its slot and stays zero.
	 */
	public void SendCodeInfo(CodeInfo codeInfo)throws NullPointerException 
	{
		if(codeInfo!=null){
			System.arraycopy(codeInfo.toByteArray(), 0, m_pData, index, 8);
		}
		index+=8;	
	}
	
	/**
	 * Returns without building when vec is null or empty. len is m_nHeadLen plus 20 for the
	 * request header plus 8 per code: 3 codes give m_nHeadLen+44 and a buffer of m_nHeadLen+52.
	 */
	public void ReqStockCode(CodeInfo[] vec,short Type)throws NullPointerException 
	{
		if (vec == null || vec.length <= 0)
			return;
		Ask = new AskData(vec.length);
		Ask.m_nType = Type;
		Ask.m_nIndex = PacketIndex;
		Ask.m_nSize = (short)vec.length;
		Ask.m_lKey = 0;		
		Ask.m_pCode = vec;
		
		int len = m_nHeadLen + Ask.m_nSize*8 + 20;
		setAskReq(len, Ask);
	}
	
	/**
	 * len is m_nHeadLen+24 however many codes are given; the header goes through setKlineAskReq,
	 * which writes no code list.
	 */
	public void ReqKlineStockCode(CodeInfo[] vec,short Type)throws NullPointerException 
	{	
		if (vec == null || vec.length <= 0)
			return;
		Ask = new AskData(vec.length);
		Ask.m_nType = Type;
		Ask.m_nIndex = PacketIndex;
		Ask.m_nSize = (short)vec.length;
		Ask.m_lKey = 0;
		Ask.m_pCode = vec;
		
		int len = m_nHeadLen + 24;				
		setKlineAskReq(len, Ask);
			
	}
	
	/**
	 * Like ReqStockCode, but len adds 4 instead of 20 to the 8 bytes per code.
	 */
	public void ReqLimitTick(CodeInfo[] vec,short Type)throws NullPointerException 
	{
		if (vec == null || vec.length <= 0)
			return;
		Ask = new AskData(vec.length);
		Ask.m_nType = Type;
		Ask.m_nIndex = PacketIndex;
		Ask.m_nSize = (short)vec.length;
		Ask.m_lKey = 0;
		Ask.m_pCode = vec;
		
		int len = m_nHeadLen + Ask.m_nSize*8 + 4;				
		setAskReq(len, Ask);
	}


	/**
	 * Resets the cursor to 0 and takes the first two bytes of pdata as the reply type. Ask must be
	 * non-null here for any type other than 2561.
	 */
	public void ReadPackageHead(byte[] pdata)throws NullPointerException 
	{
		index = 0;
		m_lCountSize = pdata.length;
		short nType = ReadShort(pdata);
		m_DataHead= new DataHead();
		ReadDataHead(m_DataHead,nType,pdata);
		// drop replies that don't match the request, except auto-push data
		if(m_DataHead.m_nType != 2561&&m_DataHead.m_nIndex!=Ask.m_nIndex)
			m_pData=null;
	}
	
	/**
	 * Reads in order and stops at sentinels: a type of -1 skips everything; a server byte of -1
	 * stops with the cursor left on that byte; the key is read with Tool.byteToShort and four
	 * bytes are stepped over; a key of -1 skips the 8-byte code info. A null dataHead reads
	 * nothing.
	 */
	public void ReadDataHead(DataHead dataHead,short nType,byte[] pdata) throws NullPointerException 
	{
       if (dataHead != null)
       {    
    	   dataHead.m_nType = nType;
           if (dataHead.m_nType!=-1)
           {
               dataHead.m_nIndex = pdata[index];
               index+=1;
               dataHead.m_cSrv = pdata[index];
               if (dataHead.m_cSrv != -1)
               {
            	   index++;
                dataHead.m_lKey = Tool.byteToShort(pdata,index);
                if (dataHead.m_lKey != -1)
                {
                	index+=4;
                    dataHead.m_nPrivateKey = new CodeInfo(pdata,index);
                    index+=8;
                }
                
            } 
           

           }          
          
        }
       
   }
	
	public short ReadShort(byte[] pData) throws NullPointerException 
	{
		// Low byte first: bytes 0x03, 0x01 give 0x0103 = 259; the cursor moves 2.
		short val = (short)(((pData[index + 1] & 0xff)<<8) + (pData[index] & 0xff));
		index += 2;
		return val;
	}
	public int ReadInt(byte[] pData) throws NullPointerException
	{
		// Four bytes, low byte first: bytes 1, 0, 0, 0 give 1; the cursor moves 4.
		int temp = ((pData[index + 3] & 0xff)<<24) + 
		((pData[index + 2] & 0xff)<<16) +
		((pData[index + 1] & 0xff) << 8) +
		(pData[index] & 0xff);
		index += 4;
		return temp;
	}
	
}
