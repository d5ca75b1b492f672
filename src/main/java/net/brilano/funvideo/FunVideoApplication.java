/*
 * Sets up shared singletons, SDKs and background work each time an app process starts. onCreate
 * first stores the instance, then ProcessInfo.checkProcess classifies the process, then initialize
 * runs. initialize does setup common to every process and then branches: the main process starts
 * analytics, data managers and messaging, while a recorder process is allowed only when
 * isTestBuild is true. getAppContext reads instance, so anything that calls it needs onCreate to
 * have run. Disk work is posted to ThreadHelper's background thread and may finish after onCreate
 * returns.
 */
package net.brilano.funvideo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.bumptech.glide.request.target.ViewTarget;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.digits.sdk.android.Digits;
import com.flurry.android.FlurryAgent;
import com.india.joyshare.R;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.zenjoy.events.Bus;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Locale;

import net.brilano.funvideo.cache.MediaStorage;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.data.VideoUriCache;
import net.brilano.funvideo.messaging.push.MessagingHandler;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.tracking.Tracker;
import net.brilano.funvideo.utils.ThreadHelper;

import org.androidannotations.api.sharedpreferences.LongPrefField;

public class FunVideoApplication extends Application {
    /**
     * Assigned in onCreate and null before that. Each process creates its own Application object,
     * so each process has its own value.
     */
    public static FunVideoApplication instance;

    public static FunVideoApplication getInstance(){
        return instance;
    }

    public static FunVideoApplication getAppInstance(){
        return getInstance();
    }

    public static Context getAppContext(){
        return getAppInstance().getApplicationContext();
    }

    /**
     * Cached after the first call. Both failure paths store the same fallback string, so later
     * calls skip the lookup.
     */
    private static String deviceId = null;

    /**
     * Reads ANDROID_ID once. If it comes back null, or the lookup throws (for example while
     * instance is still null), the fixed fallback string is cached and returned instead.
     */
    public static String getAndroidDeviceId() {
        if (deviceId == null) {
            try {
                deviceId = Settings.Secure.getString(getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceId == null) {
                    deviceId = "0000000000000000";
                }
            } catch (Exception e) {
                deviceId = "0000000000000000";
            }
        }
        return deviceId;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Glide requires its view tag id to be set before any view target is created, so this runs
        // before the rest of startup.
        ViewTarget.setTagId(R.id.glide_tag);

        // Set before checkProcess because getProcessName can fall back to getAppContext, which
        // reads instance.
        instance = this;
        ProcessInfo.checkProcess();
        initialize();
    }

    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0DumbupPe5qzgkZ/zn70EINA9SLK3AkeBvL7hnmQCZeVtohP/bAuG46NMEv0QLXc0RqibFcEXMAq12gl73+/qwefOzhHsyIT5tQI+ttOlshM0DQEr63Izl86TIsmrI9GVYttPsKmjjT2tHWp9v/GrA1KWJAUoj1E/xWGYRmmm9QIDAQAB";

    /**
     * These steps run in every process, and crash reporting is set up before the process-specific
     * branch, so failures inside that branch can already be reported.
     */
    protected void initialize() {
        ErrorReporter.initErrorReporting();
        Bus.getDefault();
        ThreadHelper.getShared();
        LongPrefField launch = (new AppPreferences(getApplicationContext())).getFirstLaunchTime();
        // A first launch time is stored only when none is recorded (zero or negative), so the
        // value keeps the timestamp of the very first start.
        if (launch.get() <= 0) {
            launch.put(System.currentTimeMillis());
        }
        setupCrashReporting();

        if (ProcessInfo.isMainProcess()) {
            initServices();
        } else if (ProcessInfo.isRecorderProcess()) {
            checkRecordProcess();
        }
    }

    /**
     * Runs in the main process only. Flurry and Adjust start first. Storage creation, expired-file
     * cleanup and the URI cache load are posted to the background thread, while the session
     * refresh, locale, Tracker and messaging run inline.
     */
    private void initServices() {
        initFlurry();
        initAdjust();
        VideoManager.getInstance();
        createStorageDirectory();
        initDataStores();
        SessionManager.getInstance().refreshSession();
        runDeferredInit();
        updateLocale();
        Tracker.init(this);
        MessagingHandler.getInstance().init(getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration c) {
        super.onConfigurationChanged(c);
        updateLocale();
    }

    /**
     * Applies the saved language with country "IN"; for example, a saved "hi" gives locale hi_IN.
     * A null or empty setting leaves the current locale untouched. The change is written into the
     * shared Resources configuration in place.
     */
    private void updateLocale() {
        AppPreferences settings = new AppPreferences(this);
        String language = settings.getCulture().get();
        if (TextUtils.isEmpty(language)) {
            return;
        }

        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        conf.locale = new Locale(language, "IN");
        res.updateConfiguration(conf, dm);
    }

    private void runDeferredInit() {
        ThreadHelper.postBackground(new Runnable() {
            @Override
            public void run() {
                VideoUriCache.getInstance().load();
            }
        });
    }

    /**
     * A recorder process is tolerated only when isTestBuild is true; otherwise startup aborts with
     * an exception.
     */
    private void checkRecordProcess() {
        if (!ProcessInfo.isTestBuild()) {
            throw new RuntimeException("No record process now.");
        }
    }

    private void setupCrashReporting() {
        initCrashlytics();
    }

    protected void initDataStores() {
        ThreadHelper.postBackground(new Runnable() {
            @Override
            public void run() {
                MediaStorage.cleanExpiredFiles();
            }
        });
    }

    /**
     * Registers the Crashlytics, TwitterCore and Digits kits in one Fabric.with call. Crashlytics
     * is built around a core that is explicitly enabled. ErrorReporter uses
     * Crashlytics.getInstance, so this must run before any report is sent.
     */
    protected void initCrashlytics() {
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        TwitterAuthConfig authConfig =
                new TwitterAuthConfig(
                        "YOUR_TWITTER_CONSUMER_KEY",
                        "YOUR_TWITTER_CONSUMER_SECRET");

        Fabric.with(this,
                new Crashlytics.Builder().core(core).build(),
                new Crashlytics(), new TwitterCore(authConfig),
                new Digits.Builder().build());
    }

    protected void initFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Adjust tracks sessions from onResume and onPause, so these lifecycle callbacks forward each
     * activity's resume and pause to it. The other callbacks are empty.
     */
    protected void initAdjust() {
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production");
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}
            @Override
            public void onActivityStarted(Activity activity) {}
            @Override
            public void onActivityResumed(Activity activity) {Adjust.onResume();}
            @Override
            public void onActivityPaused(Activity activity) {Adjust.onPause();}
            @Override
            public void onActivityStopped(Activity activity) {}
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Creates a funvideo folder under the external storage root, including any missing parents, on
     * the background thread. The result of mkdirs is not checked.
     */
    private void createStorageDirectory() {
        ThreadHelper.postBackground(new Runnable() {
            @Override
            public void run() {
                File sdCardDirectory = Environment.getExternalStorageDirectory();
                String appRootPath = sdCardDirectory.getPath() + File.separator + "funvideo";
                File dir = new File(appRootPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so onBaseContextReady is called while instance
        // is still null.
        super.attachBaseContext(base);
        onBaseContextReady();
    }

    protected void onBaseContextReady() {
    }
}
