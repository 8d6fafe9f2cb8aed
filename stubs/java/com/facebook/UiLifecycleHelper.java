/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper (com.facebook): it takes the activity's
 * lifecycle for the active session. It restores a session saved with the activity's state, tells
 * the callback of the active session's changes from resume until destroy, and saves the session
 * with the activity's state. There is no login activity here, so activity results change nothing.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    final Activity m_activity;
    final Session.StatusCallback m_callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        m_activity = activity;
        m_callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.s_active == null) {
            // Unlike the SDK, no new session is made when none was saved.
            Session.s_active = Session.restoreSession(savedInstanceState);
        }
    }

    public void onResume() {
        if (Session.s_active != null) {
            Session.s_active.m_callbacks.add(m_callback);
        }
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (Session.s_active != null) {
            Session.saveSession(Session.s_active, outState);
        }
    }

    public void onDestroy() {
        if (Session.s_active != null) {
            Session.s_active.m_callbacks.remove(m_callback);
        }
    }
}
