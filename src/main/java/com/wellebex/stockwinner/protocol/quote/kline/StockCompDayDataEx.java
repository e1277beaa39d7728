/*
 * Holds one 32-byte day record. It is read as eight consecutive 4-byte ints through
 * Tool.byteToInt, in this order: date, open, max, min, close, money, total and the debt-ratio
 * field. Each int is widened into a long field, so the values never leave int range. The public
 * fields and the getters return the same values.
 */
package com.wellebex.stockwinner.protocol.quote.kline;

import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

/**
 * 股票日线数据
 */
public class StockCompDayDataEx
{
    /**
     * 8 fields × 4 bytes. AnsDayData steps by this value and also uses it to bound the record
     * count.
     */
    public static final int LENGTH = 32;
    /**
     * 日期
     */
    public long date;

    /**
     * 开盘价
     */
    public long openPrice;

    /**
     * 最高价
     */
    public long maxPrice;

    /**
     * 最低价
     */
    public long minPrice;

    /**
     * 收盘价
     */
    public long closePrice;

    /**
     * 交易额
     */
    public long money;

    /**
     * 交易量
     */
    public long total;

    /**
     * 国债利率
     */
    public long nationalDebtRatio;

    public long getDate()
    {
        return date;
    }

    public long getOpenPrice()
    {
        return openPrice;
    }

    public long getMaxPrice()
    {
        return maxPrice;
    }

    public long getMinPrice()
    {
        return minPrice;
    }

    public long getClosePrice()
    {
        return closePrice;
    }

    public long getMoney()
    {
        return money;
    }

    public long getTotal()
    {
        return total;
    }

    public long getNationalDebtRatio()
    {
        return nationalDebtRatio;
    }

    public StockCompDayDataEx(byte[] buff) throws WinnerException
    {
        this(buff, 0);
    }

    /**
     * Does no bounds check here, so the caller must make sure offset + 32 does not exceed
     * buff.length. The final position increment has no effect on the result.
     */
    public StockCompDayDataEx(byte[] buff, int offset)
    {
        int position = offset;

        date = Tool.byteToInt(buff, position);
        position += 4;

        openPrice = Tool.byteToInt(buff, position);
        position += 4;

        maxPrice = Tool.byteToInt(buff, position);
        position += 4;

        minPrice = Tool.byteToInt(buff, position);
        position += 4;

        closePrice = Tool.byteToInt(buff, position);
        position += 4;

        money = Tool.byteToInt(buff, position);
        position += 4;

        total = Tool.byteToInt(buff, position);
        position += 4;

        nationalDebtRatio = Tool.byteToInt(buff, position);
        position += 4;
    }
}
