/*
 * Stand-in for the VR SDK's stereo view (device and renderer). It renders nothing: it runs the
 * renderer's calls on a render thread of its own, surface created and changed on the first resume,
 * then frames (new frame, left eye, right eye, finish frame) at about 60 a second while resumed.
 * Queued events run on that thread, paused or not; shutdown ends it.
 */
package com.google.vr.sdk.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView extends View {
    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);
        void onDrawEye(Eye eye);
        void onFinishFrame(Viewport viewport);
        void onSurfaceChanged(int width, int height);
        void onSurfaceCreated(EGLConfig config);
        void onRendererShutdown();
    }

    static final float s_halfEyeDistance = 0.032f;
    static final long s_frameMS = 16;

    final ArrayList<Runnable> m_events = new ArrayList<Runnable>();
    StereoRenderer m_renderer = null;
    Thread m_thread = null;
    boolean m_resumed = false;
    boolean m_surfaceCreated = false;
    boolean m_shutdown = false;

    public GvrView(Context context) {
        super(context);
    }

    public void setRenderer(StereoRenderer renderer) {
        m_renderer = renderer;
        m_thread = new Thread(new Runnable() {
            public void run() {
                renderLoop();
            }
        }, "GvrView render thread");
        m_thread.start();
    }

    public void queueEvent(Runnable event) {
        synchronized (m_events) {
            m_events.add(event);
            m_events.notifyAll();
        }
    }

    public void onResume() {
        synchronized (m_events) {
            m_resumed = true;
            m_events.notifyAll();
        }
    }

    public void onPause() {
        synchronized (m_events) {
            m_resumed = false;
        }
    }

    public void shutdown() {
        synchronized (m_events) {
            m_shutdown = true;
            m_events.notifyAll();
        }
        if (m_thread != null && m_thread != Thread.currentThread()) {
            try {
                m_thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void renderLoop() {
        HeadTransform head = new HeadTransform();
        Eye left = new Eye(Eye.Type.LEFT);
        Eye right = new Eye(Eye.Type.RIGHT);
        Viewport full = new Viewport();
        while (true) {
            ArrayList<Runnable> events;
            boolean draw;
            synchronized (m_events) {
                while (m_events.isEmpty() && !m_shutdown && !m_resumed) {
                    try {
                        m_events.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                events = new ArrayList<Runnable>(m_events);
                m_events.clear();
                draw = m_resumed && !m_shutdown;
            }
            for (Runnable event : events) {
                event.run();
            }
            if (!draw) {
                synchronized (m_events) {
                    if (m_shutdown && m_events.isEmpty()) {
                        break;
                    }
                }
                continue;
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // The renderer gets a null EGLConfig and the display's size, not the view's, and this
            // runs only once. The real view passes its surface's config and calls onSurfaceChanged
            // again whenever that size changes.
            if (!m_surfaceCreated) {
                m_renderer.onSurfaceCreated(null);
                m_renderer.onSurfaceChanged(width, height);
                m_surfaceCreated = true;
            }
            full.setViewport(0, 0, width, height);
            left.set(-s_halfEyeDistance, 0, width / 2, height);
            right.set(s_halfEyeDistance, width / 2, width - width / 2, height);
            m_renderer.onNewFrame(head);
            m_renderer.onDrawEye(left);
            m_renderer.onDrawEye(right);
            m_renderer.onFinishFrame(full);
            try {
                Thread.sleep(s_frameMS);
            } catch (InterruptedException e) {
                return;
            }
        }
        m_renderer.onRendererShutdown();
    }
}
