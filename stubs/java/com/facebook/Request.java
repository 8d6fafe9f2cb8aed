/*
 * Stand-in for the Facebook SDK's Request (com.facebook), for a status update only. The service
 * publishes the status for an open session and refuses it otherwise; the answer comes on the main
 * thread after the request has run on a thread of its own.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    final Session m_session;
    final String m_message;
    final Callback m_callback;

    Request(Session session, String message, Callback callback) {
        m_session = session;
        m_message = message;
        m_callback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        return new Request(session, message, callback);
    }

    public void executeAsync() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final Response response = (m_session != null && m_session.isOpened())
                    ? new Response(null)
                    : new Response(new FacebookRequestError("status update needs an open session"));
                handler.post(new Runnable() {
                    public void run() {
                        m_callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }
}
