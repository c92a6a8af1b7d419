/*
 * Shows consecutive integers: index i reads as minValue + i, so a range of 1 to 12 gives 12 items
 * with index 0 showing 1.
 */
package com.fentetix.widget.wheel.adapters;

import android.content.Context;

/**
 * 数字滚轮适配器, 从minValue到maxValue
 */
public class NumericWheelAdapter extends BaseWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(minValue + index);
	}
}
