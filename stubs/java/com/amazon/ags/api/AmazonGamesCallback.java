/*
 * Stand-in for Amazon GameCircle's service callback.
 */
package com.amazon.ags.api;

public interface AmazonGamesCallback {
    void onServiceNotReady(AmazonGamesStatus status);
    void onServiceReady(AmazonGamesClient client);
}
