/*
 * Value object for one library track, with every field set once in the constructor. Only path,
 * title, album and duration can be read, and the duration is in whole seconds.
 */
package com.solmelor.musicbooster.model;

/**
 * One music item of the media library; duration is in seconds.
 */
public class Song {
    private long id;
    private String path;
    private String title;
    private String artist;
    private String album;
    /**
     * Whole seconds; 3725 is shown as 1:02:05.
     */
    private int duration;
    private long albumId;
    private long artistId;

    public Song(long id, String path, String title, String artist, String album, int duration, long albumId, long artistId) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.albumId = albumId;
        this.artistId = artistId;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public int getDuration() {
        return duration;
    }
}
