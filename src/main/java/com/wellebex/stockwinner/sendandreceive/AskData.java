/*
 * Builds the binary form of one quote request: a fixed head (type, index, operator, key, an 8-byte
 * private key and a size count) followed by the bytes of each entry in m_pCode. toByteArray puts a
 * 4-byte marker and a 4-byte length in front of the head, 28 bytes before the entries.
 * toByteArrayWithOutHeader starts directly at the type, 20 bytes before the entries. getLength and
 * getLengthWithOutHeader report the matching sizes, and both serializers overwrite m_nSize before
 * writing it.
 */
package com.wellebex.stockwinner.sendandreceive;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

/**
 * 包含的模型，一次请求的打包模型定义
 */
public class AskData implements QuoteRequest {
	/**
	 * 请求类型
	 */
	public short m_nType;
	/**
	 * 请求的索引，其在HTS中的实际含义在模型引用处
	 */
	public byte m_nIndex;
	/**
	 * 操作标志，其在HTS中的实际含义在模型引用处
	 */
	public byte m_cOperator;
	/**
	 * 请求的键值
	 */
	public int m_lKey;
	/**
	 * 用来字节对齐
	 */
	public short m_nAlignment; // 用来字节对齐
	/**
	 * 私有键，打包时占8字节
	 */
	public QuoteRequest m_nPrivateKey;
	/**
	 * 附加数据长度,注意：以8bytes为基本的单位（类型3082时以字节为单位）
	 */
	public short m_nSize;
	/**
	 * 请求的码表数据
	 */
	public QuoteRequest[] m_pCode;

	@Override
	public void putInByteArray(ByteArray byteArray) {
	}

	public AskData() {

	}

	/**
	 * 初始化，使得m_pCode的长度刚好为nSize的长度
	 * 
	 * @param nSize
	 */
	public AskData(int nSize) {
		// A size of zero leaves m_pCode null rather than an empty array, so both length methods
		// then count no entry bytes; otherwise every slot gets a fresh CodeInfo and none starts
		// null.
		if (nSize != 0) {
			this.m_pCode = new CodeInfo[nSize];
			for (int i = 0; i < nSize; i++) {
				m_pCode[i] = new CodeInfo();
			}
		} else {
			this.m_pCode = null;
		}
	}

	@Override
	public int getLength() {
		int headlen = 28;
		int codeLen = 0;
		if (m_pCode == null || m_pCode.length == 0) {
			codeLen = 0;
		} else {
			// Assumes every entry has the length of the first; getLengthWithOutHeader instead adds
			// up the real length of each non-null entry.
			codeLen = m_pCode.length * m_pCode[0].getLength();
		}
		return codeLen + headlen;
	}

	/**
	 * 获取无头部的长度
	 * 
	 * @return
	 */
	public int getLengthWithOutHeader() {
		int headLen = 20;
		int codeLen = 0;
		if (m_pCode != null) {
			for (QuoteRequest code : m_pCode) {
				if (code != null) {
					codeLen += code.getLength();
				}
			}
		}

		return codeLen + headLen;
	}

	@Override
	public byte[] toByteArray() {
		int miniSize = 0;
		if (m_pCode == null || m_pCode.length == 0) {
			miniSize = 0;
		} else {
			miniSize = m_pCode.length * m_pCode[0].getLength();
		}
		int len = 28 + miniSize;
		byte[] out = new byte[len];

		int cur = 0;

		System.arraycopy(Constant.QHEADER, 0, out, cur, 4);// 头

		cur += 4;
		// The length field counts everything after the marker and the field itself: with 16 bytes
		// of entries, len is 44 and 36 is written.
		byte[] ll = Tool.intToByte(len - 8);// 长度
		System.arraycopy(ll, 0, out, cur, 4);

		cur += 4;
		// Example: 20 bytes of entries give ceil(20 / 8.0) = 3 units of 8 bytes, while type 3082
		// stores the byte count 20 itself.
		if (this.m_nType == 3082) {
			m_nSize = (short) miniSize;
		} else {
			m_nSize = (short) Math.ceil(miniSize / 8.0);
		}
		System.arraycopy(Tool.shortToByte(this.m_nType), 0, out, cur, 2);

		cur += 2;
		out[cur] = this.m_nIndex;

		cur += 1;
		out[cur] = m_cOperator;

		cur += 1;
		System.arraycopy(Tool.intToByte(this.m_lKey), 0, out, cur, 4);

		cur += 4;
		// A null private key leaves its 8 bytes zero; otherwise only the first 8 bytes of its
		// serialized form are copied.
		if (this.m_nPrivateKey != null)
			System.arraycopy(this.m_nPrivateKey.toByteArray(), 0, out, cur, 8);

		cur += 8;
		System.arraycopy(Tool.shortToByte(this.m_nSize), 0, out, cur, 2);

		// Advancing by 4 after a 2-byte field leaves two zero bytes for alignment (m_nAlignment
		// itself is not written), which brings the head to 28 bytes.
		cur += 4;
		if (m_pCode != null) {
			for (QuoteRequest code : m_pCode) {
				if (code != null) {
					System.arraycopy(code.toByteArray(), 0, out, cur, code.getLength());
					cur += code.getLength();
				}
			}
		}

		return out;
	}

	/**
	 * 无头文件的请求包封装
	 * 
	 * @return
	 */
	public byte[] toByteArrayWithOutHeader() {
		int miniSize = 0;
		if (m_pCode == null || m_pCode.length == 0) {
			miniSize = 0;
		} else {
			miniSize = m_pCode.length * m_pCode[0].getLength();
		}
		int len = 20 + miniSize;
		byte[] out = new byte[len];

		int cur = 0;

		if (this.m_nType == 3082) {
			m_nSize = (short) miniSize;
		} else {
		     m_nSize =  (short) Math.ceil(miniSize / 8.0);
		}
		System.arraycopy(Tool.shortToByte(this.m_nType), 0, out, cur, 2);

		cur += 2;
		out[cur] = this.m_nIndex;

		cur += 1;
		out[cur] = m_cOperator;

		cur += 1;
		System.arraycopy(Tool.intToByte(this.m_lKey), 0, out, cur, 4);

		cur += 4;
		if (this.m_nPrivateKey != null)
			System.arraycopy(this.m_nPrivateKey.toByteArray(), 0, out, cur, 8);

		cur += 8;
		System.arraycopy(Tool.shortToByte(this.m_nSize), 0, out, cur, 2);

		cur += 4;

		if (m_pCode != null) {
			for (QuoteRequest code : m_pCode) {
				if (code != null) {
					System.arraycopy(code.toByteArray(), 0, out, cur, code.getLength());
					cur += code.getLength();
				}
			}
		}

		return out;
	}

}
