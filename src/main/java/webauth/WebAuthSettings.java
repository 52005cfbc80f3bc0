package webauth;

import android.app.Application;

import accounts.AccountHelper;

/**
 * Whether the web authentication (QR login) drawer item is offered: only with a signed-in
 * account, which the QR login needs.
 */
public class WebAuthSettings {
    public final Application application;

    private WebAuthSettings(Application application) {
        this.application = application;
    }

    public static WebAuthSettings getInstance(Application application) {
        return new WebAuthSettings(application);
    }

    public boolean isEnabled() {
        return AccountHelper.hasActiveAccount(application);
    }
}
