/*
 * Sets up the license check. init stores the context, resets the licensed flag, calls into native
 * code and builds a ServerManagedPolicy, then returns that policy after a series of native calls.
 * After init's reset, the flag changes only through setLicensed and setUnlicensed, and isLicensed
 * reads it. problemDetected logs a message and posts dialog 4 on the activity's handler.
 */
package com.welnevex.core;

import android.content.Context;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.ServerManagedPolicy;

public class gate {
    /**
     * Must be a therunactivity, because problemDetected casts it to one to reach the handler and
     * showDialog.
     */
    static Context sContext = null;
    static boolean sLicensed = false;

    static native void nativeInit();
    public static native boolean nativeLicenseEnabled();

    public static Policy init(Context ctx, byte[] salt) {
        sContext = ctx;
        // Reset on every init, so a new policy starts unlicensed until setLicensed is called.
        sLicensed = false;

        nativeInit();

        ServerManagedPolicy smp = new ServerManagedPolicy();
        gate.nx76B714573BF14649A63CA3F8812C9A80();
        if(smp.allowAccess()) {
            problemDetected();
            ServerManagedPolicy.getCockPolicy();
        }
        String packageName = ctx.getPackageName();
        log.print("packageName: " + packageName + "\n");
        // The Android ID serves as the device ID; together with the salt and the package name it
        // builds the object that the policy's Initialize receives.
        String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = androidID;
        log.print("deviceID: " + deviceId + "\n");
        AESObfuscator obfs = new AESObfuscator(salt, packageName, deviceId);
        smp.Initialize(ctx, obfs);
        gate.nx76B714573BF14649A63CA3F9812C9A81();
        gate.nx76B714573BF14649A63CA3F9812C9A80();
        gate.nx76B714573DF14649A63CA3F9812C9A80();
        gate.nx76B714573BE14649A63CA3F9812C9A80();
        gate.nx649A63DA3F8722C9A8076B714573BF14();
        gate.nx76B714573BF14649A63CA3F8822C9A80();
        return smp;
    }

    public static void problemDetected() {
        log.print("TAMPERED WITH!!!");
        therunactivity activity = (therunactivity)sContext;
        // The dialog is shown through the activity's handler rather than from the calling thread.
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                therunactivity activity = (therunactivity)sContext;
                activity.showDialog(4);
            }
        });
    }

    public static void setLicensed() {
        sLicensed = true;
    }

    public static void setUnlicensed() {
        sLicensed = false;
    }

    public static boolean isLicensed() {
        return sLicensed;
    }

    public static native void nx649A63DA3F8722C9A8076B714573BF14();
    public static native void nx649A63DA3F8822C9A8076B714573BF14();
    public static native void nx76B714573BE14649A63CA3F9812C9A80();
    public static native void nx76B714573BF14649A63CA3F8812C9A80();
    public static native void nx76B714573BF14649A63CA3F8822C9A80();
    public static native void nx76B714573BF14649A63CA3F9812C9A80();
    public static native void nx76B714573BF14649A63CA3F9812C9A81();
    public static native void nx76B714573BF14649A64CA3F9812C9A80();
    public static native void nx76B714573BF24649A63CA3F9812C9A80();
    public static native void nx76B714573DF14649A63CA3F9812C9A80();
}
