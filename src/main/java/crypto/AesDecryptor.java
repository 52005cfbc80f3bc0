/*
 * Decrypts a buffer laid out as a 12-byte IV followed by the AES-GCM ciphertext and its 128-bit
 * tag, using the key stored in AndroidKeyStore under RsaDecryptor.KEY_ALIAS. decryptAlternative
 * offers no second method and simply repeats decrypt.
 */
package crypto;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

import cipher.Decryptor;

/**
 * Decrypts AES/GCM data whose first 12 bytes are the IV, with the device's AES key kept in the
 * Android key store under RsaDecryptor.KEY_ALIAS.
 */
public class AesDecryptor implements Decryptor {

    @Override
    public byte[] decrypt(Context context, byte[] data) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore must be loaded, with null parameters, before its entries can be read.
        keyStore.load(null);
        Key key;
        try {
            key = keyStore.getKey(RsaDecryptor.KEY_ALIAS, null);
        } catch (UnrecoverableKeyException e) {
            // The key exception is reported as UnrecoverableEntryException, keeping only its
            // message.
            throw new UnrecoverableEntryException(e.getMessage());
        }
        if (key == null) throw new KeyStoreException("No device key");

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // GCMParameterSpec reads the IV from data at offset 0 with length 12, and the tag length
        // of 128 is in bits. Data shorter than 12 bytes fails here; a wrong key or a changed byte
        // fails in doFinal with AEADBadTagException.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(Arrays.copyOfRange(data, 12, data.length));
    }

    @Override
    public byte[] decryptAlternative(Context context, byte[] data) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return decrypt(context, data);
    }
}
