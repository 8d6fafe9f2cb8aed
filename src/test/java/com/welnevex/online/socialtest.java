/*
 * Robolectric tests of social's Twitter and Facebook login and post paths, driven through the game
 * activity that startedgame starts. Before each test, the Twitter service is started, the provider
 * table is emptied and the game is started. The tests assert the boolean social returns, then wait
 * through nativeout for the native callback each step should produce. Posting goes through an
 * AlertDialog that the helper answers, and the result codes the tests expect are 0 for a posted
 * message and 2 for a cancelled one.
 */
package com.welnevex.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputFilter;

import com.twitter.api.twitterservice;
import com.welnevex.core.nativeout;
import com.welnevex.core.startedgame;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class socialtest extends startedgame {
    @Before
    public void start() throws Exception {
        twitterservice.start();
        // Each test's activity sets up its own providers.
        social.m_providers = new social.Provider[social.NETWORK_NUM];
        startGame();
    }

    // Posts through the dialog, which the test answers with the given button (0: back).
    void post(int network, long context, int button) throws InterruptedException {
        assertTrue(social.post("Hi", "x.io", network, context));
        // Running the main looper's queued work lets the dialog that post shows be built before
        // the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (button == 0) {
            dialog.onBackPressed();
        } else {
            dialog.getButton(button).performClick();
        }
    }

    @Test
    public void twitterLoginThenPost() throws Exception {
        assertTrue(social.login(social.NETWORK_TWITTER, 7));
        Intent browser = null;
        // Login opens the browser later, so this polls up to 500 times with a 10 ms sleep, about
        // five seconds, until an activity is started.
        for (int i = 0; i < 500 && browser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            browser = shadowOf(m_controller.get()).getNextStartedActivity();
            Thread.sleep(10);
        }
        // The browser: the service's page sends it back to the app's callback.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // With redirects off, the Location header, the app's callback URI, can be read rather than
        // followed.
        page.setInstanceFollowRedirects(false);
        Uri callback = Uri.parse(page.getHeaderField("Location"));
        // Pausing, delivering the callback as a new VIEW intent and resuming mimics the browser
        // returning to the activity.
        m_controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, callback)).resume();
        nativeout.waitFor("social.nativeOnLogin(7)");

        post(social.NETWORK_TWITTER, 8, AlertDialog.BUTTON_POSITIVE);
        nativeout.waitFor("social.nativePostResult(0, 8)");
    }

    @Test
    public void facebookLoginThenPost() throws Exception {
        assertTrue(social.login(social.NETWORK_FACEBOOK, 5));
        nativeout.waitFor("social.nativeOnLogin(5)");
        post(social.NETWORK_FACEBOOK, 6, AlertDialog.BUTTON_POSITIVE);
        nativeout.waitFor("social.nativePostResult(0, 6)");
    }

    @Test
    public void cancelAndBackReportCancelled() throws Exception {
        social.login(social.NETWORK_FACEBOOK, 1);
        nativeout.waitFor("social.nativeOnLogin(1)");
        post(social.NETWORK_FACEBOOK, 2, AlertDialog.BUTTON_NEGATIVE);
        // The negative button is expected to give result 2 for context 2, and the back press below
        // gives the same code.
        nativeout.waitFor("social.nativePostResult(2, 2)");
        post(social.NETWORK_FACEBOOK, 3, 0);
        nativeout.waitFor("social.nativePostResult(2, 3)");
    }

    @Test
    public void twitterFilterLeavesRoomForUrl() {
        InputFilter filter = social.m_providers[social.NETWORK_TWITTER].getPostInputFilter("x.io");
        // Posting the url "x.io" is expected to leave a limit of 140 - 5 = 135 characters.
        assertEquals(140 - 5, ((InputFilter.LengthFilter) filter).getMax());
    }

    @Test
    public void refusals() {
        assertFalse(social.initializeTwitter("key", "secret"));
        // Each call here is expected to be refused with false, and the last check runs with
        // social's activity set to null.
        assertFalse(social.initializeFacebook(null));
        assertFalse(social.post("Hi", "x.io", social.NETWORK_TWITTER, 1));
        social.m_activity = null;
        assertFalse(social.post("Hi", "x.io", social.NETWORK_TWITTER, 1));
    }
}
