/*
 * Implements the online agent interface on Amazon GameCircle, covering achievements, leaderboards
 * and Whispersync key-value storage. The constructor only prepares a callback and a feature set;
 * onResume starts the asynchronous client connection, the callback stores the client once the
 * service is ready, and onPause or shutdown release it. Login state is just whether a client is
 * held, and every login call reports success. Leaderboard and achievement calls return early while
 * no client is held, whereas store and get check only that the activity is set and reach
 * Whispersync through the static client accessor.
 */
package com.welnevex.online;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.model.SyncableString;
import com.welnevex.core.therunactivity;

import java.util.EnumSet;

public class gamecircle extends online.OnlineAgent
{
	static void _log (String msg) { Log.i ("oyk-online-gc", msg); }
	static void _error (String msg) { Log.e ("oyk-online-gc", "!! " + msg); }

	// Amazon's game circle stuff
	AmazonGamesClient m_amazonClient;
	/**
	 * Passed to AmazonGamesClient.initialize on each resume; its onServiceReady stores the client
	 * that the leaderboard and achievement methods depend on.
	 */
	AmazonGamesCallback m_amazonCallback;
	EnumSet<AmazonGamesFeature> m_amazonGameFeatures;
	Activity m_activity = null;

	public gamecircle (therunactivity activity)
	{
		_log ("initialize:");
		m_activity = activity;

		m_amazonCallback = new AmazonGamesCallback()
		{
			@Override
			public void onServiceNotReady (AmazonGamesStatus status)
			{
				_log ("onServiceNotReady: " + status);
			}

			@Override
			public void onServiceReady (AmazonGamesClient gameClient)
			{
				_log ("onServiceReady: got client");
				m_amazonClient = gameClient;
			}
		};

		// The features requested each time the client is initialized.
		m_amazonGameFeatures = EnumSet.of (AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards);
	}

	public void shutdown ()
	{
		if (m_amazonClient != null)
		{
			_log ("onPause: releasing amazon client");
			AmazonGamesClient.release ();
			m_amazonClient = null;
		}

		m_amazonCallback = null;
		m_amazonGameFeatures = null;
		m_activity = null;
	}

	/**
	 * Always returns false, leaving every activity result to other handlers.
	 */
	public boolean handleActivityResult (int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public String getName ()
	{
		return "GameCircle";
	}

	public void onResume ()
	{
		// A held client means the connection is already up, so initialize is not repeated; note
		// the client only appears after onServiceReady has run.
		if (m_amazonClient != null)
		{
			_error ("onResume: client not null");
			return;
		}

		_log ("onResume: initializing amazon games client");
		AmazonGamesClient.initialize (m_activity, m_amazonCallback, m_amazonGameFeatures);
	}

	public void onPause ()
	{
		_log ("onPause:");

		if (m_amazonClient != null)
		{
			_log ("onPause: releasing amazon client");
			AmazonGamesClient.release ();
			m_amazonClient = null;
		}
	}

	boolean isLoggedIn () { return m_amazonClient != null; }

	/**
	 * Neither connects nor checks the client: the listener, if given, always receives true and the
	 * method returns true.
	 */
	boolean login (online.LoginListener listener)
	{
		if (listener != null)
			listener.onLoginResult (true); // already logged in

		return true;
	}

	public void loginAllServices ()
	{
		login (null);
	}

	public boolean socialIsLoggedIn () { return isLoggedIn (); }
	public boolean socialLogin (online.LoginListener listener) { return login (listener); }

	public boolean cloudIsLoggedIn () { return isLoggedIn (); }
	public boolean cloudLogin (online.LoginListener listener) { return login (listener); }

	public boolean store (String key, int keyID, String value, online.StoreCompleteListener listener)
	{
		if (m_activity == null)
		{
			_log ("store: !! java-side not initialized");
			return false;
		}

		_log ("store: k: " + key + ", v: " + value);

		GameDataMap gameData = AmazonGamesClient.getWhispersyncClient ().getGameData ();
		SyncableString strData = gameData.getLatestString (key);

		// The listener is called straight after the set with no null check, so callers must pass
		// one.
		strData.set (value);
		listener.onSuccess ();

		return true;
	}

	/**
	 * When the key is unset, reports a failure to the listener and returns false.
	 */
	public boolean get (String key, int keyID, online.GetCompleteListener listener)
	{
		if (m_activity == null)
		{
			_log ("get: !! java-side not initialized");
			return false;
		}

		_log ("get: k: " + key);

		GameDataMap gameData = AmazonGamesClient.getWhispersyncClient ().getGameData ();
		SyncableString strData = gameData.getLatestString (key);

		if (strData.isSet ())
		{
			String v = strData.getValue ();
			listener.onSuccess (v);
			return true;
		}

		listener.onFailure ("not set");
		return false;
	}

	public void submitScore (String leaderboardID, int leaderboardCode, long value, String textValue, online.SubmitScoreCompleteListener listener)
	{
		_log ("submitScore: id: " + leaderboardID + ", val: " + value);

		// Without a client the method returns before touching the listener, so the caller gets no
		// completion callback in that case.
		if (m_amazonClient == null)
		{
			_error ("no amazonClient yet");
			return;
		}

		LeaderboardsClient lbClient = m_amazonClient.getLeaderboardsClient ();
		// Success is reported to the listener as soon as submitScore returns, without waiting for
		// any result from the service.
		lbClient.submitScore (leaderboardID, value);
		listener.onSuccess ();
	}

	public void openLeaderboardsUI ()
	{
		if (m_amazonClient == null)
		{
			_error ("openLeaderboardsUI: no amazonClient yet");
			return;
		}

		_log ("openLeaderboardsUI:");

		LeaderboardsClient lbClient = m_amazonClient.getLeaderboardsClient ();
		lbClient.showLeaderboardsOverlay ();
	}

	public void updateAchievement (String achievementName, int achievementCode, int progress, online.UpdateAchievementCompleteListener listener)
	{
		_log ("updateAchievement: id: " + achievementName + ", progress: " + progress);

		if (m_amazonClient == null)
		{
			_error ("updateAchievement: no amazonClient yet");
			return;
		}

		AchievementsClient acClient = m_amazonClient.getAchievementsClient ();
		// progress goes straight to the achievement's progress value, and success is reported
		// without waiting for a result.
		acClient.updateProgress (achievementName, progress);
		listener.onSuccess ();
	}

	public void openAchievementsUI ()
	{
		if (m_amazonClient == null)
		{
			_error ("openAchievementsUI: no amazonClient yet");
			return;
		}

		_log ("openAchievementsUI:");

		AchievementsClient acClient = m_amazonClient.getAchievementsClient ();
		acClient.showAchievementsOverlay ();
	}
}
