/*
 * A bare dialog whose protected constructor limits creation to subclasses and this package.
 */
package net.brilano.funvideo.main.ui;

import android.app.Dialog;
import android.content.Context;

public class VideoListMoreDialog extends Dialog {

    protected VideoListMoreDialog(Context context) {
        super(context);
    }

}
