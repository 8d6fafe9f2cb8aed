/*
 * Static bridge between native code and per-network social providers on Android. initialize stores
 * the activity and a callback handler. initializeTwitter and initializeFacebook then fill slots of
 * a provider array indexed by the NETWORK_ constants, and the activity's lifecycle calls are
 * forwarded to every filled slot. login and post check that state before delegating to a provider;
 * post first shows an editable dialog on the UI thread. Results go back to native code through the
 * handler, keyed by a long context, where a zero context means no native callback. initialize must
 * run first, because login, post and the lifecycle forwarders fail or return early while no
 * activity is stored.
 */
package com.welnevex.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.widget.EditText;

// Java interface for C++.
public class social {
    /**
     * NETWORK_ALL is slot 0, which no initializer fills, and NETWORK_NUM sizes the provider array,
     * so the providers live at indices 1 to 3.
     */
    public static final int NETWORK_ALL = 0;
    public static final int NETWORK_TWITTER = 1;
    public static final int NETWORK_FACEBOOK = 2;
    public static final int NETWORK_SINAWEIBO = 3;
    public static final int NETWORK_NUM = 4;

    /**
     * These are the result codes handed to nativePostResult; within this class, postUI only sends
     * FAILURE and CANCELLED.
     */
    public static final int POSTRESULT_SUCCESS = 0;
    public static final int POSTRESULT_FAILURE = 1;
    public static final int POSTRESULT_CANCELLED = 2;

    /**
     * Passed to Provider.login; login(int, LoginListener) also calls it directly when the network
     * is already logged in.
     */
    public interface LoginListener {
        public void onLogin();
    }

    /**
     * A subclass must implement login, isLoggedIn and post, while the lifecycle hooks default to
     * no-ops and the input filter defaults to null, so a provider overrides only what it needs.
     */
    public static abstract class Provider {
		public abstract boolean login(LoginListener loginListener);
		public abstract boolean isLoggedIn();
		abstract boolean post(String msg, long context);
		/**
		 * A null return leaves the post dialog's text field unfiltered; url is the link that
		 * postUI appends to the message.
		 */
		public InputFilter getPostInputFilter(String url) { return null; }

        public void onResume() {}
        public void onPause() {}
        public void onDestroy() {}
        public void onActivityResult(int requestCode, int resultCode, Intent data) {}
        public void onSaveInstanceState(Bundle outState) {}

		static void _log(String msg) { social._log(msg); }
		static void _error(String msg) { social._error(msg); }
		static void _print(String msg) { social._print(msg); }

        /**
         * Shows a dialog on the UI thread that can't be cancelled; the OK button has a null
         * listener, so pressing it only dismisses the dialog.
         */
        void connectionFailureMessage(final String providerName, Activity activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                android.content.DialogInterface.OnClickListener ok = null;
                AlertDialog dialog = new AlertDialog.Builder(m_activity)
                    .setTitle("Failed to connect to " + providerName)
                    .setMessage("Please check your network connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", ok)
                    .create();
                dialog.show();
                }});
        }

        /**
         * Forwards to the outer static postResult, which drops a zero context instead of calling
         * native code.
         */
        void postResult(int result, long context) {
			social.postResult(result, context);
        }
    }

    /**
     * Lets the host choose the thread on which native callbacks run; initialize falls back to a
     * Handler bound to its own calling thread.
     */
    public interface CallbackHandler {
        void post(Runnable command);
    }

	static Activity m_activity = null;
	static CallbackHandler m_handler = null;
	/**
	 * A null slot means that network was never initialized; slots are set at most once, because
	 * each initializer refuses to replace an existing provider.
	 */
	static Provider[] m_providers;
    static {
        m_providers = new Provider[NETWORK_NUM];
    }

    static void _log(String msg) {
        // Debug message.
    }

	static void _error(String msg) {
		// Error message.
		android.util.Log.e("oyk-social", "!! " + msg);
	}

	static void _print(String msg) {
        // Normal message.
		android.util.Log.i("oyk-social", msg);
    }

	// Call in onCreate.
	public static boolean initialize(Activity activity, CallbackHandler handler) {
    	_print("initialize: starting up");
		m_activity = activity;
        m_handler = handler;
        // A Handler built with no arguments binds to the calling thread's Looper, so this fallback
        // needs initialize to run on a looper thread, such as the UI thread in onCreate.
        if (m_handler == null) {
            // Use the current thread's message loop if none is specified.
            final Handler h = new Handler();
            m_handler = new CallbackHandler() {
                public void post(Runnable command) {
                    h.post(command); }};
        }

		boolean success;
		// A missing native symbol is logged and counted as success, so the Java side keeps working
		// without the native library.
		try {
			success = nativeInitialize();
		} catch (UnsatisfiedLinkError e) {
			_error("nativeInitialize not found");
			success = true;
		}

		return success;
	}


	// Call in onCreate.
	public static boolean initializeTwitter(String twitterKey, String twitterSecret) {
		_log("initializeTwitter: key: " + twitterKey +
			 ", secret: " + twitterSecret);
		// initialize must come first, and a second call returns false and keeps the existing
		// provider.
		if (null == m_activity) {
			_error("initializeTwitter: not initialized");
			return false;
		} else if (null != m_providers[NETWORK_TWITTER]) {
			_error("initializeTwitter: already initailized");
			return false;
		}
		m_providers[NETWORK_TWITTER] = new TwitterProvider(m_activity, twitterKey, twitterSecret);
		_print("initializeTwitter: success");
		// A constructor never yields null, so this returns true whenever it is reached.
		return (null != m_providers[NETWORK_TWITTER]);
	}

	// Call in onCreate.
	public static boolean initializeFacebook(Bundle savedInstanceState) {
		_log("initializeFacebook:");
		if (null == m_activity) {
			_error("initializeFacebook: social not initialized");
			return false;
		} else if (null != m_providers[NETWORK_FACEBOOK]) {
			_error("initializeFacebook: already initialized");
			return false;
		}
		m_providers[NETWORK_FACEBOOK] = new FacebookProvider(m_activity, savedInstanceState);

		_print("initializeFacebook: success");
		return true;
	}

	// Call in onResume.
	public static void onResume() {
		if (null == m_activity) {
			_error("onResume: not initialized");
			return;
		}

		// The loop starts at 1 because slot 0 is NETWORK_ALL and never holds a provider; networks
		// that were never initialized are skipped.
		for (int n = 1; n < NETWORK_NUM; ++n) {
            Provider p = m_providers[n];
            if (p != null) {
                p.onResume();
            }
        }
	}

	// Call in onPause();
	public static void onPause() {
		if (null == m_activity) {
			_error("onPause: not initialized");
			return;
		}

		for (int n = 1; n < NETWORK_NUM; ++n) {
            Provider p = m_providers[n];
            if (p != null) {
                p.onPause();
            }
        }
	}

	// Call in onDestroy.
	public static void onDestroy() {
		if (null == m_activity) {
			_error("onDestroy: not initialized");
			return;
		}

		for (int n = 1; n < NETWORK_NUM; ++n) {
            Provider p = m_providers[n];
            if (p != null) {
                p.onDestroy();
            }
		}
    }

    // Call in onActivityResult.
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null == m_activity) {
			_error("onDestroy: not initialized");
			return;
		}

		for (int n = 1; n < NETWORK_NUM; ++n) {
            Provider p = m_providers[n];
            if (p != null) {
                p.onActivityResult(requestCode, resultCode, data);
            }
		}
    }

    // Call in onSaveInstanceState.
    public static void onSaveInstanceState(Bundle outState) {
		if (null == m_activity) {
			_error("onDestroy: not initialized");
			return;
		}

		for (int n = 1; n < NETWORK_NUM; ++n) {
            Provider p = m_providers[n];
            if (p != null) {
                p.onSaveInstanceState(outState);
            }
		}
    }

	static native boolean nativeInitialize();
	static native void nativeOnLogin(long context);
    static native void nativePostResult(int result, long context);

	// Logs into network. Will call upon the Java object to call the native
	// function nativeOnLogin with the given context upon succesful authorization.
    // If the user is already logged in, the native function is called immediately.
	public static boolean login(int network, final long context) {
		_log("login: network: " + network +
			 ", context: " + context);
        // A zero context means the caller wants no native callback, so no listener is built.
        // Otherwise the listener posts nativeOnLogin through m_handler, so native code runs on the
        // handler's thread rather than on whatever thread the provider calls back on.
        if (0 == context) {
            return login(network, null);
        } else {
            LoginListener l = new LoginListener() {
                    public void onLogin() {
                        _log("login for context: " + context + ", calling native");
                        m_handler.post(new Runnable() {
                                public void run() {
                                    nativeOnLogin(context);
                                }});
                    }};

            return login(network, l);
        }
	}

	// Uses a provided object to determine when logging in is completed.
    public static boolean login(int network, LoginListener l) {
		_log("login: network: " + network +
			 ", listener: " + l);
		if (null == m_activity) {
			_error("login: not initialized");
			return false;
		} else if (NETWORK_ALL == network) {
			_error("login: bad network");
			return false;
		} else if (isLoggedIn(network)) {
			_error("login: already logged in");
			if (l != null) {
				l.onLogin();
			}
			return true;
		}
        Provider p = m_providers[network];
        if (null == p) {
			_error("login: network not initialized: " + network);
			return false;
        }
        return p.login(l);
	}

	// Returns true if the user is currently logged into the given network.
	public static boolean isLoggedIn(int network) {
        // There is no activity check here, so before initialize every slot is empty and the result
        // is false with an error log.
        Provider p = m_providers[network];
        if (null == p) {
			_error("isLoggedIn: network not initialized: " + network);
			return false;
        } else {
            return p.isLoggedIn();
        }
	}

	// Posts a message to the given network.
	public static boolean post(final String msg, final String url, final int network,
                               final long context) {
		if (null == m_activity) {
			_error("post: not initialized");
			return false;
		}
        final Provider p = m_providers[network];
        if (null == p) {
			_error("post: network not initialized: " + network);
			return false;
        }
		if (!isLoggedIn(network)) {
			_error("post: not logged in");
			return false;
		}
		_log("post: message: " + msg);
        // The dialog must be built on the UI thread. A true return means only that the dialog was
        // queued; the outcome arrives later through postResult.
        m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    postUI(p, msg, url, network, context);
                }});
        return true;
	}

    static void postUI(final Provider p, final String msg,
                       final String url, final int network, final long context) {
        // Show a popup with the message pre-filled.
        AlertDialog.Builder alert = new AlertDialog.Builder(m_activity);
        final EditText input = new EditText(m_activity);
        input.setText(msg);
        // setFilters replaces the field's filter array, so the provider's filter becomes the only
        // one on the field.
        final InputFilter msgFilter = p.getPostInputFilter(url);
        if (msgFilter != null) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = msgFilter;
            input.setFilters(filters);
        }
        alert.setTitle("Post a message").setView(input);
        alert.setPositiveButton("Post", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String finalMsg = input.getText().toString();
                    // The edited text is joined to the url with a space, so "Hello" with url u is
                    // sent as "Hello u". Only a false return is reported here as FAILURE; any
                    // other result is left to the provider.
                    if (!p.post(finalMsg + " " + url, context)) {
                        postResult(POSTRESULT_FAILURE, context);
                    }
                }});
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    postResult(POSTRESULT_CANCELLED, context);
                }
            });
        // Dismissing the dialog with Back reports CANCELLED, just as the Cancel button does, so
        // native code gets a result on that path too.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface d) {
                    postResult(POSTRESULT_CANCELLED, context);
                }
            });
        alert.show();
    }

    static void postResult(final int result, final long ctx) {
        _log("postResult: " + result);
        // A zero context marks a post started without a native caller, so nothing is forwarded.
        if (0 == ctx) {
            _log("postResult: context was null, not posting to native");
        } else {
            // Runs nativePostResult on the handler's thread; a missing native symbol is logged
            // there instead of propagating out of the posted Runnable.
            m_handler.post(new Runnable() {
                    public void run() {
                        try {
                            nativePostResult(result, ctx);
                        } catch (UnsatisfiedLinkError e) {
                            _error("nativePostResult not found");
                        }
                    }});
        }
    }
}
