/*
 * Checks the online facade against each agent that the store or the manifest selects: cloud login,
 * store and get, scores, achievements, their screens, and refusals when it is shut down, set up
 * with features disabled, or the sign-in is cancelled. Every request carries a context number, and
 * its answer comes back to native code with that number on another thread, so the tests poll with
 * waitFor. The service's screens are checked through the extras of the activity each one starts.
 */
package com.welnevex.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.welnevex.core.nativeout;
import com.welnevex.core.startedgame;
import com.welnevex.core.therunactivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class onlinetest extends startedgame {
    therunactivity m_activity = null;

    /**
     * Idles the main looper after starting so work queued during start-up has run.
     */
    void start() {
        m_activity = startGame();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses three consecutive context numbers: with ctx 101, the login answers 101, the store 102
     * and the get 103. The final false means the value is the same as the last one known for the
     * key.
     */
    void loginStoreGet(String key, long ctx) throws InterruptedException {
        assertTrue(online.cloudLogin(ctx));
        nativeout.waitFor("online.nativeLoginResult(" + ctx + ", true)");
        assertTrue(online.store(key, "level 3", ctx + 1));
        nativeout.waitFor("online.nativeOnStoreSuccess(" + (ctx + 1) + ", \"" + key + "\")");
        assertTrue(online.get(key, ctx + 2));
        nativeout.waitFor("online.nativeOnGetSuccess(" + (ctx + 2) + ", \"" + key + "\", \"level 3\", false)");
    }

    /** The score and the achievement reach the service: its screens show them. */
    void scoreAndAchievement(String lb, String ach, long ctx) throws InterruptedException {
        assertTrue(online.submitScore(lb, 500, "", ctx));
        nativeout.waitFor("online.nativeOnSubmitScoreSuccess(" + ctx + ")");
        assertTrue(online.updateAchievement(ach, 100, ctx + 1));
        nativeout.waitFor("online.nativeOnUpdateAchievementSuccess(" + (ctx + 1) + ")");
        assertTrue(online.openLeaderboardsUI());
        // getNextStartedActivity consumes the started screen, so each call to screen() reads a new
        // one.
        assertEquals(500, ((Number) screen().get(lb)).longValue());
        assertTrue(online.openAchievementsUI());
        assertEquals(100, ((Number) screen().get(ach)).intValue());
    }

    Bundle screen() {
        return shadowOf(m_activity).getNextStartedActivity().getExtras();
    }

    @Test
    public void googleGameServices() throws Exception {
        start();
        nativeout.waitFor("online.nativeInitialize(\"GoogleGameServices\", true, true, true)");
        // the first get makes the saved game, empty, and closes it again for the store
        assertTrue(online.get("ggs", 100));
        nativeout.waitFor("online.nativeOnGetFailure(100, \"ggs\")");
        loginStoreGet("ggs", 101);
        // Starts at 104 because loginStoreGet used 101 to 103.
        scoreAndAchievement("ggs-lb", "ggs-ach", 104);
    }

    @Test
    public void googleServicesPickedByTheManifest() throws Exception {
        metaData("com.welnevex.onlineagent", "googleservices");
        start();
        // The meta-data key selects the agent class instead of the default one.
        assertTrue(online.s_agent instanceof googleservices);
        online.nameCloudKey("gs", 7);
        loginStoreGet("gs", 200);
        scoreAndAchievement("gs-lb", "gs-ach", 203);
    }

    @Test
    public void gameCircle() throws Exception {
        // amazonStore() makes the online facade start the GameCircle agent.
        amazonStore();
        start();
        nativeout.waitFor("online.nativeInitialize(\"GameCircle\", true, true, true)");
        // a key never stored fails
        assertTrue(online.get("gc-unset", 299));
        nativeout.waitFor("online.nativeOnGetFailure(299, \"gc-unset\")");
        loginStoreGet("gc", 300);
        scoreAndAchievement("gc-lb", "gc-ach", 303);
    }

    @Test
    public void storeSkipsUnchangedDataAndGetComparesWithLastKnown() throws Exception {
        start();
        // Reinitializes with googleservices so the store and get below go through that agent.
        online.initializeGoogleServices(m_activity, 9001, 9002, true, true, true);
        idle();
        // two names for one cloud slot: what one stores, the other gets
        online.nameCloudKey("one", 40);
        online.nameCloudKey("two", 40);
        assertTrue(online.store("one", "a", 1));
        nativeout.waitFor("online.nativeOnStoreSuccess(1, \"one\")");
        // Storing the value already stored returns false and sends nothing.
        assertFalse(online.store("one", "a", 2));
        online.get("two", 3);
        // Traced for "two": the first get returns true because "a" is new to this key, the second
        // returns false, and after "b" is stored through "one" it is true again.
        nativeout.waitFor("online.nativeOnGetSuccess(3, \"two\", \"a\", true)");
        online.get("two", 4);
        nativeout.waitFor("online.nativeOnGetSuccess(4, \"two\", \"a\", false)");
        online.store("one", "b", 5);
        nativeout.waitFor("online.nativeOnStoreSuccess(5, \"one\")");
        online.get("two", 6);
        nativeout.waitFor("online.nativeOnGetSuccess(6, \"two\", \"b\", true)");
    }

    @Test
    public void callsFailBeforeInitializeOrWithTheFeatureDisabled() {
        start();
        online.shutdown();
        // the start-up login, due after shutdown, has no agent to log in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(online.cloudIsLoggedIn() || online.cloudLogin(1) || online.store("k", "v", 1)
            || online.get("k", 1) || online.socialIsLoggedIn() || online.socialLogin(1)
            || online.submitScore("lb", 1, "", 1) || online.openLeaderboardsUI()
            || online.updateAchievement("ach", 100, 1) || online.openAchievementsUI()
            || online.handleActivityResult(9001, Activity.RESULT_OK, null));

        // With all three features disabled, social login reports success while every cloud, score
        // and achievement call is refused.
        online.initializeGoogleServices(m_activity, 9001, 9002, false, false, false);
        idle();
        assertTrue(online.socialIsLoggedIn());
        assertFalse(online.cloudIsLoggedIn() || online.cloudLogin(1) || online.store("k", "v", 1)
            || online.get("k", 1) || online.submitScore("lb", 1, "", 1) || online.openLeaderboardsUI()
            || online.updateAchievement("ach", 100, 1) || online.openAchievementsUI());
    }

    @Test
    public void loginsWithNoCallerWhileConnectedAnswerNoOne() throws Exception {
        start();
        assertTrue(online.cloudLogin(50));
        nativeout.waitFor("online.nativeLoginResult(50, true)");
        assertTrue(online.socialLogin(0));
        // A context of 0 names no caller: the call returns true and no native answer is sent for
        // it.
        assertTrue(online.cloudLogin(0));
        idle();
        assertTrue(online.socialLogin(51));
        nativeout.waitFor("online.nativeLoginResult(51, true)");
    }

    @Test
    public void cancelledSignInFailsThePendingLogins() throws Exception {
        start();
        // a new agent whose connect is still under way
        online.initializeGoogleGameServices(m_activity, 9001, 9002, true, true, true, "cancel");
        online.socialLogin(61);
        online.cloudLogin(62);
        // A cancelled result for request code 9001 answers both pending logins with false.
        assertTrue(online.handleActivityResult(9001, Activity.RESULT_CANCELED, null));
        nativeout.waitFor("online.nativeLoginResult(61, false)");
        nativeout.waitFor("online.nativeLoginResult(62, false)");
    }

    @Test
    public void screensBeforeTheSignInOpenNothing() {
        start();
        online.initializeGoogleGameServices(m_activity, 9001, 9002, true, true, true, "screens");
        assertTrue(online.openLeaderboardsUI());
        assertTrue(online.openAchievementsUI());
        // Both calls return true, but no screen is started before the sign-in.
        assertNull(shadowOf(m_activity).getNextStartedActivity());
    }

    @Test
    public void startupLoginRunsWhileFewerThanThreePromptsWereUsed() {
        start();
        SharedPreferences prefs = m_activity.getPreferences(Context.MODE_PRIVATE);
        String key = "com.welnevex.num_startup_prompts";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first launch's start-up login counts one prompt.
        assertEquals(1, prefs.getInt(key, 0));
        prefs.edit().putInt(key, 2).commit();
        for (int launch = 0; launch < 2; launch++) {
            online.initializeGoogleServices(m_activity, 9001, 9002, true, true, true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The count stops at three: with two used, one more prompt runs, and later launches
            // leave it at three.
            assertEquals(3, prefs.getInt(key, 0));
        }
    }

    @Test
    public void unknownAliasesFallBackToTheAlias() {
        start();
        online.renameLeaderboard("named-lb", "lb-id");
        online.renameAchievement("named-ach", "ach-id");
        online.submitScore("named-lb", 7, "", 0);
        online.submitScore("plain-lb", 8, "", 0);
        online.updateAchievement("named-ach", 3, 0);
        online.updateAchievement("plain-ach", 4, 0);
        online.openLeaderboardsUI();
        Bundle lb = screen();
        // Renamed names are sent under their IDs, while names with no rename are sent as written.
        assertEquals(7, lb.getLong("lb-id"));
        assertEquals(8, lb.getLong("plain-lb"));
        online.openAchievementsUI();
        Bundle ach = screen();
        assertEquals(3, ach.getInt("ach-id"));
        assertEquals(4, ach.getInt("plain-ach"));
    }
}
