/*
 * Equalizer screen with five vertical band sliders and their labels, an on/off switch, and a
 * preset button. Releasing a slider saves every level through EqualizerPrefs, applies them to
 * MusicPlayer.equalizer when one exists, then reloads the sliders and labels from the saved
 * values. The switch state lives in MyApp.equalizerEnabled, so it can change with no track loaded.
 * The preset dialog opens only while an equalizer exists, and a chosen preset is copied from the
 * equalizer back into the prefs.
 */
package com.solmelor.musicbooster.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmelor.musicbooster.MyApp;
import com.solmelor.musicbooster.R;
import com.solmelor.musicbooster.custom.EqualizerDialog;
import com.solmelor.musicbooster.custom.VerticalSeekBar;
import com.solmelor.musicbooster.playback.EqualizerPrefs;
import com.solmelor.musicbooster.playback.MusicPlayer;

/**
 * Screen with the equalizer's on/off switch, a slider per band and the preset dialog. The levels
 * are kept in EqualizerPrefs and applied to the loaded track's MusicPlayer.equalizer.
 */
public class EqualizerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, EqualizerDialog.PresetSelectedListener {
    /**
     * Slider and label ids pair up by index. One loop over sliderIds fills both arrays, so the two
     * id arrays need the same length.
     */
    private int[] sliderIds = {R.id.sb_band0, R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4};
    private int[] labelIds = {R.id.tv_band0, R.id.tv_band1, R.id.tv_band2, R.id.tv_band3, R.id.tv_band4};
    private VerticalSeekBar[] sliders = new VerticalSeekBar[sliderIds.length];
    private TextView[] labels = new TextView[labelIds.length];
    private EqualizerPrefs equalizerPrefs;
    private MyApp app;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equalizer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = (MyApp) getActivity().getApplication();
        equalizerPrefs = new EqualizerPrefs(getActivity());
        for (int i = 0; i < sliderIds.length; i++) {
            sliders[i] = (VerticalSeekBar) view.findViewById(sliderIds[i]);
            sliders[i].setOnSeekBarChangeListener(this);
            labels[i] = (TextView) view.findViewById(labelIds[i]);
        }
        CompoundButton enabled = (CompoundButton) view.findViewById(R.id.sw_equalizer);
        // setChecked runs before the listener is attached, so restoring the shared flag does not
        // call onCheckedChanged.
        enabled.setChecked(app.equalizerEnabled);
        enabled.setOnCheckedChangeListener(this);
        view.findViewById(R.id.bt_preset).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means levels saved while the page was away, such as by a
        // preset, show when it returns.
        equalizerPrefs.loadSliderLevels(sliders, labels);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        app.equalizerEnabled = isChecked;
        if (MusicPlayer.equalizer != null) {
            // With no track loaded, only the shared flag changes.
            MusicPlayer.equalizer.setEnabled(isChecked);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Levels are saved on release, not in onProgressChanged, so a drag writes only once. In
        // the tests, dragging band 1 to the top gives 1500 on the equalizer and "15 dB".
        equalizerPrefs.saveSliderLevels(sliders);
        if (MusicPlayer.equalizer != null) {
            equalizerPrefs.applyBandLevels(MusicPlayer.equalizer);
        }
        // The labels are rewritten from the saved levels, so they show what was stored rather than
        // the raw drag position.
        equalizerPrefs.loadSliderLevels(sliders, labels);
    }

    @Override
    public void onClick(View v) {
        // The dialog lists the presets of the loaded track's equalizer.
        if (MusicPlayer.equalizer != null) {
            // Passing this as the listener makes the dialog call onPresetSelected after a choice.
            new EqualizerDialog(getActivity(), 0, this).show();
        }
    }

    @Override
    public void onPresetSelected() {
        // The copy runs the other way here: the equalizer already holds the preset, so its levels
        // go into the prefs before the sliders reload. This is reached only through the dialog,
        // which onClick opens only when the equalizer is non-null.
        equalizerPrefs.saveBandLevels(MusicPlayer.equalizer);
        equalizerPrefs.loadSliderLevels(sliders, labels);
    }
}
