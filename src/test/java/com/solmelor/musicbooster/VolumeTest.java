/*
 * Tests the volume page. Slider max and progress must mirror the AudioManager streams, a drag to
 * the end must set the music stream to its maximum, and a volume key release must make the slider
 * re-read the stream. The music stream is set to 5 before the activity starts, so the slider
 * begins from a known value.
 */
package com.solmelor.musicbooster;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest {
    private final Host host = new Host();
    private MainActivity activity;
    private AudioManager audio;
    private SeekBar media;

    @Before
    public void setUp() {
        audio = (AudioManager) host.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity = host.start().get();
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(2);
        host.idle();
        media = (SeekBar) activity.findViewById(R.id.sb_media);
    }

    @Test
    public void slidersShowTheStreamsAndReleasingOneSetsItsStream() {
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());
        assertEquals(5, media.getProgress());
        SeekBar ring = (SeekBar) activity.findViewById(R.id.sb_ring);
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_RING), ring.getProgress());

        // A drag to the full width sets the progress to max, and the music stream follows when the
        // finger lifts.
        Host.drag(media, 1, media.getWidth(), media.getHeight() / 2f);
        assertEquals(media.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeKeysMoveTheSlider() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The system's part of the key press.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // Only key-up sends the broadcast, and it comes after the volume has changed. Idling lets
        // the receiver update the slider.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        host.idle();
        assertEquals(6, media.getProgress());
    }
}
