/*
 * List adapter in which each row is one ViewRuleSet. getView wraps the caller's item layout in a
 * shared row frame that also holds a load-more footer, caches views by id in a SparseArray stored
 * as the row's tag, and applies each rule to its view through ViewRule.configView. The footer
 * appears only on the last row while the refresh flag is set; visibleRefreshItem,
 * invisibleRefreshItem and setLoadItemStyle change that state and refresh the list.
 */
package com.fentetix.widget.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentetix.R;

import java.util.ArrayList;

public class BaseSimpleAdapter extends BaseAdapter
{

    @SuppressWarnings("unused")
    private static final String TAG = "BaseSimpleAdapter";
    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayoutId;
    private ArrayList<ViewRuleSet> mViewRules;

    private LoadItemStyle mLoadItemStyle = LoadItemStyle.Loading;
    private boolean mIsRefreshViewVisible = false;

    /**
     * The rule list is kept by reference, so getCount and getItem reflect later changes to it, but
     * the list only redraws after a notifyDataSetChanged call.
     */
    public BaseSimpleAdapter(Context context, int layoutId, ArrayList<ViewRuleSet> configs)
    {
        super();
        mContext = context;
        mLayoutId = layoutId;
        mViewRules = configs;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return mViewRules.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mViewRules.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewRuleSet itemRule = mViewRules.get(position);

        SparseArray<View> holder = null;

        if (convertView == null)
        {
            // Inflated with a null parent, so the root's layout_* attributes are not applied.
            convertView = mInflater.inflate(R.layout.base_simple_adapter_item, null);

            ViewGroup itemContentLayout = (ViewGroup) convertView.findViewById(R.id.itemContentLayout);
            // Passing a root attaches the caller's layout inside itemContentLayout and returns
            // that root.
            mInflater.inflate(mLayoutId, itemContentLayout);

            ViewGroup itemRefreshLayout = (ViewGroup) convertView.findViewById(R.id.itemRefreshLayout);

            holder = new SparseArray<View>();
            holder.put(R.id.itemContentLayout, itemContentLayout);
            holder.put(R.id.itemRefreshLayout, itemRefreshLayout);
            // Only ids present in the rule set of the row that created this view are cached, along
            // with the two frame ids. A recycled view keeps that cache, so it is never extended
            // with the ids of later rows.
            for (int index = 0, size = itemRule.size(); index < size; index++)
            {
                int viewId = itemRule.keyAt(index);
                View v = convertView.findViewById(viewId);
                if (v != null)
                {
                    holder.put(viewId, v);
                }
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (SparseArray<View>) convertView.getTag();
        }

        // Despite the variable's name, this fetches the footer frame (itemRefreshLayout).
        ViewGroup itemContentLayout = (ViewGroup) holder.get(R.id.itemRefreshLayout);
        // With 10 rules, only position 9 shows the footer, and only while mIsRefreshViewVisible is
        // set.
        if (mIsRefreshViewVisible && position == getCount() - 1)
        {
            itemContentLayout.setVisibility(View.VISIBLE);
            TextView txtLoadItem = (TextView) itemContentLayout.findViewById(R.id.txtLoadItem);
            View progressLoadItem = itemContentLayout.findViewById(R.id.progressLoadItem);
            // Loading shows the spinner with the loading text; Failed hides the spinner and shows
            // the failure text.
            switch (mLoadItemStyle)
            {
            case Failed:
                progressLoadItem.setVisibility(View.GONE);
                txtLoadItem.setText(R.string.txt_loadItem_failed);
                break;
            case Loading:
                progressLoadItem.setVisibility(View.VISIBLE);
                txtLoadItem.setText(R.string.txt_loadItem_loading);
                break;
            default:
                break;
            }
        }
        else
        {
            itemContentLayout.setVisibility(View.GONE);
        }

        // Every cached view is configured, including the two frame views; each receives whatever
        // itemRule holds for its id.
        for (int index = 0, size = holder.size(); index < size; index++)
        {
            ViewRule.configView(holder.valueAt(index), itemRule.get(holder.keyAt(index)));
        }

        // The row is disabled and made non-focusable and non-clickable, so it takes no clicks,
        // long clicks or focus of its own.
        convertView.setEnabled(false);
        convertView.setFocusable(false);
        convertView.setClickable(false);
        convertView.setLongClickable(false);

        return convertView;
    }

    /**
     * The guard means notifyDataSetChanged fires only when the footer's visibility actually
     * changes.
     */
    public void visibleRefreshItem()
    {
        if (!mIsRefreshViewVisible)
        {
            mIsRefreshViewVisible = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Passing false lets the caller change the style without a redraw and notify later, for
     * example together with another change.
     */
    public void setLoadItemStyle(LoadItemStyle style, boolean isNotifyChanged)
    {
        mLoadItemStyle = style;
        if (isNotifyChanged)
        {
            notifyDataSetChanged();
        }
    }

    public void invisibleRefreshItem()
    {
        if (mIsRefreshViewVisible)
        {
            mIsRefreshViewVisible = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged()
    {

        super.notifyDataSetChanged();
    }

    public static enum LoadItemStyle
    {
        Loading, Failed
    }
}
