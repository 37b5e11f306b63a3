/*
 * Stand-in for the device's media library, which Robolectric lacks: a ContentProvider under
 * MediaStore's authority that serves the rows of songs.csv from an SQLite table, and registers each
 * file with Robolectric's MediaPlayer so that the device can play it.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class MediaLibrary extends ContentProvider {
    private SQLiteDatabase db;

    /** Puts the library in place for the running app. */
    public static void install() {
        Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get("stubs/device/songs.csv"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        lines.removeIf(line -> line.startsWith("#"));
        String[] columns = lines.remove(0).split(",");
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (" + String.join(",", columns) + ")");
        for (String line : lines) {
            String[] fields = line.split(",");
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                if (fields[i].matches("\\d+")) {
                    values.put(columns[i], Long.valueOf(fields[i]));
                } else {
                    values.put(columns[i], fields[i]);
                }
            }
            db.insert("audio", null, values);
            Uri file = Uri.fromFile(new File(values.getAsString(MediaStore.Audio.Media.DATA)));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), file),
                    new ShadowMediaPlayer.MediaInfo(values.getAsInteger(MediaStore.Audio.Media.DURATION), 0));
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every MediaStore URI reads the same audio table, unlike the
        // platform's media provider, which picks its table from the URI.
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored and null comes back, while the platform's media provider adds the row
        // and returns its URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
