package net.brilano.funvideo.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * EditText container
 * Distinguishes between drags and taps
 * Notifies callback when a drag has started and when a tap has occurred
 */
public class ContentScrollWidget extends ScrollView {

    /**
     * The threshold of 20 is in raw pixels, compared directly with event coordinates, and is not
     * scaled by density.
     */
    private int dragThreshold;
    private boolean dragging, contentHasFocus;
    private float downX, downY;
    private ScrollCallback callback;

    public ContentScrollWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dragThreshold = 20;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With focus, normal ScrollView interception applies, so the EditText receives its own
        // touches.
        if (contentHasFocus) {
            return super.onInterceptTouchEvent(e);
        } else {
            // Lets us receive ACTION_UP events even if the down event was initiated on a child view
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL counts as well. A gesture counts as a tap when no drag started and
                // the movement is under 20 px on both axes. For example, down (100, 100) and up
                // (150, 110) is no tap because diffX is 50.
                if (callback != null && !dragging) {
                    float x = event.getX();
                    float y = event.getY();
                    float diffX = Math.abs(Math.abs(x) - Math.abs(downX));
                    float diffY = Math.abs(Math.abs(y) - Math.abs(downY));
                    if (diffX < dragThreshold && diffY < dragThreshold) {
                        callback.onTapped();
                    }
                }
                // Reset here so the next gesture starts undragged even without a fresh
                // ACTION_DOWN.
                dragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical movement starts a drag, and onDragStarted fires at most once per
                // gesture.
                if (callback != null && !dragging) {
                    float y = event.getY();
                    float diffY = Math.abs(Math.abs(y) - Math.abs(downY));
                    if (diffY > dragThreshold) {
                        dragging = true;
                        callback.onDragStarted();
                    }
                }
                break;
        }
        // Always defers to ScrollView, so normal scrolling still happens.
        return super.onTouchEvent(event);
    }

    public void setContentHasFocus(boolean hasFocus) {
        contentHasFocus = hasFocus;
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public interface ScrollCallback {

        void onDragStarted();

        void onTapped();
    }
}
