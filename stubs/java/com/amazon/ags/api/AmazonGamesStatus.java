/*
 * Stand-in for Amazon GameCircle's reasons the service is not ready. The stand-in service is
 * always ready, so it reports none.
 */
package com.amazon.ags.api;

public enum AmazonGamesStatus {
}
