/*
 * Stand-in for Immersv's result of a shown ad (co.immersv.ads): whether the view earns a reward.
 */
package co.immersv.ads;

public class AdViewResult {
    public final boolean WasPayable;

    public AdViewResult(boolean wasPayable) {
        WasPayable = wasPayable;
    }
}
