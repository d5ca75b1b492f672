/*
 * Sends a video, image or text through the system share chooser, so the user picks the target app
 * instead of the code naming one. Each method builds an ACTION_SEND intent and sets its text extra
 * to the caller's text followed by the share_with_download_tip string. It then wraps the intent in
 * a chooser titled with the share_with string and starts it. All three share methods and
 * isAppInstalled are overridden here, so the package-targeting logic inherited from ShareBase
 * never runs. Failures to start the activity are printed, not thrown.
 */
package net.brilano.funvideo.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.india.joyshare.R;

import java.io.File;

public class ChooserShare extends ShareBase {

    @Override
    protected String getPackageName() {
        // Any call throws, and none of the overriding methods in this class call it.
        throw new RuntimeException("Don't need packageName");
    }

    @Override
    public void shareVideo(Activity activity, String path, String text) {
        String chooseTitle = activity.getResources().getString(R.string.share_with);
        Uri videoUri = Uri.fromFile(new File(path));
        String share_text = activity.getString(R.string.share_with_download_tip);
        // With text "Hi " and tip T, the extra becomes "Hi T", with no separator added. Null text
        // leaves only the tip.
        if (text != null) {
            share_text = text + share_text;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, videoUri);
        share.putExtra(Intent.EXTRA_TEXT, share_text);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // createChooser shows the picker even when only one app handles the type. Any
            // exception from starting it is caught and printed.
            activity.startActivity(Intent.createChooser(share, chooseTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareImage(Activity activity, String path, String text) {
        String chooseTitle = activity.getResources().getString(R.string.share_with);
        Uri imageUri = Uri.fromFile(new File(path));
        String share_text = activity.getString(R.string.share_with_download_tip);
        if (text != null) {
            share_text = text + share_text;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.putExtra(Intent.EXTRA_TEXT, share_text);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        try {
            activity.startActivity(Intent.createChooser(share, chooseTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareText(Activity activity, String text) {
        String chooseTitle = activity.getResources().getString(R.string.share_with);
        String share_text = activity.getString(R.string.share_with_download_tip);
        if (text != null) {
            share_text = text + share_text;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, share_text);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(Intent.createChooser(share, chooseTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAppInstalled(Activity activity) {
        // Reports true because the chooser needs no specific package to be present.
        return true;
    }
}
