/*
 * A scroll view that sorts each finished touch into a swipe, a drag or a tap and reports it, along
 * with the initial press, through a callback, while still passing events on to normal scrolling. A
 * velocity tracker is created on the first event and recycled on up or cancel. The down position
 * is the reference point for the distances. setTouchable(false) makes the view ignore touches in
 * both interception and its own handling.
 */
package net.brilano.funvideo.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import net.brilano.funvideo.utils.ScreenUtils;

public class SelectBgColorAndImageView extends ScrollView {

    private float downX;
    private float downY;
    /**
     * The system touch slop in pixels, used as the threshold between a tap and a drag.
     */
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private boolean touchable;
    private Callback callback;

    public SelectBgColorAndImageView(Context context) {
        super(context);
        init();
    }

    public SelectBgColorAndImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        touchable = true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, touches are never intercepted, so children still receive them.
        if(!touchable) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While blocked, returns false so the event is not consumed here, and no tracker is
        // created.
        if(!touchable) return false;

        trackVelocity(ev);
        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, because MOVE events call computeCurrentVelocity(1000).
                float speedVelocity = velocityTracker.getXVelocity();
                float upX = ev.getX();
                float upY = ev.getY();
                // Distances are absolute values measured from the ACTION_DOWN position.
                float diffX = Math.abs(Math.abs(upX) - Math.abs(downX));
                float diffY = Math.abs(Math.abs(upY) - Math.abs(downY));

                if(callback != null) {
                    // && binds tighter than ||. Example on a 1080 px screen: a 250 px move faster
                    // than 1000 px/s is a swipe, and so is any move over 360 px at any speed.
                    if(Math.abs(speedVelocity) > 1000 && diffX > 200
                            || diffX > ScreenUtils.getScreenWidth(getContext())/3) {
                        callback.onSwipe();
                    } else if(diffX > touchSlop || diffY > touchSlop) {
                        callback.onDrag();
                    } else if(diffX < touchSlop || diffY < touchSlop){
                        callback.onRelease();
                        callback.onTap();
                    }
                }

                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_DOWN:
                if(callback != null) {
                    callback.onPress();
                }
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000);
                break;

        }

        // Every event that reaches this point still goes to ScrollView, so scrolling keeps
        // working.
        return super.onTouchEvent(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
        // The clickable flag follows touchable.
        setClickable(touchable);
    }

    public static interface Callback {
        void onSwipe();
        void onPress();
        void onRelease();
        void onTap();
        void onDrag();
    }

}
