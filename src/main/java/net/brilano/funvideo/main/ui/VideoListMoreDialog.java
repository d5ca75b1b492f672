package net.brilano.funvideo.main.ui;

import android.app.Dialog;

public class VideoListMoreDialog extends Dialog {

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected VideoListMoreDialog() {
        super(null);
    }

}
