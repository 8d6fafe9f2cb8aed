/*
 * Stand-in for Google Play services' connection result (sign-in and cloud server): the outcome of
 * a failed connect, and the sign-in screen that may resolve it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    final int m_errorCode;
    final Intent m_resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        m_errorCode = errorCode;
        m_resolution = resolution;
    }

    public boolean hasResolution() {
        return m_resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (m_resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        // Starts an Intent directly; the library sends a PendingIntent through
        // startIntentSenderForResult.
        activity.startActivityForResult(m_resolution, requestCode);
    }

    public String toString() {
        return "ConnectionResult{errorCode=" + m_errorCode + ", resolution=" + m_resolution + "}";
    }
}
