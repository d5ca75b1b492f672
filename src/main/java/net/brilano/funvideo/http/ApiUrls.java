/*
 * Builds absolute API endpoint URLs by keeping only the scheme, host and port of the base server
 * address and appending a fixed path. The video listing URLs also add the culture stored in
 * AppPreferences, plus an optional displayType, as query parameters. getDefault returns the
 * application-wide SharedApiUrls instance.
 */
package net.brilano.funvideo.http;

import android.net.Uri;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.preference.AppPreferences;

public class ApiUrls {

    public static ApiUrls getDefault() {

        return SharedApiUrls.getInstance(FunVideoApplication.getAppInstance());
    }

    public String getSessionUrl() {

        return buildUrl("/v2/session").toString();
    }

    public String getVideosUrl() {

        // The culture is read again on every call, so a changed preference shows up in the next
        // URL; it is appended without URL encoding.
        return buildUrl("/v2/videos")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get())
                .toString();
    }

    public String getGifsUrl() {

        return buildUrl("/v2/videos")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get() + "&displayType=gif")
                .toString();
    }


    public String getVideoClipsUrl() {

        return buildUrl("/v2/videos")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get() + "&displayType=video")
                .toString();
    }

    public String getPhotosUrl()
    {

        return buildUrl("/v2/videos")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get() + "&displayType=photo")
                .toString();
    }

    public String getClaimsUrl() {

        return buildUrl("/v2/claims").toString();
    }

    public String getTopVideosUrl() {

        return buildUrl("/v2/videos/top")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get())
                .toString();
    }

    public static StringBuilder buildUrl(String path) {

        final Uri uri = Uri.parse(getBaseUrl());
        final StringBuilder b = new StringBuilder(uri.getScheme());
        b.append("://").append(uri.getHost());
        // Uri.getPort returns -1 when the base has no explicit port, and then no colon is written.
        if (uri.getPort() != -1) {
            b.append(":").append(uri.getPort());
        }
        b.append(path);
        // Returns the builder, not a String, so that callers can append a query string.
        return b;
    }

    /**
     * The system property funvideo.server (e.g. http://127.0.0.1:8080) points the app at a server
     * on this machine.
     */
    public static String getBaseUrl() {

        return System.getProperty("funvideo.server", "https://api.service.example//");
    }
}
