package net.brilano.funvideo.api.beans.v2;

/**
 * Link to the category of an audio track.
 */
public class AudioCategory2 extends TypedData2 {
}
