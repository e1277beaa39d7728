/*
 * Parses a realtime answer covering several stocks. After the 16-byte header it reads a 2-byte
 * count and a 2-byte reserved field, then count RealTimeData records, each advancing by its own
 * length. The lookups scan that list in order and return the first match, either by
 * CodeInfo.equals or by code string.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import android.text.TextUtils;

import com.wellebex.stockwinner.protocol.quote.QuoteAnswer;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时行情应答包，支持多只股票
 * 
 */
public class AnsRealTime extends QuoteAnswer
{

    /**
     * 股票数量
     */
    private short size;

    /**
     * 保留字段
     */
    public short reserved;

    /**
     * 实时数据列表
     */
    private List<RealTimeData> realTimeData;

    /**
     * 构造方法
     * 
     * @param buff
     * @param offset
     */
    public AnsRealTime(byte[] buff, int offset)
    {
        super(buff, offset);

        // The count sits at 16, the reserved field at 18, and the first record starts at 20.
        int position = offset + 16;

        this.size = Tool.byteToShort(buff, position);
        position += 2;

        reserved = Tool.byteToShort(buff, position);
        position += 2;

        // 初始化实时数据列表
        realTimeData = new ArrayList<RealTimeData>(Math.max(size, 0));

        // 保存
        for (int i = 0; i < size; i++)
        {
            RealTimeData data = new RealTimeData(buff, position);
            // Records vary in length, so each step uses the length of the record just read. One
            // misread length shifts every record after it.
            position += data.getLength();
            this.addRealTimeData(data);
        }

    }

    /**
     * @return the realTimeData
     */
    public List<RealTimeData> getRealTimeData()
    {
        return realTimeData;
    }

    public RealTimeData getRealTimeData(CodeInfo codeInfo)
    {
        if (codeInfo == null)
            return null;

        if (realTimeData != null && !realTimeData.isEmpty())
        {
            for (RealTimeData data : realTimeData)
            {
                if (codeInfo.equals(data.getCodeInfo()))
                    return data;
            }
        }
        return null;
    }

    public RealTimeData getRealTimeData(String code)
    {
        // TextUtils.isEmpty is true for both null and "", so either returns null.
        if (TextUtils.isEmpty(code))
            return null;

        if (realTimeData != null && !realTimeData.isEmpty())
        {
            for (RealTimeData data : realTimeData)
            {
                // Throws if any record's getCodeInfo returns null.
                if (code.equals(data.getCodeInfo().getCode()))
                    return data;
            }
        }
        return null;
    }

    private void addRealTimeData(RealTimeData data)
    {
        this.realTimeData.add(data);
    }

    public short getSize()
    {
        return size;
    }

    /**
     * Changes only the counter, not the list, so afterwards getSize can disagree with the list
     * size.
     */
    protected void setSize(short size)
    {
        this.size = size;
    }

}
