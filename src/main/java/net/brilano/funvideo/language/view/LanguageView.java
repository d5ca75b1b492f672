/*
 * Callbacks LanguagePresenter uses to reach its screen: the activity, its adapter, intent extras,
 * a start-state label and finishing.
 */
package net.brilano.funvideo.language.view;

import android.app.Activity;
import android.os.Bundle;

import net.brilano.funvideo.language.adapter.LanguageAdapter;

public interface LanguageView {

    public Activity getActivity();

    public void finishScreen();

    public LanguageAdapter getAdapter();

    public void showStartUi();

    public Bundle getIntentExtras();

}
