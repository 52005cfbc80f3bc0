/*
 * Runs one of four HTTP requests, chosen by mode, and handles the reply; target holds the object
 * that the reply acts on. sendRequest passes this task twice to the HttpClient call, so onSuccess
 * or onError later runs under the same mode. Mode 0 fetches the OAuth settings for the
 * authenticator activity and starts OpenID discovery. Mode 1 asks for a one-time password for an
 * OTP fragment. Mode 2 clears the session abandon flag, then restarts the app or resends a waiting
 * request. Mode 3 downloads signature data into preferences.
 */
package com.jaltetec.didgah.base.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsProvider;
import app.http.AsyncRequestTask;
import app.http.HttpClient;
import app.util.AndroidUtils;
import async.AsyncOperationFailure;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.model.OauthConfigurationModel;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.preferences.model.ClientCachedDataModel;
import com.jaltetec.didgah.common.signature.Signature;
import com.jaltetec.didgah.common.signature.model.SignatureModel;
import com.jaltetec.didgah.common.version.ServiceUrls;
import java.util.List;
import json.JsonHelper;
import oauth.OAuthClientSettings;
import net.openid.appauth.AuthorizationServiceConfiguration;
import notice.SnackbarMessage;
import preferences.PreferencesHelper;

public final class AuthFlowCallback extends AsyncRequestTask
{
    /**
     * 0 is the OAuth configuration, 1 the OTP resend, 2 the session flag clearing, and any other
     * value the signature download. The target must have the type that the chosen mode casts it
     * to.
     */
    public final int mode;
    public final Object target;

    public AuthFlowCallback(final int mode, final Context context, final Object target)
    {
        super(context);
        this.mode = mode;
        this.target = target;
    }

    /**
     * The mode argument is ignored. This constructor always uses mode 3, the signature download,
     * with the application as both context and target.
     */
    public AuthFlowCallback(final Application application, final Application target, final int ignoredMode)
    {
        super(application);
        this.mode = 3;
        this.target = target;
    }

    /**
     * Fixes mode 1. The fragment becomes the target, and its activity serves as the request
     * context.
     */
    public AuthFlowCallback(final OtpFragment fragment, final FragmentActivity activity)
    {
        super(activity, true);
        this.mode = 1;
        this.target = fragment;
    }

    @Override
    public void onSuccess(final Object result)
    {
        switch (mode)
        {
            case 0:
                    final OauthConfigurationModel configuration = (OauthConfigurationModel)result;
                    final DidgahAuthenticatorActivity activity = (DidgahAuthenticatorActivity)target;
                    // A null configuration goes to the else branch, which reports it through the
                    // activity's remote callback with the fixed message "OauthConfigurationUrl is
                    // null".
                    if (configuration != null)
                    {
                        Uri configurationUri;
                        final OAuthClientSettings clientSettings = new OAuthClientSettings();
                        clientSettings.clientId = configuration.ClientId;
                        clientSettings.scopes = configuration.Scopes;
                        final String oauthIssuer = configuration.BaseUrl;
                        // An empty issuer gives no discovery URL. The login state is reset, an
                        // OAuth error snackbar is shown and the activity's progress dialog is
                        // dismissed, without calling the remote callback.
                        if (TextUtils.isEmpty(oauthIssuer))
                        {
                            AnalyticsProvider.getInstance()
                                    .logError("DidgahAuthenticatorActivity.getAuthorizationServiceConfiguration()",
                                            "Issuer url is empty");
                            // Clearing these three fields together resets the login attempt, the
                            // same reset the other login failure paths in this package perform.
                            activity.loginResponse = null;
                            activity.loginResponseInfo = null;
                            activity.versions = null;
                            SnackbarMessage.make(R.string.activity_didgah_authenticator__ouath_error, activity.findViewById(android.R.id.content))
                                    .show();
                            activity.dismissProgressDialog();
                            return;
                        }
                        configurationUri = Uri.parse(oauthIssuer);
                        // AppAuth appends the OpenID Connect discovery path itself, so an issuer
                        // ".../auth" is read from ".../auth/.well-known/openid-configuration". The
                        // discovery result continues the login with the client id and scopes
                        // captured above.
                        AuthorizationServiceConfiguration.fetchFromIssuer(configurationUri,
                                new DispatchCallback(0, activity, clientSettings));
                }
                    else
                    {
                        // This branch hides the task's own progress, while the empty-issuer path
                        // dismisses the activity's dialog instead.
                        hideProgress();
                        activity.loginResponse = null;
                        activity.loginResponseInfo = null;
                        activity.versions = null;
                        activity.remoteCallback.handleException(activity,
                                new AsyncOperationFailure("OauthConfigurationUrl is null", -1),
                                "DidgahAuthenticatorActivitystartLoginByOauth().$onError()");
                    }
                return;
            case 1:
                ((OtpFragment)target).resendButton.setEnabled(true);
                // getActivity returns null once the fragment is detached, and the toast is skipped
                // in that case.
                if (((OtpFragment)target).getActivity() != null)
                    Toast.makeText((((OtpFragment)target)).getActivity(), R.string.fragment_otp__message_otp_request_send_successful, Toast.LENGTH_SHORT)
                            .show();
                return;
            case 2:
                final Context context = (Context)this.context;
                final AsyncRequestTask asyncRequestTask = (AsyncRequestTask)target;
                // The waiting task's shouldRestart flag decides the next step. When it is set, a
                // restart intent is launched and an Activity context is finished. Otherwise the
                // waiting request is sent again now that the flag has been cleared.
                if (asyncRequestTask.shouldRestart)
                {
                    context.startActivity(AndroidUtils.createRestartIntent(context));
                    if (context instanceof Activity)
                        ((Activity)context).finish();
                }
                else
                    asyncRequestTask.sendRequest();
                return;
            default:
                final ClientCachedDataModel cachedDataModel = (ClientCachedDataModel)result;
                final ClientCachedData clientCachedData = Signature.getClientCachedData(cachedDataModel);
                final Application application = (Application)target;
                // Data is turned into a SignatureModel array by serializing it to JSON and parsing
                // that back. A null Data stores null under "key_signatures".
                PreferencesHelper.save(application, "key_signatures",
                        cachedDataModel.Data != null
                                ? (SignatureModel[])new JsonHelper().fromJson(SignatureModel[].class,
                                        new JsonHelper().toJson(cachedDataModel.Data))
                                : null);
                // The header that Signature.getClientCachedData derives from the same response is
                // saved separately under its own key.
                PreferencesHelper.save(application, "header_key_signatures", clientCachedData.header);
                final List data = (List)clientCachedData.data;
                return;
        }
    }

    @Override
    public void sendRequest()
    {
        switch (mode)
        {
            case 0:
                // The reply is parsed into OauthConfigurationModel before onSuccess receives it.
                HttpClient.getInstance((DidgahAuthenticatorActivity)target)
                    .getObject(ServiceUrls.kernelUrl + "/mobile/Configuration/GetOAuthConfiguration",
                            OauthConfigurationModel.class, this, this, true);
                return;
            case 1:
                HttpClient.getInstance(((OtpFragment)target).getActivity())
                        .fetchString(ServiceUrls.kernelUrl + "/mobile/authentication/sendotp", this, this);
                return;
            case 2:
                HttpClient.getInstance((Context)context)
                        .fetchString(ServiceUrls.kernelUrl + "/mobile/authentication/ClearSessionAbandonFlag", this, this);
                return;
            default:
                // This URL is built from commonUrl rather than kernelUrl, unlike the other three
                // modes.
                HttpClient.getInstance((Application)target)
                        .getObject(ServiceUrls.commonUrl + "/configuration/configuration/signature",
                                ClientCachedDataModel.class, this, this, true);
        }
    }

    @Override
    public void onError(final Exception error)
    {
        switch (mode)
        {
            case 0:
                // A mode 0 failure gets the same cleanup as a null configuration, but the actual
                // exception is wrapped instead of a fixed message.
                hideProgress();
                ((DidgahAuthenticatorActivity)target).loginResponse = null;
                ((DidgahAuthenticatorActivity)target).loginResponseInfo = null;
                ((DidgahAuthenticatorActivity)target).versions = null;
                ((DidgahAuthenticatorActivity)target).remoteCallback
                        .handleException((DidgahAuthenticatorActivity)target, new AsyncOperationFailure(error),
                                "DidgahAuthenticatorActivitystartLoginByOauth().$onError()");
                return;
            case 1:
                ((OtpFragment)target).resendButton.setEnabled(true);
                // handleOtpError receives ".resend()" as the location tag for this failure.
                OtpFragment.handleOtpError((OtpFragment)target, error, ".resend()");
                return;
            case 2:
                // The failure is logged here, then handed to the waiting task's own onError, so
                // that task reports it as its own failure.
                AnalyticsProvider.getInstance().logError("NetworkHandlerAsync.clearSessionAbandonFlag()", "Failed to clear session abandon flag.");
                ((AsyncRequestTask)target).onError(error);
                return;
            default:
                final AsyncOperationFailure asyncOperationFailure = new AsyncOperationFailure(error);
                return;
        }

    }
}
