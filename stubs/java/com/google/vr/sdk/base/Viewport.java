/* Stand-in for the VR SDK's viewport: a rectangle of the surface in pixels. */
package com.google.vr.sdk.base;

public class Viewport {
    public int x, y, width, height;

    public void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void getAsArray(int[] array, int offset) {
        array[offset] = x;
        array[offset + 1] = y;
        array[offset + 2] = width;
        array[offset + 3] = height;
    }
}
