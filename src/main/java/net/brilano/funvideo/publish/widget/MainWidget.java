/*
 * Builds the compose area and lets a PublishPresenter drive it through MainView: the presenter
 * decides visibility, styling and keyboard state, and this widget applies them to its child views.
 * User input flows the other way, as view-id clicks, every text change, drag and tap gestures from
 * the scroll container, and play or cancel from the video preview. The media pick buttons start
 * pickers whose results return from the host activity through onActivityResult to the presenter.
 * Background color and image picks go straight from the select widget to the show widget.
 */
package net.brilano.funvideo.publish.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.main.ui.PlayActLayout;
import net.brilano.funvideo.media.VideoInfo;
import net.brilano.funvideo.publish.controller.PublishPresenter;
import net.brilano.funvideo.publish.textstyle.TextStyleHelper;
import net.brilano.funvideo.publish.view.MainView;
import net.brilano.funvideo.tracking.post.PostEvents;
import net.brilano.funvideo.utils.ScreenUtils;
import net.brilano.funvideo.utils.stroage.MediaStorageUtils;

public class MainWidget extends FrameLayout implements MainView {

    /**
     * Created after the views are wired. Every callback below reads it only when fired.
     */
    private PublishPresenter presenter;
    private TextBgColorAndImageSelectWidget textBgSelectWidget;
    private TextBgColorAndImageShowWidget textBgShowWidget;
    private BottomCollapseWidget bottomCollapseWidget;
    private BottomExpandWidget bottomExpandWidget;
    private ContentScrollWidget contentScrollWidget;
    private EditText contentEditText;
    private PlayActLayout playActLayout;
    private TextView typeSomethingText;
    /**
     * A drag restores the bottom menu state, and a tap starts editing.
     */
    private ContentScrollWidget.ScrollCallback scrollCallback = new ContentScrollWidget.ScrollCallback() {
        @Override
        public void onDragStarted() {
            presenter.restoreBottomState();
        }

        @Override
        public void onTapped() {
            presenter.startEditing();
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Sends the whole current text on each change, not just the changed part.
            presenter.setText(String.valueOf(s));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private PlayActLayout.PlayActCallback playActCallback = new PlayActLayout.PlayActCallback() {
        @Override
        public void onCancel() {
            // Cancelling the video preview resets the presenter.
            presenter.reset();
        }

        @Override
        public void onPlay() {
            presenter.previewVideo();
        }
    };
    /**
     * Bypasses the presenter: picks update the show widget directly.
     */
    private TextBgColorAndImageSelectWidget.SelectionListener textBgSelectCallback = new TextBgColorAndImageSelectWidget.SelectionListener() {
        @Override
        public void onColorSelected(int color) {
            textBgShowWidget.setColorValue(color);
        }

        @Override
        public void onImageSelected(int imagePosition) {
            textBgShowWidget.setImagePosition(imagePosition);
        }
    };
    /**
     * Shared by the content field and the collapsed bar; the presenter tells them apart by view
     * id.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onViewClicked(v.getId());
        }
    };
    private BottomExpandWidget.BottomExpandCallback bottomExpandCallback = new BottomExpandWidget.BottomExpandCallback() {
        @Override
        public void onPicsClick() {
            // The request codes are 1 for images, 4 for videos and 2 for GIFs, and results come
            // back to the presenter under these codes. The cast requires the widget's context to
            // be the Activity itself.
            MediaStorageUtils.pickImage((Activity) getContext(), 1);
            PostEvents.trackAddPictureClicked();
        }

        @Override
        public void onVideosClick() {
            MediaStorageUtils.pickVideo((Activity) getContext(), 4);
            PostEvents.trackAddVideoClicked();
        }

        @Override
        public void onGifClick() {
            MediaStorageUtils.pickImageAlternate((Activity) getContext(), 2);
            PostEvents.trackAddGifClicked();
        }
    };
    public MainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers, layoutRunnable among them, have already run at this point, so the
        // runnable posted in initViews is not null.
        init();
    }

    private void init() {
        initViews();
        initPresenter();
    }

    private void initViews() {
        inflate(getContext(), R.layout.publish_main_widget, this);

        textBgShowWidget = findViewById(R.id.textBgColorAndImageShowWidget);

        contentScrollWidget = findViewById(R.id.contentScrollWidget);
        contentScrollWidget.setCallback(scrollCallback);

        contentEditText = findViewById(R.id.content);
        contentEditText.setOnClickListener(clickListener);
        contentEditText.addTextChangedListener(textWatcher);

        playActLayout = findViewById(R.id.playAct);
        playActLayout.setCallBack(playActCallback);
        playActLayout.initLayout();

        typeSomethingText = findViewById(R.id.typeSomething);

        textBgSelectWidget = findViewById(R.id.textBgColorAndImageSelectWidget);
        textBgSelectWidget.setCallback(textBgSelectCallback);

        bottomCollapseWidget = findViewById(R.id.bottomCollapseWidget);
        bottomCollapseWidget.setOnClickListener(clickListener);

        bottomExpandWidget = findViewById(R.id.bottomExpandWidget);
        bottomExpandWidget.setCallback(bottomExpandCallback);
        // Posted so that it runs after layout, when bottomExpandWidget has a measured height.
        bottomExpandWidget.post(layoutRunnable);
    }

    private Runnable layoutRunnable = new Runnable() {
        public void run() {
            // Higher view should match the screen height below the title bar
            // and above the bottom toolbar not including the status bar
            int screenHeight = ScreenUtils.getScreenHeight(FunVideoApplication.getAppContext());
            int statusBarHeight = ScreenUtils.getStatusBarHeight(FunVideoApplication.getAppContext());
            int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.publish_title_bar_height);
            int bottomToolBarHeight = bottomExpandWidget.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typeSomethingText.getLayoutParams();
            // For example, a 1920 px screen, a 60 px status bar, a 144 px title bar and a 240 px
            // toolbar give 1920 - 60 - 144 - 240 = 1476 px. The cast requires typeSomethingText's
            // parent to be a RelativeLayout.
            params.height = screenHeight - statusBarHeight - titleBarHeight - bottomToolBarHeight;
            typeSomethingText.setLayoutParams(params);
        }
    };

    private void initPresenter() {
        presenter = new PublishPresenter(this);
        // start runs inside the constructor, after initViews, so anything it calls on MainView
        // finds the child views already bound.
        presenter.start();
    }

    @Override
    public void setContentVisibility(int visibility) {
        contentEditText.setVisibility(visibility);
    }

    @Override
    public void setTypeSomethingVisibility(int visibility) {
        typeSomethingText.setVisibility(visibility);
    }

    @Override
    public void applyTextStyle() {
        // Cursor and text share the text-mode color. The bottom margin comes from a dimension, and
        // the cast requires the scroll container's parent to be a RelativeLayout.
        TextStyleHelper.tintCursor(contentEditText, ContextCompat.getColor(getContext(), R.color.publish_content_text_color));
        contentEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.publish_content_text_color));
        int margin = getResources().getDimensionPixelSize(R.dimen.publish_text_style_content_scroll_bottom_margin);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentScrollWidget.getLayoutParams();
        layoutParams.bottomMargin = margin;
        contentScrollWidget.setLayoutParams(layoutParams);
    }

    @Override
    public void applyMediaStyle() {
        // Same steps as applyTextStyle, but with the media color and a different margin dimension;
        // keep the two in step when changing either.
        TextStyleHelper.tintCursor(contentEditText, ContextCompat.getColor(getContext(), R.color.publish_content_media_color));
        contentEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.publish_content_media_color));
        int margin = getResources().getDimensionPixelSize(R.dimen.publish_media_style_content_scroll_bottom_padding);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentScrollWidget.getLayoutParams();
        layoutParams.bottomMargin = margin;
        contentScrollWidget.setLayoutParams(layoutParams);
    }

    @Override
    public void setTextBgColorAndImageShowWidgetVisibility(int visibility) {
        textBgShowWidget.setVisibility(visibility);
    }

    @Override
    public void setPlayActVisibility(int visibility) {
        playActLayout.setVisibility(visibility);
    }

    @Override
    public void setTextBgColorAndImageSelectWidgetVisibility(int visibility) {
        textBgSelectWidget.setVisibility(visibility);
    }

    @Override
    public void setBottomCollapseWidgetVisibility(int visibility) {
        bottomCollapseWidget.setVisibility(visibility);
    }

    @Override
    public void setBottomExpandWidgetVisibility(int visibility) {
        bottomExpandWidget.setVisibility(visibility);
    }

    @Override
    public void animateBottomExpandIn() {
        // The bar starts shifted down by its own height and slides up to its laid-out place in 300
        // ms. For example, a 240 px bar animates translationY from 240 to 0. A bar that has not
        // been laid out yet has height 0 and does not move.
        float expandHeight = bottomExpandWidget.getHeight();

        ObjectAnimator anim = ObjectAnimator.ofFloat(bottomExpandWidget, View.TRANSLATION_Y, expandHeight, 0);
        anim.setDuration(300);
        anim.start();
    }

    @Override
    public void setTextBgColorValue(int colorValue) {
        textBgShowWidget.setColorValue(colorValue);
    }

    @Override
    public int getTextBgColorValue() {
        // Reads from the select widget, while setTextBgColorValue writes to the show widget.
        return textBgSelectWidget.getColorValue();
    }

    @Override
    public void setTextBgImagePosition(int imagePosition) {
        textBgShowWidget.setImagePosition(imagePosition);
    }

    @Override
    public int getTextBgImagePosition() {
        // Like the color getter, reads from the select widget rather than the show widget.
        return textBgSelectWidget.getImagePosition();
    }

    @Override
    public void showKeyboard() {
        // Focus comes first so the input method attaches to this field. Flag 0 requests no special
        // behaviour.
        contentEditText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contentEditText, 0);
    }

    @Override
    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
    }

    @Override
    public Activity getActivity() {
        // Same cast as in the pickers; requires an Activity context.
        return (Activity) getContext();
    }

    @Override
    public PlayActLayout getPlayAct() {
        return playActLayout;
    }

    public void resume() {
        presenter.onResume();
    }

    public void handleConfigurationChanged(Configuration newConfig) {
        presenter.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        presenter.onBackPressed();
    }

    public void pause() {
        presenter.onPause();
    }

    public void destroy() {
        presenter.onDestroy();
    }

    public boolean isTextMode() {
        return presenter.isTextMode();
    }

    /**
     * Reads the field directly rather than the text last sent to the presenter.
     */
    public CharSequence getText() {
        return contentEditText.getText();
    }

    public MediaStorageUtils.Image getImage() {
        return presenter.getImage();
    }

    public VideoInfo getVideo() {
        return presenter.getVideo();
    }

    @Override
    public void enableEditing() {
        // These four setters make the field tappable and focusable. setContentHasFocus stops the
        // scroll container from intercepting every touch, so touches then reach the field instead
        // of being read as drag or tap gestures.
        contentEditText.setEnabled(true);
        contentEditText.setClickable(true);
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        contentScrollWidget.setContentHasFocus(true);
    }

    @Override
    public void setBottomCollapseTip(int stringId) {
        bottomCollapseWidget.setTipText(stringId);
    }

    public void setCallback(MainWidgetCallback callback) {
        // Stored in the presenter, which decides when to toggle the divider and posting.
        presenter.setWidgetListener(callback);
    }

    /**
     * Implemented by the host activity to update its title divider and done button.
     */
    public interface MainWidgetCallback {
        void hideTitleDivider();

        void showTitleDivider();

        void enablePost();
        void disablePost();
    }
}
