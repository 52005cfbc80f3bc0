/*
 * Produces RSA-encrypted hex strings from a public key held in keyConfig. hashCredentials encrypts
 * credential text built by RsaHelper. rsaEncryptSignature makes a request signature by hashing the
 * token, request id and body with SHA-512 and then encrypting the digest. keyConfig must be set
 * before either call, or a NullPointerException results.
 */
package com.jaltetec.didgah.base.account;

import android.util.Log;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import config.RsaParams;
import crypto.RsaHelper;

public final class SignatureCrypto implements Serializable {
    public RsaParams keyConfig;
    public ArrayList entries;

    public final String hashCredentials(String email, String password)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RsaParams keyConfig = this.keyConfig;
        // RsaHelper builds the credential text and encrypts it with the same key, and the result
        // is upper-cased.
        return RsaHelper.encrypt(keyConfig, RsaHelper.buildCredentials(keyConfig, email, password)).toUpperCase();
    }

    public final String rsaEncryptSignature(String requestId, String body)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptedSignatureSha512;
        String token = (String) keyConfig.token;
        // The parts are joined by a single backslash, so token T, request id 7 and body {} give
        // T\7\{}.
        String finalData = token + "\\" + requestId + "\\" + body;
        MessageDigest digestData = MessageDigest.getInstance("SHA-512");
        // US-ASCII encoding turns each non-ASCII character into '?' before hashing, so the
        // receiving side must hash the same bytes for the digest to match.
        digestData.update(finalData.getBytes(StandardCharsets.US_ASCII));
        byte[] signatureSha512 = digestData.digest();

        // Modulus and exponent arrive as hex text. Signum 1 keeps them positive even when the
        // first byte has its high bit set; for example, hex FF reads as 255 rather than -1.
        BigInteger modulus = new BigInteger(1, RsaHelper.fromHex((String) keyConfig.modulus));
        BigInteger exponent = new BigInteger(1, RsaHelper.fromHex(keyConfig.exponent));

        try {
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            // PKCS#1 v1.5 encryption padding is randomised, so the same request gives a different
            // hex string on each call.
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedSignatureSha512 = cipher.doFinal(signatureSha512);
        } catch (InvalidKeySpecException ex) {
            ex.printStackTrace();
            // A malformed key yields an empty string rather than an exception.
            return "";
        }

        String strEncryptedSignatureSha512 = RsaHelper.toHex(encryptedSignatureSha512);
        Log.i("encryptedBytes", strEncryptedSignatureSha512);
        return strEncryptedSignatureSha512;
    }
}
