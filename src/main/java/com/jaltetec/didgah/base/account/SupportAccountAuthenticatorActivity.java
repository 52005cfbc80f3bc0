/*
 * Gives AppCompat activities the AccountManager authenticator handshake. It takes the response
 * object from the launching intent and tells it the request continues. On finish it replies with
 * mResultBundle, or with a cancel error. Window insets for the content view go to a
 * PlatformCallbackAdapter in mode 2.
 */
package com.jaltetec.didgah.base.account;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

public abstract class SupportAccountAuthenticatorActivity extends AppCompatActivity {
    public static final int INIT_FLAG;
    public AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
    /**
     * Set by a subclass before finishing; while it is null, finishing reports the request as
     * canceled.
     */
    public Bundle mResultBundle = null;

    static {
        INIT_FLAG = 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse.onRequestContinued();
        }

        View content = findViewById(android.R.id.content);
        PlatformCallbackAdapter insetsListener = new PlatformCallbackAdapter(2);
        ViewCompat.setOnApplyWindowInsetsListener(content, insetsListener);
    }

    @Override
    public final void finish() {
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (this.mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }

            // Cleared after replying, so a second finish call cannot answer the same request
            // twice.
            mAccountAuthenticatorResponse = null;
        }

        super.finish();
    }
}
