/*
 * Tests the post detail screen: opening it from a topic row and by URI, showing comments and
 * paging through them, sending a comment before and after login, replying, reporting and deleting.
 * Posts and comments are set up by changing the stub server's state directly, and each result is
 * read back from that same state. login signs a user in and returns the profile URI. next builds
 * whatever activity the app started last. Both are public and static so other test classes can use
 * them.
 */
package net.brilano.funvideo.preview.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.Comment2;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.activities.LoginActivity;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.TopicDetailActivity;
import net.brilano.funvideo.main.c.HotVideoList;
import net.brilano.funvideo.preview.fragments.PreViewFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11–J14: the detail page opened from a row and by URI; comments, report and delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityNewTest {

    /**
     * Shared by all tests in the class, so posts seeded by one test remain on the server for the
     * next.
     */
    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /** Signs in through the Facebook stand-in as the given user and returns the profile URI. */
    public static String login(String name) throws Exception {
        // Settling first lets earlier pending work finish before the session changes.
        AppHost.settle();
        // The expiry at Long.MAX_VALUE keeps the token valid for the whole run; the token string
        // and the user id both come from name.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + name, name,
                Collections.singleton("public_profile"), new Date(Long.MAX_VALUE)));
        new LoginSession().sendFacebookToken();
        AppHost.settle();
        // Failing here means a test stops at the login, not later at a confusing assertion.
        assertTrue(LoginSession.isLoggedIn());
        return SessionManager.getInstance().getProfile().getUri();
    }

    /** Builds the activity that the app started last, and lets it load. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk through
        // starts in order; the class check catches an unexpected start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    static VideoPreviewActivityNew open(String uri) throws Exception {
        // A built but not set-up Activity is enough as the context; the start it makes is read
        // back by next from the application's record of started activities.
        VideoPreviewActivityNew.startFromUri(Robolectric.buildActivity(Activity.class).get(), uri, 2, "test");
        return next(VideoPreviewActivityNew.class);
    }

    /**
     * Depth-first search of the view tree for any TextView whose text contains text. For example,
     * a layout with a nested TextView reading "Dancing cat!" matches "Dancing cat". The loop
     * condition tests instanceof on every pass, so plain views skip the loop and return false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on the menu click opening the popup at once; otherwise the latest popup window is
     * null or left over from an earlier screen.
     */
    static View morePopup(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /**
     * Linear scan by URI equality over the feed's current items; an item whose getUri returns null
     * would throw here.
     */
    static boolean listed(HotVideoList feed, String uri) {
        for (Video2 video : feed.getItems()) {
            if (video.getUri().equals(uri)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensFromAFeedRowAndFromAUriWithThePost() throws Exception {
        String uri = server.seed("gif", "", "Dancing cat");
        TopicDetailActivity topics = Robolectric.buildActivity(TopicDetailActivity.class).setup().get();
        AppHost.settle();
        // The post was seeded just before, and tapping comment_area on the topic screen starts the
        // detail page that should show it.
        topics.findViewById(R.id.comment_area).performClick();
        VideoPreviewActivityNew fromRow = next(VideoPreviewActivityNew.class);
        assertTrue(shows(fromRow.getWindow().getDecorView(), "Dancing cat"));
        // The post's list is fitted to its rows before they load: no height, not a negative one.
        PreViewFragment preview = (PreViewFragment) fromRow.getSupportFragmentManager().findFragmentByTag("preview");
        assertEquals(0, preview.getListView().getLayoutParams().height);

        VideoPreviewActivityNew fromUri = open(uri);
        assertTrue(shows(fromUri.getWindow().getDecorView(), "Dancing cat"));
    }

    @Test
    public void commentsShowAndACommentAndAReplyReachTheServer() throws Exception {
        String uri = server.seed("gif", "", "Sunset");
        StubServer.Post post = server.state().findPost(uri);
        // A comment by the post's owner is placed on the server before the page opens, so it has
        // to arrive with the first comment load.
        StubServer.Comment first = new StubServer.Comment();
        first.uri = uri + "/comments/0";
        first.authorUri = post.ownerUri;
        first.content = "Lovely colours";
        first.commentAt = "2026-12-01T10:00:00.000Z";
        post.comments.add(first);
        VideoPreviewActivityNew page = open(uri);
        ListView list = page.findViewById(R.id.comment_list);
        // Position 1 holds the first comment, and position 0 is an item before the comments. After
        // two more comments, the count is 4 and the newest is at position 1.
        assertTrue(shows(list.getAdapter().getView(1, null, list), "Lovely colours"));
        EditText field = page.findViewById(R.id.comment_content);
        View send = page.findViewById(R.id.send_comment);

        // Typed before login: sent once the login has succeeded.
        field.setText("Wow");
        send.performClick();
        // Sending while logged out starts LoginActivity and keeps "Wow" pending.
        Intent loginIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        String me = login("carol");
        // Delivering a result for the login intent, with code 200, after the session exists is
        // what sends the pending "Wow".
        shadowOf(page).receiveResult(loginIntent, 200, null);
        AppHost.settle();
        // An empty comment is not sent; a reply goes to the tapped comment's author.
        field.setText("  ");
        // Whitespace only: the final server count of 3 (the seeded comment, "Wow", "Agreed") shows
        // that nothing was sent here.
        send.performClick();
        // At this point the list is newest first: "Wow" at 1 and the owner's "Lovely colours" at
        // 2. Tapping 2 makes the next comment a reply to the owner, as the replyToUri check
        // confirms.
        list.performItemClick(null, 2, 0);
        field.setText("Agreed");
        send.performClick();
        AppHost.settle();

        assertEquals(3, post.comments.size());
        assertEquals("Wow", post.comments.get(1).content);
        assertEquals(me, post.comments.get(1).authorUri);
        assertEquals("Agreed", post.comments.get(2).content);
        assertEquals(post.ownerUri, post.comments.get(2).replyToUri);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Agreed", ((Comment2) list.getAdapter().getItem(1)).getContent());
        // The reply row shows the replied-to name with an "@" prefix before its text.
        assertTrue(shows(list.getAdapter().getView(1, null, list), "@JoyShare Agreed"));

        // 25 comments: scrolling to the end of each page as it arrives loads the next, up to the last.
        while (post.comments.size() < 25) {
            post.comments.add(post.comments.get(0));
        }
        page = open(uri);
        list = page.findViewById(R.id.comment_list);
        for (int i = 0; i < 2; i++) {
            list.setSelection(list.getCount() - 1);
            AppHost.settle();
            // setSelection only moves the list, so the idle state that asks for the next page is
            // delivered by calling the scroll listener directly. Two rounds bring in all 25
            // comments, plus the extra item: a count of 26.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            AppHost.settle();
        }
        assertEquals(26, list.getAdapter().getCount());
    }

    @Test
    public void aReportReachesTheServerAndThePostLeavesTheFeed() throws Exception {
        String uri = server.seed("gif", "", "Spam spam");
        // A separate feed is loaded before the report. Because it is never reloaded, the later
        // check shows that the report removes the post from feed objects that already exist.
        HotVideoList feed = new HotVideoList();
        feed.startLoad();
        AppHost.settle();
        assertTrue(listed(feed, uri));

        VideoPreviewActivityNew page = open(uri);
        morePopup(page).findViewById(R.id.report_abuse).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.spam).performClick();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        // The last claim on the server is the one this report made.
        StubServer.Claim claim = server.state().claims.get(server.state().claims.size() - 1);
        assertEquals(uri, claim.videoUri);
        // The spam option is sent as the category "spam/misleading".
        assertEquals("spam/misleading", claim.category);
        assertFalse(listed(feed, uri));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOwnPostCanBeDeletedAndOthersOfferNoDelete() throws Exception {
        String theirs = server.seed("gif", "", "Theirs");
        String mine = server.seed("gif", "", "Mine");
        // Ownership is moved on the server to the signed-in user after seeding; login returns that
        // user's profile URI.
        server.state().findPost(mine).ownerUri = login("erin");
        HotVideoList feed = new HotVideoList();
        feed.startLoad();
        AppHost.settle();
        assertTrue(listed(feed, mine));

        View popup = morePopup(open(theirs));
        // On someone else's post the delete entry is hidden; on the user's own post it is visible.
        assertEquals(View.GONE, popup.findViewById(R.id.delete).getVisibility());
        VideoPreviewActivityNew page = open(mine);
        popup = morePopup(page);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.delete).getVisibility());
        popup.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        // findPost returns null once the server no longer has the post; the open page finishes and
        // the loaded feed drops it.
        assertNull(server.state().findPost(mine));
        assertFalse(listed(feed, mine));
        assertTrue(page.isFinishing());
    }
}
