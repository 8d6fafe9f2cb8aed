/*
 * Stand-in for the VR SDK's head transform. There is no head tracker here, so the head view is
 * the identity: the head looks straight ahead.
 */
package com.google.vr.sdk.base;

public class HeadTransform {
    final float[] m_headView = new float[16];

    public HeadTransform() {
        android.opengl.Matrix.setIdentityM(m_headView, 0);
    }

    public void getHeadView(float[] headView, int offset) {
        System.arraycopy(m_headView, 0, headView, offset, 16);
    }
}
