/*
 * Spinning loading indicator: each setVisibility call stops the rotation of its rotate child, then
 * restarts the looping rotation if the view is being shown. The child and the animation are set up
 * lazily on the first setVisibility call rather than in a constructor.
 */
package net.brilano.funvideo.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.india.joyshare.R;

public class RefreshView extends RelativeLayout {

    private ImageView rotateImage;
    private RotateAnimation rotateAnimation;

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (rotateImage == null) {
            // Deferred because children inflated from XML are added only after the constructor;
            // the layout must contain a view with id rotate, or clearAnimation below throws.
            initViews();
        }
        // Clearing first means showing an already visible view restarts the spin from zero, and
        // any other visibility leaves it stopped.
        rotateImage.clearAnimation();
        if (visibility == VISIBLE) {
            rotateImage.startAnimation(rotateAnimation);
        }
    }

    private void initViews() {
        rotateImage = findViewById(R.id.rotate);

        // Two full turns about the image's centre every 1200 ms, so 600 ms per turn at constant
        // speed, repeated without end.
        rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }
}
