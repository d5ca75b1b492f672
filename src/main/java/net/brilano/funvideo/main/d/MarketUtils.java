/*
 * Holds static helpers for opening an app's store page and for turning remote config strings into
 * text-style colours and background images. openMarket first looks for the store app among the
 * handlers of a market: link. It launches that app directly if found, and otherwise opens the
 * store's web page.
 */
package net.brilano.funvideo.main.d;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import net.brilano.funvideo.publish.textstyle.TextStyleHelper;

public class MarketUtils {

    public static void openMarket(Context context, String packageName) {
        String appStoreLink = "market://details?id=" + packageName;
        Uri uri = Uri.parse(appStoreLink);
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);

        boolean marketFound = false;

        // Queries every activity able to view the market: URI. Only the one whose package is
        // com.android.vending is used.
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // The store activity is targeted explicitly, and the new-task flag allows a
                // non-activity context to start it.
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;
            }
        }

        // Reached when no installed handler belongs to the store package, including when there are
        // no handlers at all.
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }
    }

    public static int parseOrRandom(String remoteValue){
        // A null or empty value picks a random index from 0 to 8, since Math.random() * 9 cast to
        // int never reaches 9. Any other value must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        return TextUtils.isEmpty(remoteValue) ? TextStyleHelper.getBgColor((int) (Math.random() * 9.0))
                : Integer.valueOf(remoteValue);
    }

    public static int parseLimit(String remoteValue){
        int result = 0;
        // The index is clamped to 0..6 before the lookup, so "9" becomes 6 and "-2" becomes 0. An
        // empty value, or any exception such as from "abc", leaves the result 0.
        try {
            if(!TextUtils.isEmpty(remoteValue)) {
                int index = Integer.valueOf(remoteValue);
                if (index < 0)
                    index = 0;
                else if (index > 6)
                    index = 6;
                result = TextStyleHelper.getBgImage(index);
            }
        } catch (Exception e){
        }
        return result;
    }
}
