/*
 * A dialog in the app theme whose layout is set once in the constructor; setMessage then only
 * changes the text of that layout's message view.
 */
package net.brilano.funvideo.login.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.india.joyshare.R;

/**
 * A small spinner dialog with one line of text, shown while a phone number is verified.
 */
public class VerifyLoadingDialog extends Dialog {

    public VerifyLoadingDialog(Context context) {
        super(context, R.style.AppDialog);
        setContentView(R.layout.verify_loading_dialog);
    }

    /**
     * Depends on the content view set in the constructor, since that is what lets findViewById
     * find the message view.
     */
    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.message)).setText(resId);
    }
}
