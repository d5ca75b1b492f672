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

        return buildUrl("/v2/videos")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().getCode())
                .toString();
    }

    public String getGifsUrl() {

        return buildUrl("/v2/videos")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().getCode() + "&displayType=gif")
                .toString();
    }


    public String getVideoClipsUrl() {

        return buildUrl("/v2/videos")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().getCode() + "&displayType=video")
                .toString();
    }

    public String getPhotosUrl()
    {

        return buildUrl("/v2/videos")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().getCode() + "&displayType=photo")
                .toString();
    }

    public String getClaimsUrl() {

        return buildUrl("/v2/claims").toString();
    }

    public String getTopVideosUrl() {

        return buildUrl("/v2/videos/top")
                .append("?culture=" + new AppPreferences(FunVideoApplication.getAppContext()).getCulture().getCode())
                .toString();
    }

    public static StringBuilder buildUrl(String path) {

        final Uri uri = Uri.parse(getBaseUrl());
        final StringBuilder b = new StringBuilder(uri.getScheme());
        b.append("://").append(uri.getHost());
        if (uri.getPort() != -1) {
            b.append(":").append(uri.getPort());
        }
        b.append(path);
        return b;
    }

    public static String getBaseUrl() {

        return "http://api.service.example//";
    }
}
