/*
 * Tests the equalizer page with a track loaded. setUp plays the first song so that
 * MusicPlayer.equalizer exists, then pages to the equalizer. The tests cover slider dragging,
 * levels carrying over to the next track, the on/off switch and the preset dialog.
 */
package com.solmelor.musicbooster;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.solmelor.musicbooster.playback.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.solmelor.musicbooster.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private final Host host = new Host();
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = host.start().get();
        // Without a loaded track the equalizer is null, and the sliders and switch would only
        // touch the prefs and the flag.
        host.tapRow(activity, 0);
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(1);
        host.idle();
    }

    private SeekBar band(int id) {
        return (SeekBar) activity.findViewById(id);
    }

    /** Drags a slider to height y and lifts the finger. */
    private static void drag(SeekBar slider, float y) {
        // Down, move and up all use x = 0, so only the height chooses the level.
        Host.drag(slider, 0, 0, y);
    }

    @Test
    public void aSliderSetsItsBandOnThePlayingTrackAndCarriesOver() {
        drag(band(R.id.sb_band1), 0);
        // The top of the slider is the highest level, 1500, shown as "15 dB".
        assertEquals(1500, MusicPlayer.equalizer.getBandLevel((short) 1));
        assertEquals("15 dB", text(activity.findViewById(android.R.id.content), R.id.tv_band1));

        activity.findViewById(R.id.im_next).performClick();
        host.deliver();
        // The next track's equalizer also has 1500 on band 1, so the saved levels are applied to
        // each newly loaded track.
        assertEquals(1500, MusicPlayer.equalizer.getBandLevel((short) 1));
    }

    @Test
    public void dragMapsHeightToLevelClampedToTheRange() {
        SeekBar slider = band(R.id.sb_band0);
        drag(slider, slider.getHeight() / 4f);
        // A quarter of the way down from the top gives three quarters of the 0–3000 range: 3000 ×
        // 0.75 = 2250.
        assertEquals(2250, slider.getProgress());
        drag(slider, slider.getHeight() * 2);
        // A drag below the slider clamps to 0, and one above it clamps to 3000.
        assertEquals(0, slider.getProgress());
        drag(slider, -slider.getHeight());
        assertEquals(3000, slider.getProgress());
    }

    @Test
    public void switchTurnsTheEqualizerOnAndOff() {
        activity.findViewById(R.id.sw_equalizer).performClick();
        assertTrue(host.app().equalizerEnabled);
        assertTrue(MusicPlayer.equalizer.getEnabled());
        activity.findViewById(R.id.sw_equalizer).performClick();
        assertFalse(MusicPlayer.equalizer.getEnabled());
    }

    @Test
    public void choosingAPresetAppliesItAndTheSlidersFollow() {
        activity.findViewById(R.id.bt_preset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView presets = (ListView) dialog.findViewById(R.id.lv_equalizer);
        // The presets come from the loaded equalizer; three are expected, with "Rock" at index 1.
        assertEquals(3, presets.getAdapter().getCount());
        assertEquals("Rock", presets.getAdapter().getItem(1));

        presets.performItemClick(null, 1, 1);
        assertEquals(-200, MusicPlayer.equalizer.getBandLevel((short) 2));
        // Preset level −200 shows as progress 1300, so progress is the level plus 1500. The same
        // offset gives 3000 for 1500 in the first test.
        assertEquals(1300, band(R.id.sb_band2).getProgress());
        // Choosing a preset also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
