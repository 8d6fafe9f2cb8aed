/*
 * Signs in to Twitter with twitter4j's OAuth flow in three steps. login fetches a request token on
 * a worker thread and opens the authentication page in the browser. The browser returns to
 * CALLBACK_URL, which reaches the activity as its intent, and onResume then trades the token and
 * verifier for an access token on another thread and stores it in the activity's private
 * preferences. The constructor reloads a stored token, so a later run starts logged in. post
 * updates the status on a worker thread and reports through postResult.
 */
package com.welnevex.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.InputFilter;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

// Twitter through twitter4j: OAuth login in the browser, the access token kept in the activity's
// preferences, and status updates.
public class TwitterProvider extends social.Provider {
    // The browser comes back to the activity here (see the manifest's intent filter).
    static final String CALLBACK_URL = "welnevex://twitter";
    static final String PREF_TOKEN   = "twitter.token";
    static final String PREF_SECRET  = "twitter.secret";
    /**
     * Length limit that getPostInputFilter subtracts the appended URL from.
     */
    static final int    MAX_LENGTH   = 140;

    Activity             m_activity;
    Twitter              m_twitter;
    /**
     * Set by login's worker thread and taken by onResume; null means no sign-in is waiting for the
     * browser.
     */
    RequestToken         m_requestToken  = null;
    social.LoginListener m_loginListener = null;
    boolean              m_loggedIn      = false;

    public TwitterProvider(Activity activity, String key, String secret) {
        m_activity = activity;
        // The service's URLs come from twitter4j's own system properties, if set.
        m_twitter = new TwitterFactory(new ConfigurationBuilder()
            .setOAuthConsumerKey(key)
            .setOAuthConsumerSecret(secret)
            .build()).getInstance();

        // A stored token counts only when both the token and its secret are present; otherwise the
        // provider starts logged out.
        SharedPreferences prefs = m_activity.getPreferences(Context.MODE_PRIVATE);
        String token = prefs.getString(PREF_TOKEN, null);
        String tokenSecret = prefs.getString(PREF_SECRET, null);
        if (token != null && tokenSecret != null) {
            m_twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
            m_loggedIn = true;
        }
    }

    public boolean isLoggedIn() {
        return m_loggedIn;
    }

    void failed(String what, TwitterException e) {
        _error(what + ": " + e);
        // Only network failures show the connection message to the user; any other error is only
        // logged.
        if (e.isCausedByNetworkIssue()) {
            connectionFailureMessage("Twitter", m_activity);
        }
    }

    public boolean login(social.LoginListener loginListener) {
        m_loginListener = loginListener;
        // twitter4j makes blocking network calls, so they run on a new thread, and only
        // startActivity is sent back to the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The callback URL is sent with the request so that the service sends the
                    // browser back to this activity.
                    m_requestToken = m_twitter.getOAuthRequestToken(CALLBACK_URL);
                    // From this instance's configuration: RequestToken's own URL comes from
                    // twitter4j's default one, read once per process.
                    final Uri page = Uri.parse(m_twitter.getConfiguration().getOAuthAuthenticationURL()
                                               + "?oauth_token=" + m_requestToken.getToken());
                    m_activity.runOnUiThread(new Runnable() {
                        public void run() {
                            m_activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
                        }});
                } catch (TwitterException e) {
                    failed("login", e);
                }
            }}).start();
        // true means only that the attempt started; the listener is called later from onResume's
        // thread, and failures are only logged.
        return true;
    }

    // The browser's callback arrives as the activity's intent.
    public void onResume() {
        // This is the activity's latest intent, which is the browser's callback once onNewIntent
        // has stored it.
        Uri uri = m_activity.getIntent().getData();
        final RequestToken requestToken = m_requestToken;
        // Any other resume does nothing: when no sign-in is pending, the intent has no data, or
        // the data is not the callback.
        if (requestToken == null || uri == null || !uri.toString().startsWith(CALLBACK_URL)) {
            return;
        }
        // Cleared before the exchange, so a second resume with the same intent cannot redeem the
        // same request token twice.
        m_requestToken = null;
        // Taken from the callback URL's query; it is null when the parameter is absent.
        final String verifier = uri.getQueryParameter("oauth_verifier");
        new Thread(new Runnable() {
            public void run() {
                try {
                    AccessToken token = m_twitter.getOAuthAccessToken(requestToken, verifier);
                    // commit writes synchronously, which is acceptable on this worker thread, and
                    // the token is stored before the provider reports itself logged in.
                    m_activity.getPreferences(Context.MODE_PRIVATE).edit()
                        .putString(PREF_TOKEN, token.getToken())
                        .putString(PREF_SECRET, token.getTokenSecret())
                        .commit();
                    m_loggedIn = true;
                    _print("login: logged in as " + token.getScreenName());
                    // The listener is called on this worker thread, not the UI thread, and it
                    // stays set afterwards.
                    if (m_loginListener != null) {
                        m_loginListener.onLogin();
                    }
                } catch (TwitterException e) {
                    failed("login", e);
                }
            }}).start();
    }

    boolean post(final String msg, final long context) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // updateStatus returns the posted status, and its text is what gets logged.
                    _log("post: posted: " + m_twitter.updateStatus(msg).getText());
                    postResult(social.POSTRESULT_SUCCESS, context);
                } catch (TwitterException e) {
                    failed("post", e);
                    // The failure is logged first, and the caller still gets a result either way.
                    postResult(social.POSTRESULT_FAILURE, context);
                }
            }}).start();
        return true;
    }

    // The url and its space are appended to the message.
    public InputFilter getPostInputFilter(String url) {
        // For a 22-character URL the message may have 140 - 22 - 1 = 117 characters.
        return new InputFilter.LengthFilter(MAX_LENGTH - url.length() - 1);
    }
}
