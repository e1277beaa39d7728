/*
 * Callback told when a WheelView starts and when it finishes scrolling.
 */
package com.wellebex.stockwinner.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
