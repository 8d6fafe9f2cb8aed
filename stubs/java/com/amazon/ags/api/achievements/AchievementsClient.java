/*
 * Stand-in for Amazon GameCircle's achievements. The stand-in service keeps each achievement's
 * progress (percent) in memory; the overlay is an activity started with an Intent that carries
 * the progress it shows, as extras keyed by achievement id.
 */
package com.amazon.ags.api.achievements;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    static final Map<String, Float> s_progress = new HashMap<String, Float>();

    final Activity m_activity;

    public AchievementsClient(Activity activity) {
        m_activity = activity;
    }

    /**
     * Returns nothing in this stub, where GameCircle returns a response handle.
     */
    public void updateProgress(String achievementId, float percentComplete) {
        synchronized (s_progress) {
            Float was = s_progress.get(achievementId);
            if (was == null || percentComplete > was) {
                s_progress.put(achievementId, percentComplete);
            }
        }
    }

    public void showAchievementsOverlay() {
        Intent intent = new Intent("com.amazon.ags.SHOW_ACHIEVEMENTS");
        synchronized (s_progress) {
            for (Map.Entry<String, Float> e : s_progress.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue().floatValue());
            }
        }
        m_activity.startActivity(intent);
    }
}
