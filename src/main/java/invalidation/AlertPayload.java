/*
 * Turns a raw push payload into a display model. handleRemoteMessage parses state as JSON into a
 * view model, first serializing it with Gson when it is not a String, and picks recent-change or
 * alert handling from initialized. It then replaces state with the wrapped result. For alerts
 * only, it decrypts whichever Base64 ciphertext is present in cachedValue or source, parses the
 * plaintext as JSON and copies its title and sender title onto the new AlertItem. Callers set the
 * four fields before the call and read state afterwards.
 */
package invalidation;

import android.text.TextUtils;
import android.util.Base64;

import alert.AlertItem;
import cipher.Decryptor;
import com.jaltetec.didgah.base.alert.model.AlertViewModel;
import com.jaltetec.didgah.base.notification.model.RecentChangeViewModel;
import com.jaltetec.didgah.base.sync.DidgahFirebaseMessagingService;
import com.jaltetec.didgah.base.sync.model.DidgahRemoteMessageSecureDataModel;
import com.google.gson.Gson;
import crypto.AesDecryptor;
import crypto.KeyAlgorithm;
import crypto.RsaDecryptor;
import app.notification.RecentChange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
 * A push message payload (DidgahFirebaseMessagingService) or the alert-changes holder
 * (AccountRequestCallback). handleRemoteMessage casts the fields to the types it expects.
 */
public final class AlertPayload {

    /**
     * Primary ciphertext, a String or null; handleRemoteMessage casts it without a type check, so
     * any other type throws ClassCastException.
     */
    public Object cachedValue;

    /**
     * When true, state becomes a RecentChange and no decryption runs; when false, state becomes an
     * AlertItem and may get decrypted titles.
     */
    public boolean initialized = false;

    /**
     * Fallback ciphertext, a String or null, decrypted with decryptAlternative only when
     * cachedValue is null or empty.
     */
    public Object source;
    /**
     * Holds the input JSON string or object before the call, and the RecentChange or AlertItem
     * wrapper after it.
     */
    public Object state;

    public void handleRemoteMessage(DidgahFirebaseMessagingService service) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String secureV2 = (String) source;
        String secure = (String) cachedValue;

        if (initialized) {
            // A null state still yields a wrapper, built around a null model.
            RecentChangeViewModel recentChangeModel = null;
            if (state != null) {
                String json;
                if (state instanceof String) {
                    json = (String) state;
                } else {
                    // A non-string object, such as a parsed map, is round-tripped through JSON so
                    // Gson can rebind it to the view model's fields.
                    json = new Gson().toJson(state);
                }
                recentChangeModel = new Gson().fromJson(json, RecentChangeViewModel.class);
            }
            state = new RecentChange(recentChangeModel);
        } else {
            AlertViewModel alertModel = null;
            if (state != null) {
                String json;
                if (state instanceof String) {
                    json = (String) state;
                } else {
                    json = new Gson().toJson(state);
                }
                alertModel = new Gson().fromJson(json, AlertViewModel.class);
            }
            state = new AlertItem(alertModel);
        }
        if (!initialized) {
            // Skipped when both ciphertexts are null or empty, leaving the title fields as the
            // AlertItem constructor set them.
            if (!TextUtils.isEmpty(secure) || !TextUtils.isEmpty(secureV2)) {
                Decryptor decryptor;
                // The choice depends only on the ordinal of KeyAlgorithm.RSA: ordinal 0 selects
                // RsaDecryptor and 1 selects AesDecryptor.
                switch (KeyAlgorithm.RSA.ordinal()) {
                    case 0:
                        decryptor = new RsaDecryptor();
                        break;
                    case 1:
                        decryptor = new AesDecryptor();
                        break;
                    default:
                        throw new IncompatibleClassChangeError();
                }

                String content;
                // cachedValue takes precedence whenever it is non-empty; source is decrypted only
                // otherwise. Both are standard Base64.
                if (!TextUtils.isEmpty(secure)) {
                    // Key store, padding and block-size failures from either decrypt call
                    // propagate to the caller as the declared checked exceptions.
                    content = new String(decryptor.decrypt(service, Base64.decode(secure, 0)), StandardCharsets.UTF_8);
                } else {
                    content = new String(decryptor.decryptAlternative(service, Base64.decode(secureV2, 0)), StandardCharsets.UTF_8);
                }

                DidgahRemoteMessageSecureDataModel secureDataModel = new Gson().fromJson(content, DidgahRemoteMessageSecureDataModel.class);
                String title = secureDataModel.Title;
                String senderTitle = secureDataModel.SenderTitle;
                if (state != null) {
                    AlertItem alertItem = (AlertItem) state;
                    alertItem.title = title;
                    alertItem.senderTitle = senderTitle;
                }
            }
        }
    }

    public AlertPayload() {
    }

}
