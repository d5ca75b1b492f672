/*
 * Represents one push notification, built from either a raw Bundle or a Firebase RemoteMessage,
 * with the receive time stamped and read set to false. Android components can pass it to each
 * other through a Parcel. available() checks that it is complete and has a known type. action()
 * marks it read in the message center and opens a screen chosen by its type, passing the uri.
 * Equality and hashing use only the id, ignoring case, so two messages with the same id compare
 * equal whatever their other fields hold.
 */
package net.brilano.funvideo.messaging.bean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.FollowCount;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.messaging.WebActivity;
import net.brilano.funvideo.preview.activities.VideoPreviewActivityNew;
import net.brilano.funvideo.preview.util.TimeFormatter;
import net.brilano.funvideo.relationship.FollowActivity;
import net.brilano.funvideo.relationship.UserProfileActivity;
import net.brilano.funvideo.utils.DebugLog;

import org.joda.time.DateTime;

public class Message implements Parcelable {
    private String id;
    private String type;
    private String uri;
    private String title;
    private String content;
    private String interval;
    private String sound;
    private String name;
    private String triggerUri;
    private long notifyTime;
    private boolean read;

    public Message() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, with notifyTime and read
     * placed between sound and name. A field added to one method must go in the same place in the
     * other, or every later field reads shifted data.
     */
    protected Message(Parcel in) {
        id = in.readString();
        type = in.readString();
        uri = in.readString();
        title = in.readString();
        content = in.readString();
        interval = in.readString();
        sound = in.readString();
        notifyTime = in.readLong();
        // read travels as a single byte: 1 for true, 0 for false.
        read = in.readByte() != 0;
        name = in.readString();
        triggerUri = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild Message instances and
     * arrays from a Parcel.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    /**
     * Returns null when the bundle has no "google.message_id" entry, so callers must check for
     * null. Otherwise each string field comes from the key of the same name, a missing key gives
     * null, notifyTime is the current clock in milliseconds and read is false.
     */
    public static Message toMessage(Bundle data) {
        Message message = null;
        String id = data.getString("google.message_id");
        if (id != null) {
            message = new Message();
            message.setId(data.getString("google.message_id"));
            message.setType(data.getString("type"));
            message.setUri(data.getString("uri"));
            message.setContent(data.getString("content"));
            message.setInterval(data.getString("interval"));
            message.setTitle(data.getString("title"));
            message.setSound(data.getString("sound"));
            message.setName(data.getString("name"));
            message.setTriggerUri(data.getString("triggerUri"));
            message.setNotifyTime(System.currentTimeMillis());
            message.setRead(false);
        }
        return message;
    }

    /**
     * Unlike the Bundle version, the id comes from the RemoteMessage's own message id, not the
     * data map. Null is returned only when getData() is null, so an empty data map still gives a
     * Message with null fields, which available() then rejects because its type is null.
     */
    public static Message toMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Message message = null;
        if (data != null) {
            message = new Message();
            message.setId(remoteMessage.getMessageId());
            message.setType(data.get("type"));
            message.setUri(data.get("uri"));
            message.setContent(data.get("content"));
            message.setInterval(data.get("interval"));
            message.setTitle(data.get("title"));
            message.setSound(data.get("sound"));
            message.setName(data.get("name"));
            message.setTriggerUri(data.get("triggerUri"));
            message.setNotifyTime(System.currentTimeMillis());
            message.setRead(false);
        }
        return message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * True only if id, uri, type, content, title, interval and sound are all non-null and the type
     * is a supported one. name and triggerUri are not checked. For example, a "Browser" message
     * with every field except sound returns false.
     */
    public boolean available() {
        boolean result = true;
        result &= getId() != null;
        result &= getUri() != null;
        result &= getType() != null;
        result &= getContent() != null;
        result &= getTitle() != null;
        result &= getInterval() != null;
        result &= getSound() != null;
        result &= supportedMessageType();
        return result;
    }

    /**
     * A null type gives false, because both checks below test for null before comparing.
     */
    public boolean supportedMessageType() {
        return pushedByConsole() || pushedByServer();
    }

    /**
     * Check whether the message is pushed by server
     */
    public boolean pushedByServer() {
        // The comparison ignores case, so "Video-Comment" also counts as a server type.
        return getType() != null
                && (getType().equalsIgnoreCase("video-comment")
                || getType().equalsIgnoreCase("video-share")
                || getType().equalsIgnoreCase("video-favorite")
                || getType().equalsIgnoreCase("profile-follow") || getType().equalsIgnoreCase("video-comment-reply"));
    }

    /**
     * Check whether the message is pushed by console
     */
    public boolean pushedByConsole() {
        return getType() != null
                && (getType().equalsIgnoreCase("Browser")
                || getType().equalsIgnoreCase("PageDetail"));
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * notifyTime is epoch milliseconds, wrapped in a DateTime and turned into a relative "ago"
     * text. The application context is used, so no Activity is needed.
     */
    public String formatNotifyTime() {
        return TimeFormatter.formatAgo(FunVideoApplication.getAppContext(), new DateTime(notifyTime));
    }

    /**
     * Execute action
     */
    public void action(Activity activity, String refer) {
        // When there is no live activity to start a screen from, the method returns before marking
        // the message read.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The message is marked read before dispatch, so unknown types are marked too.
        VideoManager.getInstance().getMessageCenter().markRead(this);
        // A String switch throws NullPointerException on a null type. The type is lower-cased, so
        // it matches in any case, like pushedByServer() and pushedByConsole().
        switch (getType().toLowerCase(Locale.US)) {
            // These four types all open the video preview from the uri. "pagedetail" is the
            // lower-cased form of the console type "PageDetail".
            case "video-comment":
            case "pagedetail":
            case "video-comment-reply":
            case "video-share":
                VideoPreviewActivityNew.startFromUri(activity, getUri(), 2, refer);
                break;
            // A favorite notification opens the profile screen for a UserProfile2 that carries
            // only the uri.
            case "video-favorite":
                UserProfile2 userProfile = new UserProfile2();
                userProfile.setUri(getUri());
                UserProfileActivity.startFromProfile(activity, userProfile, refer);
                break;
            // A follow notification opens the followers list. The uri goes into a FollowCount set
            // as the profile's followers, not onto the profile itself.
            case "profile-follow":
                UserProfile2 filterProfile = new UserProfile2();
                FollowCount followCount = new FollowCount();
                followCount.setUri(getUri());
                filterProfile.setFollowers(followCount);
                FollowActivity.startFollowers(activity, filterProfile);
                break;
            case "browser":
                WebActivity.start(activity, getUri());
                break;
            // Any other type, including a supported type with no case here, only writes a debug
            // log and opens nothing.
            default:
                DebugLog.log("Unknown message type");
                break;
        }
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay the same as the read order in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(interval);
        dest.writeString(sound);
        dest.writeLong(notifyTime);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeString(name);
        dest.writeString(triggerUri);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTriggerUri() {
        return triggerUri;
    }

    public void setTriggerUri(String triggerUri) {
        this.triggerUri = triggerUri;
    }


    @Override
    public boolean equals(Object o) {
        // Objects of a different class, subclasses included, are never equal. The class check runs
        // before the identity check, and both give the same answer for the same object.
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        if (this == o) {
            return true;
        }
        Message other = (Message) o;
        // Two distinct messages are equal only when both ids are non-null, non-empty and match
        // ignoring case. Two separate messages that both have an empty id are therefore not equal.
        return getId() != null
                && other.getId() != null
                && !getId().isEmpty()
                && !other.getId().isEmpty()
                && getId().equalsIgnoreCase(other.getId());

    }

    /**
     * Matches equals: the id ignoring case.
     */
    @Override
    public int hashCode() {
        // Lower-casing with Locale.US puts ids that differ only in case into the same hash bucket,
        // which equalsIgnoreCase requires. A null id hashes to 0.
        return getId() != null ? getId().toLowerCase(Locale.US).hashCode() : 0;
    }

}
