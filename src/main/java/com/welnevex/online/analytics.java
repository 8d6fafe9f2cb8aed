/*
 * Forwards analytics events and activity lifecycle calls from native code to a small table of
 * providers, whose only filled slot is set by initializeFlurry. initialize stores the activity and
 * runs the native setup, and initializeFlurry must come after it because the provider captures
 * s_activity when it is built. Lifecycle methods and doEvent do nothing until an activity is
 * stored, then fan out to each non-null provider slot. doEvent parses a JSON string into both a
 * JSONObject and a flat string map so a provider can use either form. shutdown runs the native
 * teardown first, then shuts down and clears each provider and finally the activity.
 */
package com.welnevex.online;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class analytics
{
	static void _log (String msg) { Log.i ("oyk-analytics", msg); }
	static void _error (String msg) { Log.e ("oyk-analytics", "!! " + msg); }

	/**
	 * FLURRY is the index into s_providers, and NUM_PROVIDERS bounds every loop over that array,
	 * so slots at or beyond it are never visited.
	 */
	static final int FLURRY = 0;
	static final int NUM_PROVIDERS = 1;

	static public native boolean nativeInitialize ();
	static public native void nativeShutdown ();

	/**
	 * Set by initialize and cleared by shutdown; a null value is how every lifecycle method and
	 * doEvent detect that initialization has not happened.
	 */
	static Activity s_activity = null;

	/**
	 * Common shape of an analytics backend: event and shutdown must be implemented, while the
	 * lifecycle hooks default to no-ops so a backend overrides only what it needs.
	 */
	static abstract class Provider
	{
		public abstract void event (String name, JSONObject params, Map<String, String> paramsMap);
		public abstract void shutdown ();

		public void onStart () {}
		public void onStop () {}
		public void onPause () {}
		public void onResume () {}
	}

	static Provider[] s_providers = new Provider[]
	{
		null, // flurry
		null,
		null,
		null
	};

	public static boolean initialize (Activity activity)
	{
		_log ("initialize:");
		s_activity = activity;
		return nativeInitialize ();
	}

	public static void shutdown ()
	{
		nativeShutdown ();

		for (int ii = 0; ii < NUM_PROVIDERS; ii++)
		{
			if (s_providers[ii] != null)
			{
				s_providers[ii].shutdown ();
				s_providers[ii] = null;
			}
		}

		s_activity = null;
	}

	public static boolean initializeFlurry (String apiKey)
	{
		// Replaces whatever is in the slot and reads s_activity as it is now, so calling this
		// before initialize gives a provider whose onStart only logs an error.
		s_providers[FLURRY] = new FlurryProvider (s_activity, apiKey, true);
		return true;
	}

	/**
	 * Same as the one-argument form, but lets the caller turn off Flurry's uncaught-exception
	 * capture.
	 */
	public static boolean initializeFlurry (String apiKey, boolean enableCrashReport)
	{
		s_providers[FLURRY] = new FlurryProvider (s_activity, apiKey, enableCrashReport);
		return true;
	}


	public static void onStart ()
	{
		if (s_activity == null)
		{
			_error ("onStart: not initialized");
			return;
		}

		for (int ii = 0; ii < NUM_PROVIDERS; ii++)
		{
			if (s_providers[ii] != null)
				s_providers[ii].onStart ();
		}
	}

	public static void onStop ()
	{
		if (s_activity == null)
		{
			_error ("onStop: not initialized");
			return;
		}

		for (int ii = 0; ii < NUM_PROVIDERS; ii++)
		{
			if (s_providers[ii] != null)
				s_providers[ii].onStop ();
		}
	}

	public static void onPause ()
	{
		if (s_activity == null)
		{
			_error ("onPause: not initialized");
			return;
		}

		for (int ii = 0; ii < NUM_PROVIDERS; ii++)
		{
			if (s_providers[ii] != null)
				s_providers[ii].onPause ();
		}
	}

	public static void onResume ()
	{
		if (s_activity == null)
		{
			_error ("onResume: not initialized");
			return;
		}

		for (int ii = 0; ii < NUM_PROVIDERS; ii++)
		{
			if (s_providers[ii] != null)
				s_providers[ii].onResume ();
		}
	}

	public static boolean doEvent (String name, String jsonParams)
	{
		// Returns false only when not initialized; a malformed JSON string still dispatches the
		// event, just with null params.
		if (s_activity == null)
			return false;

		_log ("doEvent: name: " + name);
		_log ("doEvent: params: " + jsonParams);

		JSONObject params = null;
		if (jsonParams != null)
		{
			try
			{
				params = new JSONObject (jsonParams);
			}
			catch (JSONException ex)
			{
				_error ("failed to convert json params: " + jsonParams);
				_error ("because: " + ex);
			}
		}

		// No (or unparsable) params: providers get a null map
		Map<String, String> paramsMap = null;
		// Every value is flattened with toString, e.g. {"level":3,"won":true} becomes level -> "3"
		// and won -> "true"; a key whose value cannot be read is skipped and the rest are kept.
		if (params != null)
		{
			paramsMap = new HashMap<String, String> ();
			Iterator<String> keyIter = params.keys();

			while (keyIter.hasNext ())
			{
				String key = keyIter.next();
				try
				{
					String value = params.get (key).toString ();
					paramsMap.put (key, value);
				}
				catch (JSONException ex)
				{
					_error ("event: failed to decode value for key '" + key + "'");
				}
			}
		}

		for (int ii = 0; ii < NUM_PROVIDERS; ii++)
		{
			if (s_providers[ii] != null)
				s_providers[ii].event (name, params, paramsMap);
		}

		return true;
	}

	static class FlurryProvider extends Provider
	{
		Activity mActivity = null;
		String mApiKey = null;
		/**
		 * mStarted records whether a Flurry session is open; onStart and onStop toggle it, and
		 * event refuses to log while it is false.
		 */
		boolean mStarted = false;

		boolean mEnableCrashReport = true;

		public FlurryProvider (Activity activity, String apiKey, boolean enableCrashReport)
		{
			mActivity = activity;
			mApiKey = apiKey;
			mEnableCrashReport = enableCrashReport;
		}

		public void event (String name, JSONObject params, Map<String, String> paramsMap)
		{
			if (!mStarted)
			{
				_error ("FlurryProvider: event: not started");
				return;
			}

			// A null map means there were no params or they failed to parse, so the parameterless
			// logEvent overload is used.
			if (paramsMap == null)
				FlurryAgent.logEvent (name);
			else
				FlurryAgent.logEvent (name, paramsMap);
		}

		public void shutdown ()
		{
			// Ends an open session before clearing the fields; once mActivity is null, later
			// onStart or onStop calls only log an error.
			if (mStarted)
				onStop ();

			mApiKey = null;
			mActivity = null;
		}

		public void onStart ()
		{
			if (mActivity == null)
			{
				_error ("FlurryProvider: onStart called with null data");
				return;
			}

			if (mStarted)
			{
				_error ("FlurryProvider: already started");
				return;
			}

			// Set on every start, before the session opens, from the flag given at construction.
			FlurryAgent.setCaptureUncaughtExceptions (mEnableCrashReport);
			FlurryAgent.onStartSession (mActivity, mApiKey);
			mStarted = true;
		}

		public void onStop ()
		{
			if (mActivity == null)
			{
				_error ("FlurryProvider: onStop called with null data");
				return;
			}

			if (!mStarted)
			{
				_error ("FlurryProvider: not started yet");
				return;
			}

			FlurryAgent.onEndSession (mActivity);
			mStarted = false;
		}
	}
}
