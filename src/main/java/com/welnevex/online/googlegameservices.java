/*
 * Adapts Google Play Games services to the online.OnlineAgent interface, using one GoogleApiClient
 * with Drive app-folder and Games scopes for social login, cloud saves, leaderboards and
 * achievements. The constructor starts a login at once. The connection callbacks set m_connected,
 * which the social, cloud, score and achievement calls check, and they answer whichever of the two
 * pending login listeners is set. Sign-in screens and the saved-game picker report back through
 * handleActivityResult under the request codes given to the constructor. Cloud data lives in a
 * single snapshot named by m_savedGameName, which store and get open asynchronously, sending
 * conflicts through resolveSnapshots before writing or reading.
 */
package com.welnevex.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Games Services Wrapper
 *
 */

public class googlegameservices extends online.OnlineAgent {

    /**
     * The three helpers write to the Android log under one shared tag, at info, warning and error
     * level, so the whole login and snapshot flow can be filtered together.
     */
    static void _log(String message) {
        Log.i("oyk-googleservices", message);
    }

    static void _warning(String message) {
        Log.w("oyk-googleservices", message);
    }

    static void _error(String message) {
        Log.e("oyk-googleservices", message);
    }

    /**
     * This activity is used to check for Play services, build the client, show resolution and
     * error dialogs, and launch the leaderboard and achievement screens. It is set once, in the
     * constructor.
     */
    Activity m_activity = null;

    /**
     * Request code passed to startResolutionForResult when sign-in needs user action.
     * handleActivityResult matches it to either reconnect or fail the pending logins.
     */
    int m_signinActivityRequestCode = 0;
    /**
     * Request code whose result carries the chosen snapshot's metadata. handleActivityResult
     * copies that snapshot's unique name into m_savedGameName.
     */
    int m_cloudSelectActivityRequestCode = 0;
    /**
     * Request code given to the leaderboard and achievement screens. Unless it equals one of the
     * two codes above, handleActivityResult returns false for those results.
     */
    int m_unusedActivityResultCode = 9000;
    /**
     * Unique name of the snapshot that store and get open. While it is null, both fail with "no
     * game name set".
     */
    String m_savedGameName = null;

    /**
     * Set when a connect starts and cleared by every connection callback. Repeated
     * loginAllServices calls therefore return early instead of rebuilding the client
     * mid-connection.
     */
    boolean m_loginInProgress = false;
    GoogleApiClient m_apiClient = null;
    /**
     * True only between onConnected and a later suspension or failure, or until loginAllServices
     * replaces the client.
     */
    boolean m_connected = false;

    /**
     * Listener for a pending social login. It is called with the outcome, then cleared, so it
     * fires at most once per registration.
     */
    online.LoginListener m_socialLoginListener = null;
    online.LoginListener m_cloudLoginListener = null;

    /**
     * Stores the request codes and the initial snapshot name, then starts a login immediately,
     * before any listener is registered. If socialLogin or cloudLogin is called while that connect
     * is still running, it stores its listener, loginAllServices returns early, and the same
     * connection callback answers it.
     */
    public googlegameservices(Activity activity, int signinActivityRequestCode,
                              int cloudSelectActivityRequestCode, String savedGameName) {
        _log("googlegameservices:");
        m_activity = activity;
        m_signinActivityRequestCode = signinActivityRequestCode;
        m_cloudSelectActivityRequestCode = cloudSelectActivityRequestCode;
        m_savedGameName = savedGameName;

        loginAllServices();
    }

    @Override
    public void shutdown() {
        // The null check covers the case where Play services were unavailable and no client was
        // ever built.
        if (m_apiClient != null) {
            m_apiClient.disconnect();
        }
    }

    @Override
    public String getName() {
        return "GoogleGameServices";
    }

    /**
     * Reports failure to both pending listeners and clears them, so a later connection callback
     * cannot call them a second time. It is used when login cannot go ahead at all.
     */
    void handleLoginFailure() {
        if (m_socialLoginListener != null) {
            m_socialLoginListener.onLoginResult(false);
            m_socialLoginListener = null;
        }
        if (m_cloudLoginListener != null) {
            m_cloudLoginListener.onLoginResult(false);
            m_cloudLoginListener = null;
        }
    }

    @Override
    public void loginAllServices() {
        // Covers the time between connect and its first callback. Without this guard, a second
        // call would disconnect and replace a client whose callbacks are still due.
        if (m_loginInProgress) {
            _warning("loginAllServices: login in progress. earlying-out");
            return;
        }

        // Only SUCCESS builds a client. The other codes end in handleLoginFailure, so pending
        // listeners hear back before this method returns.
        int err = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_activity);
        switch (err) {
        case ConnectionResult.SUCCESS:
            _log("loginAllServices: available");
            _log("loginAllServices: creating GoogleApiClient ...");

            // A client left from an earlier login is let go before its successor is built.
            if (m_apiClient != null) {
                m_apiClient.disconnect();
                m_connected = false;
            }

            // Set before connect, because the callbacks that clear it may arrive at any time after
            // connect is called.
            m_loginInProgress = true;

            // Snapshots, used by store and get, need the Drive app-folder scope alongside the
            // Games scope. The popups view lets Games show its notices over the activity's window.
            m_apiClient = new GoogleApiClient.Builder(m_activity)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            _log("onConnected:");
                            // Clearing the flag lets a later loginAllServices build a fresh
                            // client.
                            m_loginInProgress = false;
                            m_connected = true;

                            // Both listeners are answered because one connection serves social and
                            // cloud login alike.
                            if (m_socialLoginListener != null) {
                                m_socialLoginListener.onLoginResult(true);
                                m_socialLoginListener = null;
                            }

                            if (m_cloudLoginListener != null) {
                                m_cloudLoginListener.onLoginResult(true);
                                m_cloudLoginListener = null;
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            _log("onConnectionSuspended:");
                            // A suspension leaves both listeners set, so a pending login waits for
                            // the next connection result.
                            m_loginInProgress = false;
                            m_connected = false;
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            _log("onConnectionFailed: " + connectionResult.toString());
                            m_loginInProgress = false;
                            m_connected = false;

                            // Without a resolution, both pending logins fail now. With one, the
                            // sign-in or consent screen is launched, and its outcome arrives in
                            // handleActivityResult under m_signinActivityRequestCode.
                            if (!connectionResult.hasResolution()) {
                                _warning("onConnectionFailed: no resolution (give up)");
                                handleLoginFailure();
                            }
                            else {
                                _log("onConnectionFailed: attempting to resolve ...");
                                try {
                                    connectionResult.startResolutionForResult(m_activity, m_signinActivityRequestCode);
                                } catch (IntentSender.SendIntentException e) {
                                    _error("onConnectionFailed(games): exception: " + e);
                                    _log("onConnectionFailed: retrying");
                                    // If the screen cannot be launched, the same client connects
                                    // again, and any new failure comes back through this listener.
                                    m_apiClient.connect();
                                }
                            }
                        }
                    })
                    .setViewForPopups(m_activity.getWindow().getDecorView())
                    .build();

            // connect returns at once. The outcome reaches onConnected or onConnectionFailed
            // above.
            m_apiClient.connect();

            _log("loginAllServices: creatied GoogleApiClient.");
            break;
        case ConnectionResult.SERVICE_MISSING:
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        case ConnectionResult.SERVICE_DISABLED:
            _warning("loginAllServices: not available: opening dialog ...");
            // The error dialog is built only for the three codes the user can fix by installing,
            // updating or enabling the service; no client is created in that case, so m_apiClient
            // stays null and store and get report "not initialized". Pending logins fail.
            Dialog d = GooglePlayServicesUtil.getErrorDialog(err, m_activity,
                    1324);
            if (d != null) {
                d.show();
            } else {
                _warning("loginAllServices: dialog was null");
            }
            // The dialog is shown without waiting for the user, so pending logins fail at once.
            // After installing or updating the service, a login must be requested again.
            handleLoginFailure();
            break;
        default:
            // Codes outside the three above, such as SERVICE_INVALID, skip the dialog and fail the
            // pending logins.
            _warning("loginAllServices: unhandled error code: " + err);
            handleLoginFailure();
            break;
        }
    }

    // === Social ===

    @Override
    public boolean socialIsLoggedIn() {
        // Reflects only the last connection callback; a login that is still underway reads as
        // false.
        return m_connected;
    }

    @Override
    public boolean socialLogin(online.LoginListener loginListener) {
        if (m_socialLoginListener != null) {
            _warning("socialLogin: m_socialLoginListener already set");
        }

        // When already connected, the listener is answered at once and not stored. Otherwise it is
        // kept for the connection callbacks and a login is started, which returns early if one is
        // already running. The method returns true either way.
        if (m_connected) {
            _warning("socialLogin: already logged in");
            if (loginListener != null) {
                loginListener.onLoginResult(true);
            }
        }
        else {
            _log("socialLogin: settign social login listener");
            m_socialLoginListener = loginListener;
            loginAllServices();
        }

        return true;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The two request codes are checked in turn. A code matching neither returns false, so the
        // caller can route that result elsewhere.
        if (m_cloudSelectActivityRequestCode == requestCode) {
            _log("handleActivityResult: got cloud select code");

            if (intent != null) {
                // A null intent, or one without snapshot metadata, fails the pending cloud login.
                // resultCode is not examined on this path.
                if (intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)) {
                    SnapshotMetadata snapshotMetadata =
                            intent.getParcelableExtra(Snapshots.EXTRA_SNAPSHOT_METADATA);
                    // The chosen name replaces the one given to the constructor, so later store
                    // and get calls open that snapshot.
                    m_savedGameName = snapshotMetadata.getUniqueName();
                    _log("handleActivityResult: set m_savedGameName: " + m_savedGameName);

                    if (m_cloudLoginListener != null) {
                        m_cloudLoginListener.onLoginResult(true);
                        m_cloudLoginListener = null;
                    }
                } else {
                    _warning("handleActivityResult: intent has no snapshot");
                    if (m_cloudLoginListener != null) {
                        m_cloudLoginListener.onLoginResult(false);
                        m_cloudLoginListener = null;
                    }
                }
            } else {
                _warning("handleActivityResult: intent was null");
                if (m_cloudLoginListener != null) {
                    m_cloudLoginListener.onLoginResult(false);
                    m_cloudLoginListener = null;
                }
            }
            return true;
        }

        if (m_signinActivityRequestCode == requestCode) {
            _log("handleActivityResult: got signin code");

            // Without a client there is nothing to reconnect, so the result is reported as
            // unhandled.
            if (null == m_apiClient) {
                _error("handleActivityResult: m_apiClient is null");
                return false;
            }
            else if (Activity.RESULT_OK == resultCode) {
                _log("handleActivityResult: RESULT_OK.  Reconnecting");
                m_apiClient.connect();
            }
            else if (GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED == resultCode) {
                _log("handleActivityResult: RESULT_RECONNECT_REQUIRED. reconnecting games client");
                // just reconnect
                m_apiClient.connect();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the sign-in screen fails both logins and leaves the client built but
                // unconnected; onConnectionFailed has already cleared m_connected.
                _log("handleActivityResult: RESULT_CANCELED (social)");
                if (m_socialLoginListener != null) {
                    m_socialLoginListener.onLoginResult(false);
                    m_socialLoginListener = null;
                }
                if (m_cloudLoginListener != null) {
                    m_cloudLoginListener.onLoginResult(false);
                    m_cloudLoginListener = null;
                }
            }
            // Error ; login failed.
            else {
                _warning("handleActivityResult: unrecognised result: " + resultCode);
                if (m_socialLoginListener != null) {
                    m_socialLoginListener.onLoginResult(false);
                    m_socialLoginListener = null;
                }
                if (m_cloudLoginListener != null) {
                    m_cloudLoginListener.onLoginResult(false);
                    m_cloudLoginListener = null;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Maps the Games status codes that the snapshot callbacks log to readable names. Any other
     * code prints "(unknown)", and the result is used only in log lines.
     */
    String statusToString(int status) {
        String statusString = "(unknown)";
        switch (status) {
            case GamesStatusCodes.STATUS_OK:
                statusString = "STATUS_OK";
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND:
                statusString = "STATUS_SNAPSHOT_NOT_FOUND";
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                statusString = "STATUS_SNAPSHOT_CONFLICT";
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_CREATION_FAILED:
                statusString = "STATUS_SNAPSHOT_CREATION_FAILED";
                break;
            case GamesStatusCodes.STATUS_INTERNAL_ERROR:
                statusString = "STATUS_INTERNAL_ERROR";
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
                statusString = "STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE";
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE:
                statusString = "STATUS_SNAPSHOT_FOLDER_UNAVAILABLE";
                break;
            case GamesStatusCodes.STATUS_LICENSE_CHECK_FAILED:
                statusString = "STATUS_LICENSE_CHECK_FAILED";
                break;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA:
                statusString = "STATUS_NETWORK_ERROR_NO_DATA";
                break;
            case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
                statusString = "STATUS_CLIENT_RECONNECT_REQUIRED";
                break;
            default:
                break;
        }
        return statusString;
    }

    // === Cloud ===

    @Override
    public boolean cloudIsLoggedIn() {
        // Cloud and social share one client, so both report the same flag.
        return m_connected;
    }

    @Override
    public boolean cloudLogin(online.LoginListener loginListener) {
        if (m_cloudLoginListener != null) {
            _warning("cloudLogin: m_cloudLoginListener already set");
        }

        // Works like socialLogin but stores the listener in m_cloudLoginListener. Because the
        // connection is shared, its outcome also answers a pending social login.
        if (cloudIsLoggedIn()) {
            _warning("cloudLogin: already logged in");
            if (loginListener != null) {
                loginListener.onLoginResult(true);
            }
        }
        else {
            _log("cloudLogin: setting cloud login listener");
            m_cloudLoginListener = loginListener;

            loginAllServices();
        }

        return true;
    }

    /**
     * Resolves an open-snapshot conflict and passes the final open result to resolvedCB. Both
     * sides are read in full only so their contents can be logged.
     */
    void resolveSnapshots(final Snapshots.OpenSnapshotResult result,
                          final ResultCallback<Snapshots.OpenSnapshotResult> resolvedCB)
    {
        _log("resolveSnapshots: resolving conflict");
        Snapshot base = result.getSnapshot();
        Snapshot conf = result.getConflictingSnapshot();
        _log("resolveSnapshots: base: " + new String(base.readFully()));
        _log("resolveSnapshots: conf: " + new String(conf.readFully()));

        // Resolve the conflict by always keeping the base snapshot.
        Snapshot newSS = base;

        // Resolving can surface a new conflict, which resCB feeds back into resolveSnapshots. The
        // loop ends on the first non-conflict status, and that result goes to resolvedCB whether
        // it succeeded or failed.
        ResultCallback<Snapshots.OpenSnapshotResult> resCB =
                new ResultCallback<Snapshots.OpenSnapshotResult>() {

            @Override
            public void onResult(Snapshots.OpenSnapshotResult res) {
                Status statusO = res.getStatus();
                int status = statusO.getStatusCode();
                _log("resolveSnapshots: resCB.onResult: " + statusToString(status) + ": " + statusO);

                // Recursively attempt again
                if (GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT == status) {
                    _log("resolveSnapshots: resCB.onResult: conflict!");
                    resolveSnapshots(res, resolvedCB);
                } else {
                    resolvedCB.onResult(res);
                }
            }
        };

        // The conflict is identified by the id from the open that reported it. The outcome arrives
        // asynchronously in resCB.
        PendingResult<Snapshots.OpenSnapshotResult> pRes =
                Games.Snapshots.resolveConflict(m_apiClient, result.getConflictId(), newSS);
            pRes.setResultCallback(resCB);
    }

    @Override
    public boolean store(String key, int keyID, final String value,
                         final online.StoreCompleteListener listener)
    {
        // Checks run in order: client, snapshot name, then connection. The first failing check is
        // reported to the listener synchronously and nothing is opened. The method returns true
        // regardless, since the outcome comes only through the listener.
        _log("store: key: " + key + ", keyID: " + keyID + ", value: " + value);

        if (null == m_apiClient) {
            _error("store: not initialized");
            if (listener != null) {
                listener.onFailure("not initialized");
            }
        }
        else if (null == m_savedGameName) {
            _warning("store: no saved game name known yet");
            if (listener != null) {
                listener.onFailure("no game name set");
            }
        }
        else if (!m_connected) {
            _warning("store: not connected");
            if (listener != null) {
                listener.onFailure("not connected");
            }
        }
        else {
            // Reached once a conflict on open has been resolved; store always reports failure here
            // whatever the status, so the caller has to call store again to write its value. The
            // snapshot that the resolution opened is closed unwritten.
            final ResultCallback<Snapshots.OpenSnapshotResult> resolvedCB =
                    new ResultCallback<Snapshots.OpenSnapshotResult>() {
                @Override
                public void onResult(Snapshots.OpenSnapshotResult result) {
                    Status statusO = result.getStatus();
                    int status = statusO.getStatusCode();
                    _log("store: resolvedCB.onResult: " + statusToString(status) + ": " + statusO);

                    if (status == GamesStatusCodes.STATUS_OK) {
                        Games.Snapshots.discardAndClose(m_apiClient, result.getSnapshot());
                    }

                    if (listener != null) {
                        listener.onFailure("conflict.  retry.");
                    }
                }
            };

            // Last step of a write. A STATUS_OK from commitAndClose is the only path on which
            // store reports success.
            ResultCallback<Snapshots.CommitSnapshotResult> commitCB =
                    new ResultCallback<Snapshots.CommitSnapshotResult>() {

                @Override
                public void onResult(Snapshots.CommitSnapshotResult result) {
                    Status statusO = result.getStatus();
                    int status = statusO.getStatusCode();
                    _log("store: commitCB.onResult: " + statusToString(status) + ": " + statusO);

                    if (listener != null) {
                        if (status == GamesStatusCodes.STATUS_OK) {
                            _log("store: commitCB.onResult: SUCCESS");
                            listener.onSuccess();
                        } else {
                            _log("store: commitCB.onResult: FAILED");
                            listener.onFailure("failed to commit data");
                        }
                    }
                }
            };

            // Runs once the open finishes. A conflict goes to resolveSnapshots, any other non-OK
            // status fails, and OK writes value and commits it.
            ResultCallback<Snapshots.OpenSnapshotResult> openCB =
                    new ResultCallback<Snapshots.OpenSnapshotResult>() {

                @Override
                public void onResult(Snapshots.OpenSnapshotResult result) {
                    Status statusO = result.getStatus();
                    int status = statusO.getStatusCode();
                    _log("store: openCB.onResult: " + statusToString(status) + ": " + statusO);

                    if (GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT == status) {
                        _log("store: openCB.onResult: conflict!");
                        resolveSnapshots(result, resolvedCB);
                    } else if (status != GamesStatusCodes.STATUS_OK) {
                        if (listener != null) {
                            listener.onFailure("failed to open snapshot: " + m_savedGameName);
                        }
                    } else {
                        Snapshot ss = result.getSnapshot();

                        // Writes the bytes of value, encoded in the platform default charset, into
                        // the open snapshot. get decodes with the same default through new String.
                        if (!ss.writeBytes(value.getBytes())) {
                            _warning("store: openCB.onResult: failed to write bytes");
                            if (listener != null) {
                                listener.onFailure("failed to write bytes to"
                                        + m_savedGameName);
                            }
                        } else {
                            _log("store: openCB.onResult: commiting");
                            // EMPTY_CHANGE commits the new data without altering the snapshot's
                            // metadata. The commit outcome then goes to commitCB.
                            Games.Snapshots.commitAndClose(m_apiClient, ss,
                                    SnapshotMetadataChange.EMPTY_CHANGE).setResultCallback(commitCB);
                        }
                    }
                }
            };

            _log("store: opening snapshot: " + m_savedGameName);
            // The true flag creates the snapshot when none exists under that name. A first store
            // on a new name therefore writes into a fresh snapshot instead of failing with
            // STATUS_SNAPSHOT_NOT_FOUND.
            PendingResult<Snapshots.OpenSnapshotResult> openSnapshot =
                    Games.Snapshots.open(m_apiClient, m_savedGameName, true);
            openSnapshot.setResultCallback(openCB);
            _log("store: back from open call");
        }

        return true;
    }

    @Override
    public boolean get(String key, int keyID, final online.GetCompleteListener listener) {
        // Uses the same guards, in the same order, as store. Each failure reaches the listener
        // synchronously, and the method returns true whatever happens.
        _log("get: key: " + key + ", keyID: " + keyID);
        if (null == m_apiClient) {
            _error("get: not initialized");
            if (listener != null) {
                listener.onFailure("not initialized");
            }
        }
        else if (null == m_savedGameName) {
            _warning("get: no saved game name known yet");
            if (listener != null) {
                listener.onFailure("no game name set");
            }
        }
        else if (!m_connected) {
            _warning("get: not connected");
            if (listener != null) {
                listener.onFailure("not connected");
            }
        }
        else {

            // After a conflict is resolved, an empty snapshot is returned as an empty string with
            // onSuccess. The direct path in openCB treats zero bytes as a failure instead.
            final ResultCallback<Snapshots.OpenSnapshotResult> resolvedCB =
                    new ResultCallback<Snapshots.OpenSnapshotResult>() {
                        // handles the snapshot result after a conflict has been resolved.
                        @Override
                        public void onResult(Snapshots.OpenSnapshotResult result) {
                            Status statusO = result.getStatus();
                            int status = statusO.getStatusCode();
                            _warning("get: resolvedCB.onResult: " + statusToString(status) + ": " + statusO);

                            if (status != GamesStatusCodes.STATUS_OK) {
                                _warning("get: resolvedCB.onResult: failed");
                                if (listener != null) {
                                    listener.onFailure("failed to open snapshot: " + m_savedGameName);
                                }
                            } else {
                                _log("get: resolvedCB.onResult: SUCCESS. reading ...");
                                Snapshot ss = result.getSnapshot();

                                // The data is read before discardAndClose, and discarding closes
                                // the snapshot without committing, since get changes nothing.
                                byte[] data = ss.readFully();
                                Games.Snapshots.discardAndClose(m_apiClient, ss);
                                if (listener != null) {
                                    String dataStr = new String(data);
                                    _log("get: resolvedCB.onResult: returning: " + dataStr);
                                    listener.onSuccess(dataStr);
                                }
                            }
                        }
                    };

            ResultCallback<Snapshots.OpenSnapshotResult> openCB =
                    new ResultCallback<Snapshots.OpenSnapshotResult>() {

                @Override
                public void onResult(Snapshots.OpenSnapshotResult result) {
                    Status statusO = result.getStatus();
                    int status = statusO.getStatusCode();
                    _log("get: openCB.onResult: " + statusToString(status) + ": " + statusO);

                    // A conflict is resolved first; the snapshot that results is then read in
                    // resolvedCB instead of here.
                    if (GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT == status) {
                        _log("get: openCB.onResult: conflict!");
                        resolveSnapshots(result, resolvedCB);
                    } else if (status != GamesStatusCodes.STATUS_OK) {
                        _warning("get: openCB.onResult: failed to open snapshot");
                        if (listener != null) {
                            listener.onFailure("failed to open snapshot: " + m_savedGameName);
                        }
                    } else {
                        _log("get: openCB.onResult: SUCCESS reading ...");
                        Snapshot ss = result.getSnapshot();

                        byte[] data = ss.readFully();
                        Games.Snapshots.discardAndClose(m_apiClient, ss);
                        if (listener != null) {
                            // Because open creates a missing snapshot, a get on a name that was
                            // never stored finds zero bytes. It therefore reports "empty data"
                            // rather than an empty success.
                            if (data.length == 0) {
                                // an empty snapshot is reported as a failure
                                _log("get: data is empty.  was probably just created.marking as error");
                                listener.onFailure("empty data");
                            } else {
                                String dataStr = new String(data);
                                _log("get: returning data: " + dataStr);
                                listener.onSuccess(dataStr);
                            }
                        }
                    }
                }
            };

            _log("get: opening snapshot: " + m_savedGameName);
            // As in store, opening with create set means get also creates the snapshot when it is
            // absent.
            PendingResult<Snapshots.OpenSnapshotResult> openSnapshot =
                    Games.Snapshots.open(m_apiClient, m_savedGameName, true);
            openSnapshot.setResultCallback(openCB);
            _log("get: back from open call");
        }

        return true;
    }

    // === Score ===

    @Override
    public void submitScore(String leaderboardID, int leaderboardCode, long score, String metadata,
                            online.SubmitScoreCompleteListener listener) {
        // The score is handed to the client and success is reported immediately. leaderboardCode
        // only appears in the log.
        _log("submitScore: '" + leaderboardID + "' (" + leaderboardCode + "): " + score);
        if (!m_connected) {
            _warning("submitScore: not connected");
            listener.onFailure("not connected");
        }
        else {
            // This form of submitScore does not wait for a server result, so nothing from the
            // server reaches the listener.
            Games.Leaderboards.submitScore(m_apiClient, leaderboardID, score);
            listener.onSuccess();
        }
    }

    @Override
    public void  openLeaderboardsUI() {
        if (!m_connected) {
            _warning("openLeaderboardsUI: not connected");
            return;
        }
        // The leaderboard intent needs a connected client, hence the check above. The screen's
        // result returns under m_unusedActivityResultCode.
        Intent lbIntent = Games.Leaderboards.getAllLeaderboardsIntent(m_apiClient);
        m_activity.startActivityForResult(lbIntent, m_unusedActivityResultCode);
    }

    // === Achievements ===

    @Override
    public void updateAchievement(String achievementName, int achievementCode, int progress,
                                  online.UpdateAchievementCompleteListener listener) {
        // progress goes straight to increment as the step count, and success is reported without
        // waiting for the server.
        _log("updateAchievement: '" + achievementName + "' (" + achievementCode + "): " + progress);
        if (!m_connected) {
            _warning("updateAchievement: not connected");
            listener.onFailure("not connected");
        }
        else {
            // Both branches make the same increment call. Any progress other than 100 only adds a
            // warning to the log.
            if (100 == progress) {
                Games.Achievements.increment(m_apiClient, achievementName, progress);
            }
            else {
                _warning("updateAchievement: partial progress is not supported");
                Games.Achievements.increment(m_apiClient, achievementName, progress);
            }
            listener.onSuccess();
        }
    }

    @Override
    public void openAchievementsUI() {
        _log("openAchievementsUI:");
        if (!m_connected) {
            _warning("openAchievementsUI: not connected");
            return;
        }
        // As with leaderboards, the intent comes from the connected client, and the screen's
        // result returns under m_unusedActivityResultCode.
        Intent acIntent = Games.Achievements.getAchievementsIntent(m_apiClient);
        m_activity.startActivityForResult(acIntent, m_unusedActivityResultCode);
    }
}
