/*
 * Callbacks for an authentication outcome: a token with login info on success, a failure, or a
 * crypto response, each with server versions.
 */
package com.jaltetec.didgah.base.account;

import com.jaltetec.didgah.common.version.Versions;

import async.AsyncOperationFailure;

public interface AuthResultListener {
    public void onSuccess(String token, LoginInfo loginInfo, Versions versions);

    public void onFailure(AsyncOperationFailure failure, Versions versions, AuthFlow flow);

    public void onResponse(SignatureCrypto crypto, Versions versions, AuthFlow flow);
}
