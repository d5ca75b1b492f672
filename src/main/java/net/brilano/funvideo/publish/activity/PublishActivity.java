/*
 * Hosts the compose screen: it inflates a layout with a back button, a done button, a title
 * divider and a MainWidget, then builds a PublishActionHandler around itself as the PublishHost.
 * Clicks on back and done reach the handler as view ids. The MainWidget reports through a callback
 * when the divider should show and when posting becomes allowed, which swaps the done icon and
 * updates the handler. Lifecycle, configuration, result and back events are forwarded to the
 * MainWidget.
 */
package net.brilano.funvideo.publish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.india.joyshare.R;

import net.brilano.funvideo.base.BaseAppCompatActivity;
import net.brilano.funvideo.publish.controller.PublishActionHandler;
import net.brilano.funvideo.publish.view.PublishHost;
import net.brilano.funvideo.publish.widget.MainWidget;
import net.brilano.funvideo.tracking.post.PostEvents;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public class PublishActivity extends BaseAppCompatActivity implements PublishHost {

    private PublishActionHandler presenter;
    private MainWidget mainWidget;
    private View titleDivider;
    private ImageView doneButton;
    /**
     * Back and done share this listener, and the handler tells them apart by view id. presenter is
     * read only at click time, so it must be set by then.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onViewClick(v.getId());
        }
    };
    /**
     * Registered with MainWidget. The post toggles keep the done icon and the handler's publish
     * flag in step, so change both together.
     */
    private MainWidget.MainWidgetCallback mainWidgetCallback = new MainWidget.MainWidgetCallback() {
        @Override
        public void hideTitleDivider() {
            titleDivider.setVisibility(View.GONE);
        }

        @Override
        public void showTitleDivider() {
            titleDivider.setVisibility(View.VISIBLE);
        }

        @Override
        public void enablePost() {
            doneButton.setImageResource(R.mipmap.publish_done_enable);
            presenter.setCanPublish(true);
        }

        @Override
        public void disablePost() {
            doneButton.setImageResource(R.mipmap.publish_done_disable);
            presenter.setCanPublish(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initViews();
        // Views are wired before the handler exists. Both listeners read presenter only when
        // invoked, so no event may reach them before this line runs.
        initPresenter();
    }

    private void initViews() {
        setContentView(R.layout.activity_publish);

        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);

        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(clickListener);

        titleDivider = findViewById(R.id.title_divider);
        mainWidget = findViewById(R.id.main_widget);
        mainWidget.setCallback(mainWidgetCallback);
    }

    private void initPresenter() {
        presenter = new PublishActionHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainWidget.resume();
        PostEvents.trackEditResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mainWidget.handleConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards straight to the widget, which hands the result to its presenter to match
        // against the request codes used by the media pickers.
        mainWidget.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The widget's presenter sees the back press first, then the handler acts on it. super is
        // not called, so the default back behaviour does not run here.
        mainWidget.onBackPressed();
        presenter.confirmBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainWidget.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainWidget.destroy();
    }

    @Override
    public MainWidget getMainWidget() {
        return mainWidget;
    }

    @Override
    public void showPostLimitToast() {
        // The format string receives 1000 as its argument.
        ToastUtils.showToast(getString(R.string.publish_post_content_more_text, 1000));
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Start activity
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PublishActivity.class);
        context.startActivity(starter);
    }
}
