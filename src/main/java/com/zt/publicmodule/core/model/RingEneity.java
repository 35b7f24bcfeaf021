/*
 * Holds one ringtone's columns as plain strings set one by one; only title and data have getters,
 * so those are the two values other code can read from it.
 */
package com.zt.publicmodule.core.model;

/**
 * 铃声, one row of the MediaStore audio tables listed by RingtoneUtil. isInnerRing is "1" for a
 * system ringtone and "0" for a file on external storage.
 */
public class RingEneity {

    private String id;
    private String displayName;
    private String album;
    private String albumId;
    private String artist;
    private String data;
    /**
     * duration is text, with no numeric parsing here, so compare or convert it explicitly.
     */
    private String duration;
    private String type;
    private String title;
    /**
     * A string flag, not a boolean, so test it with "1".equals(...) rather than as a truth value.
     */
    private String isInnerRing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsInnerRing(String isInnerRing) {
        this.isInnerRing = isInnerRing;
    }
}
