/*
 * Checks that analytics.doEvent reaches the analytics service only after the activity has started.
 * Events are read back from the Robolectric log under the service's tag.
 */
package com.welnevex.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnevex.core.startedgame;
import com.welnevex.core.therunactivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class analyticstest extends startedgame {
    /**
     * Joins every "event: " line logged under the tag, one per line, in the order they were
     * logged.
     */
    static String events() {
        String text = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.msg.startsWith("event: ")) {
                text += item.msg + "\n";
            }
        }
        return text;
    }

    @Test
    public void eventReachesServiceAsFlatMap() throws Exception {
        startGame();
        assertTrue(analytics.doEvent("level", "{\"n\":3,\"o\":{\"a\":1}}"));
        // The JSON is flattened one level: n keeps its value, and the nested object o stays as its
        // JSON text.
        assertEquals("event: level {n=3, o={\"a\":1}}\n", events());
    }

    @Test
    public void eventsBeforeStartDropped() throws Exception {
        // Only created, not started.
        m_controller = Robolectric.buildActivity(therunactivity.class).create();
        analytics.doEvent("early", null);
        m_controller.start();
        analytics.doEvent("started", null);
        // The event sent before start was dropped; a null parameter prints as "null".
        assertEquals("event: started null\n", events());
        // Resumed so the shared teardown can pause, stop and destroy from the usual state.
        m_controller.resume();
    }
}
