package provider;

import android.net.Uri;

/**
 * Addresses of CommonProvider (authority com.jaltetec.didgah.common.provider).
 */
public final class ProviderContract {

    public static final String AUTHORITY = "com.jaltetec.didgah.common.provider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * One row, one column: 1 when biometric login is switched on.
     */
    public static final Uri BIOMETRICS_URI = Uri.withAppendedPath(CONTENT_URI, "use_fingerprint");

    private ProviderContract() {
    }
}
