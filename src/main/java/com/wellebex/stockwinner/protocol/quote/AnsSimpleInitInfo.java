/*
 * Parses the initial code-table answer. After the shared header and a 16-byte head come a market
 * count, a version byte and a classify count, then a six-byte MarketCRC per market, then one
 * section per code type. Each SimpleInitInfo section records its type's count in typeSizeMap and
 * appends a SimpleCodeInfo with code and GBK name to codeInfos. A section object is dropped once
 * its length has moved the offset. The inner class writes into the outer collections, so they must
 * be created before the sections are parsed.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.MarketCRC;
import com.wellebex.stockwinner.publiclib.SimpleCodeInfo;
import com.wellebex.stockwinner.util.Tool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnsSimpleInitInfo extends QuoteAnswer {
	short	m_nClassifySize;

	private short	marketSize;
	public List<MarketCRC> mclist;
	int crc;
	byte version;
	public static byte[] lastbytes = null;
	private List<SimpleCodeInfo>	codeInfos	= null;
	private Map<Short, Integer>	typeSizeMap	= null;

	public AnsSimpleInitInfo(byte[] data, int len) {
		super(data, len);
		int pos = len;

		int toffset = pos + 16;
		marketSize = Tool.byteToShort(data, toffset);
		toffset += 2;
		
		version = data[toffset];
		toffset += 1;
		m_nClassifySize = Tool.byteToShort(data, toffset);
		toffset += 2;
		mclist = new ArrayList<MarketCRC>();
		for(int i=0;i<marketSize;i++){
			MarketCRC m = new MarketCRC(data,toffset);
			toffset += 6;
			mclist.add(m);
		}
		codeInfos		= new ArrayList<SimpleCodeInfo>();
		typeSizeMap		= new HashMap<Short, Integer>();
		for (int i = 0; i < m_nClassifySize; i++) {
			SimpleInitInfo siInfo = new SimpleInitInfo(data, toffset);
			// A section takes 7 header bytes plus count times struct size; for example, 100 codes
			// of 30 bytes take 3007 bytes.
			toffset += siInfo.getLength();
		}
	}
	public short getClassifySize() {
		return m_nClassifySize;
	}
	public List<MarketCRC> getMarketList(){
		return mclist;
	}
	public List<SimpleCodeInfo> getCodeInfos() {
		return codeInfos;
	}

	public Map<Short, Integer> getTypeSizeMap() {
		return typeSizeMap;
	}

	public class SimpleInitInfo {
		public short	m_nCodeType;
		public int		m_lSize;
		public byte	m_cStructSize;

		public SimpleInitInfo(byte[] data, int len) {
			m_nCodeType = Tool.byteToShort(data, len);
			len += 2;
			m_lSize = Tool.byteToInt(data, len);
			len += 4;
			// A later section with the same code type replaces the earlier count.
			typeSizeMap.put(m_nCodeType, m_lSize);
			m_cStructSize = data[len];
			len += 1;

			for (int i = 0; i < m_lSize; i++) {
				
				// codes are 4, 5 or 6 bytes, zero-padded
				String code;
				if (data[len + 5] == 0) {
					if (data[len + 4] == 0) {
						code = new String(data, len, 4);
					} else {
						code = new String(data, len, 5);
					}
				} else {
					code = new String(data, len, 6);
				}

				 {
					SimpleCodeInfo simpleCodeInfo = new SimpleCodeInfo(code,m_nCodeType);
					try {
						// The name is the 16 GBK bytes right after the six code bytes, with
						// padding trimmed.
						simpleCodeInfo.setCodeName(new String(data, len + 6, 16,"GBK").trim());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					codeInfos.add(simpleCodeInfo);
				}
				// Records are stepped by the announced struct size, so any fields after the name
				// are skipped.
				len += this.m_cStructSize;
			}
		}
		public int getLength(){
			return 7+this.m_cStructSize*m_lSize;
		}
	}

}
