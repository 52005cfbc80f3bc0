/*
 * Sends one of four login-related POST requests for the authenticator activity and handles the
 * reply; mode chooses the endpoint and credential supplies the variable part. Mode 0 posts the
 * credential as the logout-session body. Mode 1 signs in with the activity's username and a PKI
 * signature, mode 2 with an OAuth authorization code, and any other mode with an OAuth username.
 * Every mode handles a reply the same way: it builds LoginInfo from it and, when a login
 * controller exists, loads versions. A failure resets the login state and is reported with a tag
 * that depends on the mode.
 */
package com.jaltetec.didgah.base.account;

import android.content.Context;

import app.http.AsyncRequestTask;
import app.http.DialogMode;
import app.http.HttpClient;
import async.AsyncOperationFailure;
import com.jaltetec.didgah.base.account.model.RequestLoginByOAuthUsernameModel;
import com.jaltetec.didgah.base.account.model.RequestLoginByOauthModel;
import com.jaltetec.didgah.base.token.model.LoginByPkiRequestModel;
import com.jaltetec.didgah.common.version.ServiceUrls;

public final class LoginRequestCallback extends AsyncRequestTask
{
    /**
     * Its meaning depends on mode: the request body for 0, the signature for 1, the authorization
     * code for 2, and the username otherwise.
     */
    public final String credential;
    public final DidgahAuthenticatorActivity activity;
    /**
     * The same value selects the branch in sendRequest, onSuccess and onError, so a reply is
     * always handled under the mode that sent it.
     */
    public final int mode;

    public LoginRequestCallback(final DidgahAuthenticatorActivity activity, final Context context, final DialogMode dialogMode,
            final String credential, final int mode)
    {
        // The context and dialogMode go to the base task, while the requests and result handling
        // use activity.
        super(context, dialogMode);
        this.mode = mode;
        this.activity = activity;
        this.credential = credential;
    }

    @Override
    public void onSuccess(final Object result)
    {
        switch (mode)
        {
            case 0:
                try
                {
                    // A response that LoginInfo cannot be built from is handled the same way as
                    // a network failure.
                    activity.loginResponse = new LoginInfo(result);
                    // loadVersions runs only while loginController is set. Without a controller
                    // the response is stored, but nothing further happens here.
                    if (activity.loginController != null)
                        activity.loadVersions();
                }
                catch (final Exception e)
                {
                    activity.loginResponse = null;
                    activity.loginResponseInfo = null;
                    activity.versions = null;
                    // The tag names logoutSession, the same tag onError uses for mode 0, so parse
                    // failures and network failures are reported under the same location.
                    activity.remoteCallback.handleException(activity, new AsyncOperationFailure(e),
                            "DidgahAuthenticatorActivitylogoutSession().$onError()");
                }
                return;

            case 1:
                try
                {
                    activity.loginResponse = new LoginInfo(result);
                    if (activity.loginController != null)
                        activity.loadVersions();
                }
                catch (final Exception e)
                {
                    activity.loginResponse = null;
                    activity.loginResponseInfo = null;
                    activity.versions = null;
                    activity.remoteCallback.handleException(activity, new AsyncOperationFailure(e),
                            "DidgahAuthenticatorActivityloginByPki().$onError()");
                }
                return;
            case 2:
               try
               {
                   activity.loginResponse = new LoginInfo(result);
                   if (activity.loginController != null)
                       activity.loadVersions();
                }
                catch (final Exception e)
                {
                 activity.loginResponse = null;
                 activity.loginResponseInfo = null;
                 activity.versions = null;
                 activity.remoteCallback.handleException(activity, new AsyncOperationFailure(e), "DidgahAuthenticatorActivityloginByOauth().$onError()");
                }
                return;
            default:
                try
                {
                    activity.loginResponse = new LoginInfo(result);
                    if (activity.loginController != null)
                        activity.loadVersions();
                }
                catch (final Exception e)
                {
                    activity.loginResponse = null;
                    activity.loginResponseInfo = null;
                    activity.versions = null;
                    activity.remoteCallback.handleException(activity, new AsyncOperationFailure(e),
                            "DidgahAuthenticatorActivityloginByOAuthUsername().$onError()");
                }
        }

    }

    @Override
    public void sendRequest()
    {
        switch (mode)
        {
            case 0:
                // The credential string itself is the request body, and the reply is parsed as a
                // plain Object that LoginInfo is built from.
                HttpClient.getInstance(activity)
                    .postObject(ServiceUrls.kernelUrl + "/mobile/authentication/logoutsession",credential, Object.class,
                            this, this);
                return;
            case 1:
                final LoginByPkiRequestModel requestModel = new LoginByPkiRequestModel();
                // The username is read from the activity at send time, so it must already be set,
                // while the signature comes from credential.
                requestModel.Username = activity.username;
                requestModel.Signature = credential;
                HttpClient.getInstance(activity).postObject(ServiceUrls.kernelUrl + "/mobile/authentication/loginByPki",
                        requestModel,
                        Object.class, this, this);
                return;
            case 2:
                final RequestLoginByOauthModel requestLoginByOauthModel = new RequestLoginByOauthModel();
                // Only the authorization code is sent; no other fields of the model are set here.
                requestLoginByOauthModel.AuthorizationCode = credential;
                HttpClient.getInstance(activity).postObject(ServiceUrls.kernelUrl + "/mobile/authentication/loginByOAuth",
                        requestLoginByOauthModel, Object.class, this, this);
                return;
            default:
                final RequestLoginByOAuthUsernameModel requestLoginByOAuthUsernameModel = new RequestLoginByOAuthUsernameModel();
                // In this mode credential holds a username rather than a secret.
                requestLoginByOAuthUsernameModel.Username = credential;
                HttpClient.getInstance(activity).postObject(ServiceUrls.kernelUrl + "/mobile/authentication/loginByOAuthUsername",
                        requestLoginByOAuthUsernameModel, Object.class, this, this);
        }

    }

    @Override
    public void onError(final Exception error)
    {
        switch (mode)
        {
            case 0:
                // Every mode clears the same three fields. Only the location tag differs, naming
                // the login step the request belongs to.
                activity.loginResponse = null;
                activity.loginResponseInfo = null;
                activity.versions = null;
                activity.remoteCallback.handleException(activity, new AsyncOperationFailure(error), "DidgahAuthenticatorActivitylogoutSession().$onError()");
                return;
            case 1:
                activity.loginResponse = null;
                activity.loginResponseInfo = null;
                activity.versions = null;
                activity.remoteCallback.handleException(activity, new AsyncOperationFailure(error), "DidgahAuthenticatorActivityloginByPki().$onError()");
                return;
            case 2:
                activity.loginResponse = null;
                activity.loginResponseInfo = null;
                activity.versions = null;
                activity.remoteCallback.handleException(activity, new AsyncOperationFailure(error), "DidgahAuthenticatorActivityloginByOauth().$onError()");
                return;
            default:
                activity.loginResponse = null;
                activity.loginResponseInfo = null;
                activity.versions = null;
                activity.remoteCallback.handleException(activity, new AsyncOperationFailure(error), "DidgahAuthenticatorActivityloginByOAuthUsername().$onError()");
        }

    }
}
