/*
 * Decrypts byte arrays with an RSA private key that is fetched again from the Android key store on
 * every call. Both decrypt methods get the key through privateKey() and differ only in padding:
 * PKCS#1 v1.5, or OAEP with SHA-256 and MGF1.
 */
package crypto;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import cipher.Decryptor;

/**
 * Decrypts with the device's RSA private key kept in the Android key store under KEY_ALIAS.
 */
public class RsaDecryptor implements Decryptor {
    public static final String KEY_ALIAS = "didgah_device_key";

    /**
     * The AndroidKeyStore must be loaded with load(null) before any lookup. A missing entry under
     * KEY_ALIAS is turned into a KeyStoreException, so callers never receive a null key.
     */
    static PrivateKey privateKey() throws KeyStoreException, CertificateException, IOException,
            NoSuchAlgorithmException, UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
        if (entry == null) throw new KeyStoreException("No device key");
        return entry.getPrivateKey();
    }

    @Override
    public byte[] decrypt(Context context, byte[] data) throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The padding must match the one used to encrypt. A mismatch shows up as
        // BadPaddingException from doFinal.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        return cipher.doFinal(data);
    }

    @Override
    public byte[] decryptAlternative(Context context, byte[] data) throws IOException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // This uses the same key as decrypt, with OAEP padding instead. data must be a single RSA
        // block produced with the matching OAEP parameters.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        return cipher.doFinal(data);
    }
}
