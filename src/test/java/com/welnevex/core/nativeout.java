package com.welnevex.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Records what the native game stand-in prints, so tests can read what native code received. */
public class nativeout {
    /**
     * A StringBuffer is used because the render thread and the test thread both append to it.
     */
    static final StringBuffer s_text = new StringBuffer();

    static {
        // From the moment this class loads, every println(String) on System.out is recorded
        // instead of printed. Other print overloads still reach the wrapped stream.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                s_text.append(line).append('\n');
            }
        });
    }

    /** The activity, created with its native side set up as on the first surface, no frames. */
    public static ActivityController<therunactivity> createGame() throws InterruptedException {
        ActivityController<therunactivity> controller =
            Robolectric.buildActivity(therunactivity.class).create();
        // A null config is passed because no GL configuration exists under Robolectric.
        controller.get().m_renderer.onSurfaceCreated(null);
        // The sync comes before the clear, so set-up output queued on the render thread is printed
        // first and then wiped, instead of leaking into the test.
        sync(controller.get());
        clear();
        return controller;
    }

    /** Waits until the render thread has run what was queued before, such as the ads' set-up. */
    public static void sync(therunactivity activity) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        activity.postToRenderer(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Fails the test if the render thread has not run the task within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Pauses, stops and destroys a started activity. */
    public static void finish(ActivityController<therunactivity> controller) {
        controller.pause().stop().destroy();
    }

    public static void clear() {
        s_text.setLength(0);
    }

    /** Whether native code received the calls, each after the one before; others may come between. */
    public static boolean has(String... calls) {
        int at = 0;
        for (String call : calls) {
            // The search starts after the previous match, so order matters, and has("x", "x")
            // needs two occurrences. No calls at all gives true.
            at = s_text.indexOf(call, at);
            if (at < 0) {
                return false;
            }
            at += call.length();
        }
        return true;
    }

    /** Waits up to five seconds for calls, in order, that another thread or a due main-looper task makes. */
    public static void waitFor(String... calls) throws InterruptedException {
        // 500 rounds of 10 ms is about five seconds. idleFor moves the main-looper clock, so
        // delayed posts fall due.
        for (int i = 0; i < 500 && !has(calls); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        String text = s_text.toString();
        // Only the last 4000 characters are shown, which keeps the failure message readable.
        assertTrue("native code did not receive " + String.join(", then ", calls) + " in:\n" +
                   text.substring(Math.max(0, text.length() - 4000)), has(calls));
    }
}
