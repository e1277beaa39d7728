/*
 * Contract behind AbsWidget: build a view and report its size and position, which addMySelf turns
 * into absolute layout params. AbsWidget does not implement onCreate, onResume or onPause, so each
 * concrete subclass must supply these lifecycle hooks.
 */
package com.wellebex.stockwinner.fragments;

import android.view.View;

/**
 * 自定义控件的接口 防止自定义控件的一些职责忘记实现
 */
public interface WidgetInterface {
    
    /**
     * 调用本方法在实现类中新建一个View对象
     */
    public View onCreateView();
    
    /**
     * 返回该控件的宽度，如果是内容自适应，则写成:ViewGroup.LayoutParams.WRAP_CONTENT
     * 如果是布满区域，则写成:ViewGroup.LayoutParams.FILL_PARENT
     * 
     */
    public int getWidth();
    
    /**
     * 返回该控件的高度，如果是内容自适应，则写成:ViewGroup.LayoutParams.WRAP_CONTENT
     * 如果是布满区域，则写成:ViewGroup.LayoutParams.FILL_PARENT
     */
    public int getHeight();
    
    /**
     * 返回该控件在父窗口的x坐标
     */
    public int getX();
    
    /**
     * 返回该控件在父窗口的y坐标
     */
    public int getY();
    
    public void onCreate();
    
    public void onResume();
    
    public void onPause();

}
