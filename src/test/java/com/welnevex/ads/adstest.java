package com.welnevex.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnevex.core.therunactivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The three ad networks from the started activity, called as native code calls them; what
 * native code receives is read from System.out.
 */
@RunWith(RobolectricTestRunner.class)
public class adstest {
    final ByteArrayOutputStream m_out = new ByteArrayOutputStream();
    final PrintStream m_stdout = System.out;
    ActivityController<therunactivity> m_controller = null;

    @Before
    public void capture() {
        System.setOut(new PrintStream(m_out, true));
    }

    @After
    public void finish() {
        if (m_controller != null) {
            m_controller.pause().stop().destroy();
        }
        System.setOut(m_stdout);
    }

    therunactivity start() {
        chartboost.doShutdown();
        m_controller = Robolectric.buildActivity(therunactivity.class).setup();
        return m_controller.get();
    }

    boolean said(String call) {
        return m_out.toString().contains(call);
    }

    // lets the main thread's tasks run until native code has received the call
    void expect(String call) throws InterruptedException {
        for (int i = 0; i < 300 && !said(call); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(call, said(call));
    }

    @Test
    public void chartboostCachesShowsAndClosesOnBack() throws Exception {
        therunactivity activity = start();
        assertTrue(chartboost.doInitialize());
        chartboost.doCacheInterstitial("level");
        expect("chartboost.nativeShouldRequestInterstitial()");
        expect("chartboost.nativeDidCacheIntersitital()");
        chartboost.doShowInterstitial("level");
        expect("chartboost.nativeShouldDisplayInterstitial()");
        activity.onBackPressed();
        expect("chartboost.nativeDidCloseInterstitial()");
        assertTrue(said("chartboost.nativeDidDismissInterstitial()"));
        assertFalse(said("gamewindow.nativeBackButton()"));
    }

    @Test
    public void heyzapFetchesAndShows() throws Exception {
        start();
        assertTrue(heyzap.doFetch());
        expect("heyzap.nativeOnAvailable()");
        assertTrue(heyzap.doShow());
        expect("heyzap.nativeOnShow()");
        expect("heyzap.nativeOnHide()");
    }

    @Test
    public void immersvLoadsAndShowsInStereoAndMono() throws Exception {
        start();
        expect("immersv.nativeOnAdsInitialized(true)");
        for (boolean stereo : new boolean[] { true, false }) {
            m_out.reset();
            assertTrue(immersv.doLoadAd());
            expect("immersv.nativeOnAdLoaded(true)");
            assertTrue(immersv.doShowAd(stereo));
            expect("immersv.nativeOnAdFinished(true)");
        }
    }

    @Test
    public void refusedBeforeInitialize() {
        chartboost.doShutdown();
        heyzap.shutdown();
        immersv.s_activity = null;
        assertFalse(chartboost.doInitialize());
        assertFalse(heyzap.doFetch());
        assertFalse(heyzap.doShow());
        assertFalse(immersv.doLoadAd());
        assertFalse(immersv.doShowAd(true));
    }

    @Test
    public void refusedOutOfTurn() throws Exception {
        therunactivity activity = start();
        // chartboost before native initialize, then initialized twice
        chartboost.doCacheInterstitial();
        chartboost.doShowInterstitial();
        assertFalse(chartboost.onSimulatedBackPress());
        assertTrue(chartboost.doInitialize());
        assertFalse(chartboost.doInitialize());
        // immersv before its SDK is initialised, then before an ad is ready
        m_out.reset();
        immersv.initialize(activity, "YOUR_IMMERSV_APP_ID", "YOUR_IMMERSV_PLACEMENT_ID");
        assertFalse(immersv.doLoadAd());
        expect("immersv.nativeOnAdsInitialized(true)");
        assertFalse(immersv.doShowAd(true));
        assertFalse(said("chartboost.nativeShouldRequestInterstitial()"));
        assertFalse(said("chartboost.nativeShouldDisplayInterstitial()"));
    }
}
