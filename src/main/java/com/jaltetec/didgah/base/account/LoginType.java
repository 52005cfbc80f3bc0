/*
 * Lists the supported login methods, each pairing a string code with a string resource id; get
 * turns a stored code back into its constant.
 */
package com.jaltetec.didgah.base.account;

import com.jaltetec.didgah.base.R;

public enum LoginType {

    DIDGAH("Didgah", R.string.activity_didgah_authenticator__didgah_dialog_item),
    TOKEN("Token", R.string.activity_didgah_authenticator__token_dialog_item),
    OAUTH("OAuth", R.string.activity_didgah_authenticator__oauth_dialog_item),;

    final String value;
    final int resourceId;

    LoginType(String value, int resourceId) {
        this.value = value;
        this.resourceId = resourceId;
    }

    /**
     * Codes are matched exactly, including case, and null or an unknown code returns null.
     */
    public static LoginType get(String str) {
        for (LoginType m : LoginType.values())
            if (m.value.equals(str)) return m;

        return null;
    }
}
