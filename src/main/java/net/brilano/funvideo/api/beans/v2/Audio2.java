/*
 * Data bean for an audio track returned by the API. It holds the title, cover, waveform and
 * duration, plus nested objects for the file, category, author and source. getDownloadUrl is its
 * one derived value, taken from the nested file reference.
 */
package net.brilano.funvideo.api.beans.v2;

public class Audio2 extends TypedData2 {
    private String title;
    private String cover;
    /**
     * A typed reference whose uri is the downloadable audio; getDownloadUrl reads it.
     */
    private TypedData2 audioFile;
    private AudioCategory2 category;
    private UserProfile2 author;
    private TypedData2 source;

    private String waveform;
    private int duration;


    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public TypedData2 getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(TypedData2 audioFile) {
        this.audioFile = audioFile;
    }

    public AudioCategory2 getCategory() {
        return category;
    }

    public void setCategory(AudioCategory2 category) {
        this.category = category;
    }

    public UserProfile2 getAuthor() {
        return author;
    }

    public void setAuthor(UserProfile2 author) {
        this.author = author;
    }

    public TypedData2 getSource() {
        return source;
    }

    public void setSource(TypedData2 source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWaveform() {
        return waveform;
    }

    public void setWaveform(String waveform) {
        this.waveform = waveform;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Requires audioFile to be set; if the response carried no audio file, this call throws
     * NullPointerException.
     */
    public String getDownloadUrl() {
        return audioFile.getUri();
    }
}
