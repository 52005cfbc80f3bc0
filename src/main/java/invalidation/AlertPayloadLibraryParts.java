/*
 * Several unrelated routines share the fields state, source and cachedValue and the flag
 * initialized, and each constructor fills them for one use. One use reads the Firebase Messaging
 * auto-init setting from shared preferences or manifest metadata and caches it. Another builds
 * format and version bit strings from a grid one bit at a time through appendBit, caching each
 * result so it is read once. A third keeps a token string in preferences under the key held in
 * state, with a cached copy. The cast each method applies shows which constructor it expects.
 */
package invalidation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.jaltetec.didgah.base.account.PlatformCallbackAdapter;
import com.google.firebase.messaging.FirebaseMessaging;

/** Library internals that R8 merged into AlertPayload; kept verbatim, out of the build. */
final class AlertPayloadLibraryParts {

    /**
     * Keeps the storage in source and the preference key in state, the pairing getStoredToken and
     * setStoredToken rely on.
     */
    public AlertPayload(final z6.d1_2 storage, final String projectNumber) {
        this.source = storage;

        d6.u_2.d(projectNumber);
        this.state = projectNumber;
    }

    /**
     * Shifts the accumulator left one place and puts the read bit in the lowest place; when
     * initialized is true x and y are swapped before reading. Example: bitOffset 5 (binary 101)
     * with a set bit gives 11 (binary 1011).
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
     * Runs its body once per object; if neither preferences nor metadata hold a value, a
     * PlatformCallbackAdapter(16) is registered on the object in state.
     */
    public synchronized void ensureInitialized() {
        if (this.initialized) {
            return;
        }

        Boolean autoInitEnabled = this.readAutoInitMetadata();
        this.cachedValue = autoInitEnabled;
        if (autoInitEnabled == null) {
            PlatformCallbackAdapter callback = new PlatformCallbackAdapter(16);
            v8.j_2 registry = (v8.j_2) (e9.c_2) state;
            registry.a(registry.c, callback);
        }
        this.initialized = true;
    }

    /**
     * A cached true or false wins; only a null cache defers to the messaging object in source.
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
     * The stored "auto_init" preference takes priority over the manifest flag; null means neither
     * is set or the package lookup failed.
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
     * Reads two 15-bit copies; the result is cached in source, so later calls skip the reads.
     */
    public ua.e_2 readFormatInformation() throws z9.e_2 {
        ua.e_2 fi = (ua.e_2) source;
        if (fi != null) {
            return fi;
        }

        final int thirdLineSize = 8;
        // First copy of the format bits
        int formatInfoBits1 = 0;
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
        int formatInfoBits2 = 0;
        // For size 21 this reads (8,20) down to (8,14), then (13,8) through (20,8).
        int min = size - 7;
        for (int j = size - 1; j >= min; j--) {
            formatInfoBits2 = appendBit(thirdLineSize, j, formatInfoBits2);
        }
        for (int i = size - thirdLineSize; i < size; i++) {
            formatInfoBits2 = appendBit(i, thirdLineSize, formatInfoBits2);
        }

        // If neither copy decodes, both are retried XORed with the same constant; a second failure
        // caches null and throws.
        fi = ua.e_2.a(formatInfoBits1, formatInfoBits2);
        if (fi == null) {
            fi = ua.e_2.a(formatInfoBits1 ^ 0x5412, formatInfoBits2 ^ 0x5412);
        }
        source = fi;
        if (fi == null) {
            throw z9.e_2.a();
        }
        return fi;
    }

    /**
     * Example: size 21 gives provisional version 1, returned without reading; size 45 gives 7, so
     * 18 bits (6 rows of 3) are read.
     */
    public ua.h_2 readVersionInformation() throws z9.e_2 {
        ua.h_2 version = (ua.h_2) this.cachedValue;
        if (version != null) {
            return version;
        }

        int size = ((da.b_2) state).q;

        int provisionalVersion = (size - 17) / 4;
        if (provisionalVersion <= 6) {
            return ua.h_2.c(provisionalVersion);
        }

        int versionBits = 0;
        int min = size - 11;
        for (int y = 5; y >= 0; y--) {
            for (int x = size - 9; x >= min; x--) {
                versionBits = appendBit(x, y, versionBits);
            }
        }
        version = ua.h_2.b(versionBits);
        // A read is accepted only when it maps back to the same size; otherwise the block with x
        // and y swapped is tried.
        if (version != null && version.a * 4 + 17 == size) {
            this.cachedValue = version;
            return version;
        }

        versionBits = 0;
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
     * Does nothing until readFormatInformation has cached a result in source, so it must be called
     * after that.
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
     * The first call reads the preference once and caches it, even when null; later calls return
     * only the cache.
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

    public void setStoredToken(String token) {
        SharedPreferences.Editor editor = ((z6.d1_2) source).s().edit();
        editor.putString((String) state, token);
        editor.apply();

        // Updating the cache keeps getStoredToken in step, since it never reads the preference
        // again.
        this.cachedValue = token;
    }

    public AlertPayload(Object value, p3.b_2 remoteConfig) {
        this.initialized = false;
        this.state = value;
        this.cachedValue = remoteConfig;
        this.source = null;
    }

    public AlertPayload(p3.r_2 remoteConfig) {
        this.initialized = false;
        this.state = null;
        this.cachedValue = null;
        this.source = remoteConfig;
    }
}
