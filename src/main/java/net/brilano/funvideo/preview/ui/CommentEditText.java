/*
 * An EditText that tells a listener when the user releases the back key while the soft keyboard
 * has focus, and hands over the text typed so far.
 */
package net.brilano.funvideo.preview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CommentEditText extends EditText {
    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees the key before the input method handles it. Checking ACTION_UP means
        // the listener fires once per press rather than on both down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeHideListener != null) {
                imeHideListener.onImeHide(this, getText().toString());
            }
        }

        // The event is always passed on, so the keyboard still closes normally after the listener
        // has run.
        return super.onKeyPreIme(keyCode, event);
    }

    private OnEditTextIMEHideListener imeHideListener;

    public void setOnEditTextIMEHideListener(OnEditTextIMEHideListener listener) {
        this.imeHideListener = listener;
    }

    public interface OnEditTextIMEHideListener {
        public void onImeHide(CommentEditText editText, String text);
    }
}
