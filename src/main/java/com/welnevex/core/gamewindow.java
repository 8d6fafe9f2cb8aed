/*
 * Holds the Java side of the native game: it wraps the JNI entry points for setup, resize, per-eye
 * rendering, pausing and options, and offers do* methods that reach the stored activity for URLs,
 * dialogs, toasts, quitting and device details. init stores the activity and starts the native
 * library. resize marks the window as set, and newContext forwards a recreated GL context only
 * after that. drawEye measures the time between calls and passes each eye's view matrix, field of
 * view and viewport to the native renderer. All state is static and shared, and shutdown clears
 * the activity reference.
 */
package com.welnevex.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.FieldOfView;

import java.util.Locale;

public class gamewindow {
    /**
     * The option number is passed unchanged to nativeSetOption and nativeGetOption.
     */
    public static final int OPTION_SLOWDOWNMODE = 1;

    // these are the low level native calls to deal with the window.
    static native void nativeLibInit();
    static native void nativeInit(String maincmd);
    static native void nativeNewContext();
    static native void nativeLibShutdown();
    static native void nativeResize(int w, int h);
    static native void nativeRenderEye(float frameTimeMS, int type, float[] eyeView, float[] fov, int[] viewport);
    static native void nativePauseAnimation(boolean pause);
    static native void nativePauseRendering(boolean pause);
    static native void nativePauseGame();
    static native void nativeOnLowMemory();
    static native void nativeDone();
    static native void nativeSetOption(int option, boolean value);
    static native boolean nativeGetOption(int option);
    static native boolean nativeBackButton();
    static native boolean nativeMainMenuActive();
    static native boolean nativeOptionsReady();

    final static double frameRate = 60.0;
    final static double showFPSEvery = 10.0;
    /**
     * Stays false until the first resize; newContext checks it and skips nativeNewContext while
     * the native side has no window size yet.
     */
    static boolean s_windowSet = false;
    static Activity s_activity = null;
    static int s_adConfigTest = 0;

    public static void init(Activity activity) {
        init(activity, "");
    }
    public static void init(Activity activity, String nativeParams) {
        s_windowSet = false; // just to make sure this is always false before we create
                             // code in java that might call nativeNewContext or nativeResize
        s_activity = activity;
        // Runs from onSurfaceCreated, where a GL context is current, so the hint can be set before
        // the native library starts.
        GLES20.glHint(GLES10.GL_PERSPECTIVE_CORRECTION_HINT, GLES20.GL_FASTEST);
        // nativeLibInit runs before nativeInit, which receives the parameter string (empty when
        // the one-argument overload is used).
        nativeLibInit();
        nativeInit(nativeParams);
    }

    public static void shutdown() {
        // Animation and rendering are paused first, the same calls pause makes, and then the
        // native side is finished and shut down and the activity is forgotten.
        nativePauseAnimation(true);
        nativePauseRendering(true);
        nativeDone();
        nativeLibShutdown();
        s_activity = null;
        s_windowSet = false;
    }

    public static void newContext() {
        log.print("gamewindow.newContext: new context");
        if(s_windowSet) {
            nativeNewContext();
        } else {
            log.warning("!! newContext called before window set");
        }
    }

    public static void resize(int w, int h) {
        nativeResize(w, h);
        // Set only after nativeResize, so the first surface-size report is what enables later
        // newContext calls.
        s_windowSet = true;
    }

    public static void pause() {
        nativePauseAnimation(true);
        nativePauseRendering(true);
    }

    public static void resume() {
        nativePauseRendering(false);
        nativePauseAnimation(false);
    }

    public static void pauseGame() {
        nativePauseGame();
    }

    public static boolean backButton() {
        // Stays false when the native library lacks the method, so the caller treats Back as not
        // handled.
        boolean asHandled = false;
        try {
            asHandled = nativeBackButton();
        } catch (UnsatisfiedLinkError e) {
            // If the native code doesn't
            // implement this call, we
            // do nothing.
            log.info("gamewindow: native doesn't implement 'nativeBackButton'");
        }
        return asHandled;
    }

    /**
     * Written by every drawEye call, so frameTimeMS returns the last measured gap and not an
     * average.
     */
    static float lastFrameTimeMS = 0;
    public static float frameTimeMS() {
        return lastFrameTimeMS;
    }

    public static boolean mainMenuActive() {
        return nativeMainMenuActive();
    }

    public static boolean optionsReady() {
        return nativeOptionsReady();
    }

    public static void setOption(int option, boolean value) {
        nativeSetOption(option, value);
    }

    public static boolean getOption(int option) {
        return nativeGetOption(option);
    }

    public static void onLowMemory() {
        nativeOnLowMemory();
    }

    static long nextRenderNS = 0;
    static int frameCount = 0;
    static long timeAtLastFrameCount = 0;
    /**
     * Zero until the first drawEye call, which therefore uses the 60 fps estimate instead of a
     * measured gap.
     */
    static long lastTickTimeNS = 0;
    /**
     * Reused on every eye so that no arrays are allocated per frame; the field of view holds left,
     * top, right and bottom in that order.
     */
    static float _fov[] = new float[4];
    static int _viewport[] = new int[4];
    public static void drawEye(Eye eye) {
        long curTimeNS = System.nanoTime();
        float frameTimeMS;
        if(lastTickTimeNS != 0) {
            // The time since the previous drawEye call in milliseconds. For example, 16,666,666 ns
            // gives 16.67 ms. The timer updates on every eye, so in stereo the second eye sees the
            // gap since the first eye.
            frameTimeMS = (curTimeNS - lastTickTimeNS) / 1000000.0f;
        } else {
            frameTimeMS = 16.666666f; // --- ROUGH ESTIMATE AT 60fps
        }
        lastTickTimeNS = curTimeNS;
        lastFrameTimeMS = frameTimeMS;
        int type = eye.getType();
        // A monocular eye sends null for the view matrix, field of view and viewport, and only the
        // frame time and type reach the native side.
        if(type != Eye.Type.MONOCULAR) {
            float[] eyeView = eye.getEyeView();

            FieldOfView fov = eye.getFov();
            _fov[0] = fov.getLeft();
            _fov[1] = fov.getTop();
            _fov[2] = fov.getRight();
            _fov[3] = fov.getBottom();

            eye.getViewport().getAsArray(_viewport, 0);

            nativeRenderEye(frameTimeMS, type, eyeView, _fov, _viewport);
        } else {
            nativeRenderEye(frameTimeMS, type, null, null, null);
        }
    }

    public static void doOpenURL(String url) {
        // A call made before init or after shutdown only logs an error.
        if (s_activity != null) {
            ((therunactivity)s_activity).openURL(url);
        } else {
            log.error("doOpenURL(): !! s_activity is null");
        }
    }

    public static void doNotifyUser(final String title, final String message) {
        if (s_activity != null) {
            // The dialog is created and shown on the activity's Handler rather than on the calling
            // thread. It has a single OK button, and with setCancelable(false) Back does not
            // dismiss it.
            Handler handler = ((therunactivity) s_activity).getHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(s_activity)
                            .setTitle(title).setMessage(message).setCancelable(false)
                            .setPositiveButton("OK", null)
                            .create();
                    alertDialog.show();
                }
            });
        } else {
            log.error("doNotifyUser: !! s_activity is null");
        }
    }

    public static void doToast(final String message) {
        log.print("doToast: " + message );
        // With no activity, the toast is dropped after the message has been logged.
        if (s_activity != null) {
            s_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(s_activity, message, duration);
                    toast.show();
                }
            });
        }
    }

    public static void doQuit() {
        log.print("doQuit(): native code asked to quit");
        ((therunactivity)s_activity).finish();
    }

    public static int doGetScreenProfile() {
        int profile = 0;
        if( s_activity == null ) {
            // ** ERROR NO ACTIVITY
        }else{
            Configuration conf = s_activity.getResources().getConfiguration();
            // Keeps only the size bits of screenLayout, such as
            // Configuration.SCREENLAYOUT_SIZE_LARGE; with no activity it returns 0, which equals
            // SCREENLAYOUT_SIZE_UNDEFINED.
            profile = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        }
        return profile;
    }

    public static int doGetUIModeType() {
       // Returns a Configuration UI_MODE_TYPE_* value, for example UI_MODE_TYPE_TELEVISION.
       UiModeManager uiModeManager = (UiModeManager)s_activity.getApplicationContext().getSystemService(Context.UI_MODE_SERVICE);
       return uiModeManager.getCurrentModeType();
    }

    public static String doGetConfigString(String configKey) {
        // Unknown keys, and lookups that fail, return null.
        String s = null;
        if( configKey.equals("welnevex.device.manufacturer") ) {
            s = Build.MANUFACTURER;
        } else if( configKey.equals("welnevex.device.model") ) {
            s = Build.MODEL;
        } else if( configKey.equals("welnevex.device.hasbrowser") ) {
            boolean hasBrowser = false;
            // Asks the package manager whether any activity can view an http link; the answer is
            // "yes" or null, never "no".
            Uri u = Uri.parse("http://www.google.com/");
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            // check that some activity can open a web link
            if (i.resolveActivity(s_activity.getPackageManager()) != null) {
                hasBrowser = true;
            }
            if(hasBrowser) {
                s = "yes";
            }
        } else if( configKey.equals("welnevex.user.locale") ) {
            Locale locale = Locale.getDefault();
            String localeString = locale.getLanguage();
            // An empty language code gives null instead of an empty string.
            if(localeString.length() != 0 ) {
                s = localeString;
            }
        } else if( configKey.equals("welnevex.app.version") ) {
            try {
                PackageInfo packageInfo = s_activity.getPackageManager().getPackageInfo( s_activity.getPackageName(), 0 );
                // The manifest's versionName; if the package lookup fails, the error is logged and
                // null is returned.
                s = packageInfo.versionName;
            } catch(PackageManager.NameNotFoundException e) {
                log.error("package name not found");
            }
        } else if( configKey.equals("welnevex.app.packagename") ) {
            s = s_activity.getPackageName();
        } else if( configKey.equals("welnevex.app.storeurl") ) {
            s = ((therunactivity)s_activity).getAppStoreURL();
        } else if( configKey.equals("welnevex.app.manifestcmdline") ) {
            s = ((therunactivity)s_activity).getManifestCmdLine();
        } else if( configKey.equals("welnevex.app.packagepath") ) {
            try {
                PackageInfo packageInfo = s_activity.getPackageManager().getPackageInfo(s_activity.getPackageName(), 0);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // sourceDir is the full path of the installed base APK.
                s = appInfo.sourceDir;
            } catch(PackageManager.NameNotFoundException e) {
                log.error("package name not found");
            }
        }
        return s;
    }
};
