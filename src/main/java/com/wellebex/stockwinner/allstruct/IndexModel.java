/*
 * Holds one index's display strings (name, price, change, percent change and amount) plus color
 * ints for them; it has no logic.
 */
package com.wellebex.stockwinner.allstruct;

public class IndexModel {

    /**
     * 指数名称
     */
    public String name;
    /**
     * 指数价格
     */
    public String price;
    /**
     * 涨跌
     */
    public String upDown;
    /**
     * 涨跌幅百分比
     */
    public String upDownPercent;
    /**
     * 金额
     */
    public String money;

    /**
     * 颜色
     */
    public int color;
    public int namecolor;
    public int moneycolor;

}
