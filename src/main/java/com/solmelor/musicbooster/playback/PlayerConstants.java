/*
 * Shared constants for the player: service and broadcast action strings, the notification id and
 * preference keys.
 */
package com.solmelor.musicbooster.playback;

public class PlayerConstants {
    /**
     * Actions handled by ServiceMusic.onStartCommand; the notification buttons send PLAY, NEXT,
     * PREVIOUS and CLOSE.
     */
    public static final String START_ACTION = "start";
    public static final String PLAY_ACTION = "play";
    public static final String NEXT_ACTION = "next";
    public static final String PREVIOUS_ACTION = "pre";
    public static final String SEEK_TO_ACTION = "seek_to";
    public static final String CLOSE_ACTION = "close";

    /**
     * Broadcast actions; PLAY_NEW_MUSIC_ACTION goes out with the package name as a prefix.
     */
    public static final String UPDATE_ACTION = "action_update";
    public static final String PROGRESS_ACTION = "dru_song";
    public static final String PLAY_NEW_MUSIC_ACTION = "play_new_music";


    public static final int NOTIFICATION_ID = 5657;

    public static final String SHARE_KEY = "share";

    public static final String FAVORITE_KEY = "key_favorite";
    public static final String PLAYLIST_KEY = "key_playlist";
}
