/*
 * Stand-in for Amazon GameCircle's leaderboards. The stand-in service keeps each leaderboard's
 * best score in memory; the overlay is an activity started with an Intent that carries the scores
 * it shows, as extras keyed by leaderboard id.
 */
package com.amazon.ags.api.leaderboards;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    static final Map<String, Long> s_bestScores = new HashMap<String, Long>();

    final Activity m_activity;

    public LeaderboardsClient(Activity activity) {
        m_activity = activity;
    }

    /**
     * Returns nothing in this stub, where GameCircle returns a response handle.
     */
    public void submitScore(String leaderboardId, long score) {
        synchronized (s_bestScores) {
            Long best = s_bestScores.get(leaderboardId);
            if (best == null || score > best) {
                s_bestScores.put(leaderboardId, score);
            }
        }
    }

    public void showLeaderboardsOverlay() {
        Intent intent = new Intent("com.amazon.ags.SHOW_LEADERBOARDS");
        synchronized (s_bestScores) {
            for (Map.Entry<String, Long> e : s_bestScores.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue().longValue());
            }
        }
        m_activity.startActivity(intent);
    }
}
