/*
 * Extends the option menu item with a group id, so a popup menu can list only one group's items.
 * The shorter constructors pass 0 for the omitted colour and background ids and true for enabled.
 */
package com.fentetix.widget.menu;

/**
 * 类: YLPopupMenuItem <br/>
 * 功能: 弹出菜单项类库. <br/>
 */
public class YLPopupMenuItem extends YLOptionMenuItem {
	
	/**
	 * Compared with the group passed to the popup menu's size count and list refresh.
	 */
	private int groupId;
	
	/** 构造函数 **/
	public YLPopupMenuItem(int groupId, int itemId, int order, int textResId, int iconResId) {
		this(groupId, itemId, order, textResId, 0, iconResId, 0, true);
	}
	
	/** 构造函数 **/
	public YLPopupMenuItem(int groupId, int itemId, int order, int textResId, int textColorResId, int iconResId) {
		this(groupId, itemId, order, textResId, textColorResId, iconResId, 0, true);
	}
	
	public YLPopupMenuItem(int groupId, int itemId, int order, int textResId, int textColorResId, int iconResId, int backgroundResId,
			boolean enable) {
		super(itemId, order, textResId, textColorResId, iconResId, backgroundResId, enable);
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}
	
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	

}
