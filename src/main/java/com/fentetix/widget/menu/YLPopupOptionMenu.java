/*
 * Builds and shows a focusable popup window that lists menu items in one of two styles:
 * option-menu style lists every visible item, and popup style lists the visible popup items of one
 * group id. Items go into a shared YLOptionMenu. createMenu must run once to inflate the view,
 * adapter and window, and show then places the window at the top right, under the status bar and
 * title bar. The adapter keeps its own filtered copy of the items, so changes reach the screen
 * only through the notify methods. Item clicks, the menu key and touches on the window root all
 * lead to a dismiss, which is reported to the registered listener.
 */
package com.fentetix.widget.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.utility.DisplayTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.StringTool;

import java.util.ArrayList;

/**
 * 类: YLPopupOptionMenu <br/>
 * 功能: 自定义弹出窗口管理类库. <br/>
 */
public class YLPopupOptionMenu {

    private static final String TAG = "YLPopupOptionMenu";

    /**
     * Used unless setBackgroundBroundDrawable supplies another id before createMenu builds the
     * window.
     */
    private static final int DEFAULT_POPUP_WINDOW_BACKGROUND_ID = R.drawable.pp_window_menu_window_bg;

    /**
     * 弹出菜单风格, 两种 OPTION_MENU 选项菜单和POPUP_MENU弹出菜单
     */
    public static enum Style {
        OPTION_MENU, POPUP_MENU
    }

    public static interface YLOptionMenuItemClickListener {
        /**
         * 为菜单项注册监听器
         *
         * @param menuItem
         */
        public void onItemClick(YLOptionMenuItem menuItem);

        /**
         * popup dismiss event
         *
         * @param menuItem
         */
        public void onDismiss(YLOptionMenu menuItem);
    }

    /**
     * Must be an Activity when show is called, because show casts it to read the visible display
     * frame.
     */
    private Context context;

    private YLOptionMenu menuItems;

    // 菜单风格
    private Style mStyle = Style.OPTION_MENU;

    /**
     * Horizontal offset in pixels for showAtLocation; with right gravity it is measured in from
     * the right edge.
     */
    private float xOffset;

    private View popupView;

    private ListView optionMenuListView;

    private PopupWindow popupWindow;

    private YLOptionMenuAdapter adapter;

    private int ppWindowBackgroundResId;

    /**
     * Optional; hears an item click first and then every dismissal of the window.
     */
    private YLOptionMenuItemClickListener onItemClickListener;

    // 弹出框宽度
    private int popupWindowWidth;

    // Groupd ID
    private int mGroupId;

    // 标题栏高度
    private int titleHeight;

    @SuppressWarnings("deprecation")
    public YLPopupOptionMenu(Context context) {
        menuItems = new YLOptionMenu();
        ppWindowBackgroundResId = DEFAULT_POPUP_WINDOW_BACKGROUND_ID;

        this.context = context;
        // Both sizes are read once, in pixels; the window width stays fixed while its height
        // follows the content.
        popupWindowWidth = (int) context.getResources().getDimensionPixelSize(R.dimen.pp_window_width); // 得到弹出框宽度
        titleHeight = (int) context.getResources().getDimensionPixelSize(R.dimen.base_title_height);
    }

    public YLOptionMenu getYLMenuItems() {
        return menuItems;
    }

    /**
     * Counts visible items of any type or group, which is what option-menu style lists.
     */
    public int getYLOptionMenuSize() {
        int count = 0;
        for (YLOptionMenuItem item : menuItems.getOptionMenus()) {
            if (item.isVisible()) {
                count++;
            }
        }
        return count;
    }

    public int getYLPopupMenuSize(int groupId) {
        int count = 0;
        // Storing the group here also changes which group a later popup-style adapter refresh will
        // list.
        mGroupId = groupId;
        for (YLOptionMenuItem item : menuItems.getOptionMenus()) {
            if (item instanceof YLPopupMenuItem) {
                item = (YLPopupMenuItem) item;
                if (item.isVisible() && ((YLPopupMenuItem) item).getGroupId() == mGroupId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Only the first call inflates the view and builds the adapter and window; later calls only
     * change the style, which the adapter applies on its next refresh.
     */
    public void createMenu(Style style) {
        this.mStyle = style;
        if (popupWindow == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.widget_option_menu, null);

            // 菜单项列表
            optionMenuListView = (ListView) popupView.findViewById(R.id.listMenu);
            // 菜单适配器
            adapter = new YLOptionMenuAdapter();
            // The adapter's constructor copies the items that are visible right now, whatever the
            // style or group; items added later appear only after a notify call.
            optionMenuListView.setAdapter(adapter);
            // 监听menu键
            optionMenuListView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on the first down event stops a held key from dismissing
                    // repeatedly; returning false leaves the key unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        if (Print.ENABLE_I) {
                            Print.i(TAG, "onKeyDown keyCode=" + keyCode + ", repeatCount=" + event.getRepeatCount());
                        }
                        // 触发menu键,关闭弹出窗口
                        if (keyCode == KeyEvent.KEYCODE_MENU) {
                            dismiss();
                        }
                    }
                    return false;
                }
            });

            // 监听弹出窗口上的touch事件
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 如果是点击屏幕，并且菜单尚未消失，则关闭掉
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Any press that reaches the root view rather than a list row closes the
                        // window.
                        dismiss();
                    }
                    return false;
                }
            });

            // 高度为 wrap_content，用来适应内容
            popupWindow = new PopupWindow(popupView, popupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The drawable is read from the id held at this moment, so changing the id after the
            // first createMenu leaves this window unchanged.
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ppWindowBackgroundResId));
            // Focus lets the window's list receive key events such as the menu key handled above.
            popupWindow.setFocusable(true);
            popupWindow.update();
            // Runs on every dismissal, whether it comes from an item click, the menu key, a touch
            // or dismiss().
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (onItemClickListener != null) {
                        onItemClickListener.onDismiss(menuItems);
                    }
                }
            });
        }
    }

    public void setBackgroundBroundDrawable(int resId) {
        this.ppWindowBackgroundResId = resId;
    }

    public void notifyOptionMenuChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the group to list and then refreshes; in option-menu style the group is stored but not
     * used to filter.
     */
    public void notifyPopupMenuChange(int groupId) {
        if (adapter != null) {
            mGroupId = groupId;
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isShowing() {
        // False before createMenu has built the window.
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void show(View parent) {
        // Does nothing before createMenu or while the window is already showing. Otherwise y is
        // the visible frame's top plus the title height: a frame top of 50 and a title height of
        // 96 place the window 146 pixels down.
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (parent == null) {
                Print.e(TAG, "show PopupMenu error : parentView is NULL");
                return;
            }
            // set can be click
            popupWindow.getContentView().setEnabled(true);

            // 获取状态栏高度
            int statusBarHeight = DisplayTool.getWindowVisibleDisplayFrame((Activity) context).top;
            // 弹出菜单
            popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, (int) xOffset, statusBarHeight
                    + titleHeight);
        }
    }

    public void setXOffset(float offset) {
        this.xOffset = offset;
    }

    /**
     * Null items and duplicates are skipped by YLOptionMenu; the shown list changes only after a
     * notify call.
     */
    public void addOptionMenu(YLOptionMenuItem octionMenuItem) {
        menuItems.addOptionMenu(octionMenuItem);
    }

    public void dismiss() {
        // Does nothing when the window is absent or hidden; otherwise the dismiss listener fires.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnItemClickListener(YLOptionMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds its own list of the items to show, rebuilt from menuItems on each refresh according to
     * the current style and group.
     */
    private class YLOptionMenuAdapter extends BaseAdapter {

        private ArrayList<YLOptionMenuItem> mData = new ArrayList<YLOptionMenuItem>();

        private LayoutInflater mInflater;

        private YLOptionMenuAdapter() {
            mData.clear();
            mInflater = LayoutInflater.from(context);
            for (YLOptionMenuItem omi : menuItems.getOptionMenus()) {
                if (omi.isVisible()) {
                    mData.add(omi);
                }
            }
        }

        public ArrayList<YLOptionMenuItem> getAdapterData() {
            return mData;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it is not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            YLOptionMenuItem menuItem = mData.get(position);

            ViewHolder holder;
            // Rows are recycled: a row is inflated only when none is passed in, and its TextView
            // is cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.widget_option_menu_item, null);

                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.txtMenuText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A non-positive icon id becomes 0, which draws no left icon.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(
                    menuItem.getIconResId() > 0 ? menuItem.getIconResId() : 0, 0, 0, 0);
            holder.text.setText(StringTool.getString(menuItem.getTextResId()));
            // Non-positive colour and background ids fall back to the default item colour and
            // selector.
            holder.text.setTextColor(context.getResources().getColor(
                    (menuItem.getTextColorResId() > 0 ? menuItem.getTextColorResId()
                            : R.color.pp_window_item_text_color)));
            holder.text.setBackgroundResource(menuItem.getBackgroundResId() > 0 ? menuItem.getBackgroundResId()
                    : R.drawable.background_list_right_angle_full_selector);
            // The item is stored on the view so that the listener, set again on each bind, reports
            // the item shown now rather than the one bound earlier to this recycled row.
            holder.text.setTag(menuItem);
            holder.text.setClickable(true);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {

                        // The click is reported before the window is dismissed, so onItemClick
                        // runs before onDismiss.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick((YLOptionMenuItem) v.getTag());
                        }

                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    System.out.println("-->onclick---");
                }
            });

            convertView.setEnabled(menuItem.isEnable());
            holder.text.setEnabled(menuItem.isEnable());
            // Clicks are handled by the TextView's listener; the row itself is marked not
            // clickable.
            convertView.setClickable(false);
            // mData holds only items that were visible at the last refresh, so this hides an item
            // made invisible since then.
            convertView.setVisibility(menuItem.isVisible() ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // The list is rebuilt from scratch before the base class tells the ListView to redraw.
            mData.clear();

            if (mStyle == Style.OPTION_MENU) {
                for (YLOptionMenuItem omi : menuItems.getOptionMenus()) {
                    if (omi.isVisible()) {
                        mData.add(omi);
                    }
                }
            } else {
                for (YLOptionMenuItem omi : menuItems.getOptionMenus()) {
                    // Lists visible YLPopupMenuItem entries whose group equals the last group
                    // given to a size count or notifyPopupMenuChange; before either call that
                    // group is 0.
                    if (omi instanceof YLPopupMenuItem && omi.isVisible()
                            && ((YLPopupMenuItem) omi).getGroupId() == mGroupId) {
                        mData.add(omi);
                    }
                }
            }

            // Must come after mData is rebuilt, or the ListView would redraw from the old list.
            super.notifyDataSetChanged();
        }

        class ViewHolder {
            TextView text;
        }
    }

}
