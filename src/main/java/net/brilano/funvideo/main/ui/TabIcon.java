/*
 * Shows one of two drawables taken from XML attributes, the normal one unless selected, and throws
 * IllegalStateException if either attribute is missing.
 */
package net.brilano.funvideo.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.india.joyshare.R;

public class TabIcon extends ImageView {

    private Drawable normalIcon;
    private Drawable selectedIcon;

    public TabIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabIcon);
        if (!a.hasValue(R.styleable.TabIcon_tabNormalIcon)) {
            throw new IllegalStateException();
        }
        normalIcon = a.getDrawable(R.styleable.TabIcon_tabNormalIcon);
        if (!a.hasValue(R.styleable.TabIcon_tabSelectedIcon)) {
            throw new IllegalStateException();
        }
        selectedIcon = a.getDrawable(R.styleable.TabIcon_tabSelectedIcon);
        a.recycle();

        // Starts with the normal icon.
        setSelected(false);
    }

    /**
     * Only swaps the drawable; super.setSelected is not called, so the view's own selected state
     * is left as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        setImageDrawable(selected ? selectedIcon : normalIcon);
    }

}
