/*
 * Subclasses PullToRefreshListView and passes each of its four constructors straight to the
 * matching superclass constructor, adding no behaviour of its own.
 */
package com.fentetix.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.widget.listview.library.PullToRefreshListView;

public class AutoAdapterPullToRefreshListView extends PullToRefreshListView
{
    public AutoAdapterPullToRefreshListView(Context context)
    {
        super(context);
    }

    public AutoAdapterPullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoAdapterPullToRefreshListView(Context context, Mode mode)
    {
        super(context, mode);
    }

    public AutoAdapterPullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle)
    {
        super(context, mode, animStyle);
    }

}
