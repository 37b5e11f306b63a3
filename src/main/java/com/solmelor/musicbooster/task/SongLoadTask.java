/*
 * Runs MediaUtils.queryAudioTracks on the AsyncTask worker thread and returns the list it gives.
 * This class defines no onPostExecute, so the result reaches callers only through a subclass or
 * get(). The Context is held for as long as the task lives.
 */
package com.solmelor.musicbooster.task;

import android.content.Context;
import android.os.AsyncTask;

import com.solmelor.musicbooster.model.Song;
import com.solmelor.musicbooster.playback.MediaUtils;

import java.util.ArrayList;

/**
 * Reads the media library's music off the main thread.
 */
public class SongLoadTask extends AsyncTask<Void, Void, ArrayList<Song>> {
    private Context context;

    public SongLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected ArrayList<Song> doInBackground(Void... voids) {
        return MediaUtils.queryAudioTracks(context);
    }
}
