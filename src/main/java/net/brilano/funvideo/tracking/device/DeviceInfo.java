/*
 * Gathers device, app and session facts as strings for tracking, giving an empty string when a
 * value can't be read. The Android id, advertising id, version code and version name are memoized
 * in one shared synchronized map, filled on the first successful read. Locale, network, login and
 * language values are read fresh on each call. fetchAdvertisingId loads the advertising id on a
 * background thread, caches it, and saves it to AppPreferences. getAdvertisingId can therefore
 * answer from preferences on a later launch before the fetch completes.
 */
package net.brilano.funvideo.tracking.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.login.auth.DigitsLogin;
import net.brilano.funvideo.login.auth.FacebookLoginHelper;
import net.brilano.funvideo.login.auth.GoogleLoginHelper;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.utils.ThreadHelper;

public class DeviceInfo {

    /**
     * Keys used are androidId, advertiseId, versionCode and versionName. The synchronized wrapper
     * covers writes from the background fetch thread as well as from callers.
     */
    private static Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

    public static String getAndroidId() {
        String value;
        // A cached value is reused without rereading. Failed reads are not cached, so they are
        // retried on the next call.
        if (cache.containsKey("androidId")) {
            value = cache.get("androidId");
        } else {
            try {
                ContentResolver cr = FunVideoApplication.getAppContext().getContentResolver();
                value = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                cache.put("androidId", value);
            } catch (Exception e) {
                value = "";
            }
        }
        return value;
    }

    public static void fetchAdvertisingId(){
        // getAdvertisingIdInfo must not run on the main thread, so the lookup is posted to a
        // background thread.
        ThreadHelper.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(FunVideoApplication.getAppContext());
                    String value = info.getId();
                    cache.put("advertiseId", value);
                    AppPreferences preferences = new AppPreferences(FunVideoApplication.getAppContext());
                    preferences.getAdvertisingId().put(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getAdvertisingId() {
        String value;
        if (cache.containsKey("advertiseId")) {
            value = cache.get("advertiseId");
        } else {
            AppPreferences preferences = new AppPreferences(FunVideoApplication.getAppContext());
            value = preferences.getAdvertisingId().get();

            // An empty stored value is not cached, so each call rereads preferences until the
            // background fetch stores an id.
            if (value.isEmpty()) {
                value = "";
            } else {
                cache.put("advertiseId", value);
            }
        }
        return value;
    }

    public static String getLocale() {
        String languageTag = "";
        try {
            Locale locale = Locale.getDefault();
            // A US English default gives "en-US". A locale with no country gives "en-", with a
            // trailing dash.
            languageTag = locale.getLanguage() + "-" + locale.getCountry();
        } catch (Exception e) {}
        return languageTag;
    }

    public static String getVersionCode() {
        String value;
        if (cache.containsKey("versionCode")) {
            value = cache.get("versionCode");
        } else {
            try {
                String packageName = FunVideoApplication.getAppContext().getPackageName();
                // The int version code becomes text, so 42 becomes "42".
                value = String.valueOf(FunVideoApplication.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS).versionCode);

                cache.put("versionCode", value);
            } catch (Exception e) {
                value = "";
            }
        }
        return value;
    }

    public static String getVersionName() {
        String value;
        if (cache.containsKey("versionName")) {
            value = cache.get("versionName");
        } else {
            try {
                String packageName = FunVideoApplication.getAppContext().getPackageName();
                value = FunVideoApplication.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS).versionName;
                cache.put("versionName", value);
            } catch (Exception e) {
                value = "";
            }
        }
        return value;
    }

    public static String getNetworkType() {
        String networkType = "";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) FunVideoApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network this returns null, the next call throws, and the catch leaves
            // the empty string.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            networkType = info.getTypeName();
        } catch (Exception e) {
            // no-op
        }
        return networkType;
    }

    public static String getNetworkSubtype() {
        String networkSubType = "";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) FunVideoApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Null handling matches getNetworkType, but this reads the subtype name instead of the
            // type name.
            networkSubType = info.getSubtypeName();
        } catch (Exception e) {
            // no-op
        }
        return networkSubType;
    }

    public static String getPackageName() {
        return FunVideoApplication.getAppContext().getPackageName();
    }

    public static String getLoginType(){
        // Providers are checked in the order Facebook, Google, phone, so the first match wins. A
        // logged-in session matching none of them stays "no".
        String login = "no";
        if(LoginSession.isLoggedIn()){
            if(FacebookLoginHelper.isLoggedIn()){
                login = "fb";
            }else if(GoogleLoginHelper.isGoogleLogin()){
                login = "gl";
            }else if(DigitsLogin.isDigitsLogin()){
                login = "phone";
            }
        }else{
            login = "no";
        }
        return login;
    }

    public static String getLanguage() {
        // Returns the stored culture string as is, with no caching and no empty-string fallback.
        return new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get();
    }
}
