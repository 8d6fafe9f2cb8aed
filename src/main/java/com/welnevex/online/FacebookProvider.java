/*
 * Wraps the Facebook SDK's active Session for the social layer. The UiLifecycleHelper is created
 * in the constructor with the shared status callback and must receive the activity's lifecycle
 * calls, which the one-line methods at the end pass on. login stores a listener and opens the
 * session with the login UI allowed, and the callback calls that listener once the session is
 * open. post sends a status update asynchronously and reports success or failure through
 * postResult with the caller's context.
 */
package com.welnevex.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

// Facebook through its SDK's session: login opens the active session, posts are status updates.
public class FacebookProvider extends social.Provider {
    Activity             m_activity;
    UiLifecycleHelper    m_uiHelper;
    social.LoginListener m_loginListener = null;

    /**
     * Shared by the lifecycle helper and by login, so every session state change, from either
     * source, comes through here.
     */
    final Session.StatusCallback m_callback = new Session.StatusCallback() {
        public void call(Session session, SessionState state, Exception exception) {
            _log("session state: " + state);
            if (exception != null) {
                _error("session: " + exception);
            }
            // The listener is told once, when the session first opens.
            if (session.isOpened() && m_loginListener != null) {
                // The listener is cleared before it is called, so a login started from inside
                // onLogin keeps its new listener.
                social.LoginListener l = m_loginListener;
                m_loginListener = null;
                l.onLogin();
            }
        }};

    public FacebookProvider(Activity activity, Bundle savedInstanceState) {
        m_activity = activity;
        m_uiHelper = new UiLifecycleHelper(activity, m_callback);
        m_uiHelper.onCreate(savedInstanceState);
    }

    public boolean isLoggedIn() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    public boolean login(social.LoginListener loginListener) {
        m_loginListener = loginListener;
        // true lets the SDK show its login UI when no session can be opened without it.
        Session.openActiveSession(m_activity, true, m_callback);
        return true;
    }

    boolean post(String msg, final long context) {
        // Runs asynchronously: the boolean returned below means only that the request was sent,
        // and the outcome reaches postResult from the callback.
        Request.newStatusUpdateRequest(Session.getActiveSession(), msg, new Request.Callback() {
            public void onCompleted(Response response) {
                if (response.getError() != null) {
                    _error("post: " + response.getError().getErrorMessage());
                    postResult(social.POSTRESULT_FAILURE, context);
                } else {
                    postResult(social.POSTRESULT_SUCCESS, context);
                }
            }}).executeAsync();
        return true;
    }

    public void onResume() { m_uiHelper.onResume(); }
    public void onPause() { m_uiHelper.onPause(); }
    public void onDestroy() { m_uiHelper.onDestroy(); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_uiHelper.onActivityResult(requestCode, resultCode, data);
    }
    public void onSaveInstanceState(Bundle outState) { m_uiHelper.onSaveInstanceState(outState); }
}
