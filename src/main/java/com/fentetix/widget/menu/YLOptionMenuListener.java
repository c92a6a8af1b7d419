package com.fentetix.widget.menu;

/**
 * 类: YLOptionMenuListener <br/>
 * 功能: 选项菜单监听器. <br/>
 */
public interface YLOptionMenuListener {

	/** Menu Listener **/

	/**
	 * A call-back for when the menu is closed. Activities can use this for adjusting state.
	 */
	public boolean onYLOptionsMenuClosed(YLOptionMenu menu);

	/**
	 * This hook is called whenever an item in your options menu is selected.
	 * 
	 * @param item The menu item that was selected.
	 * @return boolean Return true to consume this click and prevent others from executing.
	 */
	public boolean onYLOptionsItemSelected(YLOptionMenuItem item);

	/**
	 * This hook is called whenever the menu is about to be shown.
	 * 
	 * @param menu The options menu as needed before showing.
	 * @return You must return true for the menu to be displayed; if you return false it will not be
	 *         shown.
	 */
	public boolean onPrepareYLOptionsMenu(YLOptionMenu menu);

	/**
	 * Initialize the contents of the Activity's standard options menu. You should place your menu
	 * items in to <var>menu</var>.
	 * 
	 * @param menu The options menu in which you place your items.
	 * @return You must return true for the menu to be displayed; if you return false it will not be
	 *         shown.
	 */
	public boolean onCreateYLOptionsMenu(YLOptionMenu menu);

	/**
	 * Called when menu item has closed. Returns true if the menu was open, false otherwise.
	 */
	public boolean closeYLOptionsMenu();

}
