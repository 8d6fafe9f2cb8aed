/*
 * Stand-in for Immersv's display modes (co.immersv.ads): in the headset, or flat on the screen.
 */
package co.immersv.ads;

public enum EAdDisplayMode {
    VR,
    MonoscopicPortal
}
