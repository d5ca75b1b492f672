/*
 * Receives toolbar clicks and the color ids chosen by the background presenter.
 */
package net.brilano.funvideo.publish.view;

public interface ToolbarListener {

    void onPaletteClick();

    void onColorIdSelected(int id);

    void onArrowClick();
}
