/*
 * Lets the user pick a text background image or color from two radio groups in a horizontal scroll
 * strip that the palette button opens and the arrow button closes. Every click and checked change
 * is forwarded to a TextBgSelectionPresenter, which is given this widget as its ToolbarListener.
 * The overridden listener methods below are this widget's side of that exchange. The public
 * getters read the current selection back from the presenter instead of from the views.
 */
package net.brilano.funvideo.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.india.joyshare.R;

import net.brilano.funvideo.publish.controller.TextBgSelectionPresenter;
import net.brilano.funvideo.publish.view.ToolbarListener;

public class TextBgColorAndImageSelectWidget extends FrameLayout implements ToolbarListener {

    private ImageView paletteButton;
    private ImageView arrowButton;
    private HorizontalScrollView scrollView;
    private RadioGroup imageGroup;
    private RadioGroup colorGroup;

    private TextBgSelectionPresenter presenter;

    /**
     * Shared by the palette and arrow buttons, so the presenter can tell them apart only by the
     * clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onToolClick(v.getId());
        }
    };

    /**
     * Passes the checked button's view id, not its index, to the presenter; RadioGroup reports -1
     * when its selection is cleared.
     */
    private RadioGroup.OnCheckedChangeListener imageCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            presenter.selectImage(checkedId);
        }
    };

    private RadioGroup.OnCheckedChangeListener colorCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            presenter.selectColor(checkedId);
        }
    };

    public TextBgColorAndImageSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Views are bound first so every view field and listener is in place before the presenter,
     * which holds this widget, is created and reset and can call back into it.
     */
    private void init() {
        bindViews();

        initPresenter();
    }

    private void bindViews() {
        inflate(getContext(), R.layout.publish_text_bg_color_and_image_select_widget, this);
        paletteButton = findViewById(R.id.palette);
        paletteButton.setOnClickListener(clickListener);
        arrowButton = findViewById(R.id.arrow);
        arrowButton.setOnClickListener(clickListener);
        scrollView = findViewById(R.id.image_and_color_scroll_view);
        imageGroup = findViewById(R.id.image_group);
        imageGroup.setOnCheckedChangeListener(imageCheckedListener);
        colorGroup = findViewById(R.id.color_group);
        colorGroup.setOnCheckedChangeListener(colorCheckedListener);
    }

    private void initPresenter() {
        presenter = new TextBgSelectionPresenter(this);
        presenter.reset();
    }

    @Override
    public void onColorIdSelected(int colorId) {
        // RadioGroup.check fires colorCheckedListener when the checked id changes, so a color set
        // from here also reaches presenter.selectColor.
        colorGroup.check(colorId);
    }

    @Override
    public void onPaletteClick() {
        // Opening and closing mirror each other: this shows the strip and arrow and hides the
        // palette, and onArrowClick reverses all three.
        arrowButton.setVisibility(VISIBLE);
        paletteButton.setVisibility(GONE);
        scrollView.setVisibility(VISIBLE);
    }

    @Override
    public void onArrowClick() {
        arrowButton.setVisibility(GONE);
        paletteButton.setVisibility(VISIBLE);
        scrollView.setVisibility(GONE);
    }

    public int getColorValue() {
        return presenter.getSelectedColor();
    }

    public int getImagePosition() {
        return presenter.getSelectedImage();
    }

    public void setCallback(SelectionListener callback) {
        presenter.setCallback(callback);
    }

    public static interface SelectionListener {
        public void onImageSelected(int position);
        public void onColorSelected(int colorId);
    }
}
