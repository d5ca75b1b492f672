/*
 * A report body built through setters. profile and video are TypedData2 links, for which
 * TypedData2.cloneFrom gives a bare type-and-uri copy. category and comments are plain strings.
 */
package net.brilano.funvideo.api.beans.v2;

/**
 * An abuse report on a video.
 */
public class Claims {
    private String type;
    private TypedData2 profile;
    private TypedData2 video;
    private String category;
    private String comments;

    public void setType(String type) {
        this.type = type;
    }

    public void setProfile(TypedData2 profile) {
        this.profile = profile;
    }

    public void setVideo(TypedData2 video) {
        this.video = video;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
