// Stand-in for the Facebook SDK's SessionState (com.facebook): the states of a sign-in session.
package com.facebook;

public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED
}
