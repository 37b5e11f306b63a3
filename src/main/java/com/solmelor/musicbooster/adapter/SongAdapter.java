/*
 * Binds one Song per row, reusing convertView when the list supplies it. The row whose index
 * equals the shared app.position gets the current-song colour. That colour is read only while
 * binding, so a row changes colour only when it is bound again.
 */
package com.solmelor.musicbooster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmelor.musicbooster.MyApp;
import com.solmelor.musicbooster.R;
import com.solmelor.musicbooster.model.Song;
import com.solmelor.musicbooster.playback.MediaUtils;

import java.util.ArrayList;

/**
 * Rows of songs with name, album and duration; the row at app.position is marked as current.
 */
public class SongAdapter extends ArrayAdapter<Song> {
    private int resource;
    private MyApp app;

    public SongAdapter(Context context, int resource, ArrayList<Song> songs, MyApp app) {
        super(context, resource, songs);
        this.resource = resource;
        this.app = app;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Song song = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_song_name)).setText(song.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_song_album)).setText(song.getAlbum());
        ((TextView) convertView.findViewById(R.id.tv_song_duration)).setText(MediaUtils.formatDuration(song.getDuration()));
        // The mark follows the index, not the song, so reordering songList moves it to a different
        // song.
        convertView.setBackgroundResource(position == app.position ? R.color.current_song : R.color.song);
        return convertView;
    }
}
