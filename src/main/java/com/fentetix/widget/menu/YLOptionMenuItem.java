/*
 * Data for one option-menu entry: resource ids for text, text colour, icon and background, plus
 * enabled and visible flags, all set in the constructor; no member of the class changes visible,
 * so it stays true.
 */
package com.fentetix.widget.menu;

/**
 * 类: YLOptionMenuItem <br/>
 * 功能: 选项菜单项, itemId相同即为同一项. <br/>
 */
public class YLOptionMenuItem {

	private int itemId;
	private int textResId;
	private int textColorResId;
	private int iconResId;
	private int backgroundResId;
	private boolean enable;
	private boolean visible = true;

	public YLOptionMenuItem(int itemId, int order, int textResId, int textColorResId, int iconResId, int backgroundResId,
			boolean enable) {
		this.itemId = itemId;
		this.textResId = textResId;
		this.textColorResId = textColorResId;
		this.iconResId = iconResId;
		this.backgroundResId = backgroundResId;
		this.enable = enable;
	}

	public int getItemId() {
		return itemId;
	}

	public int getTextResId() {
		return textResId;
	}

	public int getTextColorResId() {
		return textColorResId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public boolean equals(Object o) {
		// Identity is itemId alone, so two items with different text but the same id are equal and
		// a set keeps only one of them.
		return o instanceof YLOptionMenuItem && ((YLOptionMenuItem) o).itemId == itemId;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal items share an itemId and so a hash.
		return itemId;
	}
}
