/*
 * Clickable text span drawn in the term_color resource; subclasses supply onClick, and the default
 * link styling is applied first.
 */
package net.brilano.funvideo.loading.support;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.india.joyshare.R;

import net.brilano.funvideo.FunVideoApplication;

public abstract class TermClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(FunVideoApplication.getAppInstance().getResources().getColor(R.color.term_color));
    }

}
