/*
 * Bridges native game code to a single pluggable online-services backend for cloud key/value
 * storage, leaderboards and achievements. An initialize method builds a concrete agent and keeps
 * it, the activity and the feature flags in static fields. It then initializes the native side and
 * may schedule a delayed automatic login, capped by a counter stored in preferences. Public entry
 * points check initialization and the feature flag, turn game aliases into backend IDs through
 * static maps, and hand the work to the agent, some of it on the UI thread. Agent completion
 * listeners post results to the renderer, where native callbacks receive the caller's context
 * handle.
 */
package com.welnevex.online;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.welnevex.core.therunactivity;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, so one backend and one activity are active at a time, and alias maps must
 * be filled by the name/rename methods before the calls that look them up.
 */
public class online {
    //
    // Callback interfaces
    //
    public static interface UpdateAchievementCompleteListener {
        public abstract void onFailure(String error);
        public abstract void onSuccess();
    }

    public static interface SubmitScoreCompleteListener {
        public abstract void onFailure(String error);
        public abstract void onSuccess();
    }

    public static interface GetCompleteListener {
        public abstract void onFailure(String error);
        public abstract void onSuccess(String data);
    }

    public static interface StoreCompleteListener {
        public abstract void onFailure(String error);
        public abstract void onSuccess();
    }

    /**
     * A concrete class rather than an interface because it carries the native context handle;
     * socialLogin and cloudLogin create one only for a non-zero handle, so agents can receive a
     * null listener.
     */
    public static class LoginListener {
        /**
         * Opaque native context handle, passed back unchanged to nativeLoginResult.
         */
        long mContext;

        public LoginListener(long ctx) {
            mContext = ctx;
        }

        /**
         * success is final so the posted Runnable can capture it; the native call runs later on
         * the renderer thread, not on the thread that reported the result.
         */
        public void onLoginResult(final boolean success) {
            _log("onLoginResult: success: " + Boolean.toString(success));
            s_activity.postToRenderer(new Runnable() {
                public void run() {
                    _log("onLoginResult: calling native");
                    nativeLoginResult(mContext, success);
                }
            });
        }
    }

    /**
     * The body is empty, so debug messages are dropped; only warnings and errors reach the log.
     */
    static void _log (String line) {
    }

    static void _warning (String line) {
        Log.w("oyk-online", line);
    }

    static void _error (String line) {
        Log.e("oyk-online", line);
    }

    /**
     * Automatic startup logins run only while the stored counter is below this: a stored 2 allows
     * one more attempt, a stored 3 allows none.
     */
    static final int s_maxNumStartupPrompts = 3;
    static final String s_numStartupPromptsKey = "com.welnevex.num_startup_prompts";

    /**
     * Also serves as the "initialized" test: public entry points return false while it is null;
     * set in initializeWithAgent and cleared in shutdown.
     */
    static therunactivity s_activity = null;

    /**
     * Backend contract; the kid and okID parameters receive integer IDs from the alias maps, which
     * are -1 (cloud) or 0 (leaderboards, achievements) when an alias has no entry.
     */
    public static abstract class OnlineAgent {
        //
        // Public interface to implement
        //
        public abstract boolean cloudIsLoggedIn();
        /**
         * loginListener may be null when the native caller passed a zero context.
         */
        public abstract boolean cloudLogin(LoginListener loginListener);
        public abstract boolean store(String k, int kid, String v, StoreCompleteListener completeListener);
        public abstract boolean get(String k, int kid, GetCompleteListener completeListener);
        public abstract boolean socialIsLoggedIn();
        public abstract boolean socialLogin(LoginListener loginListener);
        public abstract void submitScore(String id, int okID, long v, String textValue, SubmitScoreCompleteListener completeListener);
        public abstract void openLeaderboardsUI();
        public abstract void updateAchievement(String achievementID, int okID, int percentComplete, UpdateAchievementCompleteListener completeListener);
        public abstract void openAchievementsUI();
        /**
         * Its return value is passed straight back to the caller of online.handleActivityResult.
         */
        public abstract boolean handleActivityResult(int requestCode, int responseCode, Intent intent);
        public abstract String getName();
        public void onResume() {}
        public void onPause() {}
        public abstract void shutdown();

        /**
         * Invoked by the delayed startup runnable scheduled in initializeWithAgent.
         */
        public abstract void loginAllServices();
    }

    static OnlineAgent s_agent = null;
    /**
     * These flags are set once at initialization and gate the cloud, leaderboard and achievement
     * entry points.
     */
    static boolean s_enableCloud = false;
    static boolean s_enableLeaderboards = false;
    static boolean s_enableAchievements = false;

    /**
     * Cloud key name to integer ID, filled by nameCloudKey; a later call for the same name
     * replaces the entry.
     */
    static Map<String, Integer> s_cloudIDMap = new HashMap<String, Integer>();
    /**
     * Last value known per key, from a successful store or a get that saw a change; used to skip
     * redundant stores and to flag changes on reads.
     */
    static Map<String, String> s_dataCache = new HashMap<String, String>();

    /**
     * nameLeaderboard refuses 0, so 0 from getOKLeaderboardID means the alias has no integer ID.
     */
    static Map<String, Integer> s_leaderboardIDMap = new HashMap<String, Integer>();
    /**
     * Alias to backend string ID; aliases without an entry are passed to the agent unchanged.
     */
    static Map<String, String> s_leaderboardStringIDMap = new HashMap<String, String>();

    /**
     * nameAchievement refuses 0, so 0 from getOKAchievementID means no integer ID.
     */
    static Map<String, Integer> s_achievementsIDMap = new HashMap<String, Integer>();
    static Map<String, String> s_achievementsIDStringMap = new HashMap<String, String>();

    /**
     * Statics are assigned before nativeInitialize so that, if it fails, shutdown() finds and
     * shuts down this agent and clears the activity.
     */
    static boolean initializeWithAgent(therunactivity activity, OnlineAgent agent, boolean enableCloud, boolean enableLeaderboards, boolean enableAchievements) {
        _log("initializing: " + agent.getName());

        s_activity = activity;
        s_agent = agent;
        s_enableCloud = enableCloud;
        s_enableLeaderboards = enableLeaderboards;
        s_enableAchievements = enableAchievements;

        // Initialize native side
        if (!nativeInitialize(agent.getName(), enableCloud, enableLeaderboards, enableAchievements)) {
            _error("nativeInitialize failed");
            shutdown();
            return false;
        }

        // Potentially trigger startup login
        final int startupPrompts = getNumStartupPrompts(0);
        // With a maximum of 3, stored counts 0, 1 and 2 schedule a login; each attempt adds one,
        // so automatic prompts stop after three launches that reached the delayed login.
        if (startupPrompts < s_maxNumStartupPrompts) {
            // poke log in after a period of time so the app can get set up
            Handler uiHandler = s_activity.getHandler();
            // The 2000 ms delay runs on the activity's handler; if shutdown happens first, s_agent
            // is null and the attempt is neither made nor counted.
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    // shut down before the delay ran out: no agent to log in
                    if (s_agent == null) {
                        return;
                    }
                    s_agent.loginAllServices();
                    // The counter increases only after loginAllServices has been called, whatever
                    // the login outcome.
                    setNumStartupPrompts(startupPrompts + 1);
                }
            }, 2000);
        } else {
            _log("not logged in.  " + startupPrompts + " prompts used.  not prompting again");
        }

        return true;
    }

    public static boolean initializeGoogleServices(therunactivity activity, int gmsResolveRequestCode,
            int cloudLoadRequestCode, boolean enableCloud, boolean enableLeaderboards, boolean enableAchievements) {

        // Builds a googleservices agent with the request codes it uses for activity results, then
        // runs the shared initialization.
        return initializeWithAgent(activity, new googleservices(activity, gmsResolveRequestCode, cloudLoadRequestCode),
            enableCloud, enableLeaderboards, enableAchievements);
    }

    public static boolean initializeGoogleGameServices(therunactivity activity, int gmsResolveRequestCode,
            int snapshotLoadRequestCode, boolean enableCloud, boolean enableLeaderboards, boolean enableAchievements,
            String defaultSnapshotName) {

        // Same as above with a googlegameservices agent, which also takes a snapshot request code
        // and a default snapshot name.
        return initializeWithAgent(activity, new googlegameservices(activity, gmsResolveRequestCode,
            snapshotLoadRequestCode, defaultSnapshotName),enableCloud, enableLeaderboards, enableAchievements);
    }

    public static boolean initializeGameCenter(therunactivity activity, boolean enableCloud, boolean enableLeaderboards, boolean enableAchievements) {

        // Builds a gamecircle agent for the activity and runs the shared initialization.
        return initializeWithAgent(activity, new gamecircle(activity),
                enableCloud, enableLeaderboards, enableAchievements);
    }

    /**
     * Shuts the native side down first, then the agent; clearing s_agent also cancels a pending
     * startup login, and clearing s_activity makes every entry point report "not initialized".
     */
    public static void shutdown() {
        nativeShutdown();
        if (s_agent != null) {
            s_agent.shutdown();
            s_agent = null;
        }
        s_activity = null;
    }

    public static void onResume() {
        if (s_agent != null) {
            s_agent.onResume();
        }
    }

    public static void onPause() {
        if (s_agent != null) {
            s_agent.onPause();
        }
    }

    /**
     * Checks only initialization, not any feature flag.
     */
    public static boolean socialIsLoggedIn() {
        if (s_activity == null) {
            _log("socialIsLoggedIn: !! java-side not initialized");
            return false;
        }

        return s_agent.socialIsLoggedIn();
    }

    /**
     * Returns true once the login is queued on the UI thread, not when it succeeds; the outcome
     * reaches native code through nativeLoginResult only for a non-zero ctx.
     */
    public static boolean socialLogin (final long ctx) {
        if (s_activity == null) {
            _log("socialLogin: !! java-side not initialized");
            return false;
        }

        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                LoginListener listener = null;
                if (0 != ctx) {
                    listener = new LoginListener(ctx);
                }

                s_agent.socialLogin(listener);
            }
        });

        return true;
    }

    /**
     * Returns false before initialization so the caller can handle the result itself.
     */
    public static boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
        if (s_activity == null) {
            return false;
        }

        return s_agent.handleActivityResult(requestCode, responseCode, intent);
    }

    //
    // Native methods
    //
    public static native boolean nativeInitialize(String name, boolean enableCloud, boolean enableLeaderboards, boolean enableAchievements);
    public static native void nativeLoginResult(long ctx, boolean success);
    public static native void nativeOnStoreSuccess(long ctx, String key);
    public static native void nativeOnStoreFailure(long ctx, String key);
    public static native void nativeOnGetSuccess(long ctx, String key, String data, boolean changed);
    public static native void nativeOnGetFailure(long ctx, String key);
    public static native void nativeOnSubmitScoreSuccess(long ctx);
    public static native void nativeOnSubmitScoreFailure(long ctx);
    public static native void nativeOnUpdateAchievementFailure(long ctx);
    public static native void nativeOnUpdateAchievementSuccess(long ctx);
    public static native void nativeShutdown();

    //
    // Synchronous reliable storage
    //
    static int getNumStartupPrompts(int startValueIfNotSet) {
        // Reads activity-private preferences, so it needs s_activity to be set.
        SharedPreferences preferences = s_activity.getPreferences(Context.MODE_PRIVATE);
        int numPrompts = preferences.getInt(s_numStartupPromptsKey, startValueIfNotSet);
        return numPrompts;
    }

    static void setNumStartupPrompts(int newValue) {
        SharedPreferences preferences = s_activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(s_numStartupPromptsKey, newValue);
        // commit writes synchronously, so the new count is stored before the startup runnable
        // returns.
        editor.commit();
    }

    //
    // Cloud Game Data Storage
    //
    public static void nameCloudKey(String keyName, int externalID) {
        s_cloudIDMap.put(keyName, externalID);
    }

    static int getCloudKeyID(String keyName) {
        Integer id = s_cloudIDMap.get(keyName);
        // Unmapped names yield -1; e.g. after nameCloudKey("save", 4), "save" gives 4 and any
        // other name gives -1.
        return (null != id) ? id.intValue() : -1;
    }

    /**
     * Unlike socialIsLoggedIn, this also requires cloud to be enabled, and both refusals are
     * logged as errors.
     */
    public static boolean cloudIsLoggedIn() {
        if (s_activity == null) {
            _error("cloudIsLoggedIn: !! java-side not initialized");
            return false;
        }

        if (!s_enableCloud) {
            _error("cloudIsLoggedIn: !! cloud services marked unavailable");
            return false;
        }

        return s_agent.cloudIsLoggedIn();
    }

    public static boolean cloudLogin(final long ctx) {
        if (s_activity == null) {
            _error("cloudLogin: !! java-side not initialized");
            return false;
        }

        if (!s_enableCloud) {
            _error("cloudLogin: !! cloud services marked unavailable");
            return false;
        }

        // The agent login runs on the UI thread; true means it was queued, with the result
        // delivered as in socialLogin.
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                LoginListener listener = null;
                if (0 != ctx) {
                    listener = new LoginListener(ctx);
                }

                s_agent.cloudLogin(listener);
            }
        });

        return true;
    }

    static void updateDataCache(String key, String data) {
        s_dataCache.put(key, data);
    }

    /**
     * No cached entry counts as changed. With "abc" cached, "abc" is unchanged and "abd" is
     * changed. data must be non-null when an entry exists, since equals is called on it.
     */
    static boolean dataHasChanged(String key, String data) {
        String prevData = s_dataCache.get(key);
        if (null == prevData) {
            return true;
        }

        if (data.equals(prevData)) {
            return false;
        }

        return true;
    }

    /**
     * Runs on the caller's thread. false means not initialized, cloud disabled or data unchanged;
     * true means only that the agent received the request.
     */
    public static boolean store(final String key, final String v, final long ctx) {
        if (s_activity == null) {
            _error("store: !! java-side not initialized");
            return false;
        }

        if (!s_enableCloud) {
            _error("store: !! cloud services marked unavailable");
            return false;
        }

        int id = getCloudKeyID(key);
        _log("store: (ctx: " + ctx + ") k: " + key + ", keyID: " + id + ", v: " + v);

        // When skipped, no native callback fires, so callers must treat false as "no result
        // coming".
        if (!dataHasChanged(key, v)) {
            _log("!! data has not changed. not saving");
            return false;
        } else {
            s_agent.store(key, id, v, new StoreCompleteListener() {
                public void onSuccess() {
                    _log("store: success");
                    // The cache is updated only on success, so after a failed store a retry with
                    // the same value is not skipped.
                    updateDataCache(key, v);
                    s_activity.postToRenderer(new Runnable() {
                        public void run() {
                            nativeOnStoreSuccess(ctx, key);
                        }
                    });
                }
                public void onFailure(String statusStr) {
                    _log("store: !! failure: " + statusStr);
                    s_activity.postToRenderer(new Runnable() {
                        public void run() {
                            nativeOnStoreFailure(ctx, key);
                        }
                    });
                }
            });

        }

        return true;
    }

    /**
     * Returns true once the agent has the request; the value and a "changed" flag arrive later
     * through nativeOnGetSuccess, or nativeOnGetFailure.
     */
    public static boolean get(final String key, final long ctx) {
        if (s_activity == null) {
            _error("get: !! java-side not initialized");
            return false;
        }

        if (!s_enableCloud) {
            _error("get: !! cloud services marked unavailable");
            return false;
        }

        int id = getCloudKeyID(key);

        _log("get: (ctx: " + ctx + ") k: " + key + ", keyID: " + id);

        s_agent.get(key, id, new GetCompleteListener() {
            public void onSuccess(final String dataStr) {
                s_activity.postToRenderer(new Runnable() {
                    public void run() {
                        // The comparison runs on the renderer thread before the cache update; e.g.
                        // with nothing cached, the first read of "x" reports changed=true and
                        // caches it, and a second read of "x" reports false.
                        final boolean v = dataHasChanged(key, dataStr);
                        _log("get: success. changed: " + Boolean.toString(v) + ", v: " + dataStr);
                        nativeOnGetSuccess(ctx, key, dataStr, v);

                        if (v) {
                            updateDataCache(key, dataStr);
                        }
                    }
                });
            }

            public void onFailure(final String statusStr) {
                s_activity.postToRenderer(new Runnable() {
                    public void run() {
                        _log("get: !! failure: " + statusStr);
                        nativeOnGetFailure(ctx, key);
                    }
                });
            }
        });

        return true;
    }

    //
    // Leaderboards
    //
    public static void nameLeaderboard(String leaderboardAlias, int externalID) {
        // 0 is refused because getOKLeaderboardID uses 0 to mean "no entry".
        if (externalID == 0) {
            _error("nameLeaderboard: Bad leaderboard ID: " + externalID);
            return;
        }

        s_leaderboardIDMap.put(leaderboardAlias, externalID);
    }

    public static void renameLeaderboard(String leaderboardAlias, String externalID) {
        s_leaderboardStringIDMap.put(leaderboardAlias, externalID);
    }

    /**
     * Initialization, the feature flag and the social login state are checked synchronously on the
     * caller's thread; the agent call itself is queued on the UI thread.
     */
    public static boolean submitScore(final String leaderboardID, final long v, final String textValue, final long ctx) {
        if (s_activity == null) {
            _error("submitScore: !! java-side not initialized");
            return false;
        }

        if (!s_enableLeaderboards) {
            _error("submitScore: leaderboards marked unavailable");
            return false;
        }

        if (!s_agent.socialIsLoggedIn()) {
            _error("submitScore: not logged in");
            return false;
        }

        final int okLeaderboardID = getOKLeaderboardID(leaderboardID);
        // A missing integer ID only warns; the submission proceeds with 0.
        if (okLeaderboardID == 0) {
            _warning("submitScore: !! no integer ID for leaderboard: " + leaderboardID);
        }

        // Falls back to the alias itself when renameLeaderboard was not called for it.
        final String mappedID = getMappedLeaderboardID(leaderboardID);

        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                _log("submitScore(uithread): '" + leaderboardID + "' (okid: " + okLeaderboardID + "): " + v);

                SubmitScoreCompleteListener callback = new SubmitScoreCompleteListener() {
                    public void onSuccess() {
                        // A zero context means the caller wants no result, so both outcomes are
                        // dropped before anything is posted.
                        if (0 == ctx) {
                            _log("submitScore: no native context given");
                            return;
                        }

                        s_activity.postToRenderer(new Runnable() {
                            public void run() {
                                nativeOnSubmitScoreSuccess(ctx);
                            }
                        });
                    }

                    public void onFailure(String statusStr) {
                        if (0 == ctx) {
                            _log("submitScore: no native context given");
                            return;
                        }

                        s_activity.postToRenderer(new Runnable() {
                            public void run() {
                                nativeOnSubmitScoreFailure(ctx);
                            }
                        });
                    }
                };

                s_agent.submitScore(mappedID, okLeaderboardID, v, textValue, callback);
            }
        });

        return true;
    }

    /**
     * Requires initialization and enabled leaderboards but, unlike submitScore, not a social
     * login.
     */
    public static boolean openLeaderboardsUI() {
        if (s_activity == null) {
            _error("openLeaderboardsUI: !! java-side not initialized");
            return false;
        }

        if (!s_enableLeaderboards) {
            _error("openLeaderboardsUI: leaderboards marked unavailable");
            return false;
        }

        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                s_agent.openLeaderboardsUI();

            }
        });

        return true;
    }

    static int getOKLeaderboardID(String leaderboardAlias) {
        Integer id = s_leaderboardIDMap.get(leaderboardAlias);
        // E.g. after nameLeaderboard("best", 7), "best" gives 7; unknown aliases give 0.
        return (null != id) ? id.intValue() : 0;
    }

    static String getMappedLeaderboardID(String leaderboardAlias) {
        String id = s_leaderboardStringIDMap.get(leaderboardAlias);
        if (id == null) {
            _log("getMappedLeaderboardID: no map entry for: " + leaderboardAlias);
            // The alias doubles as the backend ID when no mapping exists.
            return leaderboardAlias;
        }

        return id;
    }

    //
    // Achievements
    //
    public static void nameAchievement(String achievementAlias, int externalID) {
        // 0 is refused because getOKAchievementID uses 0 to mean "no entry".
        if (externalID == 0) {
            _error("nameAchievement: Bad achievement ID: " + externalID);
            return;
        }

        s_achievementsIDMap.put(achievementAlias, externalID);
    }

    public static void renameAchievement(String achievementAlias, String externalID) {
        s_achievementsIDStringMap.put(achievementAlias, externalID);
    }

    /**
     * Follows the same flow as submitScore: synchronous checks, alias lookups, then the agent call
     * on the UI thread with results posted to the renderer when ctx is non-zero.
     */
    public static boolean updateAchievement(final String achievementID, final int percentComplete, final long ctx) {
        if (s_activity == null) {
            _error("updateAchievement: !! java-side not initialized");
            return false;
        }

        if (!s_enableAchievements) {
            _error("updateAchievement: achievements marked unavailable");
            return false;
        }

        if (!s_agent.socialIsLoggedIn()) {
            _error("submitScore: not logged in");
            return false;
        }

        final int okAchievmentID = getOKAchievementID(achievementID);
        // A missing integer ID only warns; the update proceeds with 0.
        if (okAchievmentID == 0) {
            _warning("updateAchievement: !! no integer id for achievement: " + achievementID);
        }

        final String mappedID = getMappedAchievementID(achievementID);

        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                _log("updateAchievement(uithread): '" + achievementID + "' (" + okAchievmentID + "): " + percentComplete);

                UpdateAchievementCompleteListener callback = new UpdateAchievementCompleteListener() {
                    public void onSuccess() {
                        // A zero context drops the result, as in submitScore.
                        if (0 == ctx) {
                            _log("updateAchievement: no native context given");
                            return;
                        }

                        s_activity.postToRenderer(new Runnable() {
                            public void run() {
                                nativeOnUpdateAchievementSuccess(ctx);
                            }
                        });
                    }

                    public void onFailure(String statusStr) {
                        if (0 == ctx) {
                            _log("updateAchievement: no native context given");
                            return;
                        }

                        s_activity.postToRenderer(new Runnable() {
                            public void run() {
                                nativeOnUpdateAchievementFailure(ctx);
                            }
                        });
                    }
                };

                s_agent.updateAchievement(mappedID, okAchievmentID, percentComplete, callback);
            }
        });

        return true;
    }

    /**
     * Requires initialization and enabled achievements but no social login.
     */
    public static boolean openAchievementsUI() {
        if (s_activity == null) {
            _error("openAchievementsUI: !! java-side not initialized");
            return false;
        }

        if (!s_enableAchievements) {
            _error("openAchievementsUI: achievements marked unavailable");
            return false;
        }

        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                s_agent.openAchievementsUI();

            }
        });

        return true;
    }

    static int getOKAchievementID(String achievementAlias) {
        Integer id = s_achievementsIDMap.get(achievementAlias);
        // Unknown aliases give 0, the same value nameAchievement refuses to store.
        return (null != id) ? id.intValue() : 0;
    }

    static String getMappedAchievementID(String achievementAlias) {
        String id = s_achievementsIDStringMap.get(achievementAlias);
        if (id == null) {
            _log("getMappedAchievementID: no map entry for: " + achievementAlias);
            // The alias is passed to the agent unchanged when renameAchievement was not called for
            // it.
            return achievementAlias;
        }

        return id;
    }
}
