package com.jaltetec.didgah.base.account;

import android.app.Application;

import com.jaltetec.didgah.base.account.model.RequestLoginInfoModel;
import com.jaltetec.didgah.base.account.model.ResponseLoginInfoModel;
import com.jaltetec.didgah.common.version.ServiceUrls;
import com.jaltetec.didgah.common.version.Versions;

import java.util.ArrayList;

import app.http.AsyncRequestTask;
import app.http.DialogMode;
import app.http.HttpClient;
import async.AsyncOperationFailure;
import config.RsaParams;

/**
 * Step 1 of the login: posts the username and device info and receives the server's RSA key and
 * the login types it accepts. The result goes to listener.onResponse as a SignatureCrypto.
 */
public final class LoginTask extends AsyncRequestTask {
    /**
     * Android's value for RequestLoginInfoModel.osType.
     */
    public static final int OS_TYPE_ANDROID = 1;

    public final AuthFlow authFlow;
    public final Application application;
    /** Device info, as StateHolder kind 0 builds it. */
    public final StateHolder deviceInfo;
    public final AuthResultListener listener;
    public final Versions versions;
    /** Both callers pass the same flag twice; it is kept for the request's caller only. */
    public final boolean forceUpdate;
    public final boolean isThereUserPreviouslyLoggedIn;
    public final String accountName;
    public final String password;

    public LoginTask(AuthFlow authFlow, Application context, boolean forceUpdate, DialogMode dialogMode,
                     Application application, StateHolder deviceInfo, AuthResultListener listener, Versions versions,
                     boolean isThereUserPreviouslyLoggedIn, String accountName, String password) {
        super(context, dialogMode);
        this.authFlow = authFlow;
        this.application = application;
        this.deviceInfo = deviceInfo;
        this.listener = listener;
        this.versions = versions;
        this.forceUpdate = forceUpdate;
        this.isThereUserPreviouslyLoggedIn = isThereUserPreviouslyLoggedIn;
        this.accountName = accountName;
        this.password = password;
    }

    @Override
    public void sendRequest() {
        // StateHolder kind 0: first username, second device id, third "BRAND MODEL", fourth the
        // Didgah version, fifth the SDK level.
        RequestLoginInfoModel request = new RequestLoginInfoModel((String) deviceInfo.first, (String) deviceInfo.second,
                (String) deviceInfo.third, (String) deviceInfo.fourth, (String) deviceInfo.fifth, OS_TYPE_ANDROID);
        HttpClient.getInstance(application).postObject(ServiceUrls.kernelUrl + "/mobile/authentication/loginInfo",
                request, ResponseLoginInfoModel.class, this, this);
    }

    @Override
    public void onSuccess(Object result) {
        ResponseLoginInfoModel response = (ResponseLoginInfoModel) result;
        if (response == null) {
            onError(new AsyncOperationFailure("Login info is null", -1));
            return;
        }

        RsaParams keyConfig = new RsaParams();
        keyConfig.modulus = response.RSAModules;
        keyConfig.exponent = response.RSAEncryptionParams;
        keyConfig.token = response.RSAChallengeString;

        // Unknown login type names are skipped.
        ArrayList<LoginType> entries = new ArrayList<>();
        if (response.AuthenticationTypes != null) {
            for (String name : response.AuthenticationTypes) {
                LoginType type = LoginType.get(name);
                if (type != null && !entries.contains(type)) entries.add(type);
            }
        } else if (LoginType.get(response.AuthenticationType) != null) {
            entries.add(LoginType.get(response.AuthenticationType));
        }

        SignatureCrypto crypto = new SignatureCrypto();
        crypto.keyConfig = keyConfig;
        crypto.entries = entries;
        listener.onResponse(crypto, versions, authFlow);
    }

    @Override
    public void onError(Exception e) {
        listener.onFailure(new AsyncOperationFailure(e), versions, authFlow);
    }
}
