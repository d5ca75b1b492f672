/*
 * A clickable text span for a tag name. It draws the tag in the hot_cyan colour resource with no
 * underline.
 */
package net.brilano.funvideo.preview.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.Tag;

public class TagClickSpan extends ClickableSpan {

    private Context context;

    private String tagName;

    public TagClickSpan(Context context, String tagName) {
        this.context = context;
        this.tagName = tagName;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Reads the colour from the stored context each time the span is drawn.
        ds.setColor(context.getResources().getColor(R.color.hot_cyan));
        ds.setUnderlineText(false);    //去除超链接的下划线
    }

    @Override
    public void onClick(View widget) {
        final Tag tag = new Tag();
        tag.setName(tagName);
    }

}
