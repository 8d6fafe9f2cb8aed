/*
 * Stand-in for Amazon GameCircle's features an app asks for.
 */
package com.amazon.ags.api;

public enum AmazonGamesFeature {
    Achievements, Leaderboards
}
