/*
 * Stand-in for Flurry's analytics SDK (com.flurry.android.FlurryAgent) and its service. It counts
 * the open sessions and takes events only while one is open; each session change and each event
 * the service takes is logged under the tag "FlurryAgent", an event with its parameter map.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    static final String TAG = "FlurryAgent";
    static boolean s_captureExceptions = false;
    static int s_sessions = 0;

    public static void setCaptureUncaughtExceptions(boolean capture) {
        // Only recorded and logged here; the SDK also reports uncaught exceptions when this is on.
        s_captureExceptions = capture;
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        s_sessions++;
        Log.i(TAG, "session started: " + apiKey + ", crash capture: " + s_captureExceptions);
    }

    public static synchronized void onEndSession(Context context) {
        if (s_sessions > 0) {
            s_sessions--;
            Log.i(TAG, "session ended");
        }
    }

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static synchronized void logEvent(String name, Map<String, String> params) {
        if (s_sessions == 0) {
            Log.w(TAG, "no session, event dropped: " + name);
            return;
        }
        Log.i(TAG, "event: " + name + " " + params);
    }
}
