/*
 * Login request pairing the RsaChallenge string with the QrCode string.
 */
package com.jaltetec.didgah.base.web.model;

public class RequestLoginByQrCodeModel {

    public String RsaChallenge;
    public String QrCode;
}
