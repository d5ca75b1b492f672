/*
 * Tests the publish screen, opened from the main screen's add tab by a signed-in user. A text post
 * with a chosen background and a picked photo post must reach the stub server with their fields
 * and show newest first on the user's profile. Done must do nothing without content. A video is
 * refused with a toast when its thumbnail cannot be stored. A failed upload raises a notification
 * whose intent, run through VideoService, uploads again. Uploads finish in the background, so
 * uploaded and the failure check poll the server over up to 20 settle rounds.
 */
package net.brilano.funvideo.publish.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.DeviceMediaStore;
import net.brilano.funvideo.HostApplication;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.cache.MediaStorage;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.relationship.UserProfileActivity;
import net.brilano.funvideo.relationship.UserProfileActivity_;
import net.brilano.funvideo.service.VideoService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

import stubserver.StubServer;

import static net.brilano.funvideo.preview.activities.VideoPreviewActivityNewTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: a post composed on the publish screen reaches the server and the user's own posts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PublishActivityTest {

    /**
     * Shared by all tests in the class, so posts and users from one test stay on the server for
     * the next.
     */
    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /** The "add" tab of the main screen opens the publish screen for a logged-in user. */
    static PublishActivity open() throws Exception {
        // A fresh MainActivity is built on each call; next fails if the add tap started anything
        // other than PublishActivity.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.add).performClick();
        return next(PublishActivity.class);
    }

    /** Picks a photo with the system picker: the host hands back a file URI as the result. */
    static void pickPhoto(PublishActivity activity, File file) {
        activity.findViewById(R.id.pics).performClick();
        // getNextStartedActivityForResult removes the picker request. Passing the same intent to
        // receiveResult lets Robolectric match its request code, so the result reaches the handler
        // for that pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * The file sits in the app's cache directory. With write false only the path is returned, and
     * the file may not exist yet. With write true a 40 by 30 PNG is written over any earlier
     * content, which is why the photo post's width is later 40.
     */
    static File photo(String name, boolean write) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (write) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }

    static void post(PublishActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.content)).setText(text);
        activity.findViewById(R.id.done).performClick();
        // The screen finishes only when done accepted the content.
        assertTrue(activity.isFinishing());
    }

    /** Signs in through the Facebook stand-in and waits for the session. */
    static String login(String name) throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + name, name,
                Collections.singleton("public_profile"), new Date(Long.MAX_VALUE)));
        new LoginSession().sendFacebookToken();
        // Unlike VideoPreviewActivityNewTest.login, this one does not fail: after 20 settle rounds
        // without a session it still reads the profile.
        for (int i = 0; i < 20 && !LoginSession.isLoggedIn(); i++) {
            AppHost.settle();
        }
        return SessionManager.getInstance().getProfile().getUri();
    }

    /**
     * Each round settles once, then scans every server post for one marked uploaded with exactly
     * this title. After 20 rounds it gives null, which callers assert against.
     */
    static StubServer.Post uploaded(String title) throws Exception {
        for (int i = 0; i < 20; i++) {
            AppHost.settle();
            for (StubServer.Post p : server.state().posts) {
                if (p.uploaded && title.equals(p.title)) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void aTextPostAndAPhotoPostReachTheServerAndShowInTheUsersPosts() throws Exception {
        String me = login("paula");
        PublishActivity text = open();
        text.findViewById(R.id.palette).performClick();
        // Choosing image_three records a background image of "2" on the server, while a colour is
        // also sent.
        text.findViewById(R.id.image_three).performClick();
        post(text, "Hello from the publish screen");
        StubServer.Post textPost = uploaded("Hello from the publish screen");
        assertNotNull(textPost);
        assertEquals(me, textPost.ownerUri);
        assertEquals("text", textPost.displayType);
        assertEquals("2", textPost.textBgImage);
        assertNotNull(textPost.textBgColor);

        File file = photo("sunset.png", true);
        PublishActivity photo = open();
        pickPhoto(photo, file);
        post(photo, "Sunset photo");
        StubServer.Post photoPost = uploaded("Sunset photo");
        assertNotNull(photoPost);
        assertEquals("photo", photoPost.displayType);
        // The stored media equals the file byte for byte, so the photo was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(file.toPath()), photoPost.media);
        assertEquals(40, photoPost.width);

        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; the activity
        // actually started is UserProfileActivity_.
        RuntimeEnvironment.getApplication().startActivity(UserProfileActivity.createIntent(RuntimeEnvironment.getApplication())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ListAdapter posts = ((ListView) next(UserProfileActivity_.class).findViewById(android.R.id.list)).getAdapter();
        // The profile lists the user's posts newest first: the photo posted second comes before
        // the text post.
        assertEquals("Sunset photo", ((Video2) posts.getItem(0)).getTitle());
        assertEquals("Hello from the publish screen", ((Video2) posts.getItem(1)).getTitle());
    }

    @Test
    public void doneStaysOffWithNoContent() throws Exception {
        login("quinn");
        PublishActivity activity = open();
        // The first tap has an untouched field and the second has whitespace only; neither may
        // finish the screen.
        activity.findViewById(R.id.done).performClick();
        ((EditText) activity.findViewById(R.id.content)).setText("   ");
        activity.findViewById(R.id.done).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVideoWhoseThumbnailCannotBeStoredIsRefusedWithATip() throws Exception {
        login("sara");
        File video = photo("clip.mp4", false);
        // A few bytes are written so the picked file exists and is not empty.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The shadow retriever answers by path: a duration of 3000, a size of 80 by 60, and a
        // frame at 3000 * 1000 / 2 = 1,500,000 microseconds, half the duration.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 3000 * 1000 / 2, Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        // Registers DeviceMediaStore under the "media" authority; its add call below returns the
        // content URI that the picker result hands back.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // The storage for thumbnails is unavailable: a file holds the folder's place.
        File thumbnails = new File(MediaStorage.getInstance().getThumbnailDir());
        // .nomedia is removed first because a folder that still has a file in it cannot be
        // deleted. The assertion confirms that the folder was replaced by a plain file.
        new File(thumbnails, ".nomedia").delete();
        assertTrue(thumbnails.delete() && thumbnails.createNewFile());

        PublishActivity activity = open();
        activity.findViewById(R.id.videos).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(DeviceMediaStore.add("video", video, "video/mp4", 3000)));
        assertEquals(activity.getString(R.string.pick_up_video_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedUploadShowsTheFailureNotificationAndItsRetrySendsItAgain() throws Exception {
        login("rosa");
        // The picked photo's file is not there yet: the server refuses the upload without its files.
        File file = photo("later.png", false);
        PublishActivity activity = open();
        pickPhoto(activity, file);
        post(activity, "Sent twice");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String error = RuntimeEnvironment.getApplication().getString(R.string.upload_error);
        Notification failure = null;
        // Up to 20 settle rounds, looking for a notification whose text starts with the upload
        // error string; the ternary keeps an earlier match.
        for (int i = 0; i < 20 && failure == null; i++) {
            AppHost.settle();
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                failure = shadowOf(n).getContentText().toString().startsWith(error) ? n : failure;
            }
        }
        assertNotNull(failure);

        // The photo is written only now, so the retry finds its file where the first try found
        // none.
        photo("later.png", true);
        // Sending the PendingIntent only records the service start. The recorded intent is run by
        // hand through VideoService's create and startCommand, and the poll then waits for the
        // upload.
        failure.contentIntent.send();
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(VideoService.class, retry).create().startCommand(0, 1);
        assertNotNull(uploaded("Sent twice"));
    }
}
