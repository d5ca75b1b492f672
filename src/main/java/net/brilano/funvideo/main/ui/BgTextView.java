/*
 * Shows a text post over a background color layer and an image layer, with a scroll view on top
 * that reports touch gestures through a callback. init inflates the layout and tiles a bitmap
 * across the see-more mark, and setVideo fills the text, color and image from a Video2. setMode
 * decides how the view behaves. In HOT, long text is cut to nine lines and a see-more control
 * appears. In PREVIEW, the gesture view is resized to the content's measured height. In both modes
 * the gesture view stops taking touches.
 */
package net.brilano.funvideo.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.main.d.MarketUtils;

public class BgTextView extends FrameLayout {

    /**
     * Starts in the selection mode, which has no branch in setMode, so the gesture view keeps its
     * default touchable state.
     */
    private Mode mode = Mode.SELECT_BG_COLOR_AND_IMAGE;

    private LinearLayout colorView;
    private LinearLayout imageView;
    private SelectBgColorAndImageView bgSelectView;
    private LinearLayout contentLayout;
    private TextView contentText;
    private View seeMoreMark;
    private LinearLayout seeMoreButton;

    public BgTextView(Context context) {
        super(context);
        init();
    }

    public BgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children; an id missing from that layout leaves its field null.
        inflate(getContext(), R.layout.main_bg_color_and_image_view, this);
        colorView = findViewById(R.id.color);
        imageView = findViewById(R.id.image);
        bgSelectView = findViewById(R.id.select_bg_color_and_image_view);
        contentLayout = findViewById(R.id.content_layout);
        contentText = findViewById(R.id.content);
        seeMoreMark = findViewById(R.id.see_more_mark);
        seeMoreButton = findViewById(R.id.see_more);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.publish_see_more_mark);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        // Makes the Bitmap (the image we assigned earlier) repeat horizontally and vertically
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        seeMoreMark.setBackgroundDrawable(bd);
    }

    public void setColor(int color) {
        colorView.setBackgroundColor(color);
    }

    public void setImage(int resourceId) {
        imageView.setBackgroundResource(resourceId);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setSelectBgColorAndImageCallback(SelectBgColorAndImageView.Callback callback) {
        bgSelectView.setCallback(callback);
    }

    /**
     * Line count and measured height are only known after layout, so the size-dependent work waits
     * for the next global layout; the listener removes itself after running once.
     */
    public void setMode(final Mode mode) {
        this.mode = mode;
        switch (mode) {
            // HOT hides the see-more controls at once; the layout listener shows them again only
            // when the text needs nine or more lines.
            case HOT:
                seeMoreMark.setVisibility(GONE);
                seeMoreButton.setVisibility(GONE);
                bgSelectView.setTouchable(false);
                contentText.setTextIsSelectable(false);
                break;

            // PREVIEW blocks gestures and keeps the text selectable; the see-more controls are
            // left as inflated.
            case PREVIEW:
                bgSelectView.setTouchable(false);
                contentText.setTextIsSelectable(true);
                break;

            default:
                break;
        }
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                switch (mode) {
                    case HOT:
                        // Example: text that wraps to 12 lines is cut to 9 and the see-more
                        // controls appear, 8 lines leave both hidden, and exactly 9 lines counts
                        // as long.
                        if(contentText.getLineCount() >= 9) {
                            contentText.setMaxLines(9);
                            seeMoreMark.setVisibility(VISIBLE);
                            seeMoreButton.setVisibility(VISIBLE);
                        } else {
                            seeMoreMark.setVisibility(GONE);
                            seeMoreButton.setVisibility(GONE);
                        }
                        break;

                    case PREVIEW:
                        // The cast requires the gesture view's parent in the inflated layout to be
                        // a LinearLayout; its height is set to the content block's measured
                        // height.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bgSelectView.getLayoutParams();
                        lp.height = contentLayout.getMeasuredHeight();
                        bgSelectView.setLayoutParams(lp);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Also writes the resolved color back into the video as a decimal string, so the video object
     * is changed as a side effect.
     */
    public void setVideo(Video2 video) {
        setContent(video.getTitle());
        int color = MarketUtils.parseOrRandom(video.getTextBgColor());
        video.setTextBgColor(String.valueOf(color));
        setColor(color);

        // The parsed value is passed straight to setImage, which uses it as a background resource
        // id.
        int image = MarketUtils.parseLimit(video.getTextBgImage());
        setImage(image);
    }

    public static enum Mode {
        SELECT_BG_COLOR_AND_IMAGE,
        HOT,
        PREVIEW
    }

}
