/*
 * Immutable pixel dimensions set once in the constructor; it has no getters, so the values are
 * only serialized.
 */
package net.brilano.funvideo.api.beans.v2;

import java.io.Serializable;

/**
 * Pixel size of a video or image.
 */
public class FideoSize implements Serializable {
    private int width;
    private int height;

    public FideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
