/*
 * Serves two unrelated callbacks from one class, with first and second holding different objects
 * for each use. As an Observer it applies loaded editor settings to a CKEditorFragment. As an
 * AppAuth discovery callback it starts the OAuth authorization-code login for the authenticator
 * activity. kind is stored but not read here, so the constructor arguments alone decide which use
 * works, and invoking the wrong method for the objects given fails with a ClassCastException.
 */
package com.jaltetec.didgah.base.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.ckeditor.CKEditorFragment;
import com.jaltetec.didgah.common.ckeditor.CKEditorWebView;

import analytics.AnalyticsProvider;
import async.AsyncOperationFailure;
import oauth.OAuthClientSettings;
import editor.EditorSettings;
import notice.SnackbarMessage;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import org.json.JSONObject;

public final class DispatchCallback
        implements Observer,
                AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
    public final int kind;
    public final Object second;
    public final Object first;

    public DispatchCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onChanged(Object obj) {
        // In the observer role, first must be the fragment and second a Bundle, which may be null.
        CKEditorFragment cKEditorFragment = (CKEditorFragment) this.first;
        Bundle bundle = (Bundle) this.second;
        EditorSettings editorSettings = (EditorSettings) obj;
        // A null value is ignored. A failure skips only the content load: the switch and button
        // setup below still run.
        if (editorSettings != null) {
            AsyncOperationFailure asyncOperationFailure = editorSettings.failure;
            if (asyncOperationFailure != null) {
                cKEditorFragment.errorMessageProvider.handleException(
                        cKEditorFragment.getActivity(),
                        asyncOperationFailure,
                        "CKEditorFragment$CKEditorCallback.onExceptionOccurred:");
            } else if (editorSettings.content != null) {
                // JSONObject.quote turns the content into a JavaScript string literal, so text
                // such as a"b becomes "a\"b" and cannot break out of the setData call. The call is
                // posted with no delay when bundle is null and after 500 ms otherwise.
                new Handler(Looper.getMainLooper())
                        .postDelayed(
                                () -> ((CKEditorWebView) cKEditorFragment.binding.webView).evaluateJavascript(
                                        "editor.setData(" + JSONObject.quote(editorSettings.content) + ")", null),
                                bundle == null ? 0L : 500L);
            }
            ((CKEditorWebView) cKEditorFragment.binding.webView).setShowActionModeMenu(editorSettings.showActionModeMenu);
            ((SwitchCompat) cKEditorFragment.binding.switchTooltip).setChecked(editorSettings.showActionModeMenu);
            ((SwitchCompat) cKEditorFragment.binding.switchTooltip).setOnCheckedChangeListener(new CheckedChangeHandler(1, cKEditorFragment));
            // The info button shows its help tooltip, as a long press does.
            ((AppCompatImageButton) cKEditorFragment.binding.buttonInfo).setOnClickListener(v -> v.performLongClick());
        }
    }

    /**
     * Builds an authorization-code request with state, nonce and PKCE and launches it with request
     * code 5. If configuration is null, the pending login is cleared and an error is shown.
     * activity.dismissProgressDialog() runs on every path.
     */
    public void startAuthorization(
            AuthorizationServiceConfiguration configuration,
            AuthorizationException error) {
        // In the authorization role, first must be the authenticator activity and second the OAuth
        // client settings that supply the client id and scopes.
        DidgahAuthenticatorActivity activity = (DidgahAuthenticatorActivity) this.first;
        OAuthClientSettings info = (OAuthClientSettings) this.second;

        if (configuration != null) {
            String clientId = info.clientId;
            Uri redirectUri = Uri.parse("example-api://cas.mobile.example");
            AuthorizationService authService = new AuthorizationService(activity);
            try {
                // The builder generates the random state, nonce and PKCE verifier (S256 challenge);
                // an empty scope string leaves the scope unset.
                AuthorizationRequest request =
                        new AuthorizationRequest.Builder(configuration, clientId, ResponseTypeValues.CODE, redirectUri)
                                .setScope(info.scopes)
                                .build();
                Intent intent = authService.getAuthorizationRequestIntent(request);
                // Request code 5 routes the browser's reply back to the activity's result
                // handling.
                activity.startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException ex) {
                // Reached when no activity can handle the authorization intent. The pending login
                // is cleared so a new attempt starts from scratch, and a browser error message is
                // shown.
                AnalyticsProvider.getInstance()
                        .logException("DidgahAuthenticatorActivity.getAuthorizationServiceConfiguration()", ex);

                activity.loginResponse = null;
                activity.loginResponseInfo = null;
                activity.versions = null;

                SnackbarMessage.make(
                                R.string.activity_didgah_authenticator__browser_error,
                                activity.findViewById(android.R.id.content))
                        .show();
            }
        } else {
            // Discovery can fail with or without an AuthorizationException. Only a present one is
            // logged, but both cases clear the pending login and show the OAuth error.
            if (error != null) {
                AnalyticsProvider.getInstance()
                        .logException("DidgahAuthenticatorActivity.getAuthorizationServiceConfiguration()", error);
            }

            activity.loginResponse = null;
            activity.loginResponseInfo = null;
            activity.versions = null;

            SnackbarMessage.make(
                            R.string.activity_didgah_authenticator__ouath_error,
                            activity.findViewById(android.R.id.content))
                    .show();
        }
        activity.dismissProgressDialog();
    }

    @Override
    public void onFetchConfigurationCompleted(
            AuthorizationServiceConfiguration configuration, AuthorizationException error) {
        // AppAuth calls this when discovery finishes, passing either a configuration or a null
        // configuration together with an error.
        startAuthorization(configuration, error);
    }
}
