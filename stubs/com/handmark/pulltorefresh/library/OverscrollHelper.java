// Stand-in for the app's modified copy of the handmark pull-to-refresh library: lets a fling that
// runs past the top of the refreshable view show the header for a moment.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    public static void overScrollBy(final PullToRefreshBase<?> view, int deltaX, int scrollX,
            int deltaY, int scrollY, boolean isTouchEvent) {
        if (isTouchEvent || view.getMode() == PullToRefreshBase.Mode.DISABLED || view.isRefreshing()
                || scrollY + deltaY >= 0) {
            return;
        }
        view.scrollTo(0, Math.max(scrollY + deltaY, -view.getHeaderSize()));
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!view.isRefreshing()) {
                    view.scrollTo(0, 0);
                }
            }
        });
    }
}
