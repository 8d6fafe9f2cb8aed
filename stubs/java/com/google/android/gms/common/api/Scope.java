/*
 * Stand-in for Google Play services' OAuth scope: names one permission a client asks for.
 */
package com.google.android.gms.common.api;

public class Scope {
    final String m_uri;

    public Scope(String uri) {
        m_uri = uri;
    }

    public String toString() {
        return m_uri;
    }
}
