package config;

import java.io.Serializable;

/**
 * The server's RSA public key settings for one login attempt. modulus and exponent are hex
 * strings (RSAModules, RSAEncryptionParams); token is the RSAChallengeString; domain is the
 * Dastine domain for token login.
 */
public class RsaParams implements Serializable {
    public String token;
    public String modulus;
    public String exponent;
    public String domain;
}
