package com.jaltetec.didgah.base.account.model;

/**
 * <b>مدل درخواست رمز یکبار مصرف</b>
 */

public class OtpRequestModel {

    public String otp;

    /**
     * Keeps the one-time password as given, with no check for null or empty.
     */
    public OtpRequestModel(String otp) {
        this.otp = otp;
    }
}
