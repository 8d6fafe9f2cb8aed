/*
 * Stand-in for Amazon GameCircle's client (sign-in, leaderboards, achievements, Whispersync).
 * The device's player is signed in: initialize hands the client to onServiceReady later on the
 * main thread; release drops it. Whispersync data stays in memory on the device.
 */
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.whispersync.WhispersyncClient;

import java.util.EnumSet;

public class AmazonGamesClient {
    static AmazonGamesClient s_client = null;
    static final WhispersyncClient s_whispersync = new WhispersyncClient();

    final LeaderboardsClient m_leaderboards;
    final AchievementsClient m_achievements;

    AmazonGamesClient(Activity activity) {
        m_leaderboards = new LeaderboardsClient(activity);
        m_achievements = new AchievementsClient(activity);
    }

    /**
     * features is ignored in this stub.
     */
    public static void initialize(final Activity activity, final AmazonGamesCallback callback,
            EnumSet<AmazonGamesFeature> features) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                s_client = new AmazonGamesClient(activity);
                callback.onServiceReady(s_client);
            }
        });
    }

    public static void release() {
        s_client = null;
    }

    public static WhispersyncClient getWhispersyncClient() {
        return s_whispersync;
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return m_leaderboards;
    }

    public AchievementsClient getAchievementsClient() {
        return m_achievements;
    }
}
