/*
 * Stand-in for Immersv's SDK start-up callbacks (co.immersv.sdk).
 */
package co.immersv.sdk;

public interface ISDKInitCallbacks {
    void OnSuccess();
    void OnFailure(String reason);
}
