/*
 * Stand-in for the Facebook SDK's Session (com.facebook) and its sign-in service. Opening a session
 * signs in at once, without a login screen: the session is OPENING, then OPENED a moment later on
 * the main thread, and its callbacks hear each change. The active session is kept in memory.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    static final String SAVED_KEY = "com.facebook.Session.opened";
    static Session s_active = null;

    SessionState m_state = SessionState.CREATED;
    final Set<StatusCallback> m_callbacks = new LinkedHashSet<StatusCallback>();

    public static Session getActiveSession() {
        return s_active;
    }

    /**
     * allowLoginUI is ignored in this stub, unlike the Facebook SDK.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
                                            StatusCallback callback) {
        final Session session = new Session();
        s_active = session;
        session.m_callbacks.add(callback);
        session.setState(SessionState.OPENING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                session.setState(SessionState.OPENED);
            }
        });
        return session;
    }

    public boolean isOpened() {
        return m_state == SessionState.OPENED;
    }

    void setState(SessionState state) {
        m_state = state;
        for (StatusCallback callback : new ArrayList<StatusCallback>(m_callbacks)) {
            callback.call(this, state, null);
        }
    }

    static void saveSession(Session session, Bundle bundle) {
        bundle.putBoolean(SAVED_KEY, session.isOpened());
    }

    static Session restoreSession(Bundle bundle) {
        if (bundle == null || !bundle.getBoolean(SAVED_KEY)) {
            return null;
        }
        Session session = new Session();
        session.m_state = SessionState.OPENED;
        return session;
    }
}
