/*
 * Sizes a ListView so that it is tall enough for every row, which is useful when the list sits
 * inside another scrolling container.
 */
package net.brilano.funvideo.preview.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListHeightUtils {
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter there is nothing to measure, so the layout params are left as they are.
        if (adapter == null) {
            return;
        }

        int height = 0;
        int itemCount = adapter.getCount();

        for (int i = 0; i < itemCount; i++) {
            // Inflates a fresh row for each position, with no recycled view, so the cost grows
            // with the number of items.
            View view = adapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED for both width and height, so each row
            // reports its natural height.
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // For example, 3 rows of 100 px with a 2 px divider give 304 px; no rows give 0.
        lp.height = height + listView.getDividerHeight() * Math.max(itemCount - 1, 0);
        listView.setLayoutParams(lp);
    }
}
