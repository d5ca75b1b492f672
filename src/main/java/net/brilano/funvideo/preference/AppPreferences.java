/*
 * Typed accessors over the private "FunVideoPreference" SharedPreferences file, one for each
 * stored setting. Each getter returns a field wrapper bound to a fixed key, together with the
 * default it yields when that key has no stored value. Renaming a key leaves the old stored value
 * unreachable.
 */
package net.brilano.funvideo.preference;

import android.content.Context;

import java.util.Set;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

public final class AppPreferences extends SharedPreferencesHelper {
    public AppPreferences(Context context) {
        super(context.getSharedPreferences("FunVideoPreference", Context.MODE_PRIVATE));
    }

    public IntPrefField getReportFacebookExist() {
        // This setting and the next two int settings default to 0 until something is stored.
        return intField("reportFacebookExist", 0);
    }

    public IntPrefField getFirstOpenApp() {
        return intField("firstOpenApp", 0);
    }

    public IntPrefField getAppOpenCountForLikeMe() {
        return intField("appOpenCountForLikeMe", 0);
    }

    public StringPrefField getSignInType() {
        // String settings in this class default to the empty string, so an unset value and a
        // stored empty string read the same.
        return stringField("signInType", "");
    }

    public StringPrefField getAvatarUrl() {
        return stringField("avatarUrl", "");
    }

    public BooleanPrefField getLoadHotVideo() {
        return booleanField("loadHotVideo", false);
    }

    public LongPrefField getFirstLaunchTime() {
        return longField("firstLaunchTime", 0l);
    }

    public StringSetPrefField getVideoFilterList() {
        // The default is a null set, so a read before anything is stored gives null rather than an
        // empty set.
        return stringSetField("videoFilterList", (Set<String>) null);
    }

    public BooleanPrefField getFirstOpenUserProfile() {
        // Unlike the other boolean settings, this one defaults to true when unset.
        return booleanField("firstOpenUserProfile", true);
    }

    public StringPrefField getCulture() {
        return stringField("culture", "");
    }

    public BooleanPrefField getAutoDownload() {
        return booleanField("autoDownload", false);
    }


    public BooleanPrefField getEighteenPlusPosts() {
        return booleanField("eighteenPlusPosts", false);
    }

    public StringPrefField getNextPageOfHot() {
        // Hot, gif, pic and videos each use their own key, so one feed's stored value never
        // overwrites another's.
        return stringField("nextPageOfHot", "");
    }

    public StringPrefField getNextPageOfGif() {
        return stringField("nextPageOfGif", "");
    }

    public StringPrefField getNextPageOfPic() {
        return stringField("nextPageOfPic", "");
    }

    public StringPrefField getNextPageOfVideos() {
        return stringField("nextPageOfVideos", "");
    }


    public StringPrefField getAdvertisingId() {
        return stringField("advertisingId", "");
    }

    public LongPrefField getLastNotificationTime() {
        // Long settings default to 0 when unset, as firstLaunchTime does.
        return longField("lastNotificationTime", 0l);
    }
}
