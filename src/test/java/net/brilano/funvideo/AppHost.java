/*
 * Runs the whole app inside Robolectric as one JUnit test. start seeds posts on the server, run
 * follows the chain of activities from the launcher, and tour replays user actions from the main
 * screen. Every user action goes through click or swipe, which clear pending started intents and
 * then settle the paused main looper. Because of that, open afterwards picks up exactly the
 * activity that the action started. find, visit and frame share one walk of the views actually on
 * screen, and show numbers every screen through the static screens counter.
 */
package net.brilano.funvideo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.language.view.LanguageActivity;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.messaging.service.MessagingService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric plays the device. It creates the application from the
 * manifest, starts the launcher activity, then each activity the app asks for, and for each screen
 * prints its name and visible texts and writes a PNG of its window to target/screens. Where a
 * screen waits for the user, it plays the user's part: it picks a language, then tours the app by
 * tapping its views (feeds, a detail page, login and user name, comment, like, follow, profiles, settings,
 * publishing a text, photo, GIF and video, topics, a push message and the message centre). The host
 * itself only hands back results (a sign-in stand-in's intent, a finished screen's result, the
 * picker's file), plays the device's media store (DeviceMediaStore) and delivers the push.
 * Run: mvn -q test -Dtest=AppHost (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {

    /**
     * Caps run at 8 activities, so screens that keep starting one another still end the chain.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * Static, so start resets it; it numbers SCREEN lines and PNG files across the run.
     */
    private static int screens;
    /** A post to push a message about: a seeded one, or the one the user opened. */
    private static String postUri;

    /** The stand-in server, unless funvideo.server names one already (see README). */
    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /**
     * Like Runnable but allowed to throw, so step bodies can call the throwing helpers directly.
     */
    interface Step {
        void run() throws Exception;
    }

    @Test
    public void start() throws Exception {
        screens = 0;
        // Seeding happens only when server.state() is non-null. Posts are given as kind/title
        // pairs, eight in all, and postUri ends as the last one seeded ("What a day").
        if (server.state() != null) {
            String[] posts = {"photo", "Sunset over the bay", "gif", "Dancing cat", "video", "Beach waves", "text",
                    "Good morning, everyone!", "photo", "Street food", "gif", "Funny dog", "video", "Festival lights", "text", "What a day"};
            for (int i = 0; i < posts.length; i += 2) {
                postUri = server.seed(posts[i], "", posts[i + 1]);
            }
        }
        List<Activity> shown = run(null);
        // The tour runs only if the chain ended on MainActivity. If it stopped elsewhere, for
        // example at the cap, the test ends after the chain.
        if (!shown.isEmpty() && shown.get(shown.size() - 1) instanceof MainActivity) {
            tour((MainActivity) shown.get(shown.size() - 1));
        }
    }

    /** Starts the launcher and follows the started activities; returns the activities shown. */
    public static List<Activity> run(Intent first) throws Exception {
        // A null first means the package's launch intent.
        Intent intent = first != null ? first : RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Activity> shown = new ArrayList<>();
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            Activity activity = build(intent);
            shown.add(activity);
            show(activity, "");
            // The next intent the app started, usually while the activity was being set up.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The host acts only when the screen started nothing. actAsUser does something only on
            // LanguageActivity, and the settle after it lets that tap's started activity be
            // recorded.
            if (intent == null && actAsUser(activity)) {
                settle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        return shown;
    }

    /** The user's part on a screen that waits for one: the picker gets its first language and "next". */
    static boolean actAsUser(Activity activity) {
        if (!(activity instanceof LanguageActivity)) {
            return false;
        }
        GridView grid = activity.findViewById(R.id.language_grid);
        // Position 0 and the first child select the first visible cell. This must happen before
        // "next", so that a language is chosen when next is handled.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        System.out.println("  [user] picks the first language, then \"next\"");
        activity.findViewById(R.id.next).performClick();
        return true;
    }

    /** The user's tour of the main screen and the screens it opens; a step that fails is told and skipped. */
    static void tour(final MainActivity main) {
        // Steps are independent: a failure prints "[not done]" and the tour goes on. A later step
        // may therefore start from whatever screen the failure left.
        step("J5/J10 a category feed; a photo full screen", () -> {
            tap(main, R.id.tab_pic, "the \"Pics\" tab");
            show(main, "pics");
            // open builds the activity the tap started, and back closes it, returning to main.
            back(open(main, R.id.images, "the first photo", "photo"));
            tap(main, R.id.tab_hot, "the \"Hot\" tab");
        });
        step("J11/J12/J15 a post's detail page and its comments; a comment asks for login", () -> {
            Activity page = open(main, R.id.comment_area, "the comments of the first post", "");
            Object video = page.getIntent().getExtras().get("VIDEO");
            // Remembers the opened post for the push step, keeping the previous value if the extra
            // is not a Video2. The report step later insists on a different post.
            postUri = video instanceof Video2 ? ((Video2) video).getUri() : postUri;
            type(page, R.id.comment_content, "Lovely, thanks for sharing!");
            Activity login = open(page, R.id.send_comment, "send", "");
            tap(login, R.id.google_button, "\"Google\"");
            ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
            System.out.println("  [host] hands the Google sign-in stand-in's intent back as its result");
            // Cleared before the result is delivered, so the next open sees only what the login's
            // result handling starts.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // The sign-in request is answered with its own intent as data and RESULT_OK.
            shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
            settle();
            Activity name = open("user-name");
            type(name, R.id.username, "Priya");
            tap(name, R.id.confirm, "OK");
            System.out.println("  [host] hands the name screen's result (" + shadowOf(name).getResultCode() + ") back to the login");
            // These activities were built separately, so each result is passed on by hand along
            // the chain: name screen to login, then login to post page.
            shadowOf(login).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), null);
            settle();
            System.out.println("  [host] hands the finished login's result (" + shadowOf(login).getResultCode() + ") back to the post");
            shadowOf(page).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            settle();
            show(page, "commented");
            back(page);
        });
        step("J6/J7 like and follow from a feed row", () -> {
            tap(main, R.id.likeArea, "like on the first post");
            tap(main, R.id.follow, "follow on the first post");
            show(main, "liked-followed");
        });
        step("J9 download a GIF from its feed row", () -> {
            tap(main, R.id.tab_gif, "the tab_gif tab");
            // The row is taken before the click, so the same row can be checked afterwards. visit
            // then searches only inside it.
            View row = row(find(main, R.id.gif_download));
            click(visit(row, R.id.gif_download, null), "download on the first GIF");
            // Up to 10 settles, each 2 s of looper time and about 1 s of real time, until the
            // row's gif_play view shows.
            for (int i = 0; i < 10 && !row.findViewById(R.id.gif_play).isShown(); i++) {
                settle();
            }
            show(main, "downloaded");
            if (!row.findViewById(R.id.gif_play).isShown()) {
                throw new IllegalStateException("the row does not show the download done");
            }
        });
        step("J8 share the downloaded GIF from its row; the app starts a share intent", () -> {
            View share = find(main, R.id.shareArea);
            click(share, "share on the GIF");
            // If the share tap started nothing, the toast is printed and the share is retried
            // through the row's "more" popup. If that also starts nothing, sent stays null and the
            // step ends as not done.
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (sent == null) {
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
                click(visit(row(share), R.id.more, null), "\"more\" on the GIF");
                click(popup().findViewById(R.id.share), "\"Share\"");
                sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // EXTRA_INTENT holds the intent wrapped by a chooser. When it is absent, only the
            // outer intent is printed.
            Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  [intent] " + sent.getAction() + ", package " + sent.getPackage() + (inner == null ? ""
                    : ", for " + inner.getAction() + " " + inner.getType() + ": " + inner.getStringExtra(Intent.EXTRA_TEXT)));
        });
        step("J13 report another post from its detail page; it leaves the feed", () -> {
            Activity page = open(main, R.id.comment_area, "the comments of the GIF", "to-report");
            Object video = page.getIntent().getExtras().get("VIDEO");
            String title = video instanceof Video2 ? ((Video2) video).getTitle() : "?";
            // Fails the step unless a Video2 was opened and its uri differs from postUri.
            if (!(video instanceof Video2) || ((Video2) video).getUri().equals(postUri)) {
                throw new IllegalStateException("not another post than the one commented");
            }
            System.out.println("  [user] taps \"more\"");
            // "more" is an options menu item here, not a view, so it is clicked through the
            // shadow.
            shadowOf(page).clickMenuItem(R.id.more);
            settle();
            click(popup().findViewById(R.id.report_abuse), "\"Report abuse\"");
            click(ShadowDialog.getLatestDialog().findViewById(R.id.spam), "the reason \"spam\"");
            click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1), "\"OK\"");
            System.out.println("  [page] " + (page.isFinishing() ? "closed" : "still open"));
            show(main, "reported");
            List<String> texts = new ArrayList<>();
            visit(main.getWindow().getDecorView(), View.NO_ID, texts);
            // Whether the title is still among the visible texts tells whether reporting removed
            // the post from the feed.
            System.out.println("  [feed] \"" + title + "\" " + (texts.contains(title) ? "still shown" : "gone"));
            tap(main, R.id.tab_hot, "the \"Hot\" tab");
        });
        step("J21/J23 the poster's profile, followers and followings", () -> {
            Activity profile = open(main, R.id.avatar, "the first post's avatar", "poster");
            back(open(profile, R.id.follower_area, "the followers count", "followers"));
            back(open(profile, R.id.following_area, "the followings count", "followings"));
            back(profile);
        });
        step("J20 the Me tab", () -> {
            tap(main, R.id.user, "the \"Me\" tab");
            show(main, "me");
        });
        // Each of these opens one screen from main and closes it again.
        step("J22 own likes", () -> back(open(main, R.id.liked, "\"My likes\"", "")));
        step("J25 settings", () -> back(open(main, R.id.setting, "\"Settings\"", "")));
        step("J19/J21 publish a text post; it shows in the own posts", () -> {
            Activity publish = open(main, R.id.add, "the \"Post\" tab", "");
            touch(publish, R.id.contentScrollWidget, "\"Type something\"");
            tap(publish, R.id.palette, "the background palette");
            tap(publish, R.id.image_three, "the third background");
            type(publish, R.id.content, "Hello from the tour!");
            show(publish, "composed");
            tap(publish, R.id.done, "done");
            // Six settles give publishing about 12 s of looper time and 6 s of real time before
            // the own posts screen is expected.
            for (int i = 0; i < 6; i++) {
                settle();
            }
            back(open("own"));
        });
        // An array, so one lambda can fill it and later lambdas can read it. If this step fails,
        // the entries stay null and each publish step gets a null file.
        final Uri[] picked = new Uri[3];
        step("J19 the device holds a photo, a GIF and a video (in its media store)", () -> {
            File dir = RuntimeEnvironment.getApplication().getCacheDir();
            File photo = new File(dir, "beach.png"), gif = new File(dir, "waves.gif"), video = new File(dir, "bay.mp4");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                solid(0xFF2E86C1, 120, 90).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 96 * 64; i++) {
                // A checkerboard of 16-pixel squares: pixel i is at column i % 96 and row i / 96.
                // Square parity picks the colour, e.g. i = 20 gives column 20, row 0, and (1 + 0)
                // % 2 = 1, so the second colour.
                image.setRGB(i % 96, i / 96, (i % 96 / 16 + i / 96 / 16) % 2 == 0 ? 0x27AE60 : 0xF1C40F);
            }
            ImageIO.write(image, "gif", gif);
            // Only a few bytes are written; the duration, size and frame the app reads for this
            // path are registered with ShadowMediaMetadataRetriever below.
            Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
            // The frame time is in microseconds, at half the 3000 ms duration: 3000 * 1000 / 2 =
            // 1,500,000.
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), 3000 * 1000 / 2, solid(0xFFE67E22, 80, 60));
            Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
            // The photo is handed over as a file URI, and the GIF and video as media-store URIs.
            picked[0] = Uri.fromFile(photo);
            picked[1] = DeviceMediaStore.add("images", gif, "image/gif", 0);
            picked[2] = DeviceMediaStore.add("video", video, "video/mp4", 3000);
            System.out.println("  [host] the device holds " + Arrays.toString(picked));
        });
        String[] kinds = {"photo", "gif", "video"};
        int[] menus = {R.id.pics, R.id.gif, R.id.videos};
        for (int i = 0; i < kinds.length; i++) {
            // k copies i because the lambda needs an effectively final index. kinds, menus and
            // picked share that index.
            final int k = i;
            step("J19/J21 publish a " + kinds[k] + " picked from the device; it shows in the own posts",
                    () -> publish(main, menus[k], picked[k], kinds[k]));
        }
        step("J24/J14 the own profile's tabs and menu; delete an own post", () -> {
            tap(main, R.id.user, "the \"Me\" tab");
            Activity profile = open(main, R.id.to_login, "the own profile", "own-profile");
            // The indicator's children are the profile tabs, taken by position: 1 for "Likes", 0
            // for "Posts".
            ViewGroup tabs = (ViewGroup) find(profile, R.id.pager_indicator);
            click(tabs.getChildAt(1), "the \"Likes\" tab");
            show(profile, "own-likes");
            click(tabs.getChildAt(0), "the \"Posts\" tab");
            tap(profile, R.id.more, "the profile's menu");
            // The latest dialog is the profile menu just opened by "more".
            click(ShadowDialog.getLatestDialog().findViewById(R.id.modify_username), "\"Modify user name\"");
            back(open("rename"));
            // Searches only inside the pager, so the match is the first visible "more" among the
            // own posts.
            click(visit(find(profile, R.id.pager), R.id.more, null), "\"more\" on the first own post");
            click(popup().findViewById(R.id.delete), "\"Delete\"");
            click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1), "\"Yes\"");
            show(profile, "deleted");
            back(profile);
        });
        step("J5/J19 the new posts in the feeds", () -> {
            tap(main, R.id.home, "the \"Home\" tab");
            for (int tab : new int[]{R.id.tab_video, R.id.tab_pic, R.id.tab_gif}) {
                String name = main.getResources().getResourceEntryName(tab);
                tap(main, tab, "the " + name + " tab");
                System.out.println("  [user] pulls the list down to refresh it");
                // A drag 800 pixels down from the list's centre, which the pull-to-refresh list
                // takes as a refresh.
                swipe(main, find(main, R.id.pull_to_refresh_list_view), 800);
                show(main, "feed-" + name);
            }
        });
        step("J26 topics and a topic", () -> {
            tap(main, R.id.topic, "the \"Topics\" tab");
            show(main, "topics");
            // The parent of the first visible post count is clicked as that topic's cell.
            click((View) find(main, R.id.post_counts).getParent(), "the first topic");
            back(open(""));
        });
        step("J28 a push message arrives; its notification opens the post", () -> {
            Bundle data = new Bundle();
            // Without a known post, the message falls back to type "Browser" and a fixed link. All
            // fields go in as string pairs.
            String[] fields = {"google.message_id", "tour-1", "type", postUri != null ? "PageDetail" : "Browser",
                    "uri", postUri != null ? postUri : "http://example.test/news", "title", "A post for you",
                    "content", "Have a look at this one", "interval", "0", "sound", "false"};
            for (int i = 0; i < fields.length; i += 2) {
                data.putString(fields[i], fields[i + 1]);
            }
            System.out.println("  [host] delivers a push message to MessagingService");
            Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
            settle();
            Notification notification = null;
            for (Notification shown : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                // Keeps the last shown notification with this title. If none matches, it stays
                // null and the next line throws, failing only this step.
                notification = "A post for you".equals(shadowOf(shown).getContentTitle()) ? shown : notification;
            }
            System.out.println("  [notification] " + shadowOf(notification).getContentTitle() + ": "
                    + shadowOf(notification).getContentText() + "\n  [user] taps the notification");
            // Cleared before the pending intent is sent, so open finds only the activity the
            // notification started.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            notification.contentIntent.send();
            Activity opened = open("from-push");
            // A screen the opened one started is closed first, then the opened one.
            back(open(""));
            back(opened);
        });
        step("J27 the message centre", () -> {
            tap(main, R.id.message, "the \"Messages\" tab");
            show(main, "messages");
            tap(main, R.id.user, "the \"Me\" tab");
            // The last step leaves this screen open, and the tour ends there.
            open(main, R.id.notification, "\"Notifications\"", "");
        });
    }

    /** Publishes the file the system picker hands back, then shows the screen the app opens. */
    static void publish(Activity main, int menu, Uri file, String kind) throws Exception {
        Activity publish = open(main, R.id.add, "the \"Post\" tab", "");
        // The menu id's resource name serves as the printed label.
        tap(publish, menu, "\"" + publish.getResources().getResourceEntryName(menu) + "\"");
        // The publish screen asks the picker for a result. The host answers with RESULT_OK and the
        // file URI as data.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        System.out.println("  [host] the picker (" + pick.intent.getType() + ") hands back " + file);
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        settle();
        type(publish, R.id.content, "My " + kind + " of the day");
        show(publish, kind);
        tap(publish, R.id.done, "done");
        // The same six settles as the text post, giving the upload time before the own posts are
        // expected.
        for (int i = 0; i < 6; i++) {
            settle();
        }
        back(open("own-" + kind));
    }

    static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void step(String job, Step body) {
        System.out.println("STEP " + job);
        try {
            body.run();
        } catch (Throwable e) {
            System.out.println("  [not done] " + e);
        }
    }

    /** The list row that holds the view. */
    static View row(View view) {
        // The view must sit inside a list. Otherwise the climb reaches the window root, which is
        // not a View, and the cast throws.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The content of the popup the app showed last. */
    static View popup() {
        // The most recently shown popup window, whichever view opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The first view with this id that the user sees on the screen. */
    static View find(Activity activity, int id) {
        // Called for its drawing side effect on the view tree; its bitmap is dropped.
        frame(activity);
        View view = visit(activity.getWindow().getDecorView(), id, null);
        if (view == null) {
            throw new IllegalStateException("no " + activity.getResources().getResourceEntryName(id) + " on screen");
        }
        return view;
    }

    /** Walks the views shown on screen: collects their texts (if texts is given), returns the first with the id. */
    static View visit(View view, int id, List<String> texts) {
        // A hidden view, or one with no visible area on screen, is skipped together with all its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (texts != null && text != null && text.length() > 0) {
            texts.add(text.toString());
        }
        // Children are walked even after a match, so texts gathers the whole screen. found keeps
        // the first match in depth-first order, the view itself before its children. Callers that
        // pass View.NO_ID only want the texts and ignore the returned view.
        View found = view.getId() == id ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = visit(((ViewGroup) view).getChildAt(i), id, texts);
            found = found != null ? found : inner;
        }
        return found;
    }

    static void tap(Activity activity, int id, String what) throws Exception {
        click(find(activity, id), what);
    }

    static void click(View view, String what) throws Exception {
        System.out.println("  [user] taps " + what);
        // Pending started intents are cleared first, so afterwards getNextStartedActivity returns
        // only what this click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        settle();
    }

    /** A finger's tap (down, up) at the middle of the view, for views that follow touches rather than clicks. */
    static void touch(Activity activity, int id, String what) throws Exception {
        System.out.println("  [user] touches " + what);
        swipe(activity, find(activity, id), 0);
    }

    /** A finger put on the middle of the view, moved down by dy (if any) and lifted. */
    static void swipe(Activity activity, View view, int dy) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A tap is down then up at the centre. A swipe is down, two moves, then up, with offsets
        // from moved; e.g. dy = 800 gives 0, 80, 800, 800. Event times are 50 ms apart.
        int[] actions = dy == 0 ? new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}
                : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] moved = {0, dy / 10f, dy, dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], at[0] + view.getWidth() / 2f,
                    at[1] + view.getHeight() / 2f + moved[i], 0);
            // Dispatched through the activity, so the window routes the event to whatever view
            // lies under the point.
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    static void type(Activity activity, int id, String text) {
        System.out.println("  [user] types \"" + text + "\"");
        ((EditText) find(activity, id)).setText(text);
    }

    static void back(Activity activity) throws Exception {
        System.out.println("  [user] presses back");
        // Called directly on the activity, then settled so that closing and any resulting
        // callbacks run.
        activity.onBackPressed();
        settle();
    }

    /** Taps the view, then shows the screen that it opens. */
    static Activity open(Activity from, int id, String what, String label) throws Exception {
        tap(from, id, what);
        return open(label);
    }

    /** Builds the activity the app started, lets it load and shows it. */
    static Activity open(String label) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component, such as an implicit share, cannot be built into an
        // activity, so it counts as no screen.
        if (intent == null || intent.getComponent() == null) {
            throw new IllegalStateException("no screen opened" + (intent == null ? "" : ": " + intent));
        }
        Activity activity = build(intent);
        show(activity, label);
        return activity;
    }

    static Activity build(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the main looper (and its clock) and the app's background work run for a while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // With the looper paused, idleFor advances the fake clock by 100 ms and runs the tasks
            // that are due, and the real sleep lets background threads work. Twenty rounds give 2
            // s of clock and about 1 s of real time. The final idle runs what the last round
            // posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window as frames on the device do (the first also ends scrolls), and returns the last. */
    public static Bitmap frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Before the first layout the decor view can have zero size; a 480×800 bitmap is used
        // then.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth() > 0 ? root.getWidth() : 480,
                root.getHeight() > 0 ? root.getHeight() : 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The returned bitmap holds the second draw, painted over the first.
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void show(Activity activity, String label) throws Exception {
        Bitmap bitmap = frame(activity);
        List<String> texts = new ArrayList<>();
        visit(activity.getWindow().getDecorView(), View.NO_ID, texts);
        // One counter across the run numbers screens in output order. The PNG name starts with the
        // same index, e.g. 3-MainActivity-pics.png.
        int index = screens++;
        System.out.println("SCREEN " + index + ": " + activity.getClass().getName() + (label.isEmpty() ? "" : " (" + label + ")"));
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File dir = new File("target/screens");
        // The directory is relative to the working directory and is created if missing. Files with
        // the same name are overwritten.
        dir.mkdirs();
        File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + (label.isEmpty() ? "" : "-" + label) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [png] " + file.getPath());
    }
}
