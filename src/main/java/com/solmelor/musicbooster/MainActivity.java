/*
 * Shows the music, equalizer and volume screens as swipeable pages, with the page titles taken
 * from the screens string array. Releasing a volume key sends a broadcast scoped to the package
 * name, after the system has already changed the stream volume.
 */
package com.solmelor.musicbooster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.solmelor.musicbooster.fragment.EqualizerFragment;
import com.solmelor.musicbooster.fragment.MusicFragment;
import com.solmelor.musicbooster.fragment.VolumeFragment;

/**
 * Shows the app's screens as pages with a tab strip.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The page count is this array's length, so it must stay in step with getItem. Every
        // position past 1 gives a VolumeFragment, so a fourth title would add a second volume
        // page.
        final String[] titles = getResources().getStringArray(R.array.screens);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_main);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that position. After recreation the existing fragments are reused rather than built
        // again.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MusicFragment();
                    case 1:
                        return new EqualizerFragment();
                    default:
                        return new VolumeFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The system has changed the volume on the key press; VolumeFragment listens for this
        // action to re-read the stream volumes.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The action is the package name with "VOLUME_CHANGE" appended and no separator, so a
            // receiver must build exactly the same string.
            sendBroadcast(new Intent(getPackageName() + "VOLUME_CHANGE"));
        }
        // Forwarding to super keeps the default key handling for every key, volume keys included.
        return super.onKeyUp(keyCode, event);
    }
}
