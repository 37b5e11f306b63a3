/*
 * Plays the platform's part in tests. It installs device.MediaLibrary, starts MainActivity with
 * background work run inline, and feeds the intents the app started to one ServiceMusic. The
 * service controller and startId last across deliver calls, so later intents reach the same
 * running service with rising start ids until it stops itself.
 */
package com.solmelor.musicbooster;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solmelor.musicbooster.service.ServiceMusic;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import device.MediaLibrary;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the launcher and the tests: the device's media library, the app's
 * start, and delivering the intents that the app starts to ServiceMusic as Android does.
 */
public class Host {
    private ServiceController<ServiceMusic> service;
    /**
     * Start ids grow for the Host's whole life and begin at 1.
     */
    private int startId;

    public ActivityController<MainActivity> start() {
        MediaLibrary.install();
        // Background work runs at once, so its result is posted before the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs the posted load result, so the list is filled when start returns.
        idle();
        return activity;
    }

    public MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the Music screen's song list and delivers what that starts. */
    public ServiceMusic tapRow(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.lv_song)).performItemClick(null, position, position);
        // Robolectric only records startService, so nothing reaches the service until deliver.
        return deliver();
    }

    /** A finger put down at (fromX, y), moved to (x, y) and lifted. */
    public static void drag(View view, float fromX, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        // All three events share one timestamp. ACTION_MOVE is what moves the touch from fromX to
        // x before the finger lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Delivers every started intent; a service that stopped itself is destroyed. */
    public ServiceMusic deliver() {
        Intent intent;
        // Loops until nothing is left, because handling one intent may start another.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(ServiceMusic.class).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            // Idling after each command lets posted UI updates and broadcasts land before the next
            // intent.
            idle();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                // After a self-stop, the next intent builds and creates a fresh service.
                service = null;
            }
        }
        idle();
        // null means no service is running after the last intent.
        return service == null ? null : service.get();
    }
}
