package com.jaltetec.didgah.base.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the login button when the fields of the current step are filled: server and username
 * in step 1, the password in step 2.
 */
public final class LoginFieldsWatcher implements TextWatcher {
    public final DidgahAuthenticatorActivity activity;

    public LoginFieldsWatcher(DidgahAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.step == 1) {
            activity.setLoginEnabled(!TextUtils.isEmpty(activity.serverField.getText().toString().trim())
                    && !TextUtils.isEmpty(activity.usernameField.getText().toString().trim()));
        } else {
            activity.setLoginEnabled(!TextUtils.isEmpty(activity.passwordField.getText()));
        }
    }
}
