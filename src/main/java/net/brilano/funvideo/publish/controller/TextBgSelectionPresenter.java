/*
 * Holds the background choice for text posts: a color value resolved through TextStyleHelper and
 * an image position from 0 to 6. Toolbar clicks arrive as view ids. Palette and arrow clicks are
 * relayed to the ToolbarListener, while color and image ids are mapped to a value, stored and
 * pushed to the optional SelectionListener. reset clears both choices, then asks the listener to
 * select one of the nine colors at random.
 */
package net.brilano.funvideo.publish.controller;

import com.india.joyshare.R;

import net.brilano.funvideo.publish.textstyle.TextStyleHelper;
import net.brilano.funvideo.publish.view.ToolbarListener;
import net.brilano.funvideo.publish.widget.TextBgColorAndImageSelectWidget;

public class TextBgSelectionPresenter {

    private ToolbarListener listener;
    /**
     * Integer.MIN_VALUE after reset means nothing is chosen. Otherwise selectedColor holds a
     * resolved color int, not an index.
     */
    private int selectedColor, selectedImage;
    private TextBgColorAndImageSelectWidget.SelectionListener callback;

    public TextBgSelectionPresenter(ToolbarListener listener) {
        this.listener = listener;
    }

    public void reset() {
        selectedColor = Integer.MIN_VALUE;
        selectedImage = Integer.MIN_VALUE;
        // The random pick goes out to the listener as a view id. Nothing is stored here unless
        // selectColor is later called with that id.
        pickRandomColor();
    }

    public void pickRandomColor() {
        // Math.random() lies in [0, 1), so the cast gives 0 to 8, one value per color id. For
        // example, 0.5 * 9 = 4.5 casts to 4 and picks color_five. The default branch cannot be
        // reached.
        switch ((int) (Math.random() * 9)) {
            case 0:
                listener.onColorIdSelected(R.id.color_one);
                break;
            case 1:
                listener.onColorIdSelected(R.id.color_two);
                break;
            case 2:
                listener.onColorIdSelected(R.id.color_three);
                break;
            case 3:
                listener.onColorIdSelected(R.id.color_four);
                break;
            case 4:
                listener.onColorIdSelected(R.id.color_five);
                break;
            case 5:
                listener.onColorIdSelected(R.id.color_six);
                break;
            case 6:
                listener.onColorIdSelected(R.id.color_seven);
                break;
            case 7:
                listener.onColorIdSelected(R.id.color_eight);
                break;
            case 8:
                listener.onColorIdSelected(R.id.color_nine);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public void onToolClick(int viewId) {
        // Any id other than palette and arrow is ignored.
        switch (viewId) {
            case R.id.palette:
                listener.onPaletteClick();
                break;
            case R.id.arrow:
                listener.onArrowClick();
                break;
        }
    }

    /**
     * Maps image ids to positions 0 to 6, the same range TextStyleHelper.getBgImage accepts. Any
     * other id throws before anything is stored, so the previous value stays.
     */
    public void selectImage(int viewId) {
        switch (viewId) {
            case R.id.image_one:
                selectedImage = 0;
                break;
            case R.id.image_two:
                selectedImage = 1;
                break;
            case R.id.image_three:
                selectedImage = 2;
                break;
            case R.id.image_four:
                selectedImage = 3;
                break;
            case R.id.image_five:
                selectedImage = 4;
                break;
            case R.id.image_six:
                selectedImage = 5;
                break;
            case R.id.image_seven:
                selectedImage = 6;
                break;
            default:
                throw new IllegalStateException();
        }
        if (callback != null) {
            callback.onImageSelected(selectedImage);
        }
    }

    /**
     * Each color id resolves to its color int at once, so getSelectedColor returns a color, not a
     * position. For example, color_three stores getBgColor(2). An unknown id throws and nothing is
     * stored.
     */
    public void selectColor(int viewId) {
        switch (viewId) {
            case R.id.color_one:
                selectedColor = TextStyleHelper.getBgColor(0);
                break;
            case R.id.color_two:
                selectedColor = TextStyleHelper.getBgColor(1);
                break;
            case R.id.color_three:
                selectedColor = TextStyleHelper.getBgColor(2);
                break;
            case R.id.color_four:
                selectedColor = TextStyleHelper.getBgColor(3);
                break;
            case R.id.color_five:
                selectedColor = TextStyleHelper.getBgColor(4);
                break;
            case R.id.color_six:
                selectedColor = TextStyleHelper.getBgColor(5);
                break;
            case R.id.color_seven:
                selectedColor = TextStyleHelper.getBgColor(6);
                break;
            case R.id.color_eight:
                selectedColor = TextStyleHelper.getBgColor(7);
                break;
            case R.id.color_nine:
                selectedColor = TextStyleHelper.getBgColor(8);
                break;
            default:
                throw new IllegalStateException();
        }
        if (callback != null) {
            callback.onColorSelected(selectedColor);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    /**
     * May be null, in which case selections are only stored.
     */
    public void setCallback(TextBgColorAndImageSelectWidget.SelectionListener callback) {
        this.callback = callback;
    }
}
