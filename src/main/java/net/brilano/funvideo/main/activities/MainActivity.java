/*
 * Hosts the home, topic, message and profile tabs; each tab owns a container view, and every tab
 * also keeps its fragment. Selecting a tab hides all containers, shows its own, adds its fragment
 * once per tag, records currentTab and posts a TabChangeEvent. The "add" tab never becomes
 * current; it opens publishing or login instead. The activity registers on Bus in initData and
 * unregisters in onDestroy, so the onEventMainThread methods receive logout, language, session,
 * upload and message-count events for its whole life. Intents arriving in onCreate or onNewIntent
 * are forwarded to another activity in this app, and also passed to the push-messaging handler.
 */
package net.brilano.funvideo.main.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.india.joyshare.R;
import com.zenjoy.events.Bus;
import com.zenjoy.events.slot.EventBusSlot;

import net.brilano.funvideo.ErrorReporter;
import net.brilano.funvideo.api.beans.v2.TwiceClickHomeEvent;
import net.brilano.funvideo.data.events.MessagesChangedEvent;
import net.brilano.funvideo.data.events.LogoutEvent;
import net.brilano.funvideo.data.events.SessionEvent;
import net.brilano.funvideo.data.events.VideoUploadStartedEvent;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.base.BaseAppCompatActivity;
import net.brilano.funvideo.language.event.LanguageEvent;
import net.brilano.funvideo.login.activities.LoginActivity;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.b.HomeToUserEvent;
import net.brilano.funvideo.main.b.TabChangeEvent;
import net.brilano.funvideo.main.b.UserToHomeEvent;
import net.brilano.funvideo.main.d.StorageChecker;
import net.brilano.funvideo.main.d.TabResources;
import net.brilano.funvideo.main.fragments.BackToHotListener;
import net.brilano.funvideo.main.fragments.HomeHotFragment;
import net.brilano.funvideo.main.fragments.MessageFragment;
import net.brilano.funvideo.main.fragments.TopicFragment;
import net.brilano.funvideo.main.ui.LikeMeDialog;
import net.brilano.funvideo.main.ui.TabIcon;
import net.brilano.funvideo.messaging.push.MessagingHandler;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.publish.activity.PublishActivity;
import net.brilano.funvideo.relationship.UserProfileActivity;
import net.brilano.funvideo.relationship.fragments.UsersProfileFragment;
import net.brilano.funvideo.tracking.feed.ContentListEvents;
import net.brilano.funvideo.tracking.tab.TabEvents;

public class MainActivity extends BaseAppCompatActivity {
    private TabIcon homeTab;
    private TabIcon addTab;
    private TabIcon messageTab;
    private TabIcon userTab;
    private TabIcon topicTab;

    private View homeFragmentView;
    private View userFragmentView;
    private RelativeLayout messagePointLayout;
    private TextView unreadText;
    private View messageFragmentView;
    private View topicFragmentView;

    /**
     * Starts as UNKNOWN so the first selectHomeTab from initData takes the full setup branch
     * rather than posting the twice-click event.
     */
    private TabResources.TabType currentTab = TabResources.TabType.UNKNOWN;
    /**
     * Only used by the SessionEvent handler to return to the tab shown before it switched to the
     * profile tab.
     */
    private TabResources.TabType previousTab;
    private BackToHotListener backPressHandler;
    /**
     * Set from outside through setBackPressIntercepted; while false, back always goes to the
     * default handling.
     */
    private boolean backPressIntercepted = false;
    /**
     * Named slots on the event bus; each post delivers its event to whatever subscribes to that
     * name.
     */
    public final EventBusSlot<TabChangeEvent> tabChangeBus = EventBusSlot.create(this, "MainTabChangeEvent");
    public final EventBusSlot<TwiceClickHomeEvent> postVideoBus = EventBusSlot.create(this, "postVideoUserEvent");
    public final EventBusSlot<UserToHomeEvent> userToHomeBus = EventBusSlot.create(this, "userToHomeEvent");
    public final EventBusSlot<HomeToUserEvent> homeToUserBus = EventBusSlot.create(this, "homeToUserEvent");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
    }

    private void setUp() {
        // Views must be found before initData, because selectHomeTab and updateUnreadBadge use
        // them.
        initViews();
        initData();
    }

    private void initViews() {
        setContentView(R.layout.activity_main);
        homeTab = findViewById(R.id.home);
        homeTab.setOnClickListener(tabClickListener);
        addTab = findViewById(R.id.add);
        addTab.setOnClickListener(tabClickListener);
        messageTab = findViewById(R.id.message);
        messageTab.setOnClickListener(tabClickListener);
        userTab = findViewById(R.id.user);
        userTab.setOnClickListener(tabClickListener);
        topicTab = findViewById(R.id.topic);
        topicTab.setOnClickListener(tabClickListener);

        homeFragmentView = findViewById(R.id.fragment_home);
        userFragmentView = findViewById(R.id.fragment_user);
        messageFragmentView = findViewById(R.id.fragment_message);
        topicFragmentView = findViewById(R.id.fragment_topic);
        unreadText = findViewById(R.id.unread_text);
        messagePointLayout = findViewById(R.id.message_point);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home:
                    // The channel is tracked and UserToHomeEvent is posted only when coming from
                    // another tab; a repeated home tap falls through to selectHomeTab, which posts
                    // the twice-click event.
                    if (currentTab != TabResources.TabType.HOME) {
                        ContentListEvents.trackChannelShow("hot");
                        userToHomeBus.post(this, new UserToHomeEvent(""));
                    }
                    selectHomeTab();
                    break;
                case R.id.add:
                    openPublish();
                    break;
                case R.id.topic:
                    selectTopicTab();
                    break;
                case R.id.message:
                    selectMessageTab();
                    break;
                case R.id.user:
                    // Unlike home, this posts on every tap, including when the profile tab is
                    // already shown.
                    homeToUserBus.post(this, new HomeToUserEvent(""));
                    selectUserTab();
                    break;
            }
        }
    };

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    private void initData() {
        Bus.register(this);
        StorageChecker.checkStorage();
        selectHomeTab();
        handleActionIntent(getIntent());
        handleMessagingIntent(getIntent());
        showLikeMeDialogIfNeeded();
        updateUnreadBadge();
    }

    private void handleActionIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        // Only this action is handled; the target is a nested Intent stored under the extra
        // "intent".
        if (action != null && action.equals("action.start.other.activity")) {
            try {
                Intent target = (Intent) intent.getExtras().getParcelable("intent");
                // The nested intent is launched only if it resolves to an activity inside this
                // app's own package; setComponent then pins it to that resolved activity.
                ComponentName component = target.resolveActivity(getPackageManager());
                if (component != null && getPackageName().equals(component.getPackageName())) {
                    // Masks out the four URI-grant flags, so the forwarded intent grants no URI
                    // read, write, persistable or prefix permission. For example, flags of
                    // READ_GRANT | NEW_TASK become just NEW_TASK.
                    target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    target.setComponent(component);
                    startActivity(target);
                }
            } catch (Exception ex) {
                // Covers a missing extras bundle or "intent" extra, which surface as a
                // NullPointerException, as well as any failure while starting the activity.
                ErrorReporter.reportOrThrow(ex);
            }
        }
    }

    private void handleMessagingIntent(Intent intent) {
        MessagingHandler.getInstance().handleNotificationIntent(intent, this);
    }

    private void showLikeMeDialogIfNeeded() {
        // Counts app opens and shows the like-me dialog on the third one
        AppPreferences preferences = new AppPreferences(this);
        if (preferences.getReportFacebookExist().get() == 0)
            preferences.getReportFacebookExist().put(1);
        // The stored count rises only while it is at most 3: stored values 0→1, 1→2, 2→3 (dialog
        // shown), 3→4, and then it stays at 4. The dialog therefore appears on exactly one open.
        int appOpenCount = preferences.getAppOpenCountForLikeMe().get();
        if (appOpenCount <= 3) {
            appOpenCount++;
            preferences.getAppOpenCountForLikeMe().put(appOpenCount);
        }
        if (appOpenCount == 3) {
            LikeMeDialog likeMeDialog = new LikeMeDialog(this, R.style.AppDialog);
            likeMeDialog.show();
        }
        // Marks the first open; it is written only while the stored value is still 0.
        if (new AppPreferences(this).getFirstOpenApp().get() == 0)
            new AppPreferences(this).getFirstOpenApp().put(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleActionIntent(intent);
        handleMessagingIntent(intent);
    }

    public void onEventMainThread(LogoutEvent event) {
        // Only a successful logout switches tabs; selectUserTab then picks the logged-out fragment
        // tag because LoginSession is checked afresh.
        if (event.request.isSuccessful()) {
            clearTabSelection();
            selectUserTab();
        }
    }

    public void onEventMainThread(LanguageEvent languageEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

    private void selectHomeTab() {
        setStatusBarColor(getResources().getColor(R.color.primary_dark_color));
        // A second tap on an already shown home tab does not rebuild anything; it only posts
        // TwiceClickHomeEvent for listeners.
        if (currentTab == TabResources.TabType.HOME) {
            postVideoBus.post(this, new TwiceClickHomeEvent("TWICE"));
        } else {
            clearTabSelection();
            homeTab.setSelected(true);
            hideAllFragments();
            homeFragmentView.setVisibility(View.VISIBLE);
            // The fragment is added only once per tag; later visits merely toggle container
            // visibility, so the fragment keeps its state.
            addFragment(R.id.fragment_home, HomeHotFragment.newInstance(), "HOME_TAG");
            currentTab = TabResources.TabType.HOME;
            tabChangeBus.post(this, new TabChangeEvent(TabResources.TabType.HOME));
            TabEvents.trackListTabClick();
        }
    }

    private void selectMessageTab() {
        setStatusBarColor(getResources().getColor(R.color.black_color));
        clearTabSelection();
        messageTab.setSelected(true);
        hideAllFragments();
        messageFragmentView.setVisibility(View.VISIBLE);
        addFragment(R.id.fragment_message, MessageFragment.newInstance(), "MESSAGE_TAG");
        currentTab = TabResources.TabType.MESSAGE;
        tabChangeBus.post(this, new TabChangeEvent(TabResources.TabType.MESSAGE));
    }

    private void selectTopicTab() {
        setStatusBarColor(getResources().getColor(R.color.black_color));
        clearTabSelection();
        topicTab.setSelected(true);
        hideAllFragments();
        topicFragmentView.setVisibility(View.VISIBLE);
        addFragment(R.id.fragment_topic, TopicFragment.newInstance(), "TOPIC_TAG");
        currentTab = TabResources.TabType.TOPIC;
        tabChangeBus.post(this, new TabChangeEvent(TabResources.TabType.TOPIC));
    }

    private void clearTabSelection() {
        homeTab.setSelected(false);
        userTab.setSelected(false);
        messageTab.setSelected(false);
        topicTab.setSelected(false);
    }

    private void hideAllFragments() {
        homeFragmentView.setVisibility(View.GONE);
        userFragmentView.setVisibility(View.GONE);
        messageFragmentView.setVisibility(View.GONE);
        topicFragmentView.setVisibility(View.GONE);
    }

    /**
     * Uses replace, so a different tag in the same container (such as USER_TAG_LOGIN in place of
     * USER_TAG_LOGOUT) swaps the fragment. commitAllowingStateLoss lets the commit go through even
     * after state has been saved, where commit() would throw.
     */
    private void addFragment(int resId, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
        if (existingFragment == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(resId, fragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    private void openPublish() {
        // Logged-out users are sent to login instead; the current tab stays as it was.
        if (!LoginSession.isLoggedIn()) {
            LoginActivity.start(this);
        } else {
            PublishActivity.start(this);
            TabEvents.trackPostTabClick();
        }
    }

    private void selectUserTab() {
        setStatusBarColor(getResources().getColor(R.color.primary_dark_color));
        clearTabSelection();
        userTab.setSelected(true);
        hideAllFragments();
        userFragmentView.setVisibility(View.VISIBLE);
        // The tab state and event are set before the fragment is chosen, so listeners see PROFILE
        // even before the fragment is committed.
        currentTab = TabResources.TabType.PROFILE;
        tabChangeBus.post(this, new TabChangeEvent(TabResources.TabType.PROFILE));
        // The tag differs by login state, so a change in session produces a fresh profile fragment
        // instead of reusing the existing one.
        if (LoginSession.isLoggedIn()) {
            addFragment(R.id.fragment_user, UsersProfileFragment.newInstance(SessionManager.getInstance().getSession().getProfile()),
                    "USER_TAG_LOGIN");
        } else {
            addFragment(R.id.fragment_user, UsersProfileFragment.newInstance(null),
                    "USER_TAG_LOGOUT");
        }
        TabEvents.trackProfileTabClick();
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets callers start this from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public void onEventMainThread(VideoUploadStartedEvent videoCreationEvent) {
        // Any upload start opens the logged-in user's own profile screen, with the source label
        // "main".
        UserProfileActivity.startFromProfile(this, SessionManager.getInstance().getSession().getProfile(), "main");
    }

    public TabResources.TabType getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onBackPressed() {
        // The feed's back event is handled (press twice to leave) by the user tab's fragment; until
        // that tab has been opened, back leaves at once.
        if (isBackPressIntercepted() && getSupportFragmentManager().findFragmentById(R.id.fragment_user) != null) {
            // If no handler has been registered, an intercepted back press does nothing.
            if (backPressHandler != null)
                backPressHandler.postBackToHotEvent();
        } else {
            super.onBackPressed();
        }
    }

    public void openLogin() {
        LoginActivity.startForResult(this, 100);
    }

    public void onEventMainThread(SessionEvent event) {
        // Passing through selectUserTab rebuilds the profile fragment for the new session. Because
        // currentTab is PROFILE by then, returning to HOME takes selectHomeTab's full branch
        // rather than the twice-click branch. A previous PROFILE or UNKNOWN tab leaves the profile
        // tab shown.
        previousTab = currentTab;
        selectUserTab();
        switch (previousTab) {
            case HOME:
                selectHomeTab();
                break;
            case TOPIC:
                selectTopicTab();
                break;
            case MESSAGE:
                selectMessageTab();
                break;
        }
    }

    public void onEventMainThread(MessagesChangedEvent event) {
        updateUnreadBadge();
    }

    /**
     * Example: an unread count of 5 shows "5" in the badge; a count of 0 or less hides the badge
     * entirely.
     */
    public void updateUnreadBadge() {
        int unreadCount = VideoManager.getInstance().getMessageCenter().getUnreadCount();
        if (unreadCount > 0) {
            unreadText.setText(String.valueOf(unreadCount));
            messagePointLayout.setVisibility(View.VISIBLE);
        } else {
            messagePointLayout.setVisibility(View.GONE);
        }
    }

    public void setBackPressHandler(BackToHotListener backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    public boolean isBackPressIntercepted() {
        return backPressIntercepted;
    }

    public void setBackPressIntercepted(boolean backPressIntercepted) {
        this.backPressIntercepted = backPressIntercepted;
    }
}
