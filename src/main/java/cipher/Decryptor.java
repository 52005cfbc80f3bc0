/*
 * Defines the two methods that turn encrypted push-message bytes back into plain bytes for a given
 * Context. Key store, key recovery and cipher failures all surface as checked exceptions, so every
 * caller must catch or declare the full set.
 */
package cipher;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Decrypts the secure part of a push message with the device key. decrypt reads the "Secure"
 * field, decryptAlternative the "SecureV2" field.
 */
public interface Decryptor {

    /**
     * Nothing in this contract turns a key or padding failure into a return value; the exception
     * reaches the caller.
     */
    byte[] decrypt(Context context, byte[] data)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * Same contract as decrypt; only the field the bytes come from differs.
     */
    byte[] decryptAlternative(Context context, byte[] data)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
