/*
 * Base for wheel adapters: subclasses supply count and text, and sizes default to 24 px text with
 * no minimum row height, which WheelView reads on every measure and draw.
 */
package com.fentetix.widget.wheel.adapters;

/**
 * 滚轮文字适配器: 项数, 每项文字, 文字大小(px)和最小行高(px)
 */
public abstract class BaseWheelAdapter {

	private float textSize = 24;
	private int textMinHeight = 0;

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getTextMinHeight() {
		return textMinHeight;
	}

	public void setTextMinHeight(int textMinHeight) {
		this.textMinHeight = textMinHeight;
	}
}
