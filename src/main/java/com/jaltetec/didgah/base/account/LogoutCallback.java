/*
 * Links the server-side steps of signing out. When the messaging token is deleted, or deletion
 * fails, it logs the outcome and runs AccountRequestCallback mode 0 with a fresh LogoutCallback as
 * its listener. When that request succeeds or fails, it calls DidgahLogoutActivity.logout to
 * remove the local account, so failures are logged but never stop the logout.
 */
package com.jaltetec.didgah.base.account;

import async.AsyncOperationFailure;
import com.jaltetec.didgah.common.version.Versions;
import analytics.AnalyticsProvider;
import token.TokenDeleteListener;

public final class LogoutCallback implements AuthResultListener, TokenDeleteListener {
    public final DidgahLogoutActivity activity;

    public LogoutCallback(DidgahLogoutActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onSuccess(String cookieHeader, LoginInfo loginInfo, Versions loadedVersions) {
        // The cookie header, loginInfo and versions are ignored; only the held activity is used.
        DidgahLogoutActivity.logout(activity);//it goes to AccountCallback
    }

    @Override
    public void onResponse(SignatureCrypto signCrypto, Versions loadedVersions, AuthFlow authFlow) {

    }

    @Override
    public void onFailure(AsyncOperationFailure failure, Versions versions, AuthFlow authFlow) {
        AnalyticsProvider.getInstance().logError("DidgahLogoutActivitylogoutFromServer()", failure);
        DidgahLogoutActivity.logout(activity);//it goes to AccountCallback
    }

    @Override
    public void onTokenDeleted() {
        AnalyticsProvider.getInstance().logInfo("DidgahLogoutActivity.deleteToken()", "Token deleted successfully");
        new AccountRequestCallback(activity, activity, new LogoutCallback(activity), 0).execute();
    }

    @Override
    public void onExceptionOccurred(int requestType, AsyncOperationFailure failure) {
        AnalyticsProvider.getInstance().logError("DidgahLogoutActivity.deleteToken()", failure);
        new AccountRequestCallback(activity, activity, new LogoutCallback(activity), 0).execute();
    }
}
