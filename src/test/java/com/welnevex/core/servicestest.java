/*
 * Checks three small services: log filtering by mode, platformassert pausing the game and showing
 * an error dialog, and installreferrerlistener returning the stored referrer a single time. Log
 * output is read back through the Robolectric log under one tag. Dialogs and listener calls appear
 * only after the main looper is idled.
 */
package com.welnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class servicestest extends createdgame {
    @After
    public void resetLog() {
        // The log mode persists past a test, so it goes back to errors-only after each one to keep
        // other tests unaffected.
        log.setMode(log.MODE_ERROR);
    }

    /**
     * Returns the newest message under the tag, or null when nothing was logged.
     */
    static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("nonamemod");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void logWritesOnlyUpToItsMode() {
        ShadowLog.clear();
        log.info("hidden");
        assertNull(lastLog());
        log.error("shown");
        // The level name is padded to seven characters before " : ", so "ERROR" is followed by two
        // spaces and "INFO" by three.
        assertTrue(lastLog().endsWith("ERROR  : shown"));
        log.setMode(log.MODE_INFO);
        log.info("now shown");
        assertTrue(lastLog().endsWith("INFO   : now shown"));
    }

    @Test
    public void assertPausesTheGameAndShowsInternalError() {
        // A one-element array lets the anonymous listener hand its message back to the test.
        final String[] heard = new String[1];
        platformassert.setAssertListener(new platformassert.AssertListener() {
            public void onAssert(String assertMsg) {
                heard[0] = assertMsg;
            }
        });
        platformassert.doAssert("bad state");
        // The pause calls happen synchronously within doAssert, before the looper runs the dialog
        // and the listener.
        assertTrue(nativeout.has("gamewindow.nativePauseAnimation(true)", "gamewindow.nativePauseRendering(true)"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bad state", heard[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("INTERNAL ERROR", shadowOf(dialog).getTitle().toString());
        assertEquals("bad state", shadowOf(dialog).getMessage().toString());
        // Clears the listener so later asserts do not write into this test's array.
        platformassert.setAssertListener(null);
    }

    @Test
    public void referrerIsReadOnce() {
        Context c = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER");
        broadcast.putExtra("referrer", "utm_source=test");
        new installreferrerlistener().onReceive(c, broadcast);
        assertEquals("utm_source=test", installreferrerlistener.getReferrer(c));
        // A second read returns null because the first read used up the stored referrer.
        assertNull(installreferrerlistener.getReferrer(c));

        new installreferrerlistener().onReceive(c, new Intent("com.android.vending.INSTALL_REFERRER"));
        // A broadcast that carries no "referrer" extra stores "none".
        assertEquals("none", installreferrerlistener.getReferrer(c));
    }
}
