/*
 * Drives the actions of one hot-feed row against the stub server: like and unlike, follow, share,
 * GIF download, and a row whose post has no avatar or no profile. Every test calls start, which
 * seeds one post of the given display type, opens the main activity, logs in and finds the hot
 * feed fragment. The activity and fragment are kept in fields that the helpers read. video finds
 * the post in the fragment's data by URI. row looks the view up again on every call, because a
 * redraw can give the post a different child view.
 */
package net.brilano.funvideo.main.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.cache.DownloadTask;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6-J9: the actions of a feed row. */
@RunWith(RobolectricTestRunner.class)
public class MutualFragmentTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /**
     * Set by start and read by the helpers; each call to start replaces both.
     */
    private MainActivity activity;
    private VideoHotFragment hot;

    @Test
    public void aLikeAndAnUnlikeReachTheServerAndTheRowsCount() throws Exception {
        String uri = start("photo");
        StubServer.User me = server.state().findUser(SessionManager.getInstance().getProfile().getUri());
        // The row is looked up again after each settle, because the count that is checked lives in
        // the row the list shows now.
        row(uri).findViewById(R.id.likeArea).performClick();
        AppHost.settle();
        assertTrue(me.likes.contains(uri));
        assertEquals("1", ((TextView) row(uri).findViewById(R.id.like_count)).getText().toString());

        row(uri).findViewById(R.id.likeArea).performClick();
        AppHost.settle();
        assertFalse(me.likes.contains(uri));
        assertEquals("0", ((TextView) row(uri).findViewById(R.id.like_count)).getText().toString());
    }

    @Test
    public void aFollowFromARowReachesTheServer() throws Exception {
        String uri = start("photo");
        // The follow button targets the post's owner, so the current user's server record must
        // list that owner afterwards.
        row(uri).findViewById(R.id.follow).performClick();
        AppHost.settle();
        StubServer.User me = server.state().findUser(SessionManager.getInstance().getProfile().getUri());
        assertTrue(me.followings.contains(server.state().findPost(uri).ownerUri));
    }

    @Test
    public void shareCountsThenStartsWhatsAppOrTheChooser() throws Exception {
        String uri = start("text");
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // With this package installed, the share button starts a send intent aimed at it; the more
        // menu's share item, further down, opens the chooser instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);

        row(uri).findViewById(R.id.shareArea).performClick();
        AppHost.settle();
        // Each share raises the server's share count, so the first share leaves it at 1 and the
        // second at 2.
        assertEquals(1, server.state().findPost(uri).shareCount);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The shared text is the post's text, which start seeded as the display type, followed by
        // the download tip string.
        assertEquals("text" + activity.getString(R.string.share_with_download_tip), intent.getStringExtra(Intent.EXTRA_TEXT));

        row(uri).findViewById(R.id.more).performClick();
        // The more button opens a popup window, and its share item is reached through the
        // application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
        AppHost.settle();
        assertEquals(2, server.state().findPost(uri).shareCount);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aDownloadWritesTheFileAndTheRowShowsItDone() throws Exception {
        String uri = start("gif");
        // The preview leaves the window and comes back, as a row scrolled off and back does.
        View preview = row(uri).findViewById(R.id.gif_preview_layout);
        ViewGroup parent = (ViewGroup) preview.getParent();
        int index = parent.indexOfChild(preview);
        parent.removeView(preview);
        // Putting the preview back at its old index detaches and reattaches it, so the download
        // below must still update the row after that.
        parent.addView(preview, index);
        row(uri).findViewById(R.id.gif_download).performClick();
        AppHost.settle();
        Video2 video = video(uri);
        // The GIF path is derived from the post, and a non-empty file at that path shows the bytes
        // were written.
        assertTrue(new File(DownloadTask.getGifPath(video)).length() > 0);
        assertEquals(View.VISIBLE, row(uri).findViewById(R.id.gif_play).getVisibility());
        // Once the download is done, the play button takes the place of the download button.
        assertEquals(View.GONE, row(uri).findViewById(R.id.gif_download).getVisibility());

        // A file sent without a length (chunked) is told done as well.
        uri = start("gif");
        // Chunked makes the stub server send the file without a content length; the success toast
        // must still appear.
        server.state().findPost(uri).chunked = true;
        // The toast record is reset, so the check sees only this download's toast.
        ShadowToast.reset();
        row(uri).findViewById(R.id.gif_download).performClick();
        AppHost.settle();
        assertEquals(activity.getString(R.string.main_feed_download_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithoutAvatarOrAuthorShowsTheDefaultAvatarAndFollowsNobody() throws Exception {
        String uri = start("photo");
        ListView list = (ListView) hot.getListView();
        View row = row(uri);
        ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
        // Giving the avatar a different picture first makes the rebind prove that it resets the
        // image rather than keeping the old one.
        avatar.setImageResource(R.drawable.btn_follow); // the picture of the row's earlier user
        video(uri).getProfile().setAvatar(null);
        // Rebinding through the adapter, with the same row passed as the convert view, repeats
        // what the list does when it reuses a row.
        list.getAdapter().getView(hot.dataProvider.getItems().indexOf(video(uri)), row, list);
        assertEquals(R.drawable.main_default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // With no profile at all, the follow button is hidden, and a direct followUser call must
        // not add anyone to the server's followings.
        video(uri).setProfile(null);
        list.getAdapter().getView(hot.dataProvider.getItems().indexOf(video(uri)), row, list);
        assertEquals(View.GONE, row.findViewById(R.id.follow).getVisibility());
        StubServer.User me = server.state().findUser(SessionManager.getInstance().getProfile().getUri());
        int followings = me.followings.size();
        hot.followUser((ImageView) row.findViewById(R.id.follow), video(uri));
        AppHost.settle();
        assertEquals(followings, me.followings.size());
    }

    /** Seeds a post, logs in and opens the hot feed; returns the post's URI. */
    private String start(String displayType) throws Exception {
        // The seeded post's text is the display type itself, which the share test relies on.
        String uri = server.seed(displayType, "", displayType);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        assertTrue(LoginSession.isLoggedIn());
        // The fragment is fetched through VideoHotFragmentTest.page only after the login has
        // settled.
        hot = VideoHotFragmentTest.page(activity, VideoHotFragment.class);
        return uri;
    }

    private Video2 video(String uri) {
        for (Video2 video : hot.dataProvider.getItems()) {
            if (video.getUri().equals(uri)) {
                return video;
            }
        }
        // Failing here makes a test that lost its post stop at the lookup, instead of at a later
        // null.
        throw new AssertionError("not in the feed: " + uri);
    }

    /** The row of the post as the list shows it now. */
    private View row(String uri) {
        ListView list = (ListView) hot.getListView();
        int position = hot.dataProvider.getItems().indexOf(video(uri));
        // The child index is the data position less the first visible position; a post outside the
        // visible range has no child.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        // When no child is on screen, the adapter builds a fresh view for the post, so callers
        // always get a row, though a detached one.
        return child != null ? child : ((HeaderViewListAdapter) list.getAdapter()).getView(position, null, list);
    }
}
