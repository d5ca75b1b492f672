/*
 * Screen that holds a single TopicDetailFragment under a dark status bar. start launches it with
 * no extras. onCreate sets the layout, colors the status bar and adds the fragment, so the
 * fragment receives no arguments from the intent.
 */
package net.brilano.funvideo.main.activities;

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
import net.brilano.funvideo.main.fragments.TopicDetailFragment;

/**
 * Topic detail activity
 */
public class TopicDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity);
        // add status bar dark theme layout
        setBlackStatusBar();
        // Runs on every creation, including recreation after a configuration change.
        addTopicDetailFragment();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    private void addTopicDetailFragment() {
        TopicDetailFragment topicDetailFragment = TopicDetailFragment.newInstance();
        addFragment(R.id.topic_container, topicDetailFragment, "TOPIC_DETAIL");
    }

    private void setBlackStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black_color));
        }
    }

    /**
     * The fragment manager restores fragments when the activity is recreated; the tag check then
     * finds "TOPIC_DETAIL" and skips a second copy. commitAllowingStateLoss does not throw if the
     * state has already been saved.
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

}
