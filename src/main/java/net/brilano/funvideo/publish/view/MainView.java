/*
 * Lists the commands a presenter issues to the compose view. They toggle visibility of the content
 * field, placeholder, background widgets, video preview and bottom bars, switch between text and
 * media styling, read and write the text background, control the keyboard and enable editing.
 * Visibility arguments are View visibility constants.
 */
package net.brilano.funvideo.publish.view;

import android.app.Activity;

import net.brilano.funvideo.main.ui.PlayActLayout;

public interface MainView {

    void setContentVisibility(int visibility);

    void setTypeSomethingVisibility(int visibility);

    void applyTextStyle();

    void applyMediaStyle();

    void setTextBgColorAndImageShowWidgetVisibility(int visibility);

    void setPlayActVisibility(int visibility);

    void setTextBgColorAndImageSelectWidgetVisibility(int visibility);

    void setBottomCollapseWidgetVisibility(int visibility);

    void setBottomExpandWidgetVisibility(int visibility);

    void animateBottomExpandIn();

    void setTextBgColorValue(int colorValue);

    int getTextBgColorValue();

    void setTextBgImagePosition(int imagePosition);

    int getTextBgImagePosition();

    void showKeyboard();

    void hideKeyboard();

    Activity getActivity();

    PlayActLayout getPlayAct();

    void enableEditing();

    void setBottomCollapseTip(int tipStringId);

}
