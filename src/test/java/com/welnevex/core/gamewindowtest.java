/*
 * Drives gamerenderer and gamewindow directly on an activity that is created but never resumed, so
 * each test calls the renderer's surface and eye callbacks itself. nativeout records native calls
 * as text; setup syncs with the activity and then clears the record, so each test sees only its
 * own calls. The tests cover first and repeated surface creation, eye drawing before and after
 * init, ignoring repeated pause and resume, destroy before any surface, config strings and
 * options, and messages, URLs and quitting.
 */
package com.welnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.FieldOfView;
import com.google.vr.sdk.base.Viewport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class gamewindowtest {
    ActivityController<therunactivity> m_controller;
    therunactivity m_activity;
    gamerenderer m_renderer;

    @Before
    public void create() throws InterruptedException {
        // created but not resumed: the view draws no frames, the test drives the renderer
        m_controller = Robolectric.buildActivity(therunactivity.class).create();
        m_activity = m_controller.get();
        m_renderer = m_activity.m_renderer;
        // Synced before clearing, so calls still pending from onCreate cannot leak into the test.
        nativeout.sync(m_activity);
        nativeout.clear();
    }

    @After
    public void destroy() {
        // Some tests destroy the activity themselves, and this check keeps it from being destroyed
        // twice.
        if (!m_activity.isDestroyed()) {
            m_controller.destroy();
        }
    }

    /**
     * Every call returns the same data: an eye view with only m[0] = 2, a field of view built from
     * 10, 20, 30 and 40, and a viewport of 1, 2, 3, 4.
     */
    static Eye eye(int type) {
        return new Eye(type) {
            public float[] getEyeView() {
                float[] m = new float[16];
                m[0] = 2;
                return m;
            }
            public FieldOfView getFov() {
                return new FieldOfView(10, 20, 30, 40);
            }
            public Viewport getViewport() {
                Viewport v = new Viewport();
                v.setViewport(1, 2, 3, 4);
                return v;
            }
        };
    }

    @Test
    public void firstThenRecreatedContext() {
        m_renderer.onSurfaceCreated(null);
        // The first creation is expected to set up fileloading and input, then vrmanager and
        // gamewindow, with the manifest's command line.
        assertTrue(nativeout.has("fileloading.nativeInit("));
        assertTrue(nativeout.has("input.nativeHWConfig("));
        assertTrue(nativeout.has("vrmanager.nativeInit()", "gamewindow.nativeLibInit()",
                                 "gamewindow.nativeInit(\"-vr\")"));

        // recreated before the first resize: no window to tell yet
        nativeout.clear();
        // Recreating the surface before any resize sends nothing, because there is no window yet.
        m_renderer.onSurfaceCreated(null);
        assertEquals("", nativeout.s_text.toString());

        m_renderer.onSurfaceChanged(640, 480);
        // After a 640x480 resize, a recreated surface sends the size first and then the new
        // context.
        m_renderer.onSurfaceCreated(null);
        assertEquals("gamewindow.nativeResize(640, 480)\ngamewindow.nativeNewContext()\n",
                     nativeout.s_text.toString());
    }

    @Test
    public void eyesAreDrawnOnlyAfterInitWithFrameTimeAndEyeData() throws Exception {
        // Before the surface has been created, drawing an eye sends nothing.
        m_renderer.onDrawEye(eye(Eye.Type.LEFT));
        assertFalse(nativeout.has("nativeRenderEye"));

        m_renderer.onSurfaceCreated(null);
        // With the last tick at 0, the first frame reports 16.6667 ms; the field of view arrives
        // in the order 10, 40, 20, 30, not the constructor's order.
        gamewindow.lastTickTimeNS = 0;
        m_renderer.onDrawEye(eye(Eye.Type.LEFT));
        assertTrue(nativeout.has("gamewindow.nativeRenderEye(16.6667, 1, " +
                                 "[2 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0], [10 40 20 30], [1 2 3 4])"));

        Thread.sleep(50);
        // After a 50 ms sleep the frame time is at least 50, and a monocular eye is sent as type 0
        // with null eye data.
        m_renderer.onDrawEye(eye(Eye.Type.MONOCULAR));
        assertTrue(gamewindow.frameTimeMS() >= 50);
        assertTrue(nativeout.has(", 0, null, null, null)"));
    }

    @Test
    public void repeatedPauseAndResumeAreIgnored() throws Exception {
        // Six pause and resume calls are made, and exactly one native pause and one native resume
        // are expected; split gives occurrences plus one, so one match gives 2 parts, and 2 - 1 =
        // 1.
        m_renderer.uiPause();
        nativeout.sync(m_activity);
        m_renderer.onSurfaceCreated(null);
        m_renderer.uiResume();
        m_renderer.uiPause();
        m_renderer.uiPause();
        m_renderer.uiResume();
        nativeout.sync(m_activity);
        String text = nativeout.s_text.toString();
        assertEquals(1, text.split("vrmanager.nativePause").length - 1);
        assertEquals(1, text.split("vrmanager.nativeResume").length - 1);
    }

    @Test
    public void destroyBeforeTheFirstSurfaceShutsDownOnTheRenderThread() {
        // Destroying the activity before any surface still runs native shutdown and clears the
        // renderer's activity.
        m_controller.destroy();
        assertNull(m_renderer.m_activity);
        assertTrue(nativeout.has("gamewindow.nativeDone()", "vrmanager.nativeShutdown()",
                                 "fileloading.nativeShutdown()"));
    }

    @Test
    public void configStringsAndOptions() {
        // The config strings come from the activity: "-vr" is the manifest command line, and the
        // store URL is the Google default because no store is set.
        gamewindow.init(m_activity, "");
        assertEquals(Build.MODEL, gamewindow.doGetConfigString("welnevex.device.model"));
        assertEquals("1.0", gamewindow.doGetConfigString("welnevex.app.version"));
        assertEquals("com.welnevex.core", gamewindow.doGetConfigString("welnevex.app.packagename"));
        assertEquals("market://details?id=com.welnevex.core",
                     gamewindow.doGetConfigString("welnevex.app.storeurl"));
        assertEquals("-vr", gamewindow.doGetConfigString("welnevex.app.manifestcmdline"));
        assertNull(gamewindow.doGetConfigString("welnevex.device.hasbrowser"));
        assertNull(gamewindow.doGetConfigString("welnevex.unknown"));

        gamewindow.setOption(gamewindow.OPTION_SLOWDOWNMODE, true);
        assertTrue(gamewindow.getOption(gamewindow.OPTION_SLOWDOWNMODE));
        gamewindow.setOption(gamewindow.OPTION_SLOWDOWNMODE, false);
        assertFalse(gamewindow.getOption(gamewindow.OPTION_SLOWDOWNMODE));
    }

    @Test
    public void userMessagesUrlsAndQuit() {
        gamewindow.init(m_activity, "");
        gamewindow.doToast("saved");
        gamewindow.doNotifyUser("Title", "Message");
        gamewindow.doOpenURL("http://example.com/");
        // Idling the main looper runs the work that was posted, so the toast, the dialog and the
        // started URL activity can all be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("http://example.com/",
                     shadowOf(m_activity).getNextStartedActivity().getDataString());
        // Quitting finishes the activity.
        gamewindow.doQuit();
        assertTrue(m_activity.isFinishing());
    }
}
