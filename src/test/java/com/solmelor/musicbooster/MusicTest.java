/*
 * Tests the Music screen and ServiceMusic through the UI: row taps, play/pause, next and previous,
 * a song ending, the progress bar, the swap button, a load failure, and duration formatting. The
 * create listener keeps player pointing at the newest MediaPlayer. Every click is followed by
 * deliver, so the service handles the intent before the assertions run.
 */
package com.solmelor.musicbooster;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.solmelor.musicbooster.model.Song;
import com.solmelor.musicbooster.playback.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.solmelor.musicbooster.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private final Host host = new Host();
    private MainActivity activity;
    private MediaPlayer player;

    @Before
    public void setUp() {
        // Each new track creates a new MediaPlayer that replaces player, so a test that needs an
        // earlier one must keep it in a local.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        activity = host.start().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        host.deliver();
    }

    private String shown(int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    static int icon(MainActivity activity) {
        // Drawables cannot be compared directly, so this compares the resource id the icon was
        // created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.im_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingARowPlaysThatSong() {
        host.tapRow(activity, 1);
        assertTrue(player.isPlaying());
        assertTrue(host.app().isPlaying);
        assertEquals("Salt Wind", shown(R.id.tv_name));
        assertEquals("Harbour Lights", shown(R.id.tv_album));
        // Salt Wind shows 03:07, which is 187 seconds; the end-of-song test waits 188.
        assertEquals("03:07", shown(R.id.tv_dru));
        assertEquals(R.drawable.ic_pause, icon(activity));
        ListView songs = (ListView) activity.findViewById(R.id.lv_song);
        // Rows 0 and 2 share the plain colour. Only row 1, now app.position, differs.
        assertEquals(AppTest.color(songs.getAdapter().getView(0, null, songs)),
                AppTest.color(songs.getAdapter().getView(2, null, songs)));
        assertNotEquals(AppTest.color(songs.getAdapter().getView(0, null, songs)),
                AppTest.color(songs.getAdapter().getView(1, null, songs)));
    }

    @Test
    public void playButtonPausesAndResumes() {
        host.tapRow(activity, 0);
        click(R.id.im_play);
        assertFalse(player.isPlaying());
        assertFalse(host.app().isPlaying);
        assertEquals(R.drawable.ic_play_media, icon(activity));
        click(R.id.im_play);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(activity));
    }

    @Test
    public void nextWrapsToTheFirstAndPreviousStaysAtTheFirst() {
        host.tapRow(activity, 2);
        MediaPlayer last = player;
        click(R.id.im_next);
        assertEquals("Morning Tide", shown(R.id.tv_name));
        // The previous track's player ends up released (END), not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        // From the first song, previous stays at index 0 and keeps playing rather than wrapping to
        // the last.
        click(R.id.im_pre);
        assertEquals(0, host.app().position);
        assertEquals("Morning Tide", shown(R.id.tv_name));
        assertTrue(player.isPlaying());

        // Three tracks were loaded while playing, and the position still goes out once a second.
        shadowOf(host.app()).clearBroadcastIntents();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After three track loads, exactly one broadcast still goes out per second, so loading a
        // track does not leave extra repeating updates running.
        assertEquals(1, shadowOf(host.app()).getBroadcastIntents().size());
    }

    @Test
    public void aSongThatEndsPlaysTheNext() {
        host.tapRow(activity, 1);
        // 188 seconds covers the 187-second song, so it completes and the service moves on to
        // index 2.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(188));
        host.deliver();
        assertEquals("Long Way Home", shown(R.id.tv_name));
        assertTrue(player.isPlaying());
    }

    @Test
    public void barFollowsPlaybackAndADragSeeks() {
        host.tapRow(activity, 0);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_play);
        // Progress counts seconds: after 3 s the bar is at 3.
        assertEquals(3, bar.getProgress());
        assertEquals("00:03", shown(R.id.tv_progress));

        // The drag starts at x = 1 and ends at half the width. The seek is delivered as an intent,
        // hence deliver.
        Host.drag(bar, 1, bar.getWidth() / 2f, bar.getHeight() / 2f);
        host.deliver();
        // The player position is in milliseconds, while bar progress is in seconds.
        assertEquals(bar.getProgress() * 1000, player.getCurrentPosition());
        assertTrue(bar.getProgress() > 90);
    }

    @Test
    public void onlyADragByTheUserSeeks() {
        host.tapRow(activity, 0);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((SeekBar.OnSeekBarChangeListener) activity.getSupportFragmentManager().getFragments().get(0))
                .onStopTrackingTouch((SeekBar) activity.findViewById(R.id.sb_play));
        assertEquals(null, shadowOf(host.app()).getNextStartedService());
    }

    @Test
    public void swapTradesTheListAndTheAnimation() {
        click(R.id.im_swap);
        assertEquals(View.GONE, activity.findViewById(R.id.lv_song).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_playing).getVisibility());
        click(R.id.im_swap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_song).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.im_playing).getVisibility());
    }

    @Test
    public void aFileThatCannotBeOpenedGivesLoadFail() {
        // The added song becomes index 3, with a path that is not in the installed library.
        host.app().songList.add(new Song(9, "/sdcard/Music/missing.mp3", "Missing", "", "", 60, 0, 0));
        host.tapRow(activity, 3);
        assertEquals("Load fail", ShadowToast.getTextOfLatestToast());
        assertFalse(host.app().isPlaying);
    }

    @Test
    public void formatDurationPadsFieldsAndKeepsMinutesUnderAnHour() {
        assertEquals("00:09", MediaUtils.formatDuration(9));
        assertEquals("02:05", MediaUtils.formatDuration(125));
        assertEquals("1:02:05", MediaUtils.formatDuration(3725));
        // The hours are not padded but the minutes and seconds are: 36000 s is ten hours exactly,
        // shown as 10:00:00.
        assertEquals("10:00:00", MediaUtils.formatDuration(36000));
    }
}
