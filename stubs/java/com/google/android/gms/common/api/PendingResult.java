/*
 * Stand-in for Google Play services' pending result. The stand-in server has done the request
 * when this is made; the result is handed to the callback later on the main thread, as the real
 * client does.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    final R m_result;

    public PendingResult(R result) {
        m_result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onResult(m_result);
            }
        });
    }
}
