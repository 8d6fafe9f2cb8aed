/*
 * Bridges the Chartboost interstitial SDK and native game code in both directions. Setup has two
 * stages: initialize, called from Java, creates the shared Chartboost instance, registers a
 * delegate that forwards interstitial events to the native methods, and starts a session; native
 * code must then call doInitialize. Only after both stages will doCacheInterstitial,
 * doShowInterstitial and onSimulatedBackPress act, since each goes through checkNativeInitialised.
 * The three static fields hold the shared state, and doShutdown clears the instance and the native
 * flag so both stages can run again. onStart, onStop and onBackPressed forward activity lifecycle
 * events once the Java stage has run.
 */
package com.welnevex.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.welnevex.core.log;

//
// JAVA-side chartboost interface
//
public class chartboost {
	/**
	 * Set by initialize and cleared by doShutdown; null means the Java stage has not run, and the
	 * wrappers below test it before use.
	 */
	static Chartboost s_chartboost = null;
	/**
	 * Assigned on every initialize call, even one that returns early, so lifecycle forwarding and
	 * UI-thread posts use the latest activity; doShutdown leaves it set.
	 */
	static Activity s_activity = null;
	/**
	 * Second setup stage: it becomes true only through doInitialize, and only while s_chartboost
	 * is set.
	 */
	static boolean s_nativeInitialized = false;

	//
	static void log_info ( String msg ) {
	}

	/**
	 * Java stage of setup, meant to run before native code calls doInitialize. A second call while
	 * s_chartboost is set only updates s_activity and returns, so the delegate is registered and
	 * the session started once per doShutdown cycle.
	 */
	public static void initialize ( Activity activity, String gameID, String gameAppKey ) {
		log.print ("ChartBoost java-side init");
		s_activity = activity;
		log.print ("ChartBoost native-init.  AppID: " + gameID + ", AppSig: " + gameAppKey);
		if ( s_chartboost != null ) {
			log.print ("!! ChartBoost has already been Java initialized");
			return;
		}
		// get the singleton instance...
		s_chartboost = Chartboost.sharedChartboost ();
		// Interstitial callbacks ask native code through the nativeShould methods and report load
		// failure, dismiss, close and click straight to native code on whatever thread the SDK
		// uses. The more-apps callbacks only log, and their should methods return true.
		s_chartboost.onCreate (
			activity, gameID, gameAppKey,
			new ChartboostDelegate() {
				public boolean shouldPauseClickForConfirmation( Chartboost.CBAgeGateConfirmation confirmation ) {
					return false;
				}
				public void didFailToRecordClick( String uri, CBError.CBClickError error ) {
					log_info ("didFailToRecordClick");
				}
				
				public boolean shouldDisplayInterstitial ( String location ) {
					log_info ("shouldDisplayInterstitial");
					// Native code decides whether a cached interstitial is shown, and its boolean
					// goes back to the SDK unchanged.
					boolean ret = nativeShouldDisplayInterstitial ();
					log_info ("shouldDisplayInterstitial returning " + String.valueOf(ret));
					return ret;
				}
				public boolean shouldRequestInterstitial ( String location) {
					log_info ("shouldRequestInterstitial");
					boolean ret = nativeShouldRequestInterstitial ();
					log_info ("shouldRequestInterstitial returning " + String.valueOf(ret));
					return ret;
				}
				
				public void didFailToLoadInterstitial (String location, CBError.CBImpressionError error ) {
					log_info ("didFailToLoadInterstitial");
					nativeDidFailToLoadInterstitial ();
					log_info ("didFailToLoadInterstitial retuning");
				}
				public void didDismissInterstitial(String location) {
					log_info ("didDismissInterstitial");
					nativeDidDismissInterstitial ();
					log_info ("didDismissInterstitial returning");
				}
				public void didCloseInterstitial(String location) {
					log_info ("didCloseInterstitial");
					nativeDidCloseInterstitial ();
					log_info ("didCloseInterstitial returned");
				}
				public void didClickInterstitial(String location) {
					log_info ("didClickInterstitial");
					nativeDidClickInterstitial ();
					log_info ("didClickInterstitial returned");
				}
				// Unlike the other interstitial callbacks, the cache notice reaches native code
				// through a Runnable run on the activity's UI thread.
				public void didCacheInterstitial(String location) {
					log_info ("didCacheInterstitial");
					
					// notify native code from the UI thread
					s_activity.runOnUiThread (
						new Runnable() {
							public void run () {
								nativeDidCacheIntersitital ();
							}
						}
					);

					log_info ("didCacheInterstitial exiting");
				}
				public boolean shouldRequestInterstitialsInFirstSession () {
					log_info ("shouldRequestInterstitialsInFirstSession: true");
					return true; 
				}
				public void didShowMoreApps() {
					log_info ("didShowMoreApps");
					log_info ("didShowMoreApps exiting");
				}
				public void didClickMoreApps() {
					log_info ("didClickMoreApps");
					log_info ("didClickMoreApps exiting");
				}
				public void didShowInterstitial( String location ) {
					log_info ("didShowInterstitial");
					log_info ("didShowInterstitial exiting");
				}
				public boolean shouldDisplayLoadingViewForMoreApps() {
					log_info ("shouldDisplayLoadingViewForMoreApps: true");
					return true;
				}
				public boolean shouldRequestMoreApps() {
					log_info ("shouldRequestMoreApps: true");
					return true;
				}
				public boolean shouldDisplayMoreApps() {
					log_info ("shouldDisplayMoreApps: true");
					return true;
				}
				public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
					log_info ("didFailToLoadMoreApps");
					log_info ("didFailToLoadMoreApps exiting");
				}
				public void didCacheMoreApps() {
					log_info ("didCacheMoreApps");
					log_info ("didCacheMoreApps exiting");
				}
				public void didDismissMoreApps() {
					log_info ("didDismissMoreApps");
					log_info ("didDismissMoreApps exiting");
				}
				public void didCloseMoreApps() {
					log_info ("didCloseMoreApps");
					log_info ("didCloseMoreApps exiting");
				}
			}
		);
		// Reached only on the first initialize of a cycle, after the delegate has been registered.
		s_chartboost.startSession();
	}
	//
	public static void shutdown () {
		// Only passes a message to log_info, which has an empty body; doShutdown is what resets
		// the state.
		log_info ( "chartboost.shutdown:" );
	}
	//
	public static void onStart () {
		// A lifecycle call made before initialize is skipped instead of reaching a null instance.
		if ( s_chartboost != null ) {
			log_info ("chartboost.onStart:");
			s_chartboost.onStart ( s_activity );
		}
		else {
			log_info ("chartboost.onStart: chartboost not initialized yet");
		}
	}
	//
	public static void onStop () {
		if ( s_chartboost != null ) {
			log_info ("chartboost.onStop:");
			s_chartboost.onStop ( s_activity );
		}
		else {
			log_info ("chartboost.onStop: chartboost not initialized yet");
		}
	}
	//
	// return true if onBackPressed handled it, false otherwise
	public static boolean onBackPressed () {
		if ( s_chartboost != null ) {
			// The SDK's answer decides the result: true means it consumed the back press, so the
			// caller should not handle it as well.
			if ( s_chartboost.onBackPressed() == true ) {
				log_info ("chartboost.onBackPressed: handled by chartboost");
				return true;
			}
			else {
				log.print ("chartboost.onBackPressed: CB.onBackPressed retnd false");
			}
		} else {
			log.info ("chartboost.onBackPressed: not initialized yet");
		}
		return false;
	}
	//
	// called from native code
	public static boolean doInitialize () {
		// Native half of the handshake. It succeeds once per cycle and only after initialize; an
		// early or repeated call returns false and leaves the flag unchanged.
		if ( s_chartboost == null ){
			log.print ("chartboost.doInitialize: !! not initialized from java");
		}
		else if ( s_nativeInitialized == true ){
			log.print ("chartboost.doInitialize: !! already native initialized");
		}
		else {
			log_info ( "chartboost.doInitialize: init called form native" );
			s_nativeInitialized = true;
			return true;
		}
		return false;
	}
	//
	// reset the init state, ready for re-init if it occurs
	public static void doShutdown () {
		// Clearing both fields lets the next initialize go through onCreate and startSession
		// again, and lets doInitialize return true once more.
		s_nativeInitialized = false;
		s_chartboost = null;
	}
	//
	// sanity check init flags for public methods below
	public static boolean checkNativeInitialised ( String methodName ) {
		// Gate for the cache and show wrappers: it returns true only when both stages have run,
		// and methodName only labels the logged message.
		if ( s_chartboost == null ) {
			log.print ("chartboost." + methodName + ": !! not java initialized");
		}
		else if ( s_nativeInitialized == false ) {
			log.print ("chartboost." + methodName + ": !! not native-initialized");
		}
		else {
			// ok
			return true;
		}
		return false;
	}
	//
	public static void doCacheInterstitial ( String location ) {
		// These wrappers return nothing, so a call made before both stages have run does nothing
		// beyond a log line.
		if ( checkNativeInitialised ("doCacheInterstitial") ) {
			log_info ( "chartboost.doCacheInterstitial(" + location + ")");
			s_chartboost.cacheInterstitial ( location );
		}
	}
	//
	public static void doCacheInterstitial () {
		if ( checkNativeInitialised ("doCacheInterstitial") ) {
			log_info ( "chartboost.doCacheInterstitial():");
			s_chartboost.cacheInterstitial ();
		}
	}
	//
	public static void doShowInterstitial ( String location ) {
		if ( checkNativeInitialised ("doShowInterstitial") ) {
			log_info ( "chartboost.doShowInterstitial(" + location + ")");
			s_chartboost.showInterstitial ( location );
		}
	}
	//
	public static void doShowInterstitial () {
		if ( checkNativeInitialised ("doShowInterstitial") ) {
			log_info ( "chartboost.doShowInterstitial()");
			s_chartboost.showInterstitial ();
		}
	}
	//
	public static boolean onSimulatedBackPress () {
		// Returns false only when the gate fails; otherwise it returns true once the press is
		// queued, whatever the SDK later does with it.
		if ( checkNativeInitialised("onSimulatedBackPress") == false ) {
			return false;
		}
		log_info ( "chartboost.onSimulatedBackPress()");
		// run on the UI thread
		s_activity.runOnUiThread (
			new Runnable() {
				public void run () {
					log_info ( "chartboost.onSimulatedBackPress(): ui thread" );
					// doShutdown may have run since this was posted
					if ( s_chartboost != null ) {
						// The SDK's boolean is dropped here because the caller has already been
						// given true.
						s_chartboost.onBackPressed ();
					}
				}
			}
		);
		return true;
	}
	// implemented in native code
	//
	static native boolean nativeShouldRequestInterstitial ();
	static native boolean nativeShouldDisplayInterstitial ();
	//
	static native void nativeDidFailToLoadInterstitial ();
	static native void nativeDidDismissInterstitial ();
	static native void nativeDidCloseInterstitial ();
	static native void nativeDidClickInterstitial ();
	/**
	 * Called only from the UI-thread Runnable in didCacheInterstitial.
	 */
	static native void nativeDidCacheIntersitital ();
}
