package com.fentetix.widget.menu;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 类: YLOptionMenu <br/>
 * 功能: 选项菜单集合类库. <br/>
 */
public class YLOptionMenu {
	
	private boolean isComparator = false;
	private ArrayList<YLOptionMenuItem> menusArrayList = new ArrayList<YLOptionMenuItem>();
	
	/**
	 * 
	 * getOptionMenus:(获得选项菜单集合). <br/>
	 * @return A list of YLOptionMenuItem objects.
	 */
	public ArrayList<YLOptionMenuItem> getOptionMenus() {
		// The flag is set by addOptionMenu and cleared here. comparatorMenuItems only resets it,
		// so items always come back in insertion order.
		if (isComparator) {
			comparatorMenuItems();
		}
		return menusArrayList;
	}
	
	/**
	 * 
	 * addOptionMenu:(向选项菜单集合中添加一个菜单项). <br/>
	 * @param optionMenuItem the option menu item that added
	 */
	public void addOptionMenu(YLOptionMenuItem optionMenuItem) {
		if (optionMenuItem != null) {
			isComparator = true;
			// contains() uses equals(), so an item equal to one already in the list is silently
			// skipped. Null items are ignored.
			if (!menusArrayList.contains(optionMenuItem)) {
				this.menusArrayList.add(optionMenuItem);
			}
		}
	}
	
	/**
	 * 
	 * getYLOptionMenuById:(獲取YLOptionMenuItem对象通过itemId). <br/>
	 * @param itemId	该显示的菜单项itemId的id编号
	 * @return	A YLOptionMenuItem object.
	 */
	public YLOptionMenuItem getYLOptionMenuById(int itemId) {
		Iterator<YLOptionMenuItem> iterator = menusArrayList.iterator();
		while (iterator.hasNext()) {
			YLOptionMenuItem om = iterator.next();
			// Returns the first match in insertion order. If several items share an itemId, later
			// ones are never found.
			if (itemId == om.getItemId()) {
				return om;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * size:(获取选项菜单的大小). <br/>
	 * @return The size of optionMenus.
	 */
	public int size() {
		return this.menusArrayList.size();
	}
	
	/**
	 * 
	 * clear:(清空Menu集合). <br/>
	 */
	public void clear() {
		this.menusArrayList.clear();
	}
	
	/**
	 * 
	 * comparatorMenuItems:(重置排序标记,不改变菜单顺序). <br/>
	 */
	private void comparatorMenuItems() {
		isComparator = false;
	}

}
