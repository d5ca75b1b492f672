/*
 * Data bean for a tag: its name, user and video totals as TotalCountTyped objects, and an optional
 * linked Audio2 track, all filled from the API response.
 */
package net.brilano.funvideo.api.beans.v2;

public class Tag extends TypedData2 {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TotalCountTyped getUsers() {
        return users;
    }

    public void setUsers(TotalCountTyped users) {
        this.users = users;
    }

    public TotalCountTyped getVideos() {
        return videos;
    }

    public void setVideos(TotalCountTyped videos) {
        this.videos = videos;
    }

    private TotalCountTyped users;
    private TotalCountTyped videos;

    public Audio2 getAudio() {
        return audio;
    }

    public void setAudio(Audio2 audio) {
        this.audio = audio;
    }

    private Audio2 audio;
}
