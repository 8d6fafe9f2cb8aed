/*
 * Stand-in for Google Play Games' open saved game: a copy of its contents, written back to the
 * stand-in server on commit.
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String m_name;
    byte[] m_contents;

    Snapshot(String name, byte[] contents) {
        m_name = name;
        m_contents = contents;
    }

    public byte[] readFully() {
        return m_contents.clone();
    }

    public boolean writeBytes(byte[] content) {
        m_contents = content.clone();
        return true;
    }
}
