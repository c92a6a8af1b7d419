/*
 * Shows each array element by its toString; the array reference is kept, so later changes to its
 * elements show on the next draw.
 */
package com.fentetix.widget.wheel.adapters;

import android.content.Context;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> extends BaseWheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
