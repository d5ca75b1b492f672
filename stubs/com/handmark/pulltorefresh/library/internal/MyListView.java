// Stand-in for the app's modified copy of the handmark pull-to-refresh library: the refreshable
// ListView, which with setNeedMeasure(true) measures to the full height of its rows.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    private boolean needMeasure;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedMeasure(boolean needMeasure) {
        this.needMeasure = needMeasure;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needMeasure) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
