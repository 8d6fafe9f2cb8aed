/*
 * Static logger that writes each message through android.util.Log at info priority, tagged with a
 * module name. Each line carries the thread id and a level label. Messages are kept only when
 * their level is at or below the current mode.
 */
package com.welnevex.core;

import android.util.Log;

public class log {
    /**
     * A lower number means a more important message. These fields are not final, so they can be
     * reassigned.
     */
    public static int MODE_ALWAYS   = 0;
    public  static int MODE_ERROR    = 1;
    public  static int MODE_WARNING  = 2;
    /* extended log levels ..*/
    public  static int MODE_INFO     = 5;
    public  static int MODE_NUMLEVELS    = 6;

    /**
     * Indexed by level number. Levels 3 and 4 have no name of their own and print as "--".
     */
    static final String m_levelNames[] =
    {
        "PRINT  : ",
        "ERROR  : ",
        "WARNING: ",
        "--"       ,
        "--"       ,
        "INFO   : ",
    };

    static String m_moduleName  = "nonamemod";
    /**
     * By default only print and error messages get through.
     */
    static int    m_currentMode = MODE_ERROR;

    public static void setMode(int mode) {
        m_currentMode = mode;
    }

    public static void setModuleName(String moduleName) {
        m_moduleName = moduleName;
    }

    public static void print(String message) {
        messageAtLevel(MODE_ALWAYS, message);
    }

    public static void error(String message) {
        messageAtLevel(MODE_ERROR, message);
    }

    public static void warning(String message) {
        messageAtLevel(MODE_WARNING, message);
    }

    public static void info(String message) {
        messageAtLevel(MODE_INFO, message);
    }

    static void messageAtLevel(int level, String message) {
        // Example: after setMode(MODE_WARNING), which is 2, print, error and warning messages
        // pass, while info at 5 is dropped.
        if (level <= m_currentMode) {
            String threadID = "("+Thread.currentThread().getId()+")";
            String s        = level < MODE_NUMLEVELS ? m_levelNames[level] : "UNKNOWN";
            // Every level is written with Log.i, so severity shows only in the text label.
            Log.i(m_moduleName, threadID+s+message);
        }
    }
}
