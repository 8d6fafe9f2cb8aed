/*
 * Connects the Heyzap interstitial SDK to native code. initialize starts the SDK and needs
 * nativeInit to succeed before it installs a status listener; the listener's show, click, hide,
 * failure and availability events each call a matching native method. s_activity doubles as the
 * initialized flag: doFetch, doShow and doHide refuse to act while it is null, and shutdown
 * removes the listener and clears it. Fetch and display are posted to the activity's UI thread, so
 * a true return only means the request was queued.
 */
package com.welnevex.ads;

import android.app.Activity;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

//
// JAVA-side heyzap interface
//
public class heyzap {
	/**
	 * Set at the start of initialize, before nativeInit is checked, so it stays non-null even when
	 * initialize returns false.
	 */
	static Activity s_activity = null;

	/**
	 * Empty body, so the per-event messages passed in by the listener are not written anywhere.
	 */
	static void _log(String msg) {
	}
	static void _print(String msg) {
		Log.i( "oyk-heyzap", msg);
	}
	static void _error(String msg) {
		Log.e( "oyk-heyzap", msg);
	}

	public static boolean initialize (Activity activity) {
		s_activity = activity;
		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", activity);
		// On this path the SDK has already been started, but no status listener is set here.
		if ( nativeInit() == false ) {
			_error ("!! heyzap native init failed.");
			return false;
		}
		HeyzapAds.setOnStatusListener(new HeyzapAds.OnStatusListener(){
			public void onShow(String creative)
			{
				_log ("heyzap.onShow: tag:" + creative);
				nativeOnShow ();
			}
			public void onClick(String creative)
			{
				_log ("heyzap.onClick: tag:" + creative);
				nativeOnClick ();
			}
			public void onHide(String creative)
			{
				_log ("heyzap.onHide: tag:" + creative);
				nativeOnHide ();
			}
			public void onFailedToShow(String creative)
			{
				_log ("heyzap.onFailedToShow: tag:" + creative);
				nativeOnFailedToShow ();
			}
			public void onAvailable(String creative)
			{
				_log ("heyzap.onAvailable: tag:" + creative);
				nativeOnAvailable ();
			}
			public void onFailedToFetch(String creative)
			{
				_log ("heyzap.onFailedToFetch: tag:" + creative);
				nativeOnFailedToFetch ();
			}
			// Audio start and finish events only log and have no native counterpart.
			public void onAudioStarted ()
			{
				_log ("heyzap.onAudioStarted:");
			}
			public void onAudioFinished ()
			{
				_log ("heyzap.onAudioFinished:");
			}
		});
		_print ( "Heyzap: initialized" );
		return true;
	}
	//
	public static void shutdown () {
		if (s_activity != null) {
			HeyzapAds.setOnStatusListener(null);
			s_activity = null;
		}
	}
	// display an add, if one has been fetched
	public static boolean doShow () {
		if ( s_activity == null) {
			_error ("heyzap.doShow: not initialized");
			return false;
		}
		s_activity.runOnUiThread (
			new Runnable() {
				public void run () {
					InterstitialAd.display(s_activity);
				}
			}
		);
		return true;
	}
	//
	// hiding is not supported; only reports whether initialized
	//
	public static boolean doHide () {
		if ( s_activity == null) {
			_error ("heyzap.doHide: not initialized");
			return false;
		}
		return true;
	}
	//
	// fetch an ad
	public static boolean doFetch () {
		if ( s_activity == null) {
			_error ("heyzap.doFetch: not initialized");
			return false;
		}
		s_activity.runOnUiThread (
			new Runnable() {
				public void run () {
					InterstitialAd.fetch();
				}
			}
		);
		return true;
	}

	static native void nativeShutdown ();
	static native boolean nativeInit ();
	//
	static native void nativeOnAvailable();
	static native void nativeOnFailedToFetch();
	static native void nativeOnShow();
	static native void nativeOnHide();
	static native void nativeOnClick();
	static native void nativeOnFailedToShow();
}
