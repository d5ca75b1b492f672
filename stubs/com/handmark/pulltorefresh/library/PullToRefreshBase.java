// Stand-in for the app's modified copy of the handmark pull-to-refresh library: a vertical layout
// holding a hidden header above the refreshable view. Pulling down while the view is at its top
// shows the header; releasing after a full header height calls the OnRefreshListener and keeps the
// header shown until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum AnimationStyle {
        ROTATE
    }

    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final int headerSize;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float initialX;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    /**
     * The style is ignored here; handmark's library uses it to choose the header's animation.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60dp here, where handmark's library takes the header size from its header's
        // measured content.
        headerSize = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerSize));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        setPadding(0, -headerSize, 0, 0);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Only stores the mode; handmark's library also rebuilds its header and footer for the new
     * mode.
     */
    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    final Mode getMode() {
        return mode;
    }

    final boolean isRefreshing() {
        return refreshing;
    }

    final int getHeaderSize() {
        return headerSize;
    }

    /**
     * Jumps straight back, even when no refresh ran; handmark's library scrolls back smoothly and
     * only while refreshing.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        header.show(LoadingLayout.PULL);
        scrollTo(0, 0);
    }

    private boolean isReadyForPull() {
        return mode != Mode.DISABLED && !refreshing && !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (!dragging && isReadyForPull() && dy > touchSlop
                        && dy > Math.abs(event.getX() - initialX)) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int pull = Math.max(0, Math.round((event.getY() - initialY) / 2));
                scrollTo(0, -pull);
                header.show(pull >= headerSize ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-getScrollY() >= headerSize && onRefreshListener != null) {
                    refreshing = true;
                    header.show(LoadingLayout.REFRESHING);
                    scrollTo(0, -headerSize);
                    // The listener runs at once; handmark's library calls it only after the header
                    // has scrolled smoothly into place.
                    onRefreshListener.onRefresh(this);
                } else {
                    scrollTo(0, 0);
                }
                return true;
            default:
                return true;
        }
    }

    /** The header: the label of the pull's state (pull, release, refreshing) and the last-updated label. */
    private static final class LoadingLayout extends LinearLayout implements ILoadingLayout {

        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        private final TextView label;
        private final TextView subLabel;
        /**
         * Fixed English text; handmark's library takes these labels from its string resources, so
         * they follow the locale.
         */
        private final CharSequence[] labels = {"Pull to refresh", "Release to refresh", "Loading..."};
        private int state = PULL;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            subLabel = new TextView(context);
            addView(label);
            addView(subLabel);
            subLabel.setVisibility(GONE);
            show(PULL);
        }

        void show(int state) {
            this.state = state;
            label.setText(labels[state]);
        }

        private void setLabel(int state, CharSequence text) {
            labels[state] = text;
            show(this.state);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence text) {
            subLabel.setText(text);
            subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }

        @Override
        public void setPullLabel(CharSequence text) {
            setLabel(PULL, text);
        }

        @Override
        public void setRefreshingLabel(CharSequence text) {
            setLabel(REFRESHING, text);
        }

        @Override
        public void setReleaseLabel(CharSequence text) {
            setLabel(RELEASE, text);
        }
    }
}
