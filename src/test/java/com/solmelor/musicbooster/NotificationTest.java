/*
 * Tests the foreground notification that ServiceMusic shows once a song plays. The tests cover its
 * ongoing flag, its small and expanded views following the song, its buttons, closing, its tap
 * intent, and intents sent to the service directly. A button tap inflates the RemoteViews and
 * clicks the button, which sends its PendingIntent. deliver then hands the resulting intent to the
 * service and returns null once the service has stopped itself.
 */
package com.solmelor.musicbooster;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.solmelor.musicbooster.service.ServiceMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static com.solmelor.musicbooster.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Host host = new Host();
    private MainActivity activity;
    private MediaPlayer player;
    private ServiceMusic service;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        activity = host.start().get();
        // The service comes from the first delivery, and each tap replaces it with what deliver
        // returns.
        service = host.tapRow(activity, 0);
    }

    private Notification notification() {
        // Every update must use id 5657, so each update replaces the one notification instead of
        // adding another.
        assertEquals(5657, shadowOf(service).getLastForegroundNotificationId());
        return shadowOf(service).getLastForegroundNotification();
    }

    /** Taps a button of the notification's expanded view, as the user does. */
    private void tap(int id) {
        // The expanded view is read from the latest notification on every tap, so each tap uses
        // buttons built for the current song.
        View view = notification().bigContentView.apply(host.app(), null);
        view.findViewById(id).performClick();
        service = host.deliver();
    }

    @Test
    public void firstSongShowsAnOngoingNotificationThatFollowsTheSong() {
        Notification notification = notification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View small = notification.contentView.apply(host.app(), null);
        assertEquals("Morning Tide", text(small, R.id.tv_noti_name));
        assertEquals("Harbour Lights", text(small, R.id.tv_noti_album));

        tap(R.id.im_noti_next);
        // After next, the expanded view shows the second song.
        assertEquals("Salt Wind", text(notification().bigContentView.apply(host.app(), null), R.id.tv_noti_name));
    }

    @Test
    public void playButtonPausesAndResumes() {
        tap(R.id.im_noti_play);
        assertFalse(player.isPlaying());
        tap(R.id.im_noti_play);
        assertTrue(player.isPlaying());
        assertTrue(host.app().isPlaying);
    }

    @Test
    public void previousActsAsOnTheMusicScreen() {
        tap(R.id.im_noti_next);
        // From index 1, previous goes back to index 0, and the Music screen's name follows.
        tap(R.id.im_noti_pre);
        assertEquals(0, host.app().position);
        assertEquals("Morning Tide", text(activity.findViewById(android.R.id.content), R.id.tv_name));
    }

    @Test
    public void closeStopsPlaybackAndTheService() {
        tap(R.id.im_noti_close);
        // Close makes the service stop itself, so deliver destroys it and returns null.
        assertNull(service);
        assertFalse(player.isPlaying());
        assertFalse(host.app().isPlaying);
        assertEquals(R.drawable.ic_play_media, MusicTest.icon(activity));
        SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_play);
        int progress = bar.getProgress();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds later the bar has not moved, so the once-a-second updates end with the
        // service.
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void tappingTheNotificationOpensMainActivity() throws Exception {
        // Sending contentIntent must start MainActivity.
        notification().contentIntent.send();
        Intent started = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void intentWithoutActionIsIgnoredAndSeekWithoutExtraGoesToTheStart() {
        // Four seconds of playback come first, so a jump back to the start can be told apart.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.app().startService(new Intent(host.app(), ServiceMusic.class));
        host.deliver();
        // An intent with no action changes nothing: the song is still playing and at least 4000 ms
        // in.
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 4000);
        host.app().startService(new Intent(host.app(), ServiceMusic.class).setAction("seek_to"));
        host.deliver();
        // "seek_to" without its extra moves to position 0.
        assertEquals(0, player.getCurrentPosition());
    }
}
