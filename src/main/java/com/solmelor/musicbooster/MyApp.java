/*
 * Shared playback state. position indexes songList, and SongAdapter compares each row's index with
 * it to choose the current-song colour.
 */
package com.solmelor.musicbooster;

import android.app.Application;

import com.solmelor.musicbooster.model.Song;

import java.util.ArrayList;

/**
 * Holds the playback state that the screens and ServiceMusic share.
 */
public class MyApp extends Application {
    public ArrayList<Song> songList = new ArrayList<>();
    public int position;
    public boolean isPlaying;
    public boolean equalizerEnabled;
}
