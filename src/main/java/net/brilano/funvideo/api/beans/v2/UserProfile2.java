/*
 * Data bean for a user profile, filled and read through plain setters and getters. The constructor
 * stamps the profile type string on the inherited type, and getName() chooses between the two name
 * fields. Linked collections such as videos, favorites, relation or conversations are held as
 * TypedData2 references rather than inline lists. FavoriteVideoManager, for instance, reads the
 * URI of favoriteVideos to page through the favored videos.
 */
package net.brilano.funvideo.api.beans.v2;

import android.text.TextUtils;

public class UserProfile2 extends TypedData2 {

    private String displayName;

    private String userName;

    private String avatar;

    private String country;

    private String gender;

    // User Videos
    private TypedData2 videos;

    // User Followers
    private FollowCount followers;

    // User Followings
    private FollowCount followings;

    private TypedData2 followedCollections;

    /**
     * FavoriteVideoManager loads favored videos from this reference's URI, and loads nothing while
     * it is null.
     */
    private TypedData2 favoriteVideos;

    private TypedData2 relation;

    private String token;

    private TypedData2 ownedCollections;

    private TypedData2 videoSubscription;

    private TypedData2 conversations;

    /**
     * A plain count stored on its own; nothing in this class keeps it in step with favoriteVideos.
     */
    private int favoriteCount;

    /**
     * Sets the inherited type at construction, so every instance built with this constructor is
     * tagged as a profile before any field is filled.
     */
    public UserProfile2() {
        // Mark this object as a profile
        setType("vnd.fideo.profile/uri");
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public TypedData2 getVideos() {
        return videos;
    }

    public void setVideos(TypedData2 videos) {
        this.videos = videos;
    }

    public FollowCount getFollowers() {
        return followers;
    }

    public void setFollowers(FollowCount followers) {
        this.followers = followers;
    }

    public FollowCount getFollowings() {
        return followings;
    }

    public void setFollowings(FollowCount followings) {
        this.followings = followings;
    }

    public TypedData2 getFavoriteVideos() {
        return favoriteVideos;
    }

    public void setFavoriteVideos(TypedData2 favoriteVideos) {
        this.favoriteVideos = favoriteVideos;
    }

    public TypedData2 getRelation() {
        return relation;
    }

    public void setRelation(TypedData2 relation) {
        this.relation = relation;
    }

    public TypedData2 getVideoSubscription() {
        return videoSubscription;
    }

    public void setVideoSubscription(TypedData2 videoSubscription) {
        this.videoSubscription = videoSubscription;
    }

    public TypedData2 getFollowedCollections() {
        return followedCollections;
    }

    public void setFollowedCollections(TypedData2 followedCollections) {
        this.followedCollections = followedCollections;
    }

    public TypedData2 getOwnedCollections() {
        return ownedCollections;
    }

    public void setOwnedCollections(TypedData2 ownedCollections) {
        this.ownedCollections = ownedCollections;
    }

    public TypedData2 getConversations() {
        return conversations;
    }

    public void setConversations(TypedData2 conversations) {
        this.conversations = conversations;
    }

    /**
     * Prefers userName and falls back to displayName when userName is null or empty. For example,
     * userName "" with displayName "d" gives "d". The result can still be null when both are
     * unset.
     */
    public String getName() {
        return TextUtils.isEmpty(userName) ? displayName : userName;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
