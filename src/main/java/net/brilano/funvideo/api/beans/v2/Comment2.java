/*
 * Data bean for a comment: its author, an optional reply target, the text and a timestamp string.
 * getCommentDateTime turns that string into a Joda DateTime in the device's time zone.
 */
package net.brilano.funvideo.api.beans.v2;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Comment2 extends TypedData2 {
    private UserProfile2 author;
    private UserProfile2 replyTo;
    private String commentAt;

    public UserProfile2 getAuthor() {
        return author;
    }

    public void setAuthor(UserProfile2 author) {
        this.author = author;
    }

    public UserProfile2 getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(UserProfile2 replyTo) {
        this.replyTo = replyTo;
    }

    public String getCommentAt() {
        return commentAt;
    }

    public void setCommentAt(String commentAt) {
        this.commentAt = commentAt;
    }

    /**
     * Returns null for a missing or empty timestamp. Otherwise it parses the ISO-8601 string and
     * expresses the same instant in the default zone; a malformed string throws
     * IllegalArgumentException.
     */
    public DateTime getCommentDateTime() {
        if (TextUtils.isEmpty(commentAt)) {
            return null;
        }
        return DateTime.parse(commentAt).withZone(DateTimeZone.getDefault());
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
