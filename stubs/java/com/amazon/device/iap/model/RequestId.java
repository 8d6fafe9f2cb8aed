// Stand-in for Amazon's in-app purchasing API (com.amazon.device.iap.model): a request's id.
package com.amazon.device.iap.model;

public final class RequestId {
    static int s_next = 1;
    final String m_id;

    public RequestId() {
        synchronized (RequestId.class) {
            m_id = "request" + s_next++;
        }
    }

    @Override
    public String toString() {
        return m_id;
    }
}
