// Stand-in for the Facebook SDK's FacebookRequestError (com.facebook): why a request failed.
package com.facebook;

public class FacebookRequestError {
    final String m_message;

    FacebookRequestError(String message) {
        m_message = message;
    }

    public String getErrorMessage() {
        return m_message;
    }
}
