/*
 * Stand-in for Google Play Games' saved-game metadata change; the agents only commit without one.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
