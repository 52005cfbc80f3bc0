package com.jaltetec.didgah.base.account;

import android.view.View;

/**
 * Kind 0 submits the typed OTP; kind 1 asks the server to send a new one.
 */
public final class OtpButtonClickListener implements View.OnClickListener {
    public final OtpFragment fragment;
    public final int kind;

    public OtpButtonClickListener(OtpFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            fragment.submitOtp();
        } else if (fragment.getActivity() != null) {
            new AuthFlowCallback(fragment, fragment.getActivity()).execute();
        }
    }
}
