package invalidation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import alert.AlertItem;
import cipher.Decryptor;
import com.jaltetec.didgah.base.account.PlatformCallbackAdapter;
import com.jaltetec.didgah.base.alert.model.AlertViewModel;
import com.jaltetec.didgah.base.notification.model.RecentChangeViewModel;
import com.jaltetec.didgah.base.sync.DidgahFirebaseMessagingService;
import com.jaltetec.didgah.base.sync.model.DidgahRemoteMessageSecureDataModel;
import com.google.firebase.messaging.FirebaseMessaging;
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
 * The three fields change meaning with the constructor and the methods used: a stored token, the
 * messaging auto-init flag, a push message, or bit-matrix reading. Each method casts the fields to
 * its own types, so only methods matching how the instance was built can be called.
 */
public final class AutoInitSettings {

    public Object cachedValue;

    public boolean initialized = false;

    public Object source;
    public Object state;

    /**
     * Keeps storage in source and projectNumber in state, which the token methods use as the
     * preference key.
     */
    public AutoInitSettings(final z6.d1_2 storage, final String projectNumber) {
        this.source = storage;

        d6.u_2.d(projectNumber);
        this.state = projectNumber;
    }

    /**
     * Shifts bitOffset left and appends the matrix bit; initialized swaps x and y to read the
     * mirrored position. Example: 0b101 plus a set bit gives 0b1011.
     */
    public int appendBit(int x, int y, int bitOffset) {
        boolean bit = this.initialized ? ((da.b_2) this.state).b(y, x) : ((da.b_2) this.state).b(x, y);

        int newBitOffset;
        if (bit) {
            newBitOffset = bitOffset << 1 | 1;
        } else {
            newBitOffset = bitOffset << 1;
        }
        return newBitOffset;
    }

    /**
     * The body runs once per instance; synchronized so concurrent callers cannot register the
     * callback twice.
     */
    public synchronized void ensureInitialized() {
        if (this.initialized) {
            return;
        }

        Boolean autoInitEnabled = this.readAutoInitMetadata();
        this.cachedValue = autoInitEnabled;
        // No preference or manifest value exists, so a callback is registered on the registry held
        // in state.
        if (autoInitEnabled == null) {
            PlatformCallbackAdapter callback = new PlatformCallbackAdapter(16);
            v8.j_2 registry = (v8.j_2) (e9.c_2) state;
            registry.a(registry.c, callback);
        }
        this.initialized = true;
    }

    /**
     * A stored preference or manifest value wins; otherwise the answer comes from source's a.g()
     * on every call, uncached.
     */
    public synchronized boolean isEnabled() {
        this.ensureInitialized();
        Boolean enabled = (Boolean) this.cachedValue;
        if (enabled != null) {
            return enabled;
        }
        return ((FirebaseMessaging) source).a.g();
    }

    /**
     * initialized chooses a recent change (true) or an alert (false); state holds the payload,
     * either a JSON string or an object that is serialized to JSON first.
     */
    public void handleRemoteMessage(DidgahFirebaseMessagingService service) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String securedData = (String) source;
        String securedDataKey1 = (String) cachedValue;

        if (initialized) {
            RecentChangeViewModel recentChangeModel = null;
            if (state != null) {
                String json;
                if (state instanceof String) {
                    json = (String) state;
                } else {
                    json = new s9.f_2().f(state);
                }
                recentChangeModel = (RecentChangeViewModel) new s9.f_2().c(RecentChangeViewModel.class, json);
            }
            state = (new RecentChange(recentChangeModel));
        } else {
            Object companion = AlertItem.Companion;
            AlertViewModel alertModel = null;
            if (state != null) {
                String json;
                if (state instanceof String) {
                    json = (String) state;
                } else {
                    json = new s9.f_2().f(state);
                }
                alertModel = (AlertViewModel) new s9.f_2().c(AlertViewModel.class, json);
            }
            state = (new AlertItem(alertModel));
        }
        if (!initialized) {
            // Only alerts carry secured data; decryption runs when either cachedValue or source is
            // non-empty.
            if (!TextUtils.isEmpty(securedDataKey1) || !TextUtils.isEmpty(securedData)) {
                Decryptor decryptor;
                switch (KeyAlgorithm.RSA.ordinal()) {
                    case 0:
                        decryptor = (new RsaDecryptor());
                        break;
                    case 1:
                        decryptor = (new AesDecryptor());
                        break;
                    default:
                        throw new IncompatibleClassChangeError();
                }

                String content;
                // cachedValue takes precedence whenever it is non-null; source is decrypted only
                // otherwise. Both are standard Base64.
                if (securedDataKey1 != null) {
                    content = new String(decryptor.decrypt(service, Base64.decode(securedDataKey1, 0)), StandardCharsets.UTF_8);
                } else {
                    content = new String(decryptor.decryptAlternative(service, Base64.decode(securedData, 0)), StandardCharsets.UTF_8);
                }

                // The decrypted bytes are UTF-8 JSON; only Title and SenderTitle are copied onto
                // the alert.
                DidgahRemoteMessageSecureDataModel secureDataModel = (DidgahRemoteMessageSecureDataModel) new s9.f_2().c(DidgahRemoteMessageSecureDataModel.class, content);
                String title = secureDataModel.Title;
                String senderTitle = secureDataModel.SenderTitle;
                if (state != null) {
                    AlertItem alertItem = (AlertItem) state;
                    alertItem.title = (title);
                    alertItem.senderTitle = (senderTitle);
                }
            }
        }
    }

    /**
     * The "auto_init" preference overrides manifest metadata; null means neither is set or the
     * package lookup failed.
     */
    public Boolean readAutoInitMetadata() {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) source;

        q8.f_2 firebaseApp = firebaseMessaging.a;
        firebaseApp.a();
        Context context = firebaseApp.a;
        SharedPreferences sharedPref =
                context.getSharedPreferences("com.google.firebase.messaging", 0);

        if (sharedPref.contains("auto_init")) {
            return sharedPref.getBoolean("auto_init", false);
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo =
                        pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    if (appInfo.metaData.containsKey("firebase_messaging_auto_init_enabled")) {
                        return appInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled");
                    }
                }
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A decoded result is cached in source; a failed read leaves source null, so the next call
     * reads again.
     */
    public ua.e_2 readFormatInformation() throws z9.e_2 {
        ua.e_2 fi = (ua.e_2) source;
        if (fi != null) {
            return fi;
        }

        final int thirdLineSize = 8;
        // First copy of the format bits
        int formatInfoBits1 = 0;
        // Reads 15 bits: columns 0-5, 7 and 8 on row 8, then rows 7 and 5-0 on column 8. Index 6
        // is skipped both times.
        for (int i = 0; i < 6; i++) {
            formatInfoBits1 = appendBit(i, thirdLineSize, formatInfoBits1);
        }
        formatInfoBits1 = appendBit(7, 8, formatInfoBits1);
        formatInfoBits1 = appendBit(thirdLineSize, 8, formatInfoBits1);
        formatInfoBits1 = appendBit(thirdLineSize, 7, formatInfoBits1);
        for (int j = 5; j >= 0; j--) {
            formatInfoBits1 = appendBit(thirdLineSize, j, formatInfoBits1);
        }

        // Second copy of the format bits, read relative to the matrix size
        final int size = ((da.b_2) state).q;
        // Also 15 bits. For size 21: rows 20 down to 14 on column 8, then columns 13 to 20 on row
        // 8.
        int formatInfoBits2 = 0;
        int min = size - 7;
        for (int j = size - 1; j >= min; j--) {
            formatInfoBits2 = appendBit(thirdLineSize, j, formatInfoBits2);
        }
        for (int i = size - thirdLineSize; i < size; i++) {
            formatInfoBits2 = appendBit(i, thirdLineSize, formatInfoBits2);
        }

        fi = ua.e_2.a(formatInfoBits1, formatInfoBits2);
        if (fi == null) {
            // Retries with both readings XORed by 0x5412 before giving up.
            fi = ua.e_2.a(formatInfoBits1 ^ 0x5412, formatInfoBits2 ^ 0x5412);
        }
        source = fi;
        if (fi == null) {
            throw z9.e_2.a();
        }
        return fi;
    }

    /**
     * Cached in cachedValue after a successful read.
     */
    public ua.h_2 readVersionInformation() throws z9.e_2 {
        ua.h_2 version = (ua.h_2) this.cachedValue;
        if (version != null) {
            return version;
        }

        int size = ((da.b_2) state).q;

        // Example: size 21 gives 1 and size 45 gives 7. Up to 6, the version follows from size
        // alone and no bits are read.
        int provisionalVersion = (size - 17) / 4;
        if (provisionalVersion <= 6) {
            return ua.h_2.c(provisionalVersion);
        }

        int versionBits = 0;
        int min = size - 11;
        // Reads 18 bits: rows 5 to 0, each over columns size-9 down to size-11, which is 36 to 34
        // for size 45.
        for (int y = 5; y >= 0; y--) {
            for (int x = size - 9; x >= min; x--) {
                versionBits = appendBit(x, y, versionBits);
            }
        }
        version = ua.h_2.b(versionBits);
        // A decoded version counts only if a*4+17 reproduces size, e.g. a=7 for size 45.
        if (version != null && version.a * 4 + 17 == size) {
            this.cachedValue = version;
            return version;
        }

        versionBits = 0;
        // Transposed copy: columns 5 to 0, each over rows size-9 down to size-11.
        for (int x = 5; x >= 0; x--) {
            for (int y = size - 9; y >= min; y--) {
                versionBits = appendBit(x, y, versionBits);
            }
        }
        version = ua.h_2.b(versionBits);
        if (version != null && version.a * 4 + 17 == size) {
            this.cachedValue = version;
            return version;
        }
        throw z9.e_2.a();
    }

    /**
     * Does nothing until readFormatInformation has cached a result in source. Field b of that
     * result indexes ua.a_2.values(), so an out-of-range b throws.
     */
    public void unmaskBitMatrix() {
        if ((ua.e_2) source == null) {
            return;
        }
        ua.a_2 dataMask = ua.a_2.values()[(((ua.e_2) source).b)];
        final int dimension = ((da.b_2) state).q;
        dataMask.unmaskBitMatrix((da.b_2) state, dimension);
    }

    /**
     * The first call sets initialized before reading, so a missing key caches null and later calls
     * skip the read.
     */
    public String getStoredToken() {
        if (!this.initialized) {
            this.initialized = true;
            String key = (String) state;
            String token = ((z6.d1_2) source).s().getString(key, null);
            this.cachedValue = token;
        }
        return (String) this.cachedValue;
    }

    /**
     * cachedValue is updated at once, without waiting for apply() to reach disk.
     */
    public void setStoredToken(String token) {
        SharedPreferences.Editor editor = ((z6.d1_2) source).s().edit();
        editor.putString((String) state, token);
        editor.apply();

        this.cachedValue = token;
    }

    /**
     * Keeps value in state and remoteConfig in cachedValue; source starts null.
     */
    public AutoInitSettings(Object value, p3.b_2 remoteConfig) {
        this.initialized = false;
        this.state = value;
        this.cachedValue = remoteConfig;
        this.source = null;
    }

    /**
     * Only source is set; the other fields start null and initialized starts false.
     */
    public AutoInitSettings(p3.r_2 remoteConfig) {
        this.initialized = false;
        this.state = null;
        this.cachedValue = null;
        this.source = remoteConfig;
    }

    public AutoInitSettings() {
    }

}
