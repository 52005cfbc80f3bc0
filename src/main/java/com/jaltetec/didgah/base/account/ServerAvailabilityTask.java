/*
 * Clears cached versions and cookies, then asks the kernel availability endpoint whether the
 * server answers. Any reply starts VersionCheckTask mode 0 with an AuthFlow(0). A 404 falls back
 * to VersionCheckTask mode 1, which checks the Core endpoint, and any other error goes to the
 * listener with no versions or flow.
 */
package com.jaltetec.didgah.base.account;

import android.app.Application;

import app.http.AsyncRequestTask;
import app.http.HttpClient;
import async.AsyncOperationFailure;
import com.jaltetec.didgah.common.version.ServiceUrls;

public final class ServerAvailabilityTask extends AsyncRequestTask {
    public final Application application;
    public final AuthResultListener listener;
    public final String accountName;
    public final String password;
    public final boolean flag;

    public ServerAvailabilityTask(Application context, Application application, String accountName, String password, AuthResultListener listener, boolean flag) {
        super(context);

        this.application = application;
        this.accountName = accountName;
        this.password = password;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public final void sendRequest() {
        ServiceUrls.clearVersions();
        final Application context = application;
        HttpClient.getInstance(context);
        // Cookies are reset so this check starts without an earlier session's cookies.
        HttpClient.cookies = null;
        final String targetUrl = ServiceUrls.kernelUrl + "/kernel/mobile/available";
        HttpClient.getInstance(context).getString(targetUrl, this, this, false);
    }

    @Override
    public final void onError(final Exception e) {
        final AsyncOperationFailure failure = new AsyncOperationFailure(e);

        // On Not Found, check availability through the Core endpoint instead.
        if (failure.errorCode == 404) {
            new VersionCheckTask(new AuthFlow(1), application, application, listener, accountName, password, flag, 1).execute();
            return;
        }
        listener.onFailure(failure, null, null);
    }

    @Override
    public final void onSuccess(Object result) {
        final String message = (String) result;
        // The response body is not inspected. VersionCheckTask mode 0 requests the same endpoint
        // again and parses it as a model.
        new VersionCheckTask(new AuthFlow(0), application, application, listener, accountName, password, flag, 0).execute();
    }
}
