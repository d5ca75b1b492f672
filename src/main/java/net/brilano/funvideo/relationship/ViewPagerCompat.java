/*
 * A ViewPager whose swiping can be locked: setViewTouchMode(true) starts a fake drag, stops the
 * pager from intercepting touches and makes arrow-key paging return false. Exceptions thrown by
 * the base touch handling are caught and reported as an unhandled event.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {
    private boolean touchLocked = false;

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * endFakeDrag throws when no fake drag is in progress, so both branches check isFakeDragging
     * first.
     */
    public void setViewTouchMode(boolean enable) {
        if (enable && !isFakeDragging()) {
            beginFakeDrag();
        } else if (!enable && isFakeDragging()) {
            endFakeDrag();
        }
        touchLocked = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchLocked ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean arrowScroll(int direction) {
        if (touchLocked) {
            return false;
        }
        // Only left and right arrows page; up and down return false without scrolling.
        if (direction != FOCUS_LEFT && direction != FOCUS_RIGHT) {
            return false;
        }
        return super.arrowScroll(direction);
    }
}
