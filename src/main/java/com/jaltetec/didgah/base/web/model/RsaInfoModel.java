/*
 * Holds RSAModules, the encryption parameters and the challenge string, all as text.
 */
package com.jaltetec.didgah.base.web.model;

public class RsaInfoModel {

    public String RSAModules;
    public String RSAEncryptionParams;
    public String RSAChallengeString;
}
