/*
 * Shows a fatal assertion message in a dialog that cannot be dismissed. Its only button is Quit,
 * which throws a RuntimeException. doAssert pauses the game window and then moves the dialog onto
 * the activity's UI thread. Before the dialog is built, an optional listener is told the message.
 * init must supply the activity before any assert.
 */
package com.welnevex.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class platformassert {
    public interface AssertListener {
        public void onAssert(String assertMsg);
    }

    static therunactivity s_activity = null;
    /**
     * Holds a single listener. Setting a new one replaces the old, and passing null removes it.
     */
    static AssertListener s_listener = null;
    public static void init(therunactivity gameActivity) {
        s_activity = gameActivity;
    }

    public static void setAssertListener(AssertListener listener) {
        s_listener = listener;
    }

    static void guiDoAssert(final String assertMsg) {
        /* if we have an assert listener then call it first...*/
        if (null != s_listener) {
            // The listener runs before the dialog is built, on the UI thread, because doAssert
            // posts this method there.
            s_listener.onAssert(assertMsg);
        }
        // setCancelable(false) means back and outside taps do not close the dialog. Quit throws a
        // RuntimeException carrying the assert message from inside the click handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(s_activity)
        .setTitle("INTERNAL ERROR")
        .setCancelable(false)
        .setMessage(assertMsg)
        .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int           which) {
                throw new RuntimeException(assertMsg);
            }
        });

        Dialog assertDialog = builder.create();
        assertDialog.show();
    }

    /**
     * May be called from any thread. It pauses the game window on the caller's thread and then
     * shows the dialog from the UI thread.
     */
    static void doAssert(final String assertMsg)
    {
        gamewindow.pause();
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                guiDoAssert(assertMsg);
            }
        });
    }
}
