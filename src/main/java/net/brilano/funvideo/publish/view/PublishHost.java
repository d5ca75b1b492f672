/*
 * Lets the action handler reach the compose widget, show the limit toast and close the screen.
 */
package net.brilano.funvideo.publish.view;

import android.app.Activity;

import net.brilano.funvideo.publish.widget.MainWidget;

public interface PublishHost {

    MainWidget getMainWidget();

    void showPostLimitToast();

    void finishActivity();

    Activity getHostActivity();

    void onBackPressed();
}
