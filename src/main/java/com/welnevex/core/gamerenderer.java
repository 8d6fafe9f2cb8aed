/*
 * Connects the VR view's stereo render callbacks to the native game through the static gamewindow,
 * vrmanager, sounds, input and fileloading helpers. The first onSurfaceCreated initializes every
 * helper and sets m_nativeInitialized. Later surface creations only report a new GL context, and
 * onDrawEye draws only once that flag is set. The ui* methods run on the UI thread, but they hand
 * their work to the render thread with queueEvent, so the native calls they make happen there.
 * uiDestroy blocks until the queued shutdown has cleared m_activity.
 */
package com.welnevex.core;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;

import javax.microedition.khronos.egl.EGLConfig;

class gamerenderer implements GvrView.StereoRenderer {
    // Volatile: the UI thread's loop in uiDestroy waits for the render thread to clear it.
    volatile therunactivity m_activity = null;
    GvrView m_view = null;
    String m_nativeParams = null;
    /**
     * Read and written inside the callbacks and queued runnables. It gates drawing, pause and
     * resume, and the queued shutdown resets it, so a later onSurfaceCreated would run the full
     * initialization again.
     */
    boolean m_nativeInitialized = false;
    /**
     * Records whether the queued pause ran, so a second pause, or a resume with no pause before
     * it, is logged and ignored instead of reaching the native side again.
     */
    boolean m_paused = false;

    public gamerenderer (therunactivity activity, GvrView view, String nativeParams) {
        m_activity = activity;
        m_view = view;
        m_nativeParams = nativeParams;
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // The head pose reaches vrmanager before the eyes of this frame are drawn.
        vrmanager.onNewFrame(headTransform);
    }

    @Override
    public void onDrawEye(Eye eye) {
        int type = eye.getType();

        if(m_nativeInitialized == true) {
            gamewindow.drawEye(eye);
        }
        else {
            // native side isn't set up yet, nothing to draw
            log.print("gamewindow.onDrawEye: type:" + type + " (native not initialized yet)");
        }
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        log.print("mGvrView.StereoRenderer: onSurfaceChanged:");
        gamewindow.resize(width, height);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        /*
         The first call initializes all of the native
         subsystems. Any later call means the GL context
         was recreated, so the native side is told about
         it and can rebuild its graphic resources.
        */
        if(m_nativeInitialized == false) {
            log.print("gamerenderer.onSurfaceCreated: new context");
            // The helpers are set up before gamewindow.init, which starts the native library and
            // passes m_nativeParams as its command string.
            fileloading.init(m_activity);
            sounds.init(m_activity);
            input.init(m_activity);
            vrmanager.initialize(m_activity);
            gamewindow.init(m_activity, m_nativeParams);
            m_nativeInitialized = true;
        } else {
            log.warning("gamerenderer.onSurfaceCreated: recreated context\n");
            gamewindow.newContext();
        }
    }

    @Override
    public void onRendererShutdown() {
        log.print("mGvrView.StereoRenderer: onRendererShutdown:");
    }

    public void uiDestroy() {
        log.info("GameRenderer::onDestroy()\n");
        // Shutdown runs on the render thread, with the native game window torn down first and VR
        // next, and it ends by clearing m_activity, which releases the wait loop below.
        m_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                gamewindow.shutdown();
                vrmanager.onDestroy();
                fileloading.shutdown();
                sounds.shutdown();
                input.shutdown();
                m_activity = null;
                m_nativeInitialized = false;
            }
        });
        // we make sure the queued event called above
        // executes by waiting for the exit of the
        // queued 'run' before continuing.
        while (m_activity != null) {
            log.info("Waiting for render thread to shutdown");
            try {
                Thread.sleep(0);
            } catch (Exception e) { }
        }
    }

    public void uiPause() {
        m_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A pause that arrives before initialization is dropped, so m_paused stays false
                // and a later resume is ignored as well.
                if(m_nativeInitialized == false) {
                    log.info("GameRenderer.uiPause(): (thread) got 'pause' message before native code initialized");
                } else if(m_paused == true ) {
                    log.warning("GameRenderer.uiPause(): (thread) already paused");
                } else {
                    log.info("GameRenderer.uiPause(): (thread)");
                    gamewindow.pause();
                    vrmanager.onPause();
                    sounds.suspendAll();
                    m_paused = true;
                }
            }
        });
    }

    public void uiResume() {
        m_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                if(m_nativeInitialized == false) {
                    log.info("GameRenderer.uiResume(): (thread) ignoring 'resume' message because native not initialized");
                } else if(m_paused == false) {
                    log.info("GameRenderer.uiResume(): (thread) got 'resume' message when not paused");
                } else {
                    log.info("GameRenderer.uiResume(): (thread)");
                    // Resume runs the pause steps in reverse order: sounds, then VR, then the game
                    // window.
                    sounds.resumeAll();
                    vrmanager.onResume();
                    gamewindow.resume();
                    m_paused = false;
                }
            }
        });
    }

    void pauseGame() {
        // Unlike uiPause, this checks neither m_nativeInitialized nor m_paused; it only asks the
        // native game to enter its own paused state.
        m_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                log.info("gamerenderer.pauseGame: (thread)");
                gamewindow.pauseGame();
            }
        });
    }
}
