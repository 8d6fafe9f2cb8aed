/*
 * Stand-in for Google Play Games (leaderboards, achievements and saved games). The stand-in
 * server keeps each leaderboard's best score and each achievement's steps in memory; the
 * leaderboard and achievement screens are Intents that carry what they would show, as extras
 * keyed by leaderboard or achievement id. A client that is not connected gets no screen.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.HashMap;
import java.util.Map;

public class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Snapshots Snapshots = new Snapshots();

    static void connected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
    }

    public static class Leaderboards {
        static final Map<String, Long> s_bestScores = new HashMap<String, Long>();

        public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = s_bestScores.get(leaderboardId);
            // Higher always wins here; a leaderboard may instead rank lower scores first.
            if (best == null || score > best) {
                s_bestScores.put(leaderboardId, score);
            }
        }

        public static synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            connected(client);
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
            for (Map.Entry<String, Long> e : s_bestScores.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue().longValue());
            }
            return intent;
        }
    }

    public static class Achievements {
        static final Map<String, Integer> s_steps = new HashMap<String, Integer>();

        public static synchronized void increment(GoogleApiClient client, String achievementId, int numSteps) {
            Integer steps = s_steps.get(achievementId);
            // Steps grow without limit here; the service stops at the achievement's total steps.
            s_steps.put(achievementId, (steps == null ? 0 : steps) + numSteps);
        }

        public static synchronized Intent getAchievementsIntent(GoogleApiClient client) {
            connected(client);
            Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
            for (Map.Entry<String, Integer> e : s_steps.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue().intValue());
            }
            return intent;
        }
    }
}
