package com.welnevex.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnevex.core.nativeout;
import com.welnevex.core.therunactivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class analyticstest {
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
        ActivityController<therunactivity> c = Robolectric.buildActivity(therunactivity.class).setup();
        assertTrue(analytics.doEvent("level", "{\"n\":3,\"o\":{\"a\":1}}"));
        assertEquals("event: level {n=3, o={\"a\":1}}\n", events());
        nativeout.finish(c);
    }

    @Test
    public void eventsBeforeStartDropped() throws Exception {
        ActivityController<therunactivity> c = Robolectric.buildActivity(therunactivity.class).create();
        analytics.doEvent("early", null);
        c.start();
        analytics.doEvent("started", null);
        assertEquals("event: started null\n", events());
        c.resume();
        nativeout.finish(c);
    }
}
