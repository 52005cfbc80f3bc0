package crypto;

import java.io.Serializable;

/**
 * Two encrypted strings sent together: for a QR login the encrypted QR code and the RSA challenge;
 * for a password login the user and the credential signature.
 */
public class EncryptedInfo implements Serializable {
    public final String qrCode;
    public final String rsaChallenge;

    public EncryptedInfo(String first, String second) {
        this.qrCode = first;
        this.rsaChallenge = second;
    }
}
