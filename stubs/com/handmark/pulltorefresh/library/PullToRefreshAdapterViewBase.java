// Stand-in for the app's modified copy of the handmark pull-to-refresh library: a pull-to-refresh
// around an AdapterView (a list or grid), handing adapter, item clicks and empty view to it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public void setAdapter(ListAdapter adapter) {
        ((AbsListView) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((AdapterView<?>) getRefreshableView()).setOnItemClickListener(listener);
    }

    /**
     * Unlike handmark's library, which also makes the empty view clickable and moves it into its
     * own frame, this only hands it to the list.
     */
    public final void setEmptyView(View emptyView) {
        T view = getRefreshableView();
        if (view instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) view).setEmptyViewInternal(emptyView);
        } else {
            ((AdapterView<?>) view).setEmptyView(emptyView);
        }
    }
}
