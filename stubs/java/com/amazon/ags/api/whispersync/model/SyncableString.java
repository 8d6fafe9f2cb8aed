/*
 * Stand-in for Amazon GameCircle's Whispersync string whose latest value wins.
 */
package com.amazon.ags.api.whispersync.model;

public class SyncableString {
    String m_value = null;

    public synchronized void set(String value) {
        m_value = value;
    }

    public synchronized boolean isSet() {
        return m_value != null;
    }

    public synchronized String getValue() {
        return m_value;
    }
}
