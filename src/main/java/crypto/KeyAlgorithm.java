package crypto;

/**
 * The device key type used for push payloads. The ordinal selects the decryptor.
 */
public enum KeyAlgorithm {
    RSA,
    AES
}
