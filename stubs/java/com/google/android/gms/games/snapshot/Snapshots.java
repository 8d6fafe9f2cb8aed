/*
 * Stand-in for Google Play Games' saved games. The stand-in server keeps each saved game's
 * contents in memory by its name; open (creating a missing one if asked), commit and resolve
 * answer from it. One player on one device makes no conflicts. An opened saved game stays open
 * until it is committed or discarded, and opening it again before that fails.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Snapshots {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";

    public static class OpenSnapshotResult {
        final Status m_status;
        final Snapshot m_snapshot;

        OpenSnapshotResult(int status, Snapshot snapshot) {
            m_status = new Status(status);
            m_snapshot = snapshot;
        }

        public Status getStatus() { return m_status; }
        public Snapshot getSnapshot() { return m_snapshot; }
        public Snapshot getConflictingSnapshot() { return null; }
        public String getConflictId() { return null; }
    }

    public static class CommitSnapshotResult {
        final Status m_status;

        CommitSnapshotResult(int status) {
            m_status = new Status(status);
        }

        public Status getStatus() { return m_status; }
    }

    static final Map<String, byte[]> s_saved = new HashMap<String, byte[]>();
    static final Set<String> s_open = new HashSet<String>();

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        synchronized (s_saved) {
            byte[] contents = s_saved.get(name);
            if (contents == null && createIfNotFound) {
                contents = new byte[0];
                s_saved.put(name, contents);
            }
            if (contents == null) {
                return new PendingResult<OpenSnapshotResult>(
                    new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
            }
            if (!s_open.add(name)) {
                return new PendingResult<OpenSnapshotResult>(
                    new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE, null));
            }
            return new PendingResult<OpenSnapshotResult>(
                new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(name, contents)));
        }
    }

    /**
     * The change is ignored here, and the snapshot is stored whether or not it was open; the real
     * call applies the metadata change.
     */
    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
            SnapshotMetadataChange change) {
        synchronized (s_saved) {
            s_saved.put(snapshot.m_name, snapshot.m_contents);
            s_open.remove(snapshot.m_name);
        }
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult(GamesStatusCodes.STATUS_OK));
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        synchronized (s_saved) {
            s_open.remove(snapshot.m_name);
        }
    }

    /**
     * conflictId is ignored here and the snapshot is stored as given, while the real call resolves
     * only the conflict that this id names.
     */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        synchronized (s_saved) {
            s_saved.put(snapshot.m_name, snapshot.m_contents);
            s_open.add(snapshot.m_name);
        }
        return new PendingResult<OpenSnapshotResult>(
            new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(snapshot.m_name, snapshot.m_contents)));
    }
}
