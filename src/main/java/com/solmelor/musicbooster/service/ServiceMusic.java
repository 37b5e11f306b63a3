/*
 * Started service that owns a MusicPlayer, turning incoming intent actions into player calls and
 * relaying the player's updates as UPDATE_ACTION broadcasts. MusicPlayer moves it into the
 * foreground through its notification.
 */
package com.solmelor.musicbooster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solmelor.musicbooster.MyApp;
import com.solmelor.musicbooster.playback.MusicPlayer;
import com.solmelor.musicbooster.playback.PlayerConstants;

public class ServiceMusic extends Service {
    private MusicPlayer player;
    private MyApp app;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (MyApp) getApplication();
        player = new MusicPlayer(this, app, new MusicPlayer.UpdateListener() {
            @Override
            public void onUpdate() {
                sendBroadcast(new Intent(PlayerConstants.UPDATE_ACTION));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the progress broadcasts so the Handler does not keep reposting after the service
        // is gone.
        super.onDestroy();
        player.stopProgressTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent; such calls, and intents without
        // an action, do nothing.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case PlayerConstants.START_ACTION:
                    player.loadTrack();
                    break;
                case PlayerConstants.PLAY_ACTION:
                    // The play button toggles, choosing by app.isPlaying rather than by the
                    // player's own state.
                    if (app.isPlaying) {
                        player.pause();
                    } else {
                        player.play();
                    }
                    break;
                case PlayerConstants.NEXT_ACTION:
                    player.playNext();
                    // Sent in addition to the update that play() already sends through the
                    // listener when the load succeeds.
                    sendBroadcast(new Intent(PlayerConstants.UPDATE_ACTION));
                    break;
                case PlayerConstants.PREVIOUS_ACTION:
                    player.playPrevious();
                    sendBroadcast(new Intent(PlayerConstants.UPDATE_ACTION));
                    break;
                case PlayerConstants.SEEK_TO_ACTION:
                    // The seek time in seconds travels under an extra named like the action
                    // itself; a missing extra seeks to 0.
                    int time = intent.getIntExtra(PlayerConstants.SEEK_TO_ACTION, 0);
                    player.seekTo(time);
                    break;
                case PlayerConstants.CLOSE_ACTION:
                    // Receivers hear CLOSE before the player stops, and stopSelf then ends the
                    // service.
                    sendBroadcast(new Intent(PlayerConstants.CLOSE_ACTION));
                    player.stop();
                    stopSelf();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
