/*
 * Drives therunactivity through a scripted session: a launcher intent, a touch, a gamepad button
 * press, pause, resume and finish. Between steps it pumps the main looper for real time so that
 * posted work and the render thread can run. Its own prefixed lines appear among the native calls
 * printed along the way.
 */
package com.welnevex.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.twitter.api.twitterservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: does what Android's launcher and the device would do, under Robolectric with
 * the stand-ins. It is no test: the README's start command runs it, and what the native game
 * stand-in prints shows what the game received.
 */
@RunWith(RobolectricTestRunner.class)
public class launcher {
    static void _log(String msg) {
        System.out.println("launcher: " + msg);
    }

    /**
     * Spins for ms wall-clock milliseconds. Each pass runs the main-looper tasks that are due now
     * and then sleeps 10 ms, which gives other threads time to run. The looper's clock is not
     * advanced, so delayed tasks stay queued.
     */
    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The same MAIN/LAUNCHER intent the home screen sends, aimed explicitly at the activity.
        intent.setClassName("com.welnevex.core", "com.welnevex.core.therunactivity");

        // Starts the service first and logs what its start call returns, so the activity can reach
        // it once created.
        _log("Twitter's service stand-in at " + twitterservice.start());
        _log("launching therunactivity");
        ActivityController<therunactivity> controller =
            Robolectric.buildActivity(therunactivity.class, intent).setup();
        therunactivity activity = controller.get();
        run(1000);

        _log("touch at (100, 200)");
        long now = SystemClock.uptimeMillis();
        // Down and up at one point, 10 ms apart in event time, make a single tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, 200, 0));
        _log("key BUTTON_A");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        run(200);

        _log("pause");
        controller.pause();
        run(200);
        _log("resume");
        controller.resume();
        run(200);

        _log("finish");
        activity.finish();
        // finish() only marks the activity as finishing; the controller then runs pause, stop and
        // destroy in that order.
        controller.pause().stop().destroy();
        _log("done");
    }
}
