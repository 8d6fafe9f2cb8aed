package com.welnevex.core;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** Tests that run against the game as created by nativeout.createGame(), destroyed after each test. */
public abstract class createdgame {
    ActivityController<therunactivity> m_controller;

    @Before
    public void create() throws InterruptedException {
        m_controller = nativeout.createGame();
    }

    @After
    public void destroy() {
        // Each test gets a new activity, and destroying it shuts native state down before the next
        // test.
        m_controller.destroy();
    }
}
