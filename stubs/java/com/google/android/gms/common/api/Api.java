/*
 * Stand-in for Google Play services' API token: names one service a client is built with.
 */
package com.google.android.gms.common.api;

public class Api {
    final String m_name;

    public Api(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
