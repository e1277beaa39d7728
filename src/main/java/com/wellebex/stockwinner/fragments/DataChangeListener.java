/*
 * Callbacks a widget implements to refresh itself; AbsWidget's type-change notifications call
 * updateWhenTypeChanged.
 */
package com.wellebex.stockwinner.fragments;

public interface DataChangeListener {

    /**
     * 功能类型变化时执行本方法
     */
    public void updateWhenTypeChanged();
    
    public void update();
    
    public void updateWhenCodeInfoChanged();
}
