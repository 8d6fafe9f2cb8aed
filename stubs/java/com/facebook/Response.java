// Stand-in for the Facebook SDK's Response (com.facebook): a request's answer, with its error if any.
package com.facebook;

public class Response {
    final FacebookRequestError m_error;

    Response(FacebookRequestError error) {
        m_error = error;
    }

    public FacebookRequestError getError() {
        return m_error;
    }
}
