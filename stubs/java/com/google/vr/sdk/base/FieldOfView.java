/* Stand-in for the VR SDK's field of view: four half angles in degrees. */
package com.google.vr.sdk.base;

public class FieldOfView {
    float m_left, m_top, m_right, m_bottom;

    public FieldOfView(float left, float right, float bottom, float top) {
        m_left = left;
        m_right = right;
        m_bottom = bottom;
        m_top = top;
    }

    public float getLeft() { return m_left; }
    public float getTop() { return m_top; }
    public float getRight() { return m_right; }
    public float getBottom() { return m_bottom; }
}
