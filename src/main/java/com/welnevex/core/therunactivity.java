/*
 * Loads the native library once per process, then in onCreate builds a GvrView driven by a
 * gamerenderer and starts the online, score, ad, social, analytics and billing services. Each
 * lifecycle callback passes the change on to those services and to the renderer, and onPause and
 * onResume mirror each other: the renderer pauses before its view, and the view resumes before the
 * renderer. Touches are copied on the UI thread and replayed on the render thread through
 * postToRenderer, while key and joystick events go straight to input. Meta-data on this activity's
 * manifest entry chooses the store, the online agent and the engine's command line.
 */
package com.welnevex.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.vr.sdk.base.GvrView;
import com.welnevex.ads.chartboost;
import com.welnevex.ads.heyzap;
import com.welnevex.ads.immersv;
import com.welnevex.online.online;
import com.welnevex.online.analytics;
import com.welnevex.online.billing;
import com.welnevex.online.social;

/**
 * The activity that Android starts: it loads the native game, shows the VR view that the game
 * renders into, and passes the activity's lifecycle and input on to the engine.
 */
public class therunactivity extends Activity {
    /**
     * System.loadLibrary maps this name to libgame.so; the three keys after it are looked up in
     * this activity's manifest meta-data by getMetaData.
     */
    static final String libName         = "game";
    static final String appStoreKey     = "com.welnevex.appstore";
    static final String cmdLineKey      = "com.welnevex.cmdline";
    static final String onlineAgentKey  = "com.welnevex.onlineagent";
    /**
     * Matched in onCreateDialog; the purchase request code is handed to billing.initialize so
     * billing can recognise its own activity results.
     */
    static final int    DIALOG_TAMPERED = 4;
    static final int    REQUEST_PURCHASE = 1001;

    // Keys that a real app fills in.
    static final String twitterKey    = "YOUR_TWITTER_CONSUMER_KEY";
    static final String twitterSecret = "YOUR_TWITTER_CONSUMER_SECRET";
    static final String flurryKey     = "YOUR_FLURRY_API_KEY";
    static final String scoreGameName = "YOUR_GAME_NAME";
    static final String scoreGameID   = "YOUR_ONLINESCORE_GAME_ID";
    static final String scoreKey      = "YOUR_ONLINESCORE_GAME_KEY";
    static final String scoreSecret   = "YOUR_ONLINESCORE_GAME_SECRET";

    // Activity request codes of the online agent's sign-in and saved-game screens, and the saved
    // game that cloud data goes to until the player picks another.
    static final int    REQUEST_GMS_RESOLVE   = 9001;
    static final int    REQUEST_CLOUD_SELECT  = 9002;
    static final String savedGameName         = "savedgame";

    // Salt for the licence data obfuscator; a real app sets its own 20 random bytes.
    static final byte[] s_salt = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    static {
        // Runs when the class is first loaded, before any instance exists, so the native methods
        // are bound before onCreate calls into the engine; if the library is missing, loading the
        // class fails with an UnsatisfiedLinkError.
        System.loadLibrary(libName);
    }

    /**
     * All three stay null until onCreate, and the lifecycle, input and service methods below use
     * them without checks, so they depend on onCreate having run first.
     */
    GvrView      m_view     = null;
    gamerenderer m_renderer = null;
    Handler      m_handler  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.print("therunactivity.onCreate");
        // Bound to the main looper, so anything posted through the handler that getHandler returns
        // runs on the UI thread, whatever thread posted it.
        m_handler = new Handler(getMainLooper());
        platformassert.init(this);

        if (gate.nativeLicenseEnabled()) {
            gate.init(this, s_salt);
        }

        // The view must exist first because the renderer's constructor takes it, and the renderer
        // must be set before the view is shown; the command line is the manifest value, or an
        // empty string when none is set.
        m_view = new GvrView(this);
        m_renderer = new gamerenderer(this, m_view, getManifestCmdLine());
        m_view.setRenderer(m_renderer);
        setContentView(m_view);

        // Picks one online agent: the Amazon store always gets the game-center one; otherwise
        // meta-data equal to "googleservices" selects Google services, and any other value,
        // including none at all, selects Google game services with the default saved game.
        if (getAppStore().equals("amazon")) {
            online.initializeGameCenter(this, true, true, true);
        } else if ("googleservices".equals(getMetaData(onlineAgentKey))) {
            online.initializeGoogleServices(this, REQUEST_GMS_RESOLVE, REQUEST_CLOUD_SELECT,
                true, true, true);
        } else {
            online.initializeGoogleGameServices(this, REQUEST_GMS_RESOLVE, REQUEST_CLOUD_SELECT,
                true, true, true, savedGameName);
        }
        onlinescore.initialize(this, scoreGameName, scoreGameID, scoreKey, scoreSecret, false, false);

        chartboost.initialize(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        heyzap.initialize(this);
        immersv.initialize(this, "YOUR_IMMERSV_APP_ID", "YOUR_IMMERSV_PLACEMENT_ID");
        social.initialize(this, null);
        social.initializeTwitter(twitterKey, twitterSecret);
        // Facebook receives the saved bundle, which is null on a fresh start, so that its session
        // state can survive the activity being recreated.
        social.initializeFacebook(savedInstanceState);
        analytics.initialize(this);
        analytics.initializeFlurry(flurryKey);
        billing.initialize(this, REQUEST_PURCHASE);
    }

    @Override
    protected void onStart() {
        // super runs first here and last in onStop, so Chartboost and analytics start after the
        // activity has started and stop before it stops.
        super.onStart();
        chartboost.onStart();
        analytics.onStart();
    }

    @Override
    protected void onStop() {
        chartboost.onStop();
        analytics.onStop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The renderer is paused before its view stops the render thread, the reverse of the order
        // in onResume.
        log.print("therunactivity.onPause");
        m_renderer.uiPause();
        m_view.onPause();
        input.onPause();
        online.onPause();
        social.onPause();
        analytics.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The view's render thread resumes before the renderer is told, so work the renderer
        // queues has a running thread to go to.
        super.onResume();
        log.print("therunactivity.onResume");
        m_view.onResume();
        m_renderer.uiResume();
        input.onResume();
        online.onResume();
        social.onResume();
        analytics.onResume();
    }

    @Override
    protected void onDestroy() {
        // Services shut down first; the renderer and the view go down after them, and
        // super.onDestroy runs last.
        log.print("therunactivity.onDestroy");
        chartboost.shutdown();
        heyzap.shutdown();
        online.shutdown();
        onlinescore.shutdown();
        m_renderer.uiDestroy();
        m_view.shutdown();
        social.onDestroy();
        analytics.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that online reports as handled does not reach super; social is given every
        // result either way.
        if (!online.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        social.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        social.onSaveInstanceState(outState);
    }

    // The Twitter login's callback comes back here; social's providers read it in onResume.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that launched the activity,
        // and the callback's data would never be seen.
        setIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a loss of focus is passed on, by pausing the game; regaining focus calls nothing
        // here.
        if (!hasFocus) {
            m_renderer.pauseGame();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        gamewindow.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        input.handleDisplayConfigChange();
    }

    @Override
    public void onBackPressed() {
        // A shown ad takes the back press first.
        if (chartboost.onBackPressed()) {
            return;
        }
        // backButton returning false means the game did not take the press, so the default
        // handling finishes the activity.
        if (!gamewindow.backButton()) {
            super.onBackPressed();
        }
    }

    /*---------- input ----------*/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is left to onBackPressed, which asks the game first.
        if (keyCode != KeyEvent.KEYCODE_BACK && input.onKeyDown(keyCode)) {
            return true;
        }
        // Keys that input does not take, and Back, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK && input.onKeyUp(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The source is a set of flag bits, so the masked value must equal the whole joystick
        // constant; only joystick moves are consumed, and all other generic motion gets the
        // default handling.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
            event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            input.onJoystickMotion(event);
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index that multi-touch actions carry, so POINTER_DOWN
        // and POINTER_UP compare equal to their constants whichever finger changed.
        final int action = event.getActionMasked();
        final int count  = event.getPointerCount();
        // The pointers are copied here: the event is recycled once this returns, before the
        // render thread runs.
        final int[]   ids = new int[count];
        final float[] xs  = new float[count];
        final float[] ys  = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i]  = event.getX(i);
            ys[i]  = event.getY(i);
        }
        // Index of the finger that went down or up: when a second finger touches, count is 2 and
        // changed is 1, so touchBegin receives index 1 and ids[1].
        final int changed = event.getActionIndex();

        // The runnable captures only the copied arrays and ints, never the event itself.
        postToRenderer(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        input.touchBegin(changed, ids[changed], xs[changed], ys[changed]);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move event has no single changed pointer, so every pointer's position
                        // is reported.
                        for (int i = 0; i < count; i++) {
                            input.touchMove(i, ids[i], xs[i], ys[i]);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        input.touchEnd(changed, ids[changed], xs[changed], ys[changed]);
                        break;
                    // A cancel ends every pointer at once, so each one gets touchEnd.
                    case MotionEvent.ACTION_CANCEL:
                        for (int i = 0; i < count; i++) {
                            input.touchEnd(i, ids[i], xs[i], ys[i]);
                        }
                        break;
                }
            }
        });
        // Every touch is consumed, including actions the switch ignores.
        return true;
    }

    /*---------- dialogs ----------*/

    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog cannot be cancelled, so Quit, which finishes the activity, is the only way
        // out of it.
        if (id == DIALOG_TAMPERED) {
            return new AlertDialog.Builder(this)
                .setTitle("Application error")
                .setMessage("This copy of the application has been changed and cannot run.")
                .setCancelable(false)
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        }
        return super.onCreateDialog(id);
    }

    /*---------- services for the engine ----------*/

    public Handler getHandler() {
        return m_handler;
    }

    public void postToRenderer(Runnable r) {
        // queueEvent runs r on the view's render thread, the same thread the renderer's frame
        // callbacks use.
        m_view.queueEvent(r);
    }

    public void openURL(String url) {
        try {
            // When no installed app handles the URL, the error is logged and nothing is thrown to
            // the caller.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            log.error("openURL: nothing can open " + url);
        }
    }

    String getMetaData(String key) {
        String value = null;
        try {
            // Reads this activity's own manifest meta-data, not the application's; the value is
            // null when the key is missing, the activity has no meta-data, or the lookup fails.
            ActivityInfo ai = getPackageManager().getActivityInfo(
                getComponentName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                value = ai.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.error("Failed to get activity info");
        }
        return value;
    }

    /** The store that this build is for, "google" or "amazon". */
    public String getAppStore() {
        String store = getMetaData(appStoreKey);
        // A build with no store set counts as a Google build.
        return (store == null) ? "google" : store;
    }

    public String getAppStoreURL() {
        if (getAppStore().equals("amazon")) {
            return "amzn://apps/android?p=" + getPackageName();
        }
        return "market://details?id=" + getPackageName();
    }

    public String getManifestCmdLine() {
        String cmdLine = getMetaData(cmdLineKey);
        // Returns an empty string rather than null, so the renderer always receives a string.
        return (cmdLine == null) ? "" : cmdLine;
    }
}
