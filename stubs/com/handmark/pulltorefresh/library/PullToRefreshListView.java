// Stand-in for the app's modified copy of the handmark pull-to-refresh library: pull-to-refresh
// around a MyListView (used from layouts).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.MyListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        MyListView lv = new MyListView(context, attrs);
        // The layout's id belongs to this outer view.
        lv.setId(android.R.id.list);
        return lv;
    }
}
