package net.brilano.funvideo.api.beans.v2;

/**
 * The profile inside a follower or following item.
 */
public class Follow2 extends UserProfile2 {
}
