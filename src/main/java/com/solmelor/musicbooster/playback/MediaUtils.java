/*
 * Static helpers for playback: a spinning view animation, a seconds-to-clock formatter and a
 * MediaStore query that lists the device's music as Song objects.
 */
package com.solmelor.musicbooster.playback;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.solmelor.musicbooster.model.Song;

import java.util.ArrayList;

public class MediaUtils {

    /**
     * Spins the view one full turn about its own centre every time milliseconds at constant speed,
     * repeating until cancelled; fillAfter keeps the last rotated frame once it ends.
     */
    public static RotateAnimation createRotateAnimation(int time) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(time);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    /**
     * Formats seconds with zero-padded fields, e.g. 125 gives "02:05" and 9 gives "00:09". An hour
     * field is added only when time is at least 3600, and minutes then stay under 60, e.g. 3725
     * gives "1:02:05".
     */
    public static String formatDuration(long time) {
        String s = "";
        // Hours are not zero-padded and have no upper limit, so 36000 gives "10:00:00".
        s += time / 3600 > 0 ? time / 3600 + ":" : "";
        if (time / 60 % 60 > 9) {
            s += time / 60 % 60 + ":";
        } else {
            s += "0" + time / 60 % 60 + ":";
        }
        if (time % 60 > 9) {
            s += time % 60;
        } else {
            s += "0" + time % 60;
        }
        return s;
    }

    /**
     * Returns one Song per row on external storage whose IS_MUSIC flag is 1, in the provider's
     * default order; a null cursor yields an empty list.
     */
    public static ArrayList<Song> queryAudioTracks(Context context) {
        ArrayList<Song> listSong = new ArrayList<>();
        String[] cursor_cols = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION
        };
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                cursor_cols, where, null, null);

        if (cursor != null) {
            // moveToNext starts before the first row, so an empty result skips the loop and
            // returns an empty list.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String album = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String title = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                // DATA holds the file path, which MusicPlayer.loadTrack later opens through
                // Uri.fromFile.
                String path = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long artistId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
                long albumId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                int duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                // DURATION is in milliseconds, and integer division keeps whole seconds, e.g.
                // 215999 gives 215. albumId is passed before artistId, the reverse of the
                // projection order.
                listSong.add(new Song(id, path, title, artist, album, duration / 1000, albumId, artistId));
            }

            cursor.close();
        }
        return listSong;
    }
}
