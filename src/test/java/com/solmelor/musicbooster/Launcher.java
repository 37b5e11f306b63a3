/*
 * Runs the app in Robolectric with native graphics and reports what the Music screen shows. It
 * prints each laid-out row's name, album and duration and the now-playing name and album, then
 * draws the whole window into a PNG.
 */
package com.solmelor.musicbooster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import static com.solmelor.musicbooster.AppTest.text;

/**
 * Starts the app in Robolectric (not one of the tests): prints the Music screen's songs and
 * writes a screenshot to target/screenshot.png. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws IOException {
        MainActivity activity = new Host().start().get();
        ListView songs = (ListView) activity.findViewById(R.id.lv_song);
        System.out.println("Music screen:");
        // Only rows the ListView has laid out are children, so a long list prints just its visible
        // part.
        for (int i = 0; i < songs.getChildCount(); i++) {
            View row = songs.getChildAt(i);
            System.out.println("  " + text(row, R.id.tv_song_name) + " | " + text(row, R.id.tv_song_album)
                    + " | " + text(row, R.id.tv_song_duration));
        }
        System.out.println("Now: " + text(activity.getWindow().getDecorView(), R.id.tv_name)
                + " - " + text(activity.getWindow().getDecorView(), R.id.tv_album));

        View root = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view laid out during setup. A zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target does not exist,
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
