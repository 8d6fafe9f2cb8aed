/* Stand-in for the licensing library's policy: whether the app may run. */
package com.android.vending.licensing;

public interface Policy {
    boolean allowAccess();
}
