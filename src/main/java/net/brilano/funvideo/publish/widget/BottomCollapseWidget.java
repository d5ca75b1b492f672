/*
 * A collapsed bottom bar that inflates its layout into itself and shows one tip line, set from a
 * string resource.
 */
package net.brilano.funvideo.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.india.joyshare.R;

/**
 * Collapsed bottom menu/toolbar
 */
public class BottomCollapseWidget extends FrameLayout {

    private TextView tipView;

    public BottomCollapseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.publish_bottom_collapse_widget, this);
        tipView = findViewById(R.id.tip);
    }

    /**
     * Takes a string resource id; init must have run first so that tipView is bound.
     */
    public void setTipText(int resId) {
        tipView.setText(resId);
    }
}
