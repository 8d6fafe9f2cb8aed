package com.welnevex.core;

import android.app.Activity;

/**
 * Sets up and tears down the sound tracks that native code creates through AudioInfo, and pauses
 * and resumes them with the game.
 */
public class sounds {
    /**
     * Off unless set; verbose() then logs through log.info, otherwise its messages cost only this
     * check.
     */
    static boolean s_verbose = false;

    public static void init(Activity activity) {
        AudioInfo.init();
    }

    public static void shutdown() {
        AudioInfo.shutdown();
    }

    public static void suspendAll() {
        AudioInfo.suspendAll();
    }

    public static void resumeAll() {
        AudioInfo.resumeAll();
    }

    static void verbose(String message) {
        if (s_verbose) {
            log.info(message);
        }
    }
}
