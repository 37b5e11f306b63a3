/*
 * Drives playback for the music service. loadTrack releases any previous player and opens the
 * current track's file. It attaches an equalizer with the saved band levels to that audio session,
 * starts playback, and shows or refreshes the ongoing notification. play, pause and stop update
 * app.isPlaying, call the UpdateListener and run a one-second Handler loop that broadcasts the
 * position. Track completion and the notification buttons, routed through ServiceMusic, all end in
 * loadTrack.
 */
package com.solmelor.musicbooster.playback;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solmelor.musicbooster.MainActivity;
import com.solmelor.musicbooster.MyApp;
import com.solmelor.musicbooster.R;
import com.solmelor.musicbooster.model.Song;
import com.solmelor.musicbooster.service.ServiceMusic;

import java.io.File;

import static com.solmelor.musicbooster.playback.PlayerConstants.CLOSE_ACTION;
import static com.solmelor.musicbooster.playback.PlayerConstants.NEXT_ACTION;
import static com.solmelor.musicbooster.playback.PlayerConstants.NOTIFICATION_ID;
import static com.solmelor.musicbooster.playback.PlayerConstants.PLAY_ACTION;
import static com.solmelor.musicbooster.playback.PlayerConstants.PLAY_NEW_MUSIC_ACTION;
import static com.solmelor.musicbooster.playback.PlayerConstants.PREVIOUS_ACTION;
import static com.solmelor.musicbooster.playback.PlayerConstants.PROGRESS_ACTION;

/**
 * Plays app.songList[app.position] through one MediaPlayer and Equalizer, mirroring the playing
 * state in app.isPlaying.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener {
    private MyApp app;
    private ServiceMusic service;
    private MediaPlayer mediaPlayer;

    /**
     * Replaced on every successful load and null whenever mediaPlayer is null; being public and
     * static, other code can reach the current instance directly.
     */
    public static Equalizer equalizer;

    private EqualizerPrefs equalizerPrefs;

    /**
     * Created in the constructor, so it posts to the Looper of the thread that builds the player,
     * which is onCreate in ServiceMusic.
     */
    private Handler handler;
    private UpdateListener listener;

    private RemoteViews collapsedView;
    private RemoteViews expandedView;
    private Notification notification;

    public interface UpdateListener {
        void onUpdate();
    }

    public MusicPlayer(ServiceMusic service, MyApp app, UpdateListener listener) {
        this.service = service;
        this.app = app;
        this.listener = listener;
        handler = new Handler();
        equalizerPrefs = new EqualizerPrefs(service);
    }

    /**
     * Band levels are saved first because a released Equalizer can no longer report them.
     * mediaPlayer keeps pointing at the released instance, since loadTrack, the only caller,
     * replaces it at once.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            equalizerPrefs.saveBandLevels(equalizer);
            equalizer.release();
            equalizer = null;
        }
    }

    /**
     * Truncates to whole seconds, e.g. 65999 ms gives 65, and reports 0 when no player exists.
     */
    private int getPositionSeconds() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    /**
     * app.position must be a valid index into app.songList. If the file can't be opened, a toast is
     * shown and mediaPlayer stays null, so the next play() retries loading.
     */
    public void loadTrack() {
        releasePlayer();
        mediaPlayer = MediaPlayer.create(service,
                Uri.fromFile(new File(app.songList.get(app.position).getPath())));
        if (mediaPlayer == null) {
            Toast.makeText(service, "Load fail", Toast.LENGTH_SHORT).show();
        } else {
            // Priority 0 and this player's session id bind the effect to this track only; the
            // enabled state comes from app and the levels from preferences, both before playback
            // starts.
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(app.equalizerEnabled);
            equalizerPrefs.applyBandLevels(equalizer);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setOnCompletionListener(this);
            // play() does not call back into loadTrack here because mediaPlayer is now set.
            play();

            // On the first load, play() had no notification to update, so showNotification starts
            // it with the pause icon; later loads only refresh the title and album.
            if (notification == null) {
                showNotification();
            }
            updateNotificationInfo();

            // Unlike the other broadcasts, this action carries the package name as a prefix, so
            // receivers must register the prefixed string.
            service.sendBroadcast(new Intent(service.getPackageName() + PLAY_NEW_MUSIC_ACTION));
        }
    }

    public void seekTo(int time) {
        if (mediaPlayer != null) {
            // time is in seconds and MediaPlayer expects milliseconds, so 90 seeks to 90000.
            mediaPlayer.seekTo(time * 1000);
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (!app.isPlaying) {
                app.isPlaying = true;
            }
            listener.onUpdate();
        } else {
            // With no player, loading starts playback itself; if the file cannot be opened,
            // loadTrack returns without calling play, so the mutual calls end there.
            loadTrack();
        }

        // One progress chain at a time, however often play() runs.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        // notification is still null during the first loadTrack, before showNotification has run.
        if (notification != null) {
            updateNotificationPlayState();
        }
    }

    /**
     * Releases the player and the equalizer, so a later play() loads the track again, and stops
     * the progress broadcasts.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (app.isPlaying) {
                app.isPlaying = false;
            }
            // Levels are saved before release, as in releasePlayer, so the next loaded track gets
            // them back.
            equalizerPrefs.saveBandLevels(equalizer);
            equalizer.release();
            equalizer = null;
            handler.removeCallbacks(progressRunnable);
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // The listener and notification change only on an actual switch from playing to
            // paused; pausing while already paused only stops the progress loop.
            if (app.isPlaying) {
                app.isPlaying = false;
                listener.onUpdate();
                // The notification exists here because a non-null mediaPlayer means loadTrack
                // succeeded and showed it.
                updateNotificationPlayState();
            }
        }
        handler.removeCallbacks(progressRunnable);
    }

    public void playNext() {
        app.position++;
        // Wraps around, e.g. with 10 songs position 9 becomes 0.
        if (app.position >= app.songList.size()) {
            app.position = 0;
        }
        loadTrack();
    }

    public void playPrevious() {
        app.position--;
        // Clamps instead of wrapping, so at the first song it reloads that song from the start.
        if (app.position < 0) {
            app.position = 0;
        }
        loadTrack();
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The position goes in the "data" extra as whole seconds, and the runnable reposts
            // itself every 1000 ms until pause, stop or stopProgressTimer removes it.
            Intent intent = new Intent(PROGRESS_ACTION);
            intent.putExtra("data", getPositionSeconds());
            service.sendBroadcast(intent);

            handler.postDelayed(this, 1000);
        }
    };

    public void stopProgressTimer() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Notification
     */

    private void showNotification() {
        // Both layouts get identical buttons: collapsedView becomes the normal content and
        // expandedView the big view, which is set only from Jelly Bean on.
        collapsedView = new RemoteViews(
                service.getPackageName(), R.layout.notifi_small);
        expandedView = new RemoteViews(
                service.getPackageName(), R.layout.notifi_big);

        Intent notificationIntent = new Intent(service, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0,
                notificationIntent, 0);

        // All four service intents share request code 0 but differ in action, so each gets its own
        // PendingIntent that delivers its action to ServiceMusic.onStartCommand.
        Intent previousIntent = new Intent(service, ServiceMusic.class);
        previousIntent.setAction(PREVIOUS_ACTION);
        PendingIntent ppreviousIntent = PendingIntent.getService(service, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(service, ServiceMusic.class);
        playIntent.setAction(PLAY_ACTION);
        PendingIntent pplayIntent = PendingIntent.getService(service, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(service, ServiceMusic.class);
        nextIntent.setAction(NEXT_ACTION);
        PendingIntent pnextIntent = PendingIntent.getService(service, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(service, ServiceMusic.class);
        closeIntent.setAction(CLOSE_ACTION);
        PendingIntent pcloseIntent = PendingIntent.getService(service, 0,
                closeIntent, 0);

        collapsedView.setOnClickPendingIntent(R.id.im_noti_play, pplayIntent);
        expandedView.setOnClickPendingIntent(R.id.im_noti_play, pplayIntent);
        collapsedView.setOnClickPendingIntent(R.id.im_noti_next, pnextIntent);
        expandedView.setOnClickPendingIntent(R.id.im_noti_next, pnextIntent);
        collapsedView.setOnClickPendingIntent(R.id.im_noti_pre, ppreviousIntent);
        expandedView.setOnClickPendingIntent(R.id.im_noti_pre, ppreviousIntent);
        collapsedView.setOnClickPendingIntent(R.id.im_noti_close, pcloseIntent);
        expandedView.setOnClickPendingIntent(R.id.im_noti_close, pcloseIntent);

        collapsedView.setImageViewResource(R.id.im_noti_play, R.drawable.ic_pause);
        expandedView.setImageViewResource(R.id.im_noti_play, R.drawable.ic_pause);

        notification = new NotificationCompat.Builder(service).build();
        notification.contentView = collapsedView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = expandedView;
        }
        // FLAG_ONGOING_EVENT stops the user from swiping the notification away, and
        // startForeground ties it to the service.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_noti;
        notification.contentIntent = pendingIntent;
        service.startForeground(NOTIFICATION_ID, notification);
    }

    private void updateNotificationInfo() {
        Song song = app.songList.get(app.position);

        collapsedView.setTextViewText(R.id.tv_noti_name, song.getTitle());
        expandedView.setTextViewText(R.id.tv_noti_name, song.getTitle());

        collapsedView.setTextViewText(R.id.tv_noti_album, song.getAlbum());
        expandedView.setTextViewText(R.id.tv_noti_album, song.getAlbum());

        // RemoteViews edits appear only once the notification is posted again; startForeground
        // with the same id replaces the shown one.
        service.startForeground(NOTIFICATION_ID, notification);
    }

    private void updateNotificationPlayState() {
        // Shows the pause icon while playing and the play icon while paused, matching what a tap
        // will do.
        if (app.isPlaying) {
            collapsedView.setImageViewResource(R.id.im_noti_play, R.drawable.ic_pause);
            expandedView.setImageViewResource(R.id.im_noti_play, R.drawable.ic_pause);
        } else {
            collapsedView.setImageViewResource(R.id.im_noti_play, R.drawable.ic_play_media);
            expandedView.setImageViewResource(R.id.im_noti_play, R.drawable.ic_play_media);
        }
        service.startForeground(NOTIFICATION_ID, notification);
    }

}
