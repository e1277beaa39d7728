/*
 * Base for stock row views: BaseStockAdapter builds subclasses by reflection and passes each row's
 * CodeInfo through setStock.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;
import android.widget.TableLayout;

import com.wellebex.stockwinner.publiclib.CodeInfo;

public abstract class BaseStockView extends TableLayout{
	public BaseStockView(Context context) {
		super(context);
	}
	/**
	 * 获取股票信息成员
	 * */
	public abstract CodeInfo getStock();
	/**
	 * 设置股票信息成员
	 * */
	public abstract void setStock(CodeInfo codeInfo);
}
