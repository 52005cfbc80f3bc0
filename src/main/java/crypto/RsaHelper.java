package crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import config.RsaParams;

/**
 * RSA helpers for login: the credentials are joined with the server challenge and encrypted with
 * the server's public key (hex modulus and exponent); the ciphertext travels as hex.
 */
public final class RsaHelper {

    private RsaHelper() {
    }

    /**
     * The plaintext sent to the server: challenge, user and secret joined with a backslash.
     */
    public static String buildCredentials(RsaParams params, String user, String secret) {
        return params.token + "\\" + user + "\\" + secret;
    }

    public static String encrypt(RsaParams params, String plainText)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        BigInteger modulus = new BigInteger(1, fromHex(params.modulus));
        BigInteger exponent = new BigInteger(1, fromHex(params.exponent));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return toHex(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] fromHex(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i + 1 < length; i += 2)
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
