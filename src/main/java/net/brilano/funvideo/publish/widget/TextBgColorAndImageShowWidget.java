/*
 * Shows a chosen text background as two views, one filled with a plain color and one with an image
 * drawable picked by position through TextStyleHelper.
 */
package net.brilano.funvideo.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.india.joyshare.R;

import net.brilano.funvideo.publish.textstyle.TextStyleHelper;

public class TextBgColorAndImageShowWidget extends FrameLayout {

    private View colorView;
    private View imageView;

    public TextBgColorAndImageShowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindViews();
    }

    private void bindViews() {
        inflate(getContext(), R.layout.publish_text_bg_color_and_image_show_widget, this);
        colorView = findViewById(R.id.color);
        imageView = findViewById(R.id.image);
    }

    public void setColorValue(int colorValue) {
        colorView.setBackgroundColor(colorValue);
    }

    public void setImagePosition(int position) {
        // TextStyleHelper.getBgImage turns the position into a drawable resource id, which becomes
        // this view's background.
        imageView.setBackgroundResource(TextStyleHelper.getBgImage(position));
    }
}
