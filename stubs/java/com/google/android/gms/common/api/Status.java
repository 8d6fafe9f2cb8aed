/*
 * Stand-in for Google Play services' status of a finished request.
 */
package com.google.android.gms.common.api;

public class Status {
    final int m_statusCode;

    public Status(int statusCode) {
        m_statusCode = statusCode;
    }

    public int getStatusCode() {
        return m_statusCode;
    }

    public String toString() {
        return "Status{statusCode=" + m_statusCode + "}";
    }
}
