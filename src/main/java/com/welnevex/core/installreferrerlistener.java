/*
 * Receives a broadcast carrying a "referrer" string extra and stores it in a private
 * SharedPreferences file. getReferrer later returns that value exactly once. Missing extras are
 * stored as "none", so after any broadcast getReferrer returns a string rather than null.
 */
package com.welnevex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class installreferrerlistener extends BroadcastReceiver {
    static final String prefsName      = "installreferrer";
    static final String referrerKey    = "com.welnevex.installreferrer";
    static final String noReferrer     = "none";

    static void _print(String msg) {
        Log.i("oyk-referrerlistener", msg);
    }
    static void _warning(String msg) {
        Log.w("oyk-referrerlistener", msg);
    }

    /**
     * Same output as _print, at info level under the same tag.
     */
    static void _log(String msg) {
        _print(msg);
    }

    /**
     * Returns null when nothing is stored. A found value is deleted with a synchronous commit, so
     * a second call returns null until another broadcast arrives.
     */
    public static String getReferrer(Context c) {
        String referrer = null;
        SharedPreferences prefs = c.getSharedPreferences(prefsName, c.MODE_PRIVATE);
        if (prefs.contains(referrerKey)) {
            referrer = prefs.getString(referrerKey, null);
            _print("getReferrer: found referrer: " + referrer);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(referrerKey);
            editor.commit();
        }
        return referrer;
    }

    public void onReceive(Context c, Intent i) {
        String referrer = noReferrer;
        Bundle bundle = i.getExtras();
        if (null != bundle) {
            // A bundle that lacks the key also falls back to "none".
            referrer = bundle.getString("referrer", noReferrer);
        } else {
            _warning("onReceive: no extras bundle");
        }
        _print("onReceive: REFERRER: " + referrer);

        /* save it off on listen */
        SharedPreferences prefs = c.getSharedPreferences(prefsName, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites any value not yet collected by getReferrer.
        editor.putString(referrerKey, referrer);
        editor.commit();
    }
}
