/*
 * Parses a binary K-line reply into StockCompDayDataEx records, then derives per-day indicator
 * arrays from them. buildReceiveData must run first: it reads the header, keeps at most
 * MAX_DATA_LENGTH of the newest records and sets each day's range and rise/fall color. It also
 * sets three moving averages whose periods come from preferences. calc then fills the MACD, RSI,
 * WR, KDJ and PSY arrays, each sized dataSize, from the close, high and low prices. The helpers
 * hhv, llv, count and calcRsi each scan a window of N entries ending at a given position.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;

import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;

public class KlineDataPack 
{

	short type; /* 消息类型 */
	char index; /* 请求方式 */
	short stockType; /* 股票类型 */
	char[] stockCode; /* 股票代码 */
	public int dataSize;	/*返回数据条数*/
	public StockCompDayDataEx []stockDayDatas;	/*返回数据*/
	
	public long []macdDiff;//diff线
	public long []macdDea;//dea线
	public long []macd;//macd柱状线
	public int []rsi6;//６日的rsi指标
	public int []rsi12;//１２日的rsi指标
	public int []rsi24;//２４日的rsi指标
	public int []wr;//威廉－１４日指标
	public int []k;//KDJ K值
	public int []d;//KDJ D值
	public int []j;//KDJ J值
	public int []psy;//心理指标
	
	
	long key;
	char operator;
	
	private Context mContext;
	public KlineDataPack(Context context)
	{
		mContext = context;
	}
	
	//处理接收到的原始数据 
	@SuppressWarnings("unused")
	public void buildReceiveData( byte[] src , short _type , double PreClose )
	{
		try
		{
			// Header layout is a 2-byte type, one index byte plus five skipped bytes, a 2-byte
			// stock type, six code bytes and a 4-byte count, so records begin at byte 20.
			int offset = 0 ;
			type = Tool.byteToShort( src, offset ); offset += 2;
			index = (char)src[offset]; offset += 6;
			stockType = Tool.byteToShort( src, offset ); offset += 2;		// 股票类型
			if( stockCode == null ) stockCode = new char[ 6 ];
			for( int i =0; i<6; i++ )
			{
				stockCode[i] =(char) src[offset++];
			}
			
			dataSize = Tool.byteToInt( src, offset );		offset+=4;
			
			// Each record is 32 bytes; with dataSize 150 the offset skips 30 * 32 = 960 bytes,
			// keeping the last 120 records.
			if(dataSize > MAX_DATA_LENGTH)//只保留最后MAX_DATA_LENGTH条数据，跳过前面多余的记录
			{
				offset = offset + (dataSize - MAX_DATA_LENGTH) * 32;
				dataSize = MAX_DATA_LENGTH;
			}
			
			stockDayDatas = null;
			stockDayDatas = new StockCompDayDataEx[ dataSize ];
			
			// The preference must hold three comma-separated integers: the periods stored in
			// ma5_price, ma10_price and ma30_price, whatever those names say.
			int []defDaysDividendArray = stringToIntArray(  PreferencesUtil.getKlineNormDays(mContext) );
			
			for( int i = 0; i < dataSize; i++ )
			{
				//利用昨收计算比率
				stockDayDatas[i] = new StockCompDayDataEx( src, offset, PreClose * 1000 );
				offset += 32;
				
					double range = 0.0;
					double fupdown = 0;	//涨跌：首条与昨收比较，其余与前一天比较
					
					// Range is in ten-thousandths: a previous close of 10000 and a close of 10250
					// give 250. Records with a nonzero previous close compare to it. A zero close
					// gives 0. Any other record compares to PreClose * 1000.
					if(0 != i  && stockDayDatas[i - 1].closePrice != 0)
					{
						range = stockDayDatas[i].closePrice * 10000.0 / stockDayDatas[i - 1].closePrice  - 10000.0;
					}
					else if(stockDayDatas[i].closePrice == 0)
					{
						range = 0.0;
					}
					else
					{
						fupdown = stockDayDatas[i].closePrice - PreClose * 1000;
						range = PreClose == 0 ? 0 : fupdown / (PreClose * 1000) * 10000;
					}
					stockDayDatas[ i ].range = range;
					
					// Every record after the first recomputes fupdown against the previous close,
					// giving 0 when that close is zero, so the color follows that comparison; the
					// first record keeps its difference from PreClose * 1000.
					if(0 != i)
					{
						fupdown = stockDayDatas[i - 1].closePrice == 0 ? 0 : stockDayDatas[i].closePrice * 10000.0 / stockDayDatas[i - 1].closePrice - 10000.0;
					}
					//涨
					if(fupdown > 0)
					{
						stockDayDatas[i].rangeColor = -3200212;
					}
					//平
					else if(fupdown == 0)
					{
						stockDayDatas[i].rangeColor = -1;
					}
					else
					//跌
					{
						stockDayDatas[i].rangeColor = -16711936;
					}
				
				// A record gets an average only once a full period exists, meaning i >= period -
				// 1.
				if(i >= (defDaysDividendArray[0] - 1))
				{
					stockDayDatas[ i ].ma5_price = getMaPrice(defDaysDividendArray[0], i);//MA5 
				}
				if(i >= (defDaysDividendArray[1] - 1))
				{
					stockDayDatas[ i ].ma10_price = getMaPrice(defDaysDividendArray[1], i);//MA10
				}
				if(i >= defDaysDividendArray[2] - 1)
				{
					stockDayDatas[ i ].ma30_price = getMaPrice(defDaysDividendArray[2], i);//MA30
				}
				
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	/**
	 * Averages the closes from nPos - count + 1 to nPos with truncating long division, so closes
	 * 10, 11 and 13 with count 3 give 11; callers guarantee nPos >= count - 1.
	 */
	private long getMaPrice(int count, int nPos)//返回,Ma price
	{
		long ret = 0;
		
		for(int i=0;i < count;i++)
		{
			ret += stockDayDatas[nPos-i].closePrice;
		}
		return ret / count;
	}
	public boolean isSwxsd()
	{
		// True when the low four bits of stockType are 4, 8, 9, 10 or 15, or when the whole value
		// is 0x1102.
		return ( ( stockType&0xF ) == 4 || ( stockType&0xF ) == 10 || ( stockType&0xF ) == 8 || ( stockType&0xF ) == 9 || ( stockType&0xF ) == 15

				|| stockType == 0x1102 );

	}
	public boolean isFutures()	//期货
	{
		// True when the top four bits of the 16-bit type equal 4.
		return ((stockType & 0xf000) == 0x4000);
	}
	
	
	/**
	 * Static and not final, so changing it affects every instance's next parse.
	 */
	public static int MAX_DATA_LENGTH = 120;	//最大K线数据长度
	
	public void calc()
	{
		// Relies on stockDayDatas and dataSize set by buildReceiveData; both preferences must hold
		// three comma-separated integers.
		int []defMacdDividendArray = stringToIntArray(  PreferencesUtil.getKlineNormMacd(mContext) );
		int []defKDJDividendArray = stringToIntArray(  PreferencesUtil.getKlineNormKDJ(mContext) );
		
		double dTmp = 0, ema1 = 0, ema2 = 0, ema3 = 0;
		double []ema1Arr = new double[dataSize];
		double []ema2Arr = new double[dataSize];
		double []ema3Arr = new double[dataSize];
		double []zdArr = new double[dataSize];
		double []zgArr = new double[dataSize];
		double []zdlArr = new double[dataSize];
		double []closeArr = new double[dataSize];
		macdDiff = new long[ dataSize ];
		macdDea = new long[ dataSize ];
		macd = new long[ dataSize ];
		rsi6     = new int[dataSize];
		rsi12     = new int[dataSize];
		rsi24     = new int[dataSize];
		wr = new int[dataSize];
		k = new int[dataSize];
		d = new int[dataSize];
		j = new int[dataSize];
		psy = new int[dataSize];
		
		for ( int i = 0; i < dataSize; i++ )
		{
			// The first record seeds both price EMAs with its close, the signal EMA with 0, and K
			// and D with 50.
			if ( i == 0 )
			{
				ema2 = stockDayDatas[i].closePrice;
				ema1 = ema2;
				ema3 = 0;
				zdlArr[i] = stockDayDatas[i].closePrice;
				k[0] = 50;
				d[0] = 50;
			}
			else
			{
				dTmp = stockDayDatas[i - 1].closePrice;
				// EMA with weight 2/N: with N = 12, a previous EMA of 100 and a close of 112 give
				// (224 + 1000) / 12 = 102.
				ema1 = ( 2 * stockDayDatas[i].closePrice + ( defMacdDividendArray[0] - 2 ) * ema1 ) / defMacdDividendArray[0];
				ema2 = ( 2 * stockDayDatas[i].closePrice + ( defMacdDividendArray[1] - 2 ) * ema2 ) / defMacdDividendArray[1];
				ema3 = ( 2 * ( ema1 - ema2 ) + ( defMacdDividendArray[2] - 2 ) * ema3 ) / defMacdDividendArray[2];
				// Holds the day-over-day change in close; entry 0 holds the first close itself.
				zdlArr[i] = stockDayDatas[i].closePrice - dTmp;
			}
			ema1Arr[i] = ema1;
			ema2Arr[i] = ema2;
			ema3Arr[i] = ema3;
			// DIFF is the fast EMA minus the slow EMA, DEA is the signal EMA, and the bar is twice
			// their difference; all are truncated to long.
			macdDiff[i] = (long)(ema1Arr[i] - ema2Arr[i]);
			macdDea[i] = (long)ema3Arr[i];
			macd[i] = (long)(2 * ( ema1Arr[i] - ema2Arr[i] - ema3Arr[i] )) ;
			
			//rsi指标
			rsi6[i] = calcRsi(zdlArr, i, 6);
			rsi12[i] = calcRsi(zdlArr, i, 12);
			rsi24[i] = calcRsi(zdlArr, i, 24);
			
			//wr指标 : 计算威廉指标
			double dHigh = 0, dLow = 0;
			
			zdArr[i] = stockDayDatas[i].minPrice;
			zgArr[i] = stockDayDatas[i].maxPrice;

			dHigh = hhv(zgArr, i, 14);
			dLow = llv(zdArr, i, 14);
			// Williams %R over a fixed 14-day window: 100 * (high - close) / (high - low).
			wr[i] = (int)((100.0 * (dHigh - stockDayDatas[i].closePrice)) / (dHigh - dLow));
			
			//KDJ指标
			double d9High = hhv(zgArr, i, defKDJDividendArray[0]);
			double d9Low= llv(zdArr, i, defKDJDividendArray[0]);
			if(0 != i)
			{
				if ( d9Low == d9High )
				{
					k[i] = 0;
				}
				else
				{
					// K smooths this day's RSV with twice the previous K, divided by the second
					// KDJ parameter; the window length is the first parameter.
					k[i] =(int)( ( ( stockDayDatas[ i ].closePrice - d9Low ) * 100.0 / ( d9High - d9Low ) + 2 * k[ i - 1 ] ) / defKDJDividendArray[1] );
				}
				// D uses integer division, so fractions are dropped at each step.
				d[i] = ( k[i] + 2 * d[i - 1] ) / defKDJDividendArray[2];
			}
			j[i] = 3 * k[i] - 2 * d[i];
			
			//心理指标:COUNT(CLOSE>REF(CLOSE,1),N)/N*100
			//PSY:=COUNT(CLOSE>REF(CLOSE,1),N)/N*100; 先计算最近的N天时间内CLOSE>REF(CLOSE,1)发生的次数，除以N再乘以100
			closeArr[i] = stockDayDatas[ i ].closePrice;
			
			// PSY uses a fixed 12-day window; e.g. 6 rising days give 100 * 6 / 12 = 50.
			int nNum = count(closeArr, i, 12);
			psy[i] =(int)( 100.0 * nNum / 12.0 );
		}
	}
	
	//从逗号分隔的字符串里面提取3个int值
	//如"24,188,26" → int[24，188，26]
	private int[] stringToIntArray(String src)
	{
		// Needs at least three comma-separated integers; fewer parts throw
		// ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException. Extra parts
		// are ignored.
		int[] retInt = new int[3];
		String[] strs = src.split(",");
		retInt[0] = Integer.parseInt(strs[0]);
		retInt[1] = Integer.parseInt(strs[1]);
		retInt[2] = Integer.parseInt(strs[2]);
		
		return retInt;
	}
	
	//用来计算COUNT(CLOSE>REF(CLOSE,1),N)值 return CLOSE>REF(CLOSE,1)满足的个数
	private int count(double[] a, int nPos, int nLength)
	{
		int nRet = 0;
	
		// Returns 0 until the window is full. It counts rising steps inside the window, plus the
		// step into its first entry when one exists. With nLength 12 and nPos 11 there is no
		// earlier entry, so 11 steps are checked.
		if(nPos + 1 >= nLength)
		{
			int nStartPos = nPos + 1 - nLength;
	
			if(nStartPos > 0)
			{
				if(a[nStartPos-1] < a[nStartPos])//CLOSE>REF(CLOSE,1)
				{
					nRet ++;
				}
			}
			for(int i=nStartPos;i<nPos;i++)
			{
				if(a[i] < a[i+1])
				{
					nRet ++;
				}
			}

		}
	
		return nRet;
	}
	
	//从N日指标值N个数中取最小 算法：找出昨日以来的N天算出各天所有股价最小值
	private double llv( double[] a, int nPos, int nLength )
	{
		// The window covers nLength entries ending at nPos, or starts at 0 when fewer exist.
		double fRet = a[nPos];
		int nStartPos = 0;
		if(nPos + 1 >= nLength)
		{
			nStartPos = nPos + 1 - nLength;
		}
	
		for(int i=nStartPos;i<=nPos;i++)
		{
			if(a[i] < fRet)
			{
				fRet = a[i];
			}
		}
	
		return fRet;
	}
	
	//获取当前N日指标值N个数中的最大
	/** 算法：
	 *  　(1) 找出最近（包括今日在内）的第N日、第N-1日……第2日、第1日(昨日)；
	 *　　(2) 算出上述日期N天所有股价的最大值；这就是今日的最大值。
	 */
	private double hhv( double[] a, int nPos, int nLength )
	{
		// Starts from 0 rather than a[nPos], so the result is never below 0; the window is the
		// same as in llv.
		double fRet = 0;
		int nStartPos = 0;
	
		if(nPos + 1 >= nLength)
		{
			nStartPos = nPos + 1 - nLength;
		}
	
		for(int i=nStartPos;i<=nPos;i++)
		{
			if(a[i] > fRet)
			{
				fRet = a[i];
			}
		}
	
		return fRet;
	}
	
	//计算N日内的rsi值 
	private int calcRsi(double[] dBuf, int nPos, int nLength) 
	{
		int nRet = 0;
	
		// Returns 0 until the window is full. The compound assignments truncate each change to int
		// as it is summed. Up 30 and down 10 give 3000 / 40 = 75. A zero sum throws
		// ArithmeticException, which is swallowed, and any 0 result is reported as 5.
		if(nPos + 1 >= nLength)
		{
			int nStart = nPos + 1 - nLength;
	
			int nTotalValue = 0, nUpValue = 0, nDownValue = 0;
			nTotalValue = 0;
			nUpValue = 0;
			nDownValue = 0;
			for( int i=nStart;i<=nPos;i++ )
			{
				if (dBuf[i] > 0)
				{
					nUpValue += dBuf[i];
				}
				else//负数取绝对值
				{
					nDownValue -= dBuf[i];
				}
			}
			
			try
			{
				nTotalValue = (nUpValue * 100) / (nUpValue + nDownValue);
			}
			catch(Exception e)
			{
			}
	
			if (nTotalValue == 0)
			{
				nTotalValue = 5;
			}
			nRet = nTotalValue;
		}
		return nRet;
	}
}
