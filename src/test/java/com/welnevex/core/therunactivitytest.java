/*
 * Starts the activity the way the launcher does before each test, then checks the native start-up
 * sequence, the routing of touch and key input, lifecycle events and the services the engine uses.
 * Most native calls arrive from the render thread, so those checks use waitFor. Calls made
 * synchronously on the main thread are read at once with has. Two tests finish the activity
 * themselves and null m_controller so the shared teardown skips it.
 */
package com.welnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class therunactivitytest extends startedgame {
    therunactivity m_activity;

    @Before
    public void start() {
        m_activity = startGame();
    }

    /**
     * A single-pointer event at (x, y) whose down and event times are both the current uptime.
     */
    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void startRendersAndRoutesInputAndLifecycle() throws Exception {
        // Start-up happens in this order: init with "-vr", a resize, a new frame carrying the
        // identity matrix, and a per-eye render whose arguments include 2.
        nativeout.waitFor("gamewindow.nativeInit(\"-vr\")");
        nativeout.waitFor("gamewindow.nativeResize(");
        nativeout.waitFor("vrmanager.nativeNewFrame([1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1])");
        nativeout.waitFor("gamewindow.nativeRenderEye(");
        nativeout.waitFor(", 2, [");

        m_activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        m_activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 25));
        m_activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 15, 25));
        // The first pointer gets id 0, and down, move and up become begin, move and end in that
        // order.
        nativeout.waitFor("input.nativeTouchBegin(0, 10, 20)", "input.nativeTouchMove(0, 15, 25)",
                          "input.nativeTouchEnd(0, 15, 25)");
        assertFalse(input.isTouched());

        assertTrue(m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE)));
        assertTrue(nativeout.has("input.nativeKeyDown(62)"));

        // the game handles back, so the activity stays
        m_activity.onBackPressed();
        assertTrue(nativeout.has("gamewindow.nativeBackButton()"));
        // The back press is handed to native code and does not finish the activity.
        assertFalse(m_activity.isFinishing());

        m_activity.onLowMemory();
        assertTrue(nativeout.has("gamewindow.nativeOnLowMemory()"));
        m_activity.onWindowFocusChanged(false);
        // Low memory is reported synchronously, but the pause after focus loss comes later, so it
        // is polled.
        nativeout.waitFor("gamewindow.nativePauseGame()");

        m_controller.pause();
        // On pause, rendering stops before the VR side pauses; on resume, the VR side resumes
        // before rendering restarts.
        nativeout.waitFor("gamewindow.nativePauseRendering(true)", "vrmanager.nativePause()");
        m_controller.resume();
        nativeout.waitFor("vrmanager.nativeResume()", "gamewindow.nativePauseRendering(false)");

        nativeout.finish(m_controller);
        // Nulled so the teardown in startedgame does not finish the activity a second time.
        m_controller = null;
        // Shutdown runs in this order: game done, library shutdown, VR shutdown and file loading
        // shutdown.
        assertTrue(nativeout.has("gamewindow.nativeDone()", "gamewindow.nativeLibShutdown()",
                                 "vrmanager.nativeShutdown()", "fileloading.nativeShutdown()"));
    }

    @Test
    public void onlineScoreAnswersWhileTheActivityRuns() throws Exception {
        assertTrue(onlinescore.doLogin());
        assertTrue(onlinescore.doPostScore("board", 10, "10"));
        nativeout.finish(m_controller);
        m_controller = null;
        // After the activity is destroyed, onlinescore refuses to log in.
        assertFalse(onlinescore.doLogin());
    }

    @Test
    public void licenceStaysRefusedAndTamperShowsDialog4() throws Exception {
        assertTrue(nativeout.has("gate.nativeInit()"));
        // Native set-up has run, yet the licence check still reports unlicensed.
        assertFalse(gate.isLicensed());

        gate.problemDetected();
        // The dialog is posted to the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Application error", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the dialog's positive button finishes the activity.
        assertTrue(m_activity.isFinishing());
    }

    @Test
    public void servicesForTheEngine() throws Exception {
        assertEquals("google", m_activity.getAppStore());
        // With no store meta-data the store is "google", and the URL is built from the package
        // name.
        assertEquals("market://details?id=com.welnevex.core", m_activity.getAppStoreURL());
        m_activity.openURL("http://example.com/");
        assertEquals("http://example.com/",
                     shadowOf(m_activity).getNextStartedActivity().getData().toString());
        final Thread[] ranOn = new Thread[1];
        m_activity.postToRenderer(new Runnable() {
            public void run() {
                ranOn[0] = Thread.currentThread();
            }
        });
        // Polls for up to 5 s for the runnable to run on the render thread.
        for (int i = 0; i < 500 && ranOn[0] == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("GvrView render thread", ranOn[0].getName());
        // The activity returns no dialog for id 5.
        assertNull(m_activity.onCreateDialog(5));
    }
}
