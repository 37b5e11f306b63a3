/*
 * Robolectric tests of start-up. They check the song list built from device.MediaLibrary, and that
 * songs load only once when the activity is recreated or its page leaves and returns while loads
 * are pending. The color and text helpers are shared with the other test classes.
 */
package com.solmelor.musicbooster;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import device.MediaLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startShowsTheLibrarysMusicWithTheCurrentSongMarked() {
        Host host = new Host();
        MainActivity activity = host.start().get();
        ListView songs = (ListView) activity.findViewById(R.id.lv_song);

        // The ringtone of the library is not music.
        assertEquals(3, songs.getAdapter().getCount());
        View first = songs.getAdapter().getView(0, null, songs);
        View last = songs.getAdapter().getView(2, null, songs);
        assertEquals("Long Way Home", text(last, R.id.tv_song_name));
        assertEquals("Night Drive", text(last, R.id.tv_song_album));
        // 3725 seconds is one hour, two minutes and five seconds. The hours are unpadded and the
        // minutes and seconds are two digits.
        assertEquals("1:02:05", text(last, R.id.tv_song_duration));
        // At start app.position is 0, so row 0 has the current-song colour and row 2 the plain
        // one.
        assertNotEquals(color(first), color(last));
        // The now-playing name already shows the first song before anything is tapped.
        assertEquals("Morning Tide", text(activity.findViewById(android.R.id.content), R.id.tv_name));
    }

    @Test
    public void songsLoadOnceWhenTheScreenIsLeftOrRecreatedDuringTheLoad() {
        // The loads are held back while the screen is recreated, then paged away and back.
        Host host = new Host();
        MediaLibrary.install();
        List<Runnable> loads = new ArrayList<>();
        // Each AsyncTask's work is stored instead of run, so the test can count the loads and run
        // them late.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_main);
        pager.setCurrentItem(2, false);
        host.idle();
        pager.setCurrentItem(0, false);
        host.idle();

        // A load is queued each time the Music page's view is built. That happens at setup, after
        // recreate, and on returning from page 2, which is outside the pager's default one-page
        // offscreen range.
        assertEquals(3, loads.size());
        for (Runnable load : loads) {
            load.run();
        }
        host.idle();
        // Running all three loads late must still leave three rows, not nine, so a duplicate
        // result does not append to the list.
        assertEquals(3, ((ListView) controller.get().findViewById(R.id.lv_song)).getAdapter().getCount());
    }

    static int color(View view) {
        // The cast holds because SongAdapter sets colour resources as backgrounds.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
