/*
 * Turns a bottom menu item id into the matching videos, pictures or GIF callback on the current
 * listener.
 */
package net.brilano.funvideo.publish.controller;

import com.india.joyshare.R;

import net.brilano.funvideo.publish.widget.BottomExpandWidget;

public class BottomMenuController {
    private BottomExpandWidget.BottomExpandCallback listener;

    public void onMenuSelected(int menuId) {
        // With no listener, selections are ignored, and ids other than the three known ones also
        // do nothing.
        if (listener == null) return;
        switch (menuId) {
            case R.id.videos:
                listener.onVideosClick();
                break;
            case R.id.pics:
                listener.onPicsClick();
                break;
            case R.id.gif:
                listener.onGifClick();
                break;
        }
    }

    public void setListener(BottomExpandWidget.BottomExpandCallback listener) {
        this.listener = listener;
    }
}
