/*
 * Drives the language picker screen. It loads the languages into the view's adapter, keeps one
 * item selected and previews the choice by switching the app locale. On confirmation it stores the
 * culture, moves push topics, clears feed paging, reports the choice and opens the main screen.
 * The view supplies the activity, adapter and intent extras, and selectedLanguage links
 * onItemSelected to proceed. A tap counter on a hidden target can replace the list with English
 * alone.
 */
package net.brilano.funvideo.language.presenter;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.india.joyshare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.language.event.LanguageEvent;
import net.brilano.funvideo.language.model.Language;
import net.brilano.funvideo.language.provider.LanguageProvider;
import net.brilano.funvideo.language.view.LanguageView;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.messaging.push.MessagingHandler;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.tracking.language.LanguageEvents;
import net.brilano.funvideo.utils.DebugLog;
import net.brilano.funvideo.utils.ThreadHelper;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public class LanguagePresenter {

    private LanguageProvider repository;

    private LanguageView view;
    /**
     * Set only by onItemSelected; while it is null, proceed does nothing, so tapping next before
     * choosing a language has no effect.
     */
    private Language selectedLanguage = null;

    /**
     * Taps counted by onHiddenTap inside a three-second window; englishEntranceShown stops the
     * counting once the English entry has been shown.
     */
    private int clickCount = 0;
    private boolean englishEntranceShown = false;

    public LanguagePresenter(LanguageView view) {
        this.view = view;
        this.repository = new LanguageProvider();
    }

    public void loadLanguages() {
        List<Language> items = repository.supportedLanguages();
        view.getAdapter().setItems(items);
    }

    /**
     * Replaces the whole list with a single English item, so the other languages are no longer
     * offered on this screen.
     */
    private void showDefaultLanguages() {
        view.getAdapter().setItems(new ArrayList<>(Collections.singletonList(LanguageProvider.englishLanguage())));
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.next:
                proceed();
                break;
        }
    }

    /**
     * Marks the tapped item and clears every other one, so exactly one item is selected after this
     * call.
     */
    public void onItemSelected(int position) {
        Language language = view.getAdapter().getItemAt(position);
        language.setSelected(true);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (i != position) {
                view.getAdapter().getItemAt(i).setSelected(false);
            }
        }
        view.getAdapter().notifyDataSetChanged();
        this.selectedLanguage = language;
        // The locale is switched before showStartUi so that the button text it reads from
        // resources comes out in the chosen language.
        setLocale(language.getCode());
        view.showStartUi();
    }

    public void proceed() {
        if (selectedLanguage != null) {
            AppPreferences appPreferences = new AppPreferences(view.getActivity());

            // Read before the new code is stored below, so updateTopics gets both the old and the
            // new culture.
            String oldCulture = appPreferences.getCulture().get();
            String newCulture = selectedLanguage.getCode();

            MessagingHandler.getInstance().updateTopics(oldCulture, newCulture);
            MessagingHandler.getInstance().setLanguage(view.getActivity(), newCulture);


            appPreferences.getCulture().put(selectedLanguage.getCode());
            setLocale(selectedLanguage.getCode());

            // The paging cursors of the four feeds are dropped so each feed starts again from its
            // first page in the new language.
            appPreferences.getNextPageOfHot().remove();
            appPreferences.getNextPageOfGif().remove();
            appPreferences.getNextPageOfPic().remove();
            appPreferences.getNextPageOfVideos().remove();

            new LanguageEvent().send();

            LanguageEvents.trackLanguageSelected(selectedLanguage.getCode());

            // Only a logged-in user has the culture sent with the profile URI; the response is
            // only logged.
            if (LoginSession.isLoggedIn()){
                ApiRequest task = ApiRequests.updateCulture(selectedLanguage.getCode(), SessionManager.getInstance().getProfile().getUri(), new ApiRequest.Callback() {
                    @Override
                    public void onComplete(ApiRequest task, ApiResponse response) {
                        DebugLog.log("Update culture "+response.isError());
                    }
                });
                task.execute();

            }
            // MainActivity is started 300 ms later on the main thread, and then this screen
            // finishes.
            ThreadHelper.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.start(view.getActivity(), view.getIntentExtras());
                    view.finishScreen();
                }
            }, 300);
        }
    }

    /**
     * Forces the given language with country "IN" into the activity's resources, so a code such as
     * "en" gives en_IN, and later resource lookups use it.
     */
    public void setLocale(String lang) {
        Resources resources = view.getActivity().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics outMetrics = resources.getDisplayMetrics();
        configuration.locale = new Locale(lang, "IN");
        resources.updateConfiguration(configuration, outMetrics);
    }

    /**
     * The first tap schedules a reset of the count three seconds later. Reaching 10 taps before
     * that reset shows the English entry once. For example, 10 taps in 2 seconds switch the list,
     * while 9 taps followed by a pause start over from zero.
     */
    public void onHiddenTap() {
        if (!englishEntranceShown) {
            if (clickCount == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickCount = 0;
                    }
                }, 3000);
            }
            clickCount++;
            if (clickCount >= 10) {
                englishEntranceShown = true;
                showDefaultLanguages();
                ToastUtils.showToast("Show English Entrance");
            }
        }
    }

    /**
     * Called when the picker is left without a choice outside settings mode; it resets the
     * resources to en_IN.
     */
    public void useEnglish() {
        setLocale("en");
    }

}
