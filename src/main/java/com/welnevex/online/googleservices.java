/*
 * Wraps a Google Play services client (Games plus AppState) as an online agent that offers
 * sign-in, cloud key/value save and load, leaderboard scores and achievements. The constructor
 * records the activity and request codes, then calls loginAllServices, which checks availability,
 * builds a GoogleApiClient and connects it asynchronously. The client's callbacks update the
 * shared m_connected and m_loginInProgress flags and report once to any pending social or cloud
 * login listener. If connecting fails with a resolution, a sign-in activity is started, and the
 * host must forward its onActivityResult to handleActivityResult so the client can reconnect or
 * the listeners can be failed. The data, score and UI methods work only while m_connected is true.
 */
package com.welnevex.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.appstate.AppStateStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * One instance holds at most one GoogleApiClient at a time; each successful availability check in
 * loginAllServices disconnects the old client and replaces it.
 */
public class googleservices
extends online.OnlineAgent
{
    /**
     * All three helpers log under the same tag, so this class's output can be filtered with one
     * tag.
     */
    static void _log( String s ) { Log.i( "oyk-googleservices", s ); }
    static void _warning( String s ) { Log.w( "oyk-googleservices", s ); }
    static void _error( String s ) { Log.e( "oyk-googleservices", s ); }

    //
    // GOOGLE API VARS
    //
    Activity m_activity = null;
    /**
     * This comes from the constructor; handleActivityResult consumes only results that carry this
     * code.
     */
    int m_signinActivityRequestCode = 0;
    int m_cloudSelectActivityRequestCode = 0;
    /**
     * This is the request code for the leaderboards and achievements screens; handleActivityResult
     * ignores their results unless the code happens to equal the sign-in code.
     */
    int m_unusedActivityResultCode = 9000;
    /**
     * This is set just before connect and cleared by each connection callback; while it is set,
     * loginAllServices returns at once, so connection attempts do not overlap.
     */
    boolean m_loginInProgress = false;
    GoogleApiClient m_apiClient = null;
    /**
     * This is true only between onConnected and a later suspension or failure; it gates store,
     * get, scores, achievements and both UIs.
     */
    boolean m_connected = false;
    /**
     * Each listener is one-shot: it is told the outcome once and then nulled; a second login call
     * before that replaces it.
     */
    online.LoginListener m_socialLoginListener = null;
    online.LoginListener m_cloudLoginListener = null;

    //=========================================================================
    // Interface
    //=========================================================================
    public void shutdown() { if ( null != m_apiClient ) m_apiClient.disconnect(); }

    /**
     * Login starts from inside the constructor, so the activity must already have a window
     * (setViewForPopups reads its decor view); no listener is set yet, so only m_connected records
     * this first result.
     */
    public googleservices( Activity activity,
        int signinActivityRequestCode, int cloudSelectActivityRequestCode )
    {
        _log( "googleservices:" );

        //
        // Set our vars
        //
        m_activity = activity;
        m_signinActivityRequestCode = signinActivityRequestCode;
        m_cloudSelectActivityRequestCode = cloudSelectActivityRequestCode;

        //
        // Initiate google login
        //
        loginAllServices();
    }

    //---------------------------------------------------------------------------
    // Basic
    //---------------------------------------------------------------------------
    public String getName() { return "GoogleGameServices"; }

    /**
     * This sends false to both pending listeners and clears them, so neither is called again by a
     * later connection callback.
     */
    void handleLoginFailure()
    {
        if ( null != m_socialLoginListener ) {
            m_socialLoginListener.onLoginResult( false );
            m_socialLoginListener = null;
        }
        if ( null != m_cloudLoginListener ) {
            m_cloudLoginListener.onLoginResult( false );
            m_cloudLoginListener = null;
        }
    }

    public void loginAllServices()
    {
        // A listener stored by socialLogin or cloudLogin before this early return still gets the
        // result of the attempt already running.
        if ( m_loginInProgress ) {
            _warning( "loginAllServices: login in progress. earlying-out" );
            return;
        }

        // The client is built only for SUCCESS; the two switch arms below cover every other code.
        int err = GooglePlayServicesUtil.isGooglePlayServicesAvailable( m_activity );
        switch ( err ) {
        case ConnectionResult.SUCCESS: {
            _log( "loginAllServices: available" );

            _log( "loginAllServices: creating GoogleApiClient ..." );
            // A client left from an earlier login is let go before its successor is built.
            if ( null != m_apiClient ) {
                m_apiClient.disconnect();
                m_connected = false;
            }
            // This is set before build and connect, so a login call made from a callback during
            // the attempt is turned away by the check above.
            m_loginInProgress = true;
            // Both APIs and their scopes go on one client, so a single connection serves the
            // social side and the cloud side.
            m_apiClient = new GoogleApiClient.Builder( m_activity )
                .addApi( AppStateManager.API )
                .addScope( AppStateManager.SCOPE_APP_STATE )
                .addApi( Games.API )
                .addScope( Games.SCOPE_GAMES )
                .addConnectionCallbacks( new GoogleApiClient.ConnectionCallbacks() {
		    @Override
                    public void onConnected( Bundle connectionHint ) {
                        _log( "onConnected:" );
                                
                        // Both flags change before the listeners run, so a listener that calls
                        // socialIsLoggedIn or store already sees the connection.
                        m_loginInProgress = false;
                        m_connected = true;

                        // A single connect completes both pending logins, since social and cloud
                        // share this client.
                        if ( null != m_socialLoginListener ) {
                            m_socialLoginListener.onLoginResult( true );
                            m_socialLoginListener = null;
                        }
                        if ( null != m_cloudLoginListener ) {
                            m_cloudLoginListener.onLoginResult( true );
                            m_cloudLoginListener = null;
                        }
                    }

		    @Override
                    public void onConnectionSuspended( int cause ) {
                        _log( "onConnectionSuspended:" );

                        // A suspension leaves any pending listeners in place; they are answered by
                        // a later connect result or activity result.
                        m_loginInProgress = false;
                        m_connected = false;
                    }
                } )
                .addOnConnectionFailedListener( new GoogleApiClient.OnConnectionFailedListener()
                {   @Override public void onConnectionFailed( ConnectionResult connectionResult )
                    {   _log( "onConnectionFailed: " + connectionResult.toString() );
                        
                        m_loginInProgress = false;
                        m_connected = false;

                        // Without a resolution there is no UI to show, so both listeners are
                        // failed at once.
                        if ( !connectionResult.hasResolution() ) {
                            _warning( "onConnectionFailed: no resolution (give up)" );
                            handleLoginFailure();
                            return;
                        }

                        _log( "onConnectionFailed: attempting to resolve ..." );
                        try {
                            // This starts the sign-in UI; its result returns through the host's
                            // onActivityResult into handleActivityResult. m_loginInProgress is
                            // already false, so a login call made meanwhile would build a new
                            // client.
                            connectionResult.startResolutionForResult( m_activity, m_signinActivityRequestCode );
                        }
                        catch ( IntentSender.SendIntentException e )
                        {   _error( "onConnectionFailed(games): exception: " + e );
                            _log( "onConnectionFailed: retrying" );
                            // If the resolution intent cannot be sent, the same client simply
                            // connects again, with m_loginInProgress left false.
                            m_apiClient.connect();
                        }
                    }
                } )
                .setViewForPopups( m_activity.getWindow().getDecorView() )
                .build();
            // connect returns at once; the outcome arrives later through the callbacks registered
            // above.
            m_apiClient.connect();
            _log( "loginAllServices: creatied GoogleApiClient." );
            break;
        }

        //
        // Failure
        //
        case ConnectionResult.SERVICE_MISSING:
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        case ConnectionResult.SERVICE_DISABLED:
        {
            // In these three cases the platform's error dialog asks the user to install, update or
            // enable the service, and the login counts as failed.
            _warning( "loginAllServices: not available: opening dialog ..." );
            // The dialog's request code 1324 is not checked in handleActivityResult; pending
            // listeners fail here.
            Dialog d = GooglePlayServicesUtil.getErrorDialog( err, m_activity, 1324 );
            if ( null != d )
                d.show();
            else
                _warning( "loginAllServices: dialog was null" );
            handleLoginFailure();
            break;
        }

        //
        // Unhandled
        //
        default: {
            // Here no client is built; pending listeners fail.
            _warning( "loginAllServices: unhandled error code: " + err );
            handleLoginFailure();
        }
        }
    }
        
    //<p>Returns True IFF the user is logged in to the social component.</p>
    public boolean socialIsLoggedIn()
    {
        return m_connected;
    }

    //<p>Prompts the user to log in to the "social" component (eg Google Game Services, Game Circle, etc).</p>
    public boolean socialLogin( online.LoginListener listener )
    {
        _log( "socialLogin:" );
        // Only the warning marks the overwrite; the earlier listener is dropped and is never
        // called.
        if ( null != m_socialLoginListener )
            _warning( "socialLogin: m_socialLoginListener already set" );

        // When already connected, the listener is answered at once and not stored, and no new
        // client is built.
        if ( m_connected ) {
            _warning( "socialLogin: already logged in" );
            if ( null != listener )
                listener.onLoginResult( true );
        }
        else {
            _log( "socialLogin: settign social login listener" );
            m_socialLoginListener = listener;
            loginAllServices();
        }
        // The return value is true in both branches; the outcome reaches the caller only through
        // the listener.
        return true;
    }
        
    //<p>Called during onActivityResult</p>
    public boolean handleActivityResult( int requestCode,
        int resultCode, Intent intent )
    {
        //
        // Signin
        //
        boolean consumed = false;
        // Results for any other request code are left for the caller, so consumed stays false.
        if ( m_signinActivityRequestCode == requestCode ) {
            _log( "handleActivityResult: got signin code" );
            // With no client there is nothing to reconnect; the result is reported as not consumed
            // and the listeners stay pending.
            if ( null==m_apiClient ) {
                _error( "handleActivityResult: m_apiClient is null" );
                return consumed;
            }

            //
            // Signin (game) success
            //
            if ( -1 == resultCode ) {
                _log( "handleActivityResult: RESULT_OK.  Reconnecting" );
                m_apiClient.connect();
            }
            else if ( GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED == resultCode ) {
                _log( "handleActivityResult: RESULT_RECONNECT_REQUIRED. reconnecting games client" );
                m_apiClient.connect();
            }
            else if ( resultCode == 0 ) {
                _log( "handleActivityResult: RESULT_CANCELED (social)" );
                if ( null != m_socialLoginListener ) {
                    m_socialLoginListener.onLoginResult( false );
                    m_socialLoginListener = null;
                }
                if ( null != m_cloudLoginListener ) {
                    m_cloudLoginListener.onLoginResult( false );
                    m_cloudLoginListener = null;
                }
            }
            else {
                _warning( "handleActivityResult: unrecognised result: " + resultCode );
                if ( null != m_socialLoginListener ) {
                    m_socialLoginListener.onLoginResult( false );
                    m_socialLoginListener = null;
                }
                if ( null != m_cloudLoginListener ) {
                    m_cloudLoginListener.onLoginResult( false );
                    m_cloudLoginListener = null;
                }
            }
            // Every sign-in result counts as consumed once a client exists, recognised or not.
            consumed = true;
        }

        return consumed;
    }

    //=========================================================================
    // Cloud Data
    //=========================================================================
    String appStateStatusToString( int c )
    {
        // This is only for log text; codes not in the list print as "(unknown)".
        switch ( c ) {
        case AppStateStatusCodes.STATUS_OK: return "STATUS_OK";
        case AppStateStatusCodes.STATUS_INTERNAL_ERROR: return "STATUS_INTERNAL_ERROR";
        case AppStateStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED: return "STATUS_CLIENT_RECONNECT_REQUIRED";
        case AppStateStatusCodes.STATUS_NETWORK_ERROR_STALE_DATA: return "STATUS_NETWORK_ERROR_STALE_DATA";
        case AppStateStatusCodes.STATUS_NETWORK_ERROR_NO_DATA: return "STATUS_NETWORK_ERROR_NO_DATA";
        case AppStateStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED: return "STATUS_NETWORK_ERROR_OPERATION_DEFERRED";
        case AppStateStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED: return "STATUS_NETWORK_ERROR_OPERATION_FAILED";
        case AppStateStatusCodes.STATUS_DEVELOPER_ERROR: return "STATUS_DEVELOPER_ERROR";
        case AppStateStatusCodes.STATUS_INTERRUPTED: return "STATUS_INTERRUPTED";
        case AppStateStatusCodes.STATUS_TIMEOUT: return "STATUS_TIMEOUT";
        case AppStateStatusCodes.STATUS_WRITE_OUT_OF_DATE_VERSION: return "STATUS_WRITE_OUT_OF_DATE_VERSION";
        case AppStateStatusCodes.STATUS_WRITE_SIZE_EXCEEDED: return "STATUS_WRITE_SIZE_EXCEEDED";
        case AppStateStatusCodes.STATUS_STATE_KEY_NOT_FOUND: return "STATUS_STATE_KEY_NOT_FOUND";
        case AppStateStatusCodes.STATUS_STATE_KEY_LIMIT_EXCEEDED: return "STATUS_STATE_KEY_LIMIT_EXCEEDED";
        default: return "(unknown)";
        }
    }

    //---------------------------------------------------------------------------
    // Interface
    //---------------------------------------------------------------------------
    public boolean cloudIsLoggedIn()
    {
        return m_connected;
    }

    //<p>
    //Prompts the user to log in to the "cloud" component (eg Google Game Services, Game Circle, etc).
    //</p>
    public boolean cloudLogin( online.LoginListener listener )
    {
        _log( "cloudLogin:" );
        if ( null != m_cloudLoginListener )
            _warning( "cloudLogin: m_cloudLoginListener already set" );

        // Cloud and social share one connection, so this matches socialIsLoggedIn exactly.
        if ( cloudIsLoggedIn() ) {
            _warning( "cloudLogin: already logged in" );
            if ( null != listener )
                listener.onLoginResult( true );
        }
        else {
            _log( "cloudLogin: setting cloud login listener" );
            m_cloudLoginListener = listener;
            loginAllServices();
        }
        return true;
    }

    //---------------------------------------------------------------------------
    // Store / Get
    //---------------------------------------------------------------------------
    boolean handleConflict(
        AppStateManager.StateConflictResult result,
        ResultCallback<AppStateManager.StateResult> resultCB )
    {
        // The conflict is resolved by writing the server's copy under the resolved version, so the
        // server data is kept.
        PendingResult<AppStateManager.StateResult> pending =
            AppStateManager.resolve( m_apiClient, result.getStateKey(),
                result.getResolvedVersion(), result.getServerData() );
        if ( null != resultCB )
            pending.setResultCallback( resultCB );
        // This returns true whatever happens; the result of the resolution is seen only through
        // resultCB.
        return true;
    }
        
    public boolean store( final String key, final int keyID, final String data,
        final online.StoreCompleteListener listener )
    {
        _log( "store: key: " + key + ", keyID: " + keyID +
            ", value: " + data );
        // The checks run in order (client exists, connected, key registered); the first one that
        // fails decides the failure message.
        if ( null == m_apiClient ) {
            _error( "store: not initialized" );
            if ( null != listener )
                listener.onFailure( "not initialized" );
        }
        else if ( !m_connected ) {
            _warning( "store: not connected" );
            if ( null != listener )
                listener.onFailure( "not connected" );
        }
        else if ( -1 == keyID ) {
            _error( "store: key '" + key + "' has no associated integer ID" );
            listener.onFailure( "attempt to save data for unregistered key" );
        }
        else {
            //
            // Execute
            //
            ResultCallback<AppStateManager.StateResult> updateCB =
                new ResultCallback<AppStateManager.StateResult>() {
                @Override  public void onResult( final AppStateManager.StateResult result ) {
                    Status statusO = result.getStatus();
                    int status = statusO.getStatusCode();
                    // Stale-data and out-of-date-version results are handled like STATUS_OK, by
                    // looking at their conflict and loaded parts; any other code fails the store.
                    if ( AppStateStatusCodes.STATUS_OK == status ||
                         AppStateStatusCodes.STATUS_NETWORK_ERROR_STALE_DATA == status ||
                         AppStateStatusCodes.STATUS_WRITE_OUT_OF_DATE_VERSION == status )
                    {
                        _log( "store: updateCB.onResult: " + appStateStatusToString( status ) +
                            ": " + statusO );

                        AppStateManager.StateConflictResult conflictResult = result.getConflictResult();
                        if ( null != conflictResult ) {
                            _warning( "store: updateCB.onResult: conflictResult!=null" );
                            // Resolution starts with no callback, and the caller is told the store
                            // failed even though the server copy is being kept.
                            handleConflict( conflictResult, null );
                            listener.onFailure( "conflict (" + status + ")" );
                            return;
                        }

                        // Success needs a loaded result; a usable status without one still counts
                        // as failure.
                        AppStateManager.StateLoadedResult loadedResult = result.getLoadedResult();
                        if ( null == loadedResult ) {
                            _warning( "store: updateCB.onResult: loadedResult == null" );
                            listener.onFailure( "loadedResult was null" );
                            return;
                        }

                        //
                        // Success
                        //
                        _log( "store: updateCB.onResult: success" );
                        listener.onSuccess();
                    }
                    else {
                        _warning( "store: updateCB.onResult: conflictResult!=null.  resolving ..." );
                        listener.onFailure( "error result " + status );
                    }
                }
            };

            //
            // Write it
            //
            _log( "store: updating ..." );
            {
                // getBytes uses the platform default charset, as does new String in get, so text
                // survives the round trip only when both sides share that charset.
                AppStateManager.updateImmediate( m_apiClient, keyID, data.getBytes() )
                    .setResultCallback( updateCB );
            }
            _log( "store: back from update call" );
        }
        return true;
    }

    public boolean get( final String key, final int keyID, final online.GetCompleteListener listener )
    {
        //
        // Early-out
        //
        _log( "get: key: " + key + ", keyID: " + keyID );
        if ( null == m_apiClient ) {
            _error( "get: not initialized" );
            if ( null != listener )
                listener.onFailure( "not initialized" );
        }
        else if ( !m_connected ) {
            _warning( "get: not connected" );
            if ( null != listener )
                listener.onFailure( "not connected" );
        }
        else {
            //
            // Load
            //
            ResultCallback<AppStateManager.StateResult> loadCB =
                new ResultCallback<AppStateManager.StateResult>() {
                @Override  public void onResult( final AppStateManager.StateResult result ) {
                    Status statusO = result.getStatus();
                    int status = statusO.getStatusCode();
                    // As in store, stale and out-of-date statuses count as usable and go on to the
                    // conflict check.
                    if ( AppStateStatusCodes.STATUS_OK == status ||
                         AppStateStatusCodes.STATUS_NETWORK_ERROR_STALE_DATA == status ||
                         AppStateStatusCodes.STATUS_WRITE_OUT_OF_DATE_VERSION == status )
                    {
                        _log( "get: loadCB.onResult: " + appStateStatusToString( status ) +
                            ": " + statusO );

                        //
                        // Conflict?
                        //
                        AppStateManager.StateConflictResult conflict = result.getConflictResult();
                        if ( null != conflict ) {
                            _warning( "get: loadCB.onResult: conflictResult!=null.  resolving ..." );

                            //
                            // Resolve
                            //
                            ResultCallback<AppStateManager.StateResult> resolveCB =
                                new ResultCallback<AppStateManager.StateResult>() {
                                @Override public void onResult( final AppStateManager.StateResult r )
                                {
                                    Status sO = r.getStatus();
                                    int s = sO.getStatusCode();

                                    _log( "get: resolveCB.onResult: " +
                                        appStateStatusToString( s ) + ": " + sO +
                                        ". retrying get ..." );
                                    get( key, keyID, listener );
                                }
                            };
                            handleConflict( conflict, resolveCB );
                        }

                        //
                        // No conflict
                        //
                        else {
                            AppStateManager.StateLoadedResult loadedResult = result.getLoadedResult();
                            if ( null == loadedResult ) {
                                _warning( "get: loadCB.onResult: loadedResult == null" );
                                listener.onFailure( "loadedResult was null" );
                            }
                            else {
                                //
                                // Read
                                //
                                _log( "get: openCB.onResult: SUCCESS reading ..." );
                                // The local copy of the data is returned and decoded with the
                                // default charset; a null array is reported as failure, not as an
                                // empty string.
                                byte[] loadedData = loadedResult.getLocalData();
                                if ( null == loadedData )
                                    listener.onFailure( "loadedResult.localData was null" );
                                else
                                    listener.onSuccess( new String( loadedData ) );
                            }
                        }
                    }
                    else {
                        _warning( "get: loadCB.onResult: " + appStateStatusToString( status ) + ": " +
                            statusO );
                        // Every other status goes to the listener as its numeric code, not its
                        // name.
                        listener.onFailure( "error result " + status );
                    }
                }
            };

            //
            // Execute
            //
            _log( "get: loading ..." );
            AppStateManager.load( m_apiClient, keyID ).setResultCallback( loadCB );
            _log( "get: back from load call" );
        }
        return true;
    }

    //=========================================================================
    // Leaderboards
    //=========================================================================
    public void submitScore( String leaderboardID, int lbID, long value,
        String tag, online.SubmitScoreCompleteListener listener )
    {
	_log( "submitScore: '" + leaderboardID + "' (" + lbID + "): " + value );

	if ( !m_connected ) {
	    _warning( "submitScore: not connected" );
            listener.onFailure( "not connected" );
	}
	else {
            // The submit is not awaited; onSuccess runs as soon as the request is issued, not when
            // the server accepts the score.
            Games.Leaderboards.submitScore( m_apiClient, leaderboardID, value );
            listener.onSuccess();
        }
    }

    public void openLeaderboardsUI()
    {
        if ( !m_connected ) {
            _warning( "openLeaderboardsUI: not connected" );
            return;
        }
        Intent lbIntent = Games.Leaderboards.getAllLeaderboardsIntent( m_apiClient );
        // This screen's result comes back under m_unusedActivityResultCode, so
        // handleActivityResult does not consume it.
        m_activity.startActivityForResult( lbIntent, m_unusedActivityResultCode );
    }

    //=========================================================================
    // Achievements
    //=========================================================================
    public void updateAchievement( String achievementName,
        int achievementCode, int progress,
        online.UpdateAchievementCompleteListener listener )
    {
        _log( "updateAchievement: '" + achievementName + "' (" + achievementCode + "): " + progress );

        if ( !m_connected ) {
            _warning( "updateAchievement: not connected" );
            listener.onFailure( "not connected" );
        }
        else {
            // Any value other than 100 only logs a warning; progress is still passed as the number
            // of steps to add, so 100 adds 100 steps.
            if ( 100 != progress )
                _warning( "updateAchievement: partial progress is not supported" );
            Games.Achievements.increment( m_apiClient, achievementName, progress );
            // As with scores, success is reported once the increment is issued, without waiting
            // for its result.
            listener.onSuccess();
        }
    }

    public void openAchievementsUI()
    {
        _log( "openAchievementsUI:" );
        if ( !m_connected ) {
            _warning( "openAchievementsUI: not connected" );
            return;
        }
        // This needs a connected client; the achievements screen's result returns under the same
        // request code as the leaderboards screen.
        Intent acIntent = Games.Achievements.getAchievementsIntent( m_apiClient );
        m_activity.startActivityForResult( acIntent, m_unusedActivityResultCode );
    }
}
