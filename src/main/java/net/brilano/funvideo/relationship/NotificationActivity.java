/*
 * Hosts MessageFragment under a colored status bar and records a tracking event each time the
 * screen resumes. Creation sets the layout, adds the fragment only when none with its tag exists
 * yet, and then colors the status bar.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.india.joyshare.R;

import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.main.fragments.MessageFragment;
import net.brilano.funvideo.tracking.notification.NotificationEvents;

public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    private void setup() {
        setupContent();
        setupExtras();
    }

    private void setupContent() {
        setContentView(R.layout.activity_notification);

        // Bind message fragment
        Fragment fragment = MessageFragment.newInstance();
        // The fragment is built on every creation but added only if MESSAGE_TAG is not already
        // present, so a fragment restored after recreation is not doubled.
        addFragmentIfAbsent(R.id.container, fragment, "MESSAGE_TAG");

        int statusColor = getResources().getColor(R.color.primary_dark_color);
        setStatusBarColor(statusColor);
    }

    private void setStatusBarColor(int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only when the window draws system bar backgrounds and
            // translucent status is off; before Lollipop the bar keeps its default color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusColor);
        }
    }

    private void setupExtras() {
    }

    private void addFragmentIfAbsent(int containerId, Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragmentExisted = fm.findFragmentByTag(tag);
        if (fragmentExisted == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerId, fragment, tag);
            // Unlike commit, this does not throw once the activity state has been saved, at the
            // cost that the change may be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after the first creation.
        NotificationEvents.trackMsgCenterResume();
    }

    // --- Launch helper ---

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        context.startActivity(intent);
    }

}
