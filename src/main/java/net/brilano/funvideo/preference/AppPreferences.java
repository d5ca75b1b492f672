package net.brilano.funvideo.preference;

import android.content.Context;

import java.util.Set;

import org.a.a.b.b_2;
import org.a.a.b.c;
import org.a.a.b.d;
import org.a.a.b.g;
import org.a.a.b.h;
import org.a.a.b.i;

/**
 * Every key lives in the private "FunVideoPreference" file. Renaming a key string means the value
 * already saved under the old key is no longer read here.
 */
public final class AppPreferences extends g {
    public AppPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app's user id.
        super(context.getSharedPreferences("FunVideoPreference", Context.MODE_PRIVATE));
    }

    public c getReportFacebookExist() {
        return a("reportFacebookExist", 0);
    }

    public c getFirstOpenApp() {
        return a("firstOpenApp", 0);
    }

    public c getAppOpenCountForLikeMe() {
        return a("appOpenCountForLikeMe", 0);
    }

    public h getSignInType() {
        return a("signInType", "");
    }

    public h getAvatarUrl() {
        return a("avatarUrl", "");
    }

    public b_2 getLoadHotVideo() {
        return a("loadHotVideo", false);
    }

    public d getFirstLaunchTime() {
        return a("firstLaunchTime", 0l);
    }

    /**
     * The default passed here is a null set, not an empty one.
     */
    public i getVideoFilterList() {
        return a("videoFilterList", (Set<String>) null);
    }

    public b_2 getFirstOpenUserProfile() {
        // Every other boolean setting here defaults to false, but this one defaults to true.
        return a("firstOpenUserProfile", true);
    }

    public h getCulture() {
        return a("culture", "");
    }

    public b_2 getAutoDownload() {
        return a("autoDownload", false);
    }


    public b_2 getEighteenPlusPosts() {
        return a("eighteenPlusPosts", false);
    }

    public h getNextPageOfHot() {
        return a("nextPageOfHot", "");
    }

    public h getNextPageOfGif() {
        return a("nextPageOfGif", "");
    }

    public h getNextPageOfPic() {
        return a("nextPageOfPic", "");
    }

    public h getNextPageOfVideos() {
        return a("nextPageOfVideos", "");
    }


    public h getAdvertisingId() {
        return a("advertisingId", "");
    }

    public d getLastNotificationTime() {
        return a("lastNotificationTime", 0l);
    }
}
