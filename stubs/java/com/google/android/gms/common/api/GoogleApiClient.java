/*
 * Stand-in for Google Play services' API client (sign-in). The device has a signed-in player who
 * has granted the app's scopes, so connect signs in: onConnected comes later on the main thread,
 * unless the client is disconnected before that.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        final GoogleApiClient m_client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            m_client.m_apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            m_client.m_scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            m_client.m_callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            m_client.m_failedListeners.add(listener);
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        public GoogleApiClient build() {
            return m_client;
        }
    }

    final ArrayList<Api> m_apis = new ArrayList<Api>();
    final ArrayList<Scope> m_scopes = new ArrayList<Scope>();
    final ArrayList<ConnectionCallbacks> m_callbacks = new ArrayList<ConnectionCallbacks>();
    final ArrayList<OnConnectionFailedListener> m_failedListeners = new ArrayList<OnConnectionFailedListener>();

    boolean m_connecting = false;
    boolean m_connected = false;

    /**
     * Here every connect succeeds, so no failed listener or onConnectionSuspended is ever called,
     * and a connect while connected calls onConnected again; the real client can fail, and it
     * ignores a connect when it is already connected.
     */
    public void connect() {
        m_connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!m_connecting) {
                    return;
                }
                m_connecting = false;
                m_connected = true;
                for (ConnectionCallbacks c : m_callbacks) {
                    c.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        m_connecting = false;
        m_connected = false;
    }

    public boolean isConnected() {
        return m_connected;
    }
}
