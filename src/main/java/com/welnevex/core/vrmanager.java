package com.welnevex.core;

import com.google.vr.sdk.base.HeadTransform;

/**
 * Hands the head tracking of each frame to native code and tells it of pause, resume and destroy.
 * Every call runs on the render thread.
 */
public class vrmanager {
    static therunactivity s_activity = null;
    // Reused for every frame, as gamewindow does with its eye arrays.
    static float s_headView[] = new float[16];

    static native void nativeInit();
    static native void nativeNewFrame(float[] headView);
    static native void nativePause();
    static native void nativeResume();
    static native void nativeShutdown();

    public static void initialize(therunactivity activity) {
        // s_activity is set before nativeInit runs and cleared only after nativeShutdown returns.
        s_activity = activity;
        nativeInit();
    }

    public static void onNewFrame(HeadTransform headTransform) {
        // The 4x4 head matrix, 16 floats from offset 0, overwrites last frame's; native code sees
        // the same array every frame, so anything it keeps it must copy.
        headTransform.getHeadView(s_headView, 0);
        nativeNewFrame(s_headView);
    }

    public static void onPause() {
        nativePause();
    }

    public static void onResume() {
        nativeResume();
    }

    public static void onDestroy() {
        nativeShutdown();
        s_activity = null;
    }
}
