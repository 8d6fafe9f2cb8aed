package com.welnevex.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tests that start the activity as Android's launcher does; a started one is finished after each test. */
public abstract class startedgame {
    /**
     * Holds null when nothing was started, or after a test finished the game itself; finishGame
     * then skips it.
     */
    protected ActivityController<therunactivity> m_controller = null;

    @Before
    public void clearNativeOut() {
        // Output left by earlier tests in the same run would otherwise match this test's checks.
        nativeout.clear();
    }

    @After
    public void finishGame() throws Exception {
        if (m_controller != null) {
            nativeout.finish(m_controller);
        }
    }

    protected therunactivity startGame() {
        // setup() runs create, start and resume, as a launcher start does.
        m_controller = Robolectric.buildActivity(therunactivity.class).setup();
        return m_controller.get();
    }

    /** Makes this an Amazon build: the manifest names the "amazon" store. */
    protected static void amazonStore() throws PackageManager.NameNotFoundException {
        // Tests call this before startGame, so the activity sees the store when it starts.
        metaData("com.welnevex.appstore", "amazon");
    }

    /** Makes this a build whose manifest gives the activity the meta-data key = value. */
    protected static void metaData(String key, String value) throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo ai = app.getPackageManager().getActivityInfo(
            new ComponentName(app, therunactivity.class), PackageManager.GET_META_DATA);
        ai.metaData.putString(key, value);
        // The changed info is written back to the package manager, so later lookups of the
        // activity see the key.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(ai);
    }
}
