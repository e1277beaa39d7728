/*
 * Serves an array's elements to the wheel as their toString text, with null for an index out of
 * range or a null element; the maximum length is the longest such text, or 0 when the array is
 * empty.
 */
package com.wellebex.stockwinner.widget;

// The array adapter for WheelView.

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length && items[index] != null)
			return items[index].toString();
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			if (item != null)
				max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
