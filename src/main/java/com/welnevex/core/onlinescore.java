/*
 * Stores game identity and toast settings for score and achievement calls, and guards most calls
 * on initialize having run. Once set up, the calls only log and return fixed results. The
 * leaderboard and achievement openers post a logging task to the activity's handler. shutdown
 * clears the stored identity, after which the guarded calls return false again.
 */
package com.welnevex.core;

public class onlinescore {
    static therunactivity s_activity     = null;
    static String         s_gameName     = null;
    static String         s_gameID       = null;
    static String         s_gameKey      = null;
    static String         s_gameSecret   = null;
    static boolean        s_successToasts = false;
    static boolean        s_errorToasts   = false;

    /**
     * A second call logs an error but still overwrites every field. It always returns true.
     */
    public static boolean initialize(therunactivity activity,
                                     String         gameName,
                                     String         gameID,
                                     String         gameKey,
                                     String         gameSecret,
                                     boolean        successToasts,
                                     boolean        errorToasts) {

        if (null != s_activity) {
            log.error("onlinescore already initialized\n");
        }

        s_activity      = activity;
        s_gameName      = gameName;
        s_gameID        = gameID;
        s_gameKey       = gameKey;
        s_gameSecret    = gameSecret;
        s_successToasts = successToasts;
        s_errorToasts   = errorToasts;

            log.print("doInitialize(): starting up ...\n");

        return true;
    }

    /**
     * The two toast flags keep their values after shutdown.
     */
    public static void shutdown() {
        log.print("onlinescore.shutdown():");
        s_activity    = null;
        s_gameName    = null;
        s_gameID      = null;
        s_gameKey     = null;
        s_gameSecret  = null;

        log.print("onlinescore.shutdown(): done");
    }

    /**
     * Returns false only before initialize or after shutdown.
     */
    public static boolean doInitialize() {
        if (null == s_activity) {
            log.error("!! doInitialize() called before initialize()\n");
            return false;
        }

        return true;
    }

    public static boolean doIsLoggedIn() {
        if (null == s_activity) {
            log.info("!! doIsLoggedIn() called before initialize()\n");
            return false;
        }
        // This expression is always false, so the method returns false even after initialize.
        final boolean loggedIn = false;
        return (loggedIn && false);
    }

    /**
     * After initialize, it logs and reports success without any other action.
     */
    public static boolean doLogin() {
        if (null == s_activity) {
            log.error("!! doLogin() called before initialize()\n");
            return false;
        }

        log.info("onlinescore::doLogin(): logging in ...\n");

        return true;
    }

    public static boolean doOpenLeaderboards() {
        log.info("onlinescore::doOpenLeaderboards()");

        if (null == s_activity) {
            log.error("!! doOpenLeaderboards() called before initialize()\n");
            return false;
        }
        // The posted task only writes two log lines. The method returns true at once and does not
        // wait for it to run.
        s_activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                log.info("onlinescore::doOpenLeaderboards(): (thread) opening");
                log.info("onlinescore::doOpenLeaderboards(): (thread) back");
            }
        });

        log.info("onlinescore::doOpenLeaderboards(): back");
        return true;
    }

    public static boolean doOpenAchievements() {
        log.info("onlinescore::doOpenAchievements()");

        if (null == s_activity) {
            log.error("!! doOpenAchievements() called before initialize()\n");
            return false;
        }
        // Same pattern as doOpenLeaderboards: post a logging task and return true straight away.
        s_activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                log.info("onlinescore::doOpenAchievements(): (thread) opening");
                log.info("onlinescore::doOpenAchievements(): (thread) back");
            }
        });

        log.info("onlinescore::doOpenAchievements(): back");
        return true;
    }

    public static boolean doPostScore(String leaderboardID,
                                      long   value,
                                      String textValue) {
        if (null == s_activity) {
            log.error("!! doPostScore() called before initialize()\n");
            return false;
        }

        // The score is only logged, and true is returned.
        log.info("onlinescore::doPostScore(): leaderboardID: " + leaderboardID +
               " value: " + value + " textValue: " + textValue + "\n");

        return true;
    }

    public static boolean doPostScoreToNamedLeaderboard(String leaderboardName,
                                                        long   value,
                                                        String textValue) {
        if (null == s_activity) {
            log.error("!! doPostScore() called before initialize()\n");
            return false;
        }
        // Only the leaderboard name is logged. value and textValue are not used.
        log.info("doPostScoreToNamedLeaderboard(): Update to named leaderboard: " + leaderboardName + "\n");

        return true;
    }

    /*--------------- achievements --------------*/
    public static boolean doUpdateAchievement(final String achievementID,
                                              final float  progress) {
        // Returns true without checking that initialize has run.
        return true;
    }

    public static boolean doUnlockAchievement(final String achievementID) {

        // Returns true without checking that initialize has run.
        return true;
    }
}
