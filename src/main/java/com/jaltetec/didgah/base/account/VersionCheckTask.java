/*
 * Checks that the server is available and that this device may use it, then moves authentication
 * on. Mode 0 asks the kernel endpoint and, on success, starts a LoginTask. Any other mode clears
 * cached versions, asks the Core endpoint, loads the kernel and common versions from the reply and
 * hands them to AuthFlow.authenticate. Both modes refuse an unavailable server, and an emulator or
 * rooted device when the server forbids non-standard devices. Every failure goes through onError
 * to the listener together with the AuthFlow.
 */
package com.jaltetec.didgah.base.account;

import android.app.Application;

import app.http.AsyncRequestTask;
import app.http.DialogMode;
import app.http.HttpClient;
import app.util.AndroidUtils;
import async.AsyncOperationFailure;
import com.jaltetec.didgah.base.account.model.ResponseServerAvailableModel;
import com.jaltetec.didgah.common.version.ServiceUrls;
import com.jaltetec.didgah.common.version.SoftwareType;
import com.jaltetec.didgah.common.version.Versions;

public final class VersionCheckTask extends AsyncRequestTask {
    public final String accountName;
    public final String password;
    public final AuthResultListener listener;
    public final AuthFlow callback;
    public final Application application;
    public final int mode;
    public final boolean flag;

    public VersionCheckTask(AuthFlow callback, Application context, Application application, AuthResultListener listener, String accountName, String password, boolean flag, int mode) {
        super(context);

        this.mode = mode;
        this.callback = callback;
        this.application = application;
        this.listener = listener;
        this.accountName = accountName;
        this.password = password;
        this.flag = flag;
    }

    @Override
    public final void sendRequest() {
        switch (mode) {
            case 0: {
                final Application context = application;
                HttpClient.getInstance(context);
                // Unlike the other mode, cached versions are not cleared here; the
                // ServerAvailabilityTask that starts this mode clears them before its own request.
                HttpClient.cookies = null;
                final String targetUrl = ServiceUrls.kernelUrl + "/kernel/mobile/available";
                HttpClient.getInstance(context).getObject(targetUrl, ResponseServerAvailableModel.class, this, this, true);
                break;
            }
            default: {
                final Application context = application;
                // Versions are cleared first, since this mode rebuilds them from the Core reply.
                ServiceUrls.clearVersions();
                HttpClient.getInstance(context);
                HttpClient.cookies = null;
                final String targetUrl = ServiceUrls.coreUrl + "/Core/available";
                HttpClient.getInstance(context).getObject(targetUrl, ResponseServerAvailableModel.class, this, this, false);
            }
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 0: {
                final ResponseServerAvailableModel model = (ResponseServerAvailableModel) result;
                // A null model counts as unavailable and is reported with code 10001.
                if (model != null && model.isAvailable) {
                    // Device checks run only when the server sets PreventNoneStandardDevices. The
                    // emulator test runs before the root test, so a rooted emulator reports 10003.
                    if (model.PreventNoneStandardDevices) {
                        if (AndroidUtils.isEmulator()) {
                            AsyncOperationFailure e = new AsyncOperationFailure("Your device is Emulator.", -1);
                            e.errorCode = 10003;
                            // Errors found here go through onError, so the listener gets them the
                            // same way as network failures; return keeps the login from also
                            // starting.
                            onError(e);
                            return;
                        }

                        if (AndroidUtils.isDeviceRooted(application)) {
                            AsyncOperationFailure e = new AsyncOperationFailure("Your device is Rooted.", -1);
                            e.errorCode = 10002;
                            onError(e);
                            return;
                        }
                    }

                    // The same AuthFlow, listener and credentials go on to LoginTask. flag is
                    // passed in two argument positions, and no versions are given.
                    new LoginTask(callback, application, flag, DialogMode.DO_NOTHING, application, new StateHolder(application, accountName), listener, null, flag, accountName, password).execute();
                } else {
                    AsyncOperationFailure e = new AsyncOperationFailure("Didgah is not available in server", -1);
                    e.errorCode = 10001;
                    onError(e);
                }
                break;
            }
            default: {
                final ResponseServerAvailableModel model = (ResponseServerAvailableModel) result;
                if (model != null && model.isAvailable) {
                    if (model.PreventNoneStandardDevices) {
                        if (AndroidUtils.isEmulator()) {
                            AsyncOperationFailure e = new AsyncOperationFailure("Your device is Emulator.", -1);
                            e.errorCode = 10003;
                            onError(e);
                            return;
                        }

                        if (AndroidUtils.isDeviceRooted(application)) {
                            AsyncOperationFailure e = new AsyncOperationFailure("Your device is Rooted.", -1);
                            e.errorCode = 10002;
                            onError(e);
                            return;
                        }
                    }

                    final Versions loadedVersions = new Versions();

                    // When the reply has no version map, an empty Versions is still passed on;
                    // being non-null, AuthFlow uses it instead of creating its own.
                    if (model.WebApiAvailableVersions != null) {
                        // Each software type is read from the map under its own fixed key: the
                        // first is stored as KERNEL, the second as COMMON.
                        loadedVersions.setVersions(
                                SoftwareType.KERNEL,
                                model.WebApiAvailableVersions
                                        .get("2163d4ae-7ddc-420c-8246-f0ecd0c41db3")
                        );
                        loadedVersions.setVersions(
                                SoftwareType.COMMON,
                                model.WebApiAvailableVersions
                                        .get("b90f03a0-5b3b-4027-b9ec-247c2d6ddaac")
                        );
                    }

                    // loginInfo is null, so AuthFlow's version check gets no mobile modules, and
                    // in mode 0 the listener receives a null loginInfo.
                    callback.authenticate(application, accountName, password, listener, flag, null, loadedVersions);
                } else {
                    AsyncOperationFailure e = new AsyncOperationFailure("Didgah is not available in server", -1);
                    e.errorCode = 10001;
                    onError(e);
                }
            }
        }
    }

    @Override
    public final void onError(Exception e) {
        // Both modes report alike: the failure is wrapped, versions are null, and this task's
        // AuthFlow is passed along with it.
        switch (mode) {
            case 0: {
                AsyncOperationFailure failure = new AsyncOperationFailure(e);
                listener.onFailure(failure, null, callback);
                break;
            }
            default: {
                AsyncOperationFailure failure = new AsyncOperationFailure(e);
                listener.onFailure(failure, null, callback);
            }
        }
    }
}
