/*
 * Sends analytics events for the language picker: the chosen language under the key "LANGUAGE",
 * and a parameterless page view built with Tracker.createEvent.
 */
package net.brilano.funvideo.tracking.language;

import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.tracking.Tracker;

public class LanguageEvents {

    public static void trackLanguageSelected(String language) {
        Event event = Tracker.createEvent("languageSelected");
        event.getParams().put("LANGUAGE", language);
        Tracker.send(event);
    }

    public static void trackLanguagePageView() {
        Tracker.send(Tracker.createEvent("llanguageSelectPageView"));
    }
}
