/*
 * Sets up event tracking at app start and offers static helpers that send named events. init first
 * starts a background advertising-id lookup. It then starts the Tracking library with
 * TrackingParams as the encoder that turns each event into device parameters. Next it registers
 * factories for Facebook, Crashlytics, Firebase, Flurry and a cached tracker that posts to the
 * /v2/records API URL, and builds them. Events are created with EventFilter.ALL and handed to
 * Tracking.trackEvent.
 */
package net.brilano.funvideo.tracking;

import android.app.Application;

import com.torvonex.tracking.FacebookFactory;
import com.torvonex.tracking.Tracking;
import com.torvonex.tracking.event.AnalyticsEvent;
import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.filter.EventFilter;
import com.torvonex.tracking.tracker.CachedTracker;
import com.torvonex.tracking.tracker.CrashlyticsTracker;
import com.torvonex.tracking.tracker.FirebaseTracker;
import com.torvonex.tracking.tracker.FlurryTracker;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.http.ApiUrls;
import net.brilano.funvideo.tracking.device.DeviceInfo;
import net.brilano.funvideo.tracking.params.TrackingParams;

public class Tracker {

    public static void init(Application application) {

        // The lookup finishes on another thread, so early events may be encoded before the id is
        // cached. In that case DeviceInfo falls back to the value stored in preferences.
        DeviceInfo.fetchAdvertisingId();

        new Tracking.Initializer()
                .setApplication(application)
                .setProcessor(new TrackingParams())
                .setDebug(false)
                .setGoogleAnalytics("YOUR_GA_TRACKING_ID", null)
                .start();

        final Tracking.Builder builder = new Tracking.Builder();

        builder.addFactory(new FacebookFactory(application.getApplicationContext()));

        CrashlyticsTracker.CrashlyticsFactory crashlyticsFactory = new CrashlyticsTracker.CrashlyticsFactory();
        crashlyticsFactory.setContext(FunVideoApplication.getAppContext());
        builder.addFactory(crashlyticsFactory);

        final FirebaseTracker.FirebaseFactory firebaseFactory = new FirebaseTracker.FirebaseFactory();
        firebaseFactory.setContext(FunVideoApplication.getAppContext());
        builder.addFactory(firebaseFactory);


        FlurryTracker.FlurryFactory flurryFactory = new FlurryTracker.FlurryFactory();
        flurryFactory.setContext(FunVideoApplication.getAppContext()).setApiKey("YOUR_FLURRY_API_KEY");
        builder.addFactory(flurryFactory);

        // The cached tracker gets the application, a timeout of 2000, a batch size of 100 and the
        // server URL built from the API base plus /v2/records.
        CachedTracker.Builder client = new CachedTracker.Builder();
        client.setApplication(application)
                .setTimeout(2000)
                .setServerUrl(ApiUrls.buildUrl("/v2/records").toString())
                .setBatchSize(100);
        builder.addFactory(client);

        // Called after every addFactory so that all five factories are registered with the
        // builder.
        builder.build();
    }

    public static Event createEvent(String name) {
        return new AnalyticsEvent(name, EventFilter.ALL);
    }

    public static void send(Event event) {
        Tracking.trackEvent(event);
    }

    public static void track(String name) {
        send(createEvent(name));
    }
}
