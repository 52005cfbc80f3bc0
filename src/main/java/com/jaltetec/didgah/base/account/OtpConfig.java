package com.jaltetec.didgah.base.account;

import java.io.Serializable;

/**
 * OTP settings from server error 24; passed to OtpActivity under "key_otp_config".
 */
public final class OtpConfig implements Serializable {
    public int digitCount;
}
