/*
 * Wires the Immersv VR ad SDK to native code for a single placement chosen at startup. initialize
 * stores the activity and placement ID, builds an ad event listener and an SDK init callback, and
 * starts the SDK only if nativeInitialize succeeds. Each result sent back to native code, whether
 * SDK init, ad load or ad finish, is wrapped in a Runnable and handed to the activity's
 * postToRenderer rather than called inside the SDK callback. doLoadAd and doShowAd require
 * initialize to have run and the SDK to report itself initialized; showing also needs a ready ad
 * and is posted to the UI thread.
 */
package com.welnevex.ads;

import android.util.Log;

import co.immersv.ads.AdComponent;
import co.immersv.ads.AdViewResult;
import co.immersv.ads.EAdDisplayMode;
import co.immersv.sdk.ISDKInitCallbacks;
import co.immersv.sdk.ImmersvSDK;

import com.welnevex.core.therunactivity;

public class immersv {
	/**
	 * Non-null after initialize even when initialize returns false; the load and show methods use
	 * it as their first check.
	 */
	static therunactivity s_activity = null;
	/**
	 * The placement passed to every LoadAd call, replaced only when initialize runs again.
	 */
	static String s_placementID = null;

	static void _log(String msg) {
		Log.i("oyk-immersv", msg);
	}
	static void _print(String msg) {
		Log.i("oyk-immersv", msg);
	}
	static void _error(String msg) {
		Log.e("oyk-immersv", msg);
	}

	public static boolean initialize (therunactivity activity, String immersv_AppID, String immersv_PlaceID) {

		s_activity = activity;
		s_placementID = immersv_PlaceID;

		//
		// ads callbacks/listeners
		final AdComponent.IAdEventListener adListener = new AdComponent.IAdEventListener() {
			//
			@Override
			public void OnAdReady () {
				_log ( "OnAdready" );
				// OnAdReady and OnAdError both report through nativeOnAdLoaded, with true and
				// false respectively.
				s_activity.postToRenderer ( new Runnable() {
					@Override
					public void run () {
						nativeOnAdLoaded ( true );
					}
				} );
			}
			//
			@Override
			public void OnAdError ( String str ) {
				_error ( "OnAdError: " + str );
				s_activity.postToRenderer ( new Runnable() {
					@Override
					public void run () {
						nativeOnAdLoaded ( false );
					}
				} );
			}
			//
			@Override
			public void OnAdFinished ( AdViewResult adViewResult ) {
				// Copied into a final local so the Runnable can capture it; native code receives
				// whether the view counted as payable.
				final boolean payable = adViewResult.WasPayable;			
				_log ( "OnAdFinished, Was Payable:" + payable );
				s_activity.postToRenderer ( new Runnable() {
					@Override
					public void run () {
						nativeOnAdFinished ( payable );
					}
				} );
			}
		};
		//
		ISDKInitCallbacks cb = new ISDKInitCallbacks() {
			//
			@Override
			public void OnSuccess () {
				// This code registers the ad listener only on success, so load and finish events
				// are wired to native code only after the SDK has initialized.
				_log ("initialization succeeded");
				s_activity.postToRenderer ( new Runnable () {
					@Override
					public void run () {
						nativeOnAdsInitialized ( true );
					}
				} );
				// register the ads listener
				ImmersvSDK.Ads.SetAdEventListener ( adListener );
			}
			//
			@Override
			public void OnFailure ( String str ) {
				_error ("initialization failed");
				// let the ads system know it failed
				s_activity.postToRenderer ( new Runnable () {
					@Override
					public void run () {
						nativeOnAdsInitialized ( false );
					}
				});
			}
		};
		// init our native parts
		if ( nativeInitialize() == true ) {
			// Init is started only after nativeInitialize returned true, so the callbacks that
			// call nativeOnAdsInitialized fire only once the native side reported itself ready.
			ImmersvSDK.Init ( immersv_AppID, cb , activity );
			return true;
		}
		_error ( "Failed to init native code" );
		return false;
	}

	// load an ad for the placement
	public static boolean doLoadAd () {
		if ( s_activity == null ) {
			_error ( "doLoadAd: initialize not called" );
			return false;
		}

		// A true return from initialize only means Init was started; success arrives later through
		// the callback, so the SDK's own flag is checked here too.
		if ( ImmersvSDK.GetIsInit () != true ) {
			_error ( "doLoadAd: sdk not initialized" );
			return false;
		}

		ImmersvSDK.Ads.LoadAd ( s_placementID );
		return true;
	}

	public static boolean doShowAd ( final boolean inStereo ) {
		if ( s_activity == null ) {
			_error ( "doShowAd: initialize not called" );
			return false;
		}

		if ( ImmersvSDK.GetIsInit() != true ) {
			_error ( "doShowAd: sdk not initialized" );
			return false;
		}

		if ( ImmersvSDK.Ads.GetIsAdReady() != true ) {
			_error ( "doShowAd: ad not ready" );
			return false;
		}
		// inStereo picks the display mode, VR for true and MonoscopicPortal for false. Either way
		// the call is posted to the UI thread, so returning true only means the show was queued.
		if ( inStereo == true ) {
			s_activity.runOnUiThread ( new Runnable () {
				@Override
				public void run () {
					ImmersvSDK.Ads.ShowAd ( EAdDisplayMode.VR, s_activity );					
				}
			} ); 
		}
		else {
			s_activity.runOnUiThread ( new Runnable () {
				@Override
				public void run () {
					ImmersvSDK.Ads.ShowAd ( EAdDisplayMode.MonoscopicPortal, s_activity );					
				}
			} ); 
		}

		return true;
	}

	static native boolean nativeInitialize ();
	//
	static native void nativeOnAdsInitialized ( boolean adsInitialised );
	//
	static native void nativeOnAdFinished ( boolean materialised );
	static native void nativeOnAdLoaded ( boolean adLoaded );

}
