/*
 * Stand-in for the VR SDK's eye: its type, its view matrix (the head pose shifted by half the
 * distance between the eyes), its field of view and its viewport, as GvrView's stand-in sets them.
 */
package com.google.vr.sdk.base;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    static final float s_halfAngleDegrees = 40.0f;

    final int m_type;
    final float[] m_eyeView = new float[16];
    final FieldOfView m_fov = new FieldOfView(s_halfAngleDegrees, s_halfAngleDegrees,
                                              s_halfAngleDegrees, s_halfAngleDegrees);
    final Viewport m_viewport = new Viewport();

    public Eye(int type) {
        m_type = type;
    }

    void set(float offsetX, int viewportX, int viewportWidth, int viewportHeight) {
        android.opengl.Matrix.setIdentityM(m_eyeView, 0);
        m_eyeView[12] = -offsetX;
        m_viewport.setViewport(viewportX, 0, viewportWidth, viewportHeight);
    }

    public int getType() {
        return m_type;
    }

    public float[] getEyeView() {
        return m_eyeView;
    }

    public FieldOfView getFov() {
        return m_fov;
    }

    public Viewport getViewport() {
        return m_viewport;
    }
}
