/*
 * Supplies a wheel with its item count, item strings and maximum length.
 */
package com.wellebex.stockwinner.widget;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
