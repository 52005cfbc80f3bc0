/*
 * Holds RSA modulus and parameter strings, a control hash, a challenge string and one or more
 * authentication types as public fields.
 */
package com.jaltetec.didgah.base.account.model;

import java.util.List;

public class ResponseLoginInfoModel {
    public String RSAModules;
    public String RSAEncryptionParams;
    public String MD5ControlHash;
    public String RSAChallengeString;
    public String AuthenticationType;
    public List<String> AuthenticationTypes;
}
