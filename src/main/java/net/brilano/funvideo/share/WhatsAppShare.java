/*
 * Targets the com.whatsapp package through ShareBase. Each method appends the
 * share_with_download_tip string after any caller text before delegating to the base method.
 * Because the tip is always present, the base's empty-text check keeps the text.
 */
package net.brilano.funvideo.share;

import android.app.Activity;

import com.india.joyshare.R;

public class WhatsAppShare extends ShareBase {

    @Override
    protected String getPackageName() {
        return "com.whatsapp";
    }

    @Override
    public void shareVideo(Activity activity, String path, String text) {

        String share_text = activity.getString(R.string.share_with_download_tip);
        if (text != null) {
            share_text = text + share_text;
        }

        super.shareVideo(activity, path, share_text);
    }

    @Override
    public void shareImage(Activity activity, String path, String text) {

        String share_text = activity.getString(R.string.share_with_download_tip);
        if (text != null) {
            share_text = text + share_text;
        }

        super.shareImage(activity, path, share_text);
    }

    @Override
    public void shareText(Activity activity, String text) {

        String share_text = activity.getString(R.string.share_with_download_tip);
        if (text != null) {
            share_text = text + share_text;
        }

        super.shareText(activity, share_text);
    }

    /**
     * Calls the base shareText directly, so the invite_friends_new string is sent without the
     * download tip.
     */
    public void inviteFriends(Activity activity) {
        super.shareText(activity, activity.getString(R.string.invite_friends_new));
    }
}
