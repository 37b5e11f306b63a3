/*
 * Shows one slider for each of five audio streams (alarm, media, notification, ring, system) and
 * keeps them in step with AudioManager. sliderIds and streamTypes are parallel arrays: index i
 * pairs a slider with its stream, and every loop depends on that pairing. Each slider's range and
 * value come from its stream's max and current volume. Releasing a slider writes its value back,
 * and a receiver registered from onCreate to onDestroy re-reads all five volumes when its
 * broadcast arrives.
 */
package com.solmelor.musicbooster.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.solmelor.musicbooster.R;

public class VolumeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Filled in onViewCreated, in the same order as sliderIds.
     */
    private SeekBar[] sliders;
    private int[] sliderIds = {R.id.sb_alarm, R.id.sb_media, R.id.sb_noti, R.id.sb_ring, R.id.sb_system};
    private int[] streamTypes = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};
    private AudioManager audioManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volume, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        // The action is the package name with VOLUME_CHANGE appended directly, with no separator,
        // so a sender must build exactly the same string.
        intentFilter.addAction(getActivity().getPackageName() + "VOLUME_CHANGE");

        // This registration is paired with the unregister in onDestroy(). Unregistering a receiver that is
        // not registered throws.
        getActivity().registerReceiver(volumeReceiver, intentFilter);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sliders = new SeekBar[sliderIds.length];
        for (int i = 0; i < sliderIds.length; i++) {
            sliders[i] = (SeekBar) view.findViewById(sliderIds[i]);
            // The range is the stream's own 0-to-max scale, so each progress step is one volume
            // step.
            sliders[i].setMax(audioManager.getStreamMaxVolume(streamTypes[i]));
            sliders[i].setProgress(audioManager.getStreamVolume(streamTypes[i]));
            sliders[i].setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(volumeReceiver);
    }

    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < sliderIds.length; i++) {
                // Every stream is re-read because the receiver takes nothing from the intent.
                // These setProgress calls write no volume, since volume is written only when a
                // touch is released.
                sliders[i].setProgress(audioManager.getStreamVolume(streamTypes[i]));
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Finds the stream by matching the slider's view id against sliderIds; an id not in the
        // table changes nothing. FLAG_PLAY_SOUND asks the system to play its volume-change sound.
        for (int i = 0; i < sliderIds.length; i++) {
            if (seekBar.getId() == sliderIds[i]) {
                audioManager.setStreamVolume(streamTypes[i], seekBar.getProgress(), AudioManager.FLAG_PLAY_SOUND);
                return;
            }
        }
    }
}
