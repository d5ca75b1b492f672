/*
 * Base for sharing to one specific app. Each share method builds an ACTION_SEND intent, restricts
 * it with setPackage to the package the subclass returns from getPackageName, and starts it
 * directly. Video and image sharing attach a file Uri built from the path, plus optional text.
 * isAppInstalled looks up the same package, so one method controls both the targeting and the
 * install check.
 */
package net.brilano.funvideo.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public abstract class ShareBase {

    protected abstract String getPackageName();

    public void shareVideo(Activity activity, String path, String text) {

        Uri videoUri = Uri.fromFile(new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, videoUri);

        // Null or empty text adds no EXTRA_TEXT. shareText, by contrast, puts its text even when
        // it is null.
        if (text != null && !text.isEmpty()) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }

        // Naming the package skips the chooser. If that app is absent, startActivity throws and
        // the catch only prints it.
        share.setPackage(getPackageName());
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareImage(Activity activity, String path, String text) {

        Uri imageUri = Uri.fromFile(new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);

        if (text != null && !text.isEmpty()) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }

        share.setPackage(getPackageName());
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareText(Activity activity, String text) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setPackage(getPackageName());
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAppInstalled(Activity activity) {
        boolean installed;
        try {
            // getApplicationInfo throws for an unknown package, and any exception is read as not
            // installed.
            activity.getPackageManager().getApplicationInfo(getPackageName(), 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
}
