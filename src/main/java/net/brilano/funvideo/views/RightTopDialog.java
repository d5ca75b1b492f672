/*
 * A plain Dialog that is set up entirely in its constructor. The title feature is requested before
 * any content is set, as the platform requires. The window is then anchored top-right.
 */
package net.brilano.funvideo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog without a title that sits at the top right of the screen and closes on an outside touch.
 */
public class RightTopDialog extends Dialog {

    public RightTopDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        setCanceledOnTouchOutside(true);
    }
}
