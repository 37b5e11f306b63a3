/*
 * Shows a dialog listing every preset that the shared MusicPlayer.equalizer reports, and applies
 * the one the user taps. The list is built once in onCreate from the equalizer's preset count and
 * names. A tap applies the preset at that list position, tells the listener given to the
 * constructor, then closes the dialog.
 */
package com.solmelor.musicbooster.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solmelor.musicbooster.R;
import com.solmelor.musicbooster.adapter.PresetAdapter;
import com.solmelor.musicbooster.playback.MusicPlayer;

import java.util.ArrayList;

public class EqualizerDialog extends Dialog {
    private PresetSelectedListener listener;

    public interface PresetSelectedListener {
        void onPresetSelected();
    }

    public EqualizerDialog(Context context, int themeResId, PresetSelectedListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_equalizer);
        populatePresetList();
    }


    private void populatePresetList() {
        ListView presetList = (ListView) findViewById(R.id.lv_equalizer);
        ArrayList<String> equalizerPresetNames = new ArrayList<>();
        // Preset indices are shorts, and list position i holds the name of preset i, so the click
        // handler can cast the position straight back to a preset index.
        for (short i = 0; i < MusicPlayer.equalizer.getNumberOfPresets(); i++) {
            equalizerPresetNames.add(MusicPlayer.equalizer.getPresetName(i));
        }
        presetList.setAdapter(new PresetAdapter(getContext(), R.layout.item_equalizer, equalizerPresetNames));
        presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicPlayer.equalizer.usePreset((short) position);
                // Runs only after the preset is applied, and there is no null check, so the
                // constructor's listener must not be null.
                listener.onPresetSelected();
                cancel();
            }
        });
    }
}
