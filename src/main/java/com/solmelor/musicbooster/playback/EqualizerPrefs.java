/*
 * Stores five equalizer band levels in the private "preferences" file, one int per band under the
 * keys "0equalizer" to "4equalizer". Each value is in millibels above the band range minimum.
 * Equalizer levels and slider progress therefore share one scale: either side can write a level
 * and the other can read it.
 */
package com.solmelor.musicbooster.playback;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmelor.musicbooster.custom.VerticalSeekBar;

public class EqualizerPrefs {
    private SharedPreferences preferences;

    public EqualizerPrefs(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public void saveBandLevels(Equalizer equalizer) {
        for (int i = 0; i < 5; i++) {
            // Subtracting the range minimum makes the stored value non-negative, e.g. range
            // -1500..1500 and level 300 store 1800.
            int value = equalizer.getBandLevel((short) i) - equalizer.getBandLevelRange()[0];
            preferences.edit().putInt(i + "equalizer", value).apply();
        }
    }

    public void saveSliderLevels(SeekBar[] seekBars) {
        for (int i = 0; i < 5; i++) {
            preferences.edit().putInt(i + "equalizer", seekBars[i].getProgress()).apply();
        }
    }

    public void loadSliderLevels(VerticalSeekBar[] seekBars, TextView[] textViews) {
        for (int i = 0; i < 5; i++) {
            seekBars[i].setProgressAndThumb(preferences.getInt(i + "equalizer", 0));
            // The offset from the slider midpoint is in millibels, and dividing by 100 truncates
            // it to whole dB, e.g. max 3000 and stored 1800 show "3 dB".
            int offset = preferences.getInt(i + "equalizer", 0) - seekBars[i].getMax() / 2;
            textViews[i].setText(offset / 100 + " dB");
        }
    }

    public void applyBandLevels(Equalizer equalizer) {
        for (int i = 0; i < 5; i++) {
            // A band that was never saved reads as 0, which becomes the range minimum.
            equalizer.setBandLevel((short) i, (short) (preferences.getInt(i + "equalizer", 0)
                    + equalizer.getBandLevelRange()[0]));
        }
    }
}
