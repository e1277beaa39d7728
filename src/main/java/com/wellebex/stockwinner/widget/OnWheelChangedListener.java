/*
 * Callback for a WheelView whose value changes, given its old and new values.
 */
package com.wellebex.stockwinner.widget;

 public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
