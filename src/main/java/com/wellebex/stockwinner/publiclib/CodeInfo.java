/*
 * Holds one security's identity, its base data, and many display strings and colors for a quote
 * screen. The identity is a code string plus a 16-bit type, whose 0xf000 bits give the market and
 * 0x0f bits the kind. The identity travels in an 8-byte form: toByteArray and putInByteArray write
 * it, and the (byte[], int) constructor reads it back. The three-argument constructor reads a
 * 32-byte record that also carries name, previous close and five-day volume. After setBaseData or
 * setBaseDataByCodeInfo supply previous close and limits (ints in thousandths), derived strings
 * are computed on demand from the int price and count fields. Equality and hashing use the code
 * string only.
 */
package com.wellebex.stockwinner.publiclib;

import android.text.TextUtils;

import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 代码信息
 */
public class CodeInfo implements QuoteRequest, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Size of the packed identity: 2 bytes of type followed by 6 bytes of code, as built by
	 * toByteArray and read by the (byte[], int) constructor.
	 */
	public static final short LENGTH = 8;
	/**
	 * Size of the record read by the (byte[], int, boolean) constructor: 16 name bytes, 2 type, 6
	 * code, 4 previous close and 4 five-day volume add up to 32.
	 */
	public static final short INITDATALENGTH = 32;
	public static final String FORMAT_0 = "0";
	public static final String FORMAT_1 = "0.0";
	public static final String FORMAT_2 = "0.00";
	public static final String FORMAT_3 = "0.000";
    public static final String FORMAT_PERCENT = "0.00%";
	/**
	 * Shared by every instance; formats plain two-decimal results such as the volume ratio and the
	 * ratio from getMarketGet.
	 */
	private static DecimalFormat df2 = new DecimalFormat("0.00");
	/**
	 * Also formats turnover in getChangeHand, so both outputs carry a percent sign and two
	 * decimals.
	 */
	private static DecimalFormat df = new DecimalFormat("0.00%");// 用于委比计算的格式化
	
	private String py;// 码表拼音
	public void setPy(String py) {
		this.py = py;
	}
	public String getPy() {
		return py;
	}
	public String getPyNum() {
		return Tools.getPyNum(py);//获取拼音号
	}
	
	/**
	 * Set to true only by setBaseData once it accepts a record with a nonzero previous close;
	 * nothing here resets it.
	 */
	public boolean m_initData;
	// 模型数据
	private String mCode;
	private short mCodeType;
	/**
	 * -1 marks the share count as unknown; getShares also maps a stored 0 to -1, so getChangeHand
	 * prints "--".
	 */
	private float mShares = -1f;
	/**
	 * Upper and lower limit prices in thousandths, e.g. 12340 means 12.34; filled by setBaseData
	 * or setBaseDataByCodeInfo.
	 */
	private int mUPPER_LIM;
	private int mLOWER_LIM;
	private int mNameOffset;

	/**
	 * Previous close in thousandths; getPrevPirceStr divides it by 1000 and formats it, and
	 * several ratio methods divide by it.
	 */
	private int m_ClosePirce;// 昨日收盘价

	public String m_lBuyCount;// 总买量
	public int m_lBuyCountColor;
	public String m_lSellCount;// 总卖量
	public int m_lSellCountColor;

	// 买价一
	public String m_lBuyPrice1;// 买委托价
	public String m_lBuyCount1;// 买委托量

	public String m_lBuyPrice2;
	public String m_lBuyCount2;

	public String m_lBuyPrice3;
	public String m_lBuyCount3;

	public String m_lBuyPrice4;
	public String m_lBuyCount4;

	public String m_lBuyPrice5;
	public String m_lBuyCount5;

	//卖价
	public String m_lSellPrice1;// 卖委托价
	public String m_lSellCount1;// 卖委托量

	public String m_lSellPrice2;
	public String m_lSellCount2;

	public String m_lSellPrice3;
	public String m_lSellCount3;

	public String m_lSellPrice4;
	public String m_lSellCount4;

	public String m_lSellPrice5;
	public String m_lSellCount5;
	public String m_lPreClose;//昨收
	public int m_lPreCloseColor;
	public String m_lOpen;//今开
	public int m_lOpenColor;
	public String m_lCurrent;//现量
	public int m_lCurrentColor;
	public String m_lNewPrice;//当前价
	public int m_lNewPriceColor;
	public String m_lMaxPrice;//最高
	public int m_lMaxPriceColor;
	public String m_lMinPrice;//最低
	public int m_lMinPriceColor;
	public String m_nHand;//每手
	public String m_lTotal;
	public String m_lInside;//内盘
	public int m_lInsideColor;
	public String m_lOutside;//外盘
	public int m_lOutsideColor;
	public String m_lCurrentClose;//收盘
	public int m_lCurrentCloseColor;
	public String m_nLead;//领先
	public String m_AvgPrice;//均价
	public String m_nRiseCount;//涨家
	public String m_nFallCount;//跌家
	public String m_nPPCount;//平盘
	public String m_fTotalMoney;//总金额
	public String m_lPingCang;//平仓
	public String m_nChiCangLiang;//持仓
	public String m_sUpDown;//涨幅
	public int m_sUpDownColor;
	public String m_sUpDownNum;//涨幅数值
	public int m_sUpDownNumColor;
	public int m_AvgPriceColor;//均价的颜色
	public String m_Amplitude;//振幅
	public int m_AmplitudeColor;
	public String m_lNationalDebtRatio;//国债期货中的国债利率
	public int m_lNationalDebtRatioColor;
	public short m_nSecond;// 秒
	public short m_nTime;//最新时间，当m_nTime==0表示显示实时时间，否则显示最新数据的时间
	public int mChiCangLiang;//持仓量
	public int mPreChiCangLiang;//昨持仓量
	public int mMaxPrice;//最高价
	public int mMinPrice;//最低价
	public double mLastPrice;
	public int mTotal;//成交量
	public int mBuyPrice1;
	public int mBuyCount1;
	public int mBuyPrice2;
	public int mBuyCount2;
	public int mBuyPrice3;
	public int mBuyCount3;
	public int mBuyPrice4;
	public int mBuyCount4;
	public int mBuyPrice5;
	public int mBuyCount5;
	public int mSellPrice1;
	public int mSellCount1;
	public int mSellPrice2;
	public int mSellCount2;
	public int mSellPrice3;
	public int mSellCount3;
	public int mSellPrice4;
	public int mSellCount4;
	public int mSellPrice5;
	public int mSellCount5;
	/**
	 * 代码名称
	 */
	private String mCodeName;
	
	public String getName() {
		return mCodeName;
	}
	public CodeInfo() {
	}
	public CodeInfo(String code) {
		this(code, 0);
	}
	/**
	 * The int type is narrowed to short, so only its low 16 bits are kept.
	 */
	public CodeInfo(String code, int codeType) {
		mCode = code;
		mCodeType = (short) codeType;
	}

	public CodeInfo(String code, short codeType) {
		mCode = code;
		mCodeType = codeType;
	}
	/**
	 * Maps the decimal count from getManualPriceDecimal to a pattern; e.g. 3 yields "0.000", so
	 * 12.5 formats as "12.500". A new DecimalFormat is built on every call.
	 */
	public DecimalFormat getPriceFormat()
	{
		String format = FORMAT_0;
		int nDecimal = getManualPriceDecimal();
		switch (nDecimal) {
		case 0:
			format = FORMAT_0;
			break;
		case 1:
			format = FORMAT_1;
			break;
		case 2:
			format = FORMAT_2;
			break;
		case 3:
			format = FORMAT_3;
			break;
		default:
			break;
		}
		return new DecimalFormat(format);
	}
	
	/**
	 * In the stock market, codes starting with 500, 13, 20, 15, 18, 03 or 58 get 3 decimals (e.g.
	 * "159915"); otherwise kinds 2, 4, 8, 9 and 10 get 3 and the rest get 2. In the futures
	 * market, exact type 517 gets 2, 1281 gets 1 and others get 0; any other market gets 3.
	 */
	private int getManualPriceDecimal()
	{
		int nDecimal = 3;
		if ((mCodeType & 0xf000) == Public.Market_STOCK_MARKET) // sh/sz stock
		{
			// Requires a non-null code of at least two characters here; the third character is
			// read only when the first two are "50".
			if (((mCode.charAt(0) == '5' && mCode.charAt(1) == '0' && mCode
					.charAt(2) == '0')
					|| (mCode.charAt(0) == '1' && mCode.charAt(1) == '3')
					|| (mCode.charAt(0) == '2' && mCode.charAt(1) == '0')
					|| (mCode.charAt(0) == '1' && mCode.charAt(1) == '5')
					|| (mCode.charAt(0) == '1' && mCode.charAt(1) == '8')
					|| (mCode.charAt(0) == '0' && mCode.charAt(1) == '3')
					|| (mCode.charAt(0) == '5' && mCode.charAt(1) == '8'))
			) {
				nDecimal = 3;
			} else {
				// 按品种决定小数位数
				switch (mCodeType & 0x0f) {
				case 2:
				case 4:
				case 8:
				case 9:
				case 10:
					nDecimal = 3;
					break;
				default:
					nDecimal = 2;
					break;
				}
			}
		} else if ((mCodeType & 0xf000) == Public.Market_FUTURES_MARKET) {
			if (mCodeType == 517) {
				nDecimal = 2;
			} else if (mCodeType == 1281) {
				nDecimal = 1;
			} else
				nDecimal = 0;
		} else {
			nDecimal = 3;
		}
		return nDecimal;
	}

	/**
	 * Converts the thousandths limit to a price, e.g. 12340 becomes 12.34f.
	 */
	public float getUpLimit() {
		return mUPPER_LIM / 1000f;
	}

	public float getLowLimit() {
		return mLOWER_LIM / 1000f;
	}

	public String getUpLimitStr() {
		return Public.getCodeDecimalFormat(this).format(mUPPER_LIM/ 1000f);
	}

	public String getLowLimitStr() {
		return Public.getCodeDecimalFormat(this).format(mLOWER_LIM / 1000f);
	}

	/**
	 * Amplitude is (high - low) / previous close, formatted with the code's decimal format. E.g.
	 * high 11000, low 10000 and close 10000 give 0.1. Returns "--" when the previous close or the
	 * high is 0.
	 */
	public String getZhenfuLv() {
		String ret;
		if (getPrevClosePirce() != 0 && mMaxPrice != 0) {
			// The float cast on mMaxPrice makes the subtraction and division floating point, so
			// the ratio isn't truncated to an integer.
			float zhenfu = (float) mMaxPrice - mMinPrice;
			float ret1 = zhenfu / getPrevClosePirce();
			ret = Public.getCodeDecimalFormat(this).format(ret1);
		} else {
			ret = "--";
		}
		return ret;
	}

	/**
	 * Bytes 0-1 hold the type from Tool.shortToByte and bytes 2-7 the code's default-charset
	 * bytes, with unused code bytes left zero. A code whose bytes exceed six makes arraycopy
	 * throw.
	 */
	public byte[] toByteArray() {
		byte ret[] = new byte[LENGTH];
		byte type[] = Tool.shortToByte(mCodeType);
		System.arraycopy(type, 0, ret, 0, 2);
		if (mCode != null) {
			byte[] codebytes = mCode.getBytes();
			System.arraycopy(codebytes, 0, ret, 2, codebytes.length);
		}
		return ret;
	}

	public void setmCodeName(String mCodeName) {
		this.mCodeName = mCodeName;
	}

	public String getCodeName() {
		return mCodeName;
	}

	public String getCode() {
		return mCode;
	}

	public void setMaxPrice(int value) {
		this.mMaxPrice = value;
	}

	public void setMinPrice(int value) {
		this.mMinPrice = value;
	}

	/**
	 * A stored 0 is reported as -1, so callers test a single sentinel for unknown.
	 */
	public float getShares() {
		return mShares == 0.0f ? -1f : mShares;

	}

	public void setShares(float mPass) {
		this.mShares = mPass;
	}

	public int getPrevClosePirce() {
		return m_ClosePirce;
	}

	public void setPrevClosePrice(int price) {
		this.m_ClosePirce = price;
	}

	public String getPrevPirceStr() {
		float value = (float)m_ClosePirce / 1000f;
		return Public.getCodeDecimalFormat(this).format(value);
	}

	/**
	 * Market bits 0x4000 mark futures.
	 */
	public boolean isFutures() {
		return ((mCodeType & 0xf000) == 0x4000);
	}

	/**
	 * Market bits 0x2000 mark Hong Kong.
	 */
	public boolean isHKStock() {
		return ((mCodeType & 0xf000) == 0x2000);
	}

	public short getCodeType() {
		return mCodeType;
	}

	public int getFiveDayVol() {
		return m5DayVol;
	}

	public void setM5DayVol(int m5DayVol) {
		this.m5DayVol = m5DayVol;
	}

	public void setCode(String code) {
		mCode = code;
	}

	/**
	 * This overload compares only code strings, like equals(Object), but is picked when the static
	 * type is CodeInfo; o must not be null.
	 */
	public boolean equals(CodeInfo o) {
		return mCode == null ? o.getCode() == null : mCode.equals(o.getCode());
	}

	public void setCodeName(String codeName) {
		mCodeName = codeName;
	}

	/**
	 * Reads the 8-byte form written by toByteArray: the type at index, then six code bytes decoded
	 * with the default charset and trimmed of padding. Throws when fewer than 8 bytes remain.
	 */
	public CodeInfo(byte buf[], int index) {
		if (buf.length - index < LENGTH) {
			throw new ArrayIndexOutOfBoundsException("bytes is limits");
		}
		mCodeType = Tool.byteToShort(buf, index);
		mCode = new String(buf, index + 2, 6).trim();
	}

	/**
	 * Reads a 32-byte record starting at index, advancing the offset field by field. A missing GBK
	 * charset leaves the name null, but the other fields are still read. The caller must supply
	 * INITDATALENGTH bytes, since no bounds check is made here.
	 */
	public CodeInfo(byte buf[], int index, boolean init) {
		// 代码名称
		try {
			mCodeName = new String(buf, index, 16, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		index += 16;
		// m_cType
		mCodeType = Tool.byteToShort(buf, index);
		index += 2;
		// m_cCode
		mCode = new String(buf, index, 6).trim();
		index += 6;
		// 前收盘（Close）
		m_ClosePirce = Tool.byteToInt(buf, index);
		index += 4;
		// 5日成交量
		m5DayVol = Tool.byteToInt(buf, index);
		index += 4;
	}

	/**
	 * Writes the same 8-byte form as toByteArray into a ByteArray: the short type, then the first
	 * six bytes of the code.
	 */
	public void putInByteArray(ByteArray array) {
		array.write(mCodeType);
		array.write(mCode.getBytes(),0,6);
	}

	public int getLength() {
		return LENGTH;
	}

	/**
	 * Hashes only the code, matching equals(Object), so two instances with the same code but
	 * different types are equal and share a hash.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCode == null) ? 0 : mCode.hashCode());
		return result;
	}

	/**
	 * Requires an exact class match, so a subclass instance never equals a plain CodeInfo; two
	 * null codes count as equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CodeInfo other = (CodeInfo) obj;
		if (mCode == null) {
			if (other.mCode != null)
				return false;
		} else if (!mCode.equals(other.mCode))
			return false;
		return true;
	}
	
	/**
	 * Limits round-trip through float and are rounded back to thousandths.
	 */
	public void setBaseDataByCodeInfo(CodeInfo codeinfo){
		// A null source is ignored and leaves all fields unchanged.
		if(codeinfo!=null){
			m_ClosePirce = codeinfo.getPrevClosePirce();
			m5DayVol = codeinfo.getFiveDayVol();
			// E.g. a source limit of 12340 gives 12.34f; times 1000 that is about 12340.0, which
			// rounds back to 12340.
			mUPPER_LIM = Math.round(codeinfo.getUpLimit() * 1000f);
			mLOWER_LIM = Math.round(codeinfo.getLowLimit() * 1000f);
		}
	}
	
	private int m5DayVol;

	public void setBaseData(AnsStockBaseData.BaseData temp) {
		// A zero previous close counts as no data: nothing is copied and m_initData stays as it
		// was.
		if(temp==null || temp.mPrevClose == 0){
			return;
		}
		m_initData = true;
		m_ClosePirce = temp.mPrevClose;
		m5DayVol = temp.m5DayVol;
		mUPPER_LIM = temp.mUPPER_LIM;
		mLOWER_LIM = temp.mLOWER_LIM;

		// Runs after the close is stored, because the change figures divide by the new previous
		// close.
		setUpdownAndNumAfterSetBaseData();
	}

	/**
	 * Returns a fraction, not a percent: new price "10.50" with previous close 10000 ("10.00")
	 * gives 0.05. Returns 0 when the price is null or "--". The close comes from the formatted
	 * string, so it carries the code's rounding.
	 */
	public double getUpdownPer() {
		double updown = 0;
		if(m_lNewPrice != null && !m_lNewPrice.equals("--") && getPrevPirceStr() != null){
			double newP = Double.parseDouble(m_lNewPrice);
			double closeP = Double.parseDouble(getPrevPirceStr());
			updown = (newP - closeP) / closeP;
		} 
		return updown;
	}
	
	/**
	 * 设置涨跌幅和涨跌值
	 */
	private void setUpdownAndNumAfterSetBaseData() {
		// Skips when there is no usable last price, so an empty quote keeps the earlier change
		// strings.
		if (m_lNewPrice == null || Tools.isStringZero(m_lNewPrice) || m_lNewPrice.equals("--")) {
			return;
		}
		try {
			double newP = Double.parseDouble(m_lNewPrice );
			double closeP = Double.parseDouble(getPrevPirceStr()) ;
			double sPrice = newP - closeP;
			// E.g. new 10.5 and close 10.00 give sPrice 0.5 and updown 5.0. m_sUpDown becomes the
			// Public.UpDowndecimal form of 5.0 plus "%", and m_sUpDownNum is "0.50" for two
			// decimals.
			double updown = (newP - closeP) * 100 ;
			updown = updown / closeP;
			
				DecimalFormat decimalFormat = null;
				int nDecimal = Public.GetStockPriceDecimal(this);
				if (nDecimal == 2) {
					decimalFormat = new DecimalFormat("0.00");
				}else if (nDecimal==3) {
					decimalFormat = new DecimalFormat("0.000");
				}
				else if (nDecimal==0) {
					decimalFormat = new DecimalFormat("0");
				}
				if (nDecimal == 1) {
					decimalFormat = new DecimalFormat("0.0");
				}
				m_sUpDown = Public.UpDowndecimal.format(updown);
				m_sUpDownNum = decimalFormat.format(sPrice);
			// A rise is red 0xFFCF2B2C, no change is white and a fall is green; the color is then
			// copied to m_sUpDownNumColor.
			if (sPrice>0) {//大于昨收
				m_sUpDownColor = 0xFFCF2B2C;
			}else if (sPrice==0) {//等于昨收
				m_sUpDownColor = 0xFFFFFFFF;
			}else {
				m_sUpDownColor = 0xFF00FF00;
			}
			
			m_sUpDown = m_sUpDown + "%";
			
			m_sUpDownNumColor = m_sUpDownColor;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLastClosePrice(int cp) {
		this.m_ClosePirce = cp;
	}
	
	public boolean isStock() {
		// A stock needs market 0x1000 and a nonzero kind, while isIndex takes the same market with
		// kind 0. E.g. 0x1101 is a stock and 0x1100 an index.
		if((mCodeType & 0x0f) != 0 && (mCodeType & 0xf000) == 0x1000)
			return true;
		else 
			return false;
	}

	/**
	 * True only for exact type 0x110A; that value already implies the market test.
	 */
	public boolean isSHQuanZheng() {
		if((mCodeType & 0xf000) == 0x1000 && (mCodeType == 0x110A))
			return true;
		else 
			return false;
	}
	
	public boolean isIndex() {
		if( (mCodeType & 0xf00f) == 0x1000)
			return true;
		else 
			return false;
	}
	
	/**
	 * Kind 3 within a stock type.
	 */
	public boolean isBond() { // stock
		if(isStock() && 3 == (mCodeType & 0x0f))
			return true;
		else 
			return false;
	}
	
	public boolean isStock_SH_STOCKA() {// stock
		if(mCodeType == 0x1101)
			return true;
		else 
			return false;
	}
	
	public boolean isStock_SZ_STOCKA() {// stock
		if(mCodeType == 0x1201)
			return true;
		else 
			return false;
	}
	
	/**
	 * True only for a 0x1000-market type with a nonzero kind that is neither 0x110A nor kind 3.
	 */
	public boolean isNedHand100() {
		if(isSHQuanZheng())
		return false;
		else if(isBond())
			return false;
		else if(!isStock())
			return false;
		else {
			return true;
		}
	}
	
	/**
	 * compareTo == 0 is exact string equality; mCode must not be null.
	 */
	public boolean isShSzIndex() {
		if(mCode.compareTo("1A0001") == 0 || mCode.compareTo("2A01") == 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Kinds 4, 8, 9 and 11 within Public.Market_STOCK_MARKET.
	 */
	public boolean isFund() {// stock
		if((getMarket() == Public.Market_STOCK_MARKET) &&
				(getKind() == 4||
				 getKind() == 9||
				 getKind() == 8||
				 getKind() == 11))
			return true;
		else 
			return false;
	}
	
	public short getKind() {
		return (short) (mCodeType&0x0f);
	}

	public short getMarket() {
		return (short) (mCodeType&0xf000);
	}
	
	public int hisHighColor;
	public int hisLowColor;
	public int upperLimColor;
	public int lowerLimColor;
	
	public String hisHigh;
	public String hisLow;
	public String upperLim;
	public String lowerLim;
	
	public int m_nRiseCountColor;
	public int m_nFallCountColor;
	public int m_nPPCountColor;

	public int m_nHandColor;
	public int m_fTotalMoneyColor;
	public int m_lTotalColor;
	public int m_nChiCangLiangColor;
	public int preChiCangLiangColor;
	public String preChiCangLiang;
	public String preSettlementPrice;
	public String nominalOpen;
	public String nominalFlat;
	public String positionOpen;
	public String positionFlat;
	public int preSettlementPriceColor;
	public int nominalOpenColor;
	public int nominalFlatColor;
	public int positionOpenColor;
	public int positionFlatColor;
	public String settlementPrice;
	public int settlementPriceColor;	

	public int m_lBuyPrice1Color;
	public int m_lBuyCount1Color;

	public int m_lBuyPrice2Color;
	public int m_lBuyCount2Color;

	public int m_lBuyPrice3Color;
	public int m_lBuyCount3Color;

	public int m_lBuyPrice4Color;
	public int m_lBuyCount4Color;

	public int m_lBuyPrice5Color;
	public int m_lBuyCount5Color;

	public int m_lSellPrice1Color;
	public int m_lSellCount1Color;

	public int m_lSellPrice2Color;
	public int m_lSellCount2Color;

	public int m_lSellPrice3Color;
	public int m_lSellCount3Color;

	public int m_lSellPrice4Color;
	public int m_lSellCount4Color;

	public int m_lSellPrice5Color;
	public int m_lSellCount5Color;
	private String m_CommissionRatio;
	
	public String getShiying() {
		return shiying;
	}
	private String shiying;
	public void setShiying(String sy){
		shiying = sy;
	}
	
	/**
	 * Divides today's volume by fvol/241 and by 100, and also by m_nTime when that is nonzero.
	 * E.g. mTotal 4820, fvol 241000 and m_nTime 0 give 4820 / 1000 / 100 = 0.0482, shown as
	 * "0.05". Returns "--" when either volume is 0.
	 */
	public String getLiangBi() {
		int fvol = getFiveDayVol();
		String liangbiStr = "";
		if(mTotal == 0){
			liangbiStr = "--";
		}else if(fvol == 0 ){
			liangbiStr = "--";
		}else{
//			当m_nTime为0表示实时的时间，不需要除以时间
			double v = 0;
			if (m_nTime == 0) {
				v = (double) mTotal / (fvol / 241F) / 100.0;
			}else {
				v = (double) mTotal / m_nTime / (fvol / 241F) / 100.0;
			}
			liangbiStr = df2.format(v);
		}
		return liangbiStr;
	}
	public int getLiangBiColor(){
		return 0xffffff00;
	}
	
	/**
	 * Scales price over perIncome by jidu: 0 or 1 divide by 4, 2 divides by 2, 3 multiplies by
	 * 3/4, and any other value uses the plain ratio. E.g. price 20, perIncome 0.5 and jidu 2 give
	 * "20.00". Returns "--" when perIncome is 0 or the price doesn't parse.
	 */
	public String getMarketGet(float jidu,float perIncome){		
		float newprice=Float.NaN; 
		String sy = "--";
		if(perIncome!=0){
			try {
				newprice=Float.parseFloat(m_lNewPrice);
			} catch (NumberFormatException e) {
				return sy;
			}
			if(jidu == 1 || jidu == 0){
				double v = newprice / perIncome / 4.0f;
				sy = df2.format(v);
				
			}else if(jidu == 2){
				double v = newprice / perIncome / 2.0f;
				sy = df2.format(v);
				//3季度加权操作方法: 最新/上年的/4*3
			}else if(jidu == 3){
				double v = newprice / perIncome / 4.0f * 3;
				sy = df2.format(v);
			}else{
				double v = newprice / perIncome;
				sy = df2.format(v);
			}
		}
		return sy;
	}

	/**
	 * Ratio (buy - sell) / (buy + sell) over the five int count levels, e.g. buy 300 and sell 100
	 * give "50.00%"; with no volume it is "0.00%". The result is also kept in m_CommissionRatio.
	 */
	public String getWeiBi() {
		// Casting the first term to long makes the whole sum long, so five large int counts can't
		// overflow.
		long buy = (long) mBuyCount1+mBuyCount2+mBuyCount3+mBuyCount4+mBuyCount5;
		long sell = (long) mSellCount1+mSellCount2+mSellCount3+mSellCount4+mSellCount5;
		if (buy+sell == 0) {
			m_CommissionRatio = df.format(0);
		}else{
			m_CommissionRatio = df.format((float)(buy-sell)/(buy+sell));
		}
		return m_CommissionRatio;
	}
	
	/**
	 * The same difference, but taken from the display strings via getCount instead of the int
	 * fields. E.g. buy counts "2万" and "500" against sell "3000" give 17500.
	 */
	public String getWeiCha() {
		long buy = (long) getCount(m_lBuyCount1) + getCount(m_lBuyCount2) + getCount(m_lBuyCount3)+getCount(m_lBuyCount4)+getCount(m_lBuyCount5);
		long sell = (long) getCount(m_lSellCount1)+getCount(m_lSellCount2)+getCount(m_lSellCount3)+getCount(m_lSellCount4)+getCount(m_lSellCount5);
		
		return String.valueOf(buy - sell);
	}
	
	/**
	 * Expands "万" to four zeros before parsing, so "12万" becomes 120000. Empty, null or
	 * unparseable text such as "1.5万" counts as 0.
	 */
	private int getCount(String c) {
		int result = 0;
		if (!TextUtils.isEmpty(c)) {
			try {
				result = Integer.valueOf(c.replaceAll("万", "0000"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
		
	/**
	 * Uses the int count fields: -1 when buy and sell are equal, red when buy exceeds sell,
	 * otherwise green.
	 */
	public int getWeiChaOrBiColor(){
		long buy = (long) mBuyCount1+mBuyCount2+mBuyCount3+mBuyCount4+mBuyCount5;
		long sell = (long) mSellCount1+mSellCount2+mSellCount3+mSellCount4+mSellCount5;
		long del = buy - sell;
		if (del == 0) {
			return -1;
		}else if (del>0) {
			//红
			return 0xFFCF2B2C;
		}else {
			//绿
			return 0xFF00FF00;
		}
	}
	
	/**
	 * Open interest change: today minus previous.
	 */
	public String getDayUp(){
		return String.valueOf(mChiCangLiang - mPreChiCangLiang);
	}
	
	/**
	 * Turnover is mTotal / shares / 10000 formatted as a percent. E.g. mTotal 500000 over 1000
	 * shares gives 0.05, shown as "5.00%". Returns "--" when shares are unknown.
	 */
	public String getChangeHand(){
		String ret ;
		if(getShares()==-1){
			ret = "-"+"-";
		}else{
			float mChangeHand = mTotal / getShares() / 10000;
			ret = df.format(mChangeHand);
		}
		return ret;
	}
	
	/**
	 * Ordered top to bottom as a ten-row ladder: sell levels 5 to 1, then buy levels 1 to 5.
	 */
	public String[] getBuy5Sell5() {
		String[] bs = new String[]{m_lSellPrice5,
				m_lSellPrice4, m_lSellPrice3, m_lSellPrice2,
				m_lSellPrice1, m_lBuyPrice1, m_lBuyPrice2,
				m_lBuyPrice3, m_lBuyPrice4, m_lBuyPrice5, };
		return bs;
	}
	
}
