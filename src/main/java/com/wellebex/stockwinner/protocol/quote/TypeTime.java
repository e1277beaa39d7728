/*
 * Holds an open and close time pair, either decoded as two consecutive two-byte values from a
 * 4-byte record or supplied directly. Both times default to -1, which isAvailable treats as unset,
 * so the pair counts as available only when neither time is -1.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

public class TypeTime {
    public static int LENGTH = 4;
    
    private short m_nOpenTime = -1;

    private short m_nCloseTime = -1;

    /**
     * @return the openTime
     */
    public short getOpenTime() {
        return m_nOpenTime;
    }

    /**
     * @param openTime the openTime to set
     */
    public void setOpenTime(short openTime) {
        this.m_nOpenTime = openTime;
    }

    /**
     * @return the closeTime
     */
    public short getCloseTime() {
        return m_nCloseTime;
    }

    /**
     * @param closeTime the closeTime to set
     */
    public void setCloseTime(short closeTime) {
        this.m_nCloseTime = closeTime;
    }

    /**
     * 根据字节初始化所有字段
     * 
     * @param bytes
     *            字节数组
     * @param offset
     *            起始位置
     */
    public TypeTime(byte[] bytes, int offset) {
        // Reads the open time at offset and the close time at offset + 2, so the caller must
        // supply at least 4 bytes from offset.
        m_nOpenTime = Tool.byteToShort(bytes, offset);
        offset+=2;
        m_nCloseTime = Tool.byteToShort(bytes, offset);
        offset+=2;
    }
    
    public TypeTime(byte[] bytes){
        this(bytes, 0);
    }
    
    public TypeTime(short openTime, short closeTime){
    	this.m_nOpenTime = openTime;
    	this.m_nCloseTime = closeTime;
    }
    
    public int getLength() {
        return LENGTH;
    }
    
    public boolean isAvailable(){
        // A decoded value of -1 cannot be told apart from the unset default, so such a record also
        // reports itself unavailable.
        if(this.m_nOpenTime != -1 && this.m_nCloseTime != -1)
            return true;
        return false;
    }
}
