package net.brilano.funvideo.api.beans.v2;

/**
 * Link to a follower or following list, with its count.
 */
public class FollowCount extends TotalCountTyped {
}
