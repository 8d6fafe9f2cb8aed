/*
 * Stand-in for Google Play services' app state (cloud save by integer key). The stand-in server
 * keeps each key's data in memory; update, load and resolve answer from it. One player on one
 * device makes no conflicts.
 */
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class AppStateManager {
    public static final Api API = new Api("AppStateManager.API");
    public static final Scope SCOPE_APP_STATE = new Scope("https://www.googleapis.com/auth/appstate");

    public static class StateLoadedResult {
        final byte[] m_localData;

        StateLoadedResult(byte[] localData) {
            m_localData = localData;
        }

        public byte[] getLocalData() { return m_localData; }
    }

    public static class StateConflictResult {
        final int m_stateKey;
        final String m_resolvedVersion;
        final byte[] m_serverData;

        StateConflictResult(int stateKey, String resolvedVersion, byte[] serverData) {
            m_stateKey = stateKey;
            m_resolvedVersion = resolvedVersion;
            m_serverData = serverData;
        }

        public int getStateKey() { return m_stateKey; }
        public String getResolvedVersion() { return m_resolvedVersion; }
        public byte[] getServerData() { return m_serverData; }
    }

    public static class StateResult {
        final Status m_status;
        final StateLoadedResult m_loaded;

        StateResult(int status, StateLoadedResult loaded) {
            m_status = new Status(status);
            m_loaded = loaded;
        }

        public Status getStatus() { return m_status; }
        public StateConflictResult getConflictResult() { return null; }
        public StateLoadedResult getLoadedResult() { return m_loaded; }
    }

    static final Map<Integer, byte[]> s_states = new HashMap<Integer, byte[]>();

    /**
     * Any key and any size of data are stored here, while the real service limits both and answers
     * STATUS_STATE_KEY_LIMIT_EXCEEDED or STATUS_WRITE_SIZE_EXCEEDED.
     */
    static PendingResult<StateResult> write(int stateKey, byte[] data) {
        synchronized (s_states) {
            s_states.put(stateKey, data.clone());
        }
        return new PendingResult<StateResult>(
            new StateResult(AppStateStatusCodes.STATUS_OK, new StateLoadedResult(data.clone())));
    }

    public static PendingResult<StateResult> updateImmediate(GoogleApiClient client, int stateKey, byte[] data) {
        return write(stateKey, data);
    }

    /**
     * resolvedVersion is ignored here, so every resolve succeeds, while the real service can
     * refuse one whose version is out of date.
     */
    public static PendingResult<StateResult> resolve(GoogleApiClient client, int stateKey, String resolvedVersion, byte[] data) {
        return write(stateKey, data);
    }

    public static PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
        synchronized (s_states) {
            byte[] data = s_states.get(stateKey);
            if (data == null) {
                return new PendingResult<StateResult>(
                    new StateResult(AppStateStatusCodes.STATUS_STATE_KEY_NOT_FOUND, null));
            }
            return new PendingResult<StateResult>(
                new StateResult(AppStateStatusCodes.STATUS_OK, new StateLoadedResult(data.clone())));
        }
    }
}
