/*
 * Drives the now-playing screen: a song list, title and album, a position bar, and play, previous,
 * next and swap buttons. Songs live in the application's shared songList. If that list is empty
 * when the view is created, a SongLoadTask fills it; otherwise the list is bound at once. Playback
 * runs in ServiceMusic: taps become intents sent through startService, and the service's
 * broadcasts, received only while the fragment is resumed, update the position bar and the
 * now-playing details. app.position and app.isPlaying are the shared state this fragment reads,
 * and it writes app.position before starting a song.
 */
package com.solmelor.musicbooster.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmelor.musicbooster.MyApp;
import com.solmelor.musicbooster.R;
import com.solmelor.musicbooster.adapter.SongAdapter;
import com.solmelor.musicbooster.model.Song;
import com.solmelor.musicbooster.playback.MediaUtils;
import com.solmelor.musicbooster.service.ServiceMusic;
import com.solmelor.musicbooster.task.SongLoadTask;

import java.util.ArrayList;

public class MusicFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener{
    private SeekBar progressBar;
    private TextView progressText, durationText, songName, albumText;
    private ListView songList;
    private ImageView playButton;
    private MyApp app;
    private ImageView playingAnimation;
    /**
     * True when the latest progress change came from a touch; onStopTrackingTouch uses it to
     * decide whether to send a seek.
     */
    private boolean isUserSeeking;
    private SongAdapter songAdapter;

    public MusicFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application object for its shared song list, current position and playing
        // flag.
        app = (MyApp) getActivity().getApplication();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        playingAnimation = (ImageView) view.findViewById(R.id.im_playing);
        // The cast requires the im_playing image's drawable to be an animation-list.
        AnimationDrawable animationDrawable = (AnimationDrawable) playingAnimation.getDrawable();
        animationDrawable.start();

        songList = (ListView) view.findViewById(R.id.lv_song);
        songList.setOnItemClickListener(this);

        view.findViewById(R.id.im_swap).setOnClickListener(this);
        view.findViewById(R.id.im_pre).setOnClickListener(this);
        view.findViewById(R.id.im_next).setOnClickListener(this);
        playButton = (ImageView) view.findViewById(R.id.im_play);
        playButton.setOnClickListener(this);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        durationText = (TextView) view.findViewById(R.id.tv_dru);
        progressBar = (SeekBar) view.findViewById(R.id.sb_play);
        progressBar.setOnSeekBarChangeListener(this);
        songName = (TextView) view.findViewById(R.id.tv_name);
        albumText = (TextView) view.findViewById(R.id.tv_album);

        // An empty shared list starts a load. If the device has no songs, the list stays empty, so
        // each new view starts another load.
        if (app.songList.size() == 0) {
            new SongLoadTask(getActivity()) {
                protected void onLoaded(ArrayList<Song> realList) {
                    super.onPostExecute(realList);
                    // A fragment left during the load has no activity to show the songs in, and a
                    // load that an earlier view started may already have filled the list.
                    if (getActivity() == null) {
                        return;
                    }
                    if (app.songList.size() == 0) {
                        app.songList.addAll(realList);
                    }
                    // The adapter is given the shared list itself, so notifyDataSetChanged in
                    // updateNowPlaying redraws from whatever app.songList holds.
                    songAdapter = new SongAdapter(getActivity(), R.layout.item_song, app.songList, app);
                    songList.setAdapter(songAdapter);
                    updateNowPlaying();

                }

                @Override
                protected void onPostExecute(ArrayList<Song> result) {
                    // Sends the task's result through onLoaded, which checks that the fragment is
                    // attached before it touches the shared list or the views.
                    onLoaded(result);
                }
            }.execute();
        } else {
            songAdapter = new SongAdapter(getActivity(), R.layout.item_song, app.songList, app);
            songList.setAdapter(songAdapter);
            updateNowPlaying();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // These three actions are the only ones the receiver below handles.
        intentFilter.addAction("action_update");
        intentFilter.addAction("dru_song");
        intentFilter.addAction("close");
        // This registration is paired with the unregister in onPause(). unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts sent while the fragment is paused are lost, and onResume does not refresh the
        // screen, so it shows the old state until the next broadcast arrives.
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress;
            switch (intent.getAction()) {
                case "action_update":
                    updateNowPlaying();
                    break;
                case "dru_song":
                    // The value is in the same unit as song durations, because the bar's max comes
                    // from getDuration(); it defaults to 0 when the extra is missing. This
                    // setProgress reaches onProgressChanged with fromUser false.
                    progress = intent.getIntExtra("data", 0);
                    progressBar.setProgress(progress);

                    progressText.setText(MediaUtils.formatDuration(progress));
                    break;
                case "close":
                    updateNowPlaying();
                    break;
            }
        }
    };

    /**
     * Refreshes the title, album, bar range, duration text and play icon from the song at
     * app.position. It does nothing while the list is empty, so it can run before loading
     * finishes; otherwise app.position must be a valid index into app.songList.
     */
    private void updateNowPlaying() {
        if (app.songList.size() > 0) {
            Song song = app.songList.get(app.position);
            songName.setText(song.getTitle());
            albumText.setText(song.getAlbum());
            progressBar.setMax(song.getDuration());
            durationText.setText(MediaUtils.formatDuration(song.getDuration()));
            // The icon shows what a tap would do: pause while playing, play while stopped.
            if (app.isPlaying) {
                playButton.setImageResource(R.drawable.ic_pause);
            } else {
                playButton.setImageResource(R.drawable.ic_play_media);
            }
            songAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Each command reaches ServiceMusic as the intent's action; startService creates the service
     * if needed and delivers the intent.
     */
    private void sendServiceAction(String action) {
        Intent intent = new Intent(getActivity(), ServiceMusic.class);
        intent.setAction(action);
        getActivity().startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles between the song list and the playing animation, fading one out and the
            // other in.
            case R.id.im_swap:
                if (songList.getVisibility() == View.VISIBLE) {
                    songList.setVisibility(View.GONE);
                    songList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                    playingAnimation.setVisibility(View.VISIBLE);
                    playingAnimation.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                } else {
                    songList.setVisibility(View.VISIBLE);
                    songList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                    playingAnimation.setVisibility(View.GONE);
                    playingAnimation.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                }
                break;
            case R.id.im_play:
                // The icon flips at once, based on the current app.isPlaying, before the service
                // acts on "play"; the next action_update broadcast sets it again from the shared
                // flag.
                if (!app.isPlaying) {
                    playButton.setImageResource(R.drawable.ic_pause);
                } else {
                    playButton.setImageResource(R.drawable.ic_play_media);
                }
                sendServiceAction("play");
                break;
            case R.id.im_pre:
                sendServiceAction("pre");
                break;
            case R.id.im_next:
                sendServiceAction("next");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped row index is stored as the shared position before "start" is sent. Row
        // indices match app.songList because the adapter was built on that list.
        app.position = position;
        Intent intent = new Intent(getActivity(), ServiceMusic.class);
        intent.setAction("start");
        getActivity().startService(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from broadcasts arrives with fromUser == false, so the flag tracks whether the
        // most recent change came from a touch.
        isUserSeeking = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only seek when the last progress change came from the user
        if (isUserSeeking) {
            // If a broadcast moved the bar after the last change made by dragging, isUserSeeking
            // is false and the drag ends without a seek.
            Intent intent = new Intent(getActivity(), ServiceMusic.class);
            intent.setAction("seek_to");
            intent.putExtra("seek_to", seekBar.getProgress());
            getActivity().startService(intent);
        }
    }
}
