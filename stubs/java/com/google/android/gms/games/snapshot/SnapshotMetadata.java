/*
 * Stand-in for Google Play Games' saved-game metadata, as a saved-game chooser hands it back in
 * its result Intent.
 */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadata implements Parcelable {
    final String m_uniqueName;

    public SnapshotMetadata(String uniqueName) {
        m_uniqueName = uniqueName;
    }

    public String getUniqueName() {
        return m_uniqueName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Without a CREATOR, a parcelled copy cannot be read back.
        out.writeString(m_uniqueName);
    }
}
