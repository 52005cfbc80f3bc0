/*
 * Abstract Application base that module apps extend. On creation it resets request state, starts
 * subclass services, sets up analytics, applies the locale, loads the subscription and, when an
 * account exists, restores server URLs, the HTTP client and session cookies. It registers itself
 * for activity lifecycle callbacks so each new activity gets the locale, and attachBaseContext and
 * onConfigurationChanged apply it again. Subclasses supply the module kind, services, application
 * type and versions. The logout paths go through clearCachedData into clearData, which wipes
 * shared preferences.
 */
package com.jaltetec.didgah.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.os.HandlerCompat;

import com.jaltetec.didgah.common.version.Versions;
import com.jaltetec.didgah.common.version.ServiceUrls;
import com.google.firebase.analytics.FirebaseAnalytics;

import subscription.SubscriptionType;
import accounts.AccountHelper;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.http.AsyncRequestTask;
import app.http.HttpClient;

import app.update.ApplicationType;

import modules.ModuleKind;

import locale.LanguageUtils;

import preferences.PreferencesHelper;

import analytics.AnalyticsProvider;

@SuppressWarnings("deprecation")
public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public final static Versions versions;
    /**
     * Static and mutable, so one value is shared across the whole process; it starts empty.
     */
    public static String sharedText = "";
    /**
     * Four-thread pool created with each application instance in the initializer block below.
     */
    public final ExecutorService executor;
    /**
     * Async handler on the main looper: its messages are not held back by synchronization
     * barriers.
     */
    public final Handler mainHandler;
    /**
     * Read from the account's "key_cache_time" user data in onCreate; null when there is no
     * account.
     */
    public String cacheTime;
    /**
     * Set by initSubscription; null when AccountHelper returns no subscription.
     */
    public SubscriptionType config;

    {
        executor = Executors.newFixedThreadPool(4);
        mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    }

    /**
     * Uses the stored locale when the "com.jaltetec.didgah.base" package has a launch intent, and
     * fa/IRN otherwise. Locale.setDefault changes the default for the whole process.
     */
    public static Context applyLocale(Context context, Configuration newConfig) {
        Locale locale;
        if (context.getPackageManager().getLaunchIntentForPackage("com.jaltetec.didgah.base") != null) {
            locale = LanguageUtils.getLocale(context);
        } else {
            locale = new Locale("fa", "IRN");
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy of the current configuration is edited, so the live one changes only through
        // updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only uiMode is taken from a changed configuration, so a system night-mode switch is kept
        // while the locale stays forced.
        if (newConfig != null) {
            configuration.uiMode = newConfig.uiMode;
        }
        //noinspection deprecation
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // attachBaseContext installs the returned context; callers that discard it, such as
        // onActivityCreated, rely on the in-place resource update above.
        return context.createConfigurationContext(configuration);
    }

    /**
     * Restores the account's server URLs, HTTP client and cookies; it returns at once with no
     * application or no account.
     */
    public static void initialize(final Application application) {
        if (application == null || AccountHelper.getAccount(application) == null) {
            return;
        }

        ServiceUrls.initFromAccount(application);

        // Locking on the HttpClient class serializes this client setup, with cache time 0, against
        // other code that locks the same class.
        synchronized (HttpClient.class) {
            HttpClient.getInstanceWithCacheTime(application, 0);
        }
        String accountName = AccountHelper.getAccountName(application);
        Account account = new Account(accountName, AccountHelper.ACCOUNT_TYPE);
        // peekAuthToken reads only the token already stored under "Full access" and returns null
        // when there is none, without prompting the user.
        HttpClient.cookies = HttpClient.parseCookies(AccountManager.get(application).peekAuthToken(account, "Full access"));
    }

    static {
        // The version lists are filled once at class load and shared by all subclasses through the
        // static field.
        versions = new Versions();
        versions.kernelVersions = new String[]{"V20220531", "V20230523", "V20231204", "V20231206", "V20250123"};
        versions.commonVersions = new String[]{"V20220830", "V20230517", "V20230807", "V20231130"};
    }

    public abstract ModuleKind getAppConfig();

    public abstract void initServices();

    /**
     * The worker class that CommonReceiver enqueues; a subclass can override it to use its own
     * worker.
     */
    public Class getWorkerClass() {
        return CommonWorker.class;
    }

    public abstract ApplicationType getApplicationType();

    public abstract Versions getVersions();

    /**
     * Reloads the subscription for this app's module kind; the analytics property is set only when
     * sendEvent is true and a subscription was found.
     */
    public final void initSubscription(boolean sendEvent) {
        config = AccountHelper.getSubscription(this, getAppConfig());
        if (sendEvent && config != null) {
            FirebaseAnalytics.getInstance(this).setUserProperty("subscription_type", config.getTitle());
        }
    }


    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        applyLocale(activity, null);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(applyLocale(base, null));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        applyLocale(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // CommonWorker later reads both of these keys.
        AccountHelper.ensureFlag(this, "config_changed");
        AccountHelper.ensureFlag(this, "force_logout");

        // Reset the pending request queue
        AsyncRequestTask.activeCount = 0;
        AsyncRequestTask.queue.clear();

        // Subclass services start before the analytics fields below are filled in and before
        // logging is enabled.
        initServices();

        AnalyticsProvider analyticsProvider = AnalyticsProvider.getInstance();
        File externalFilesDir = getExternalFilesDir(null);
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(getContentResolver(), "android_id");
        } catch (Exception e) {
            // The device id stays unset
        }
        String versionCode = "";
        try {
            versionCode = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The version code stays empty
        }
        // Without external storage none of the three fields is set, so the device id and version
        // code are dropped along with the log directory.
        if (externalFilesDir != null) {
            analyticsProvider.logDirectory = externalFilesDir;
            analyticsProvider.deviceId = androidId;
            analyticsProvider.versionCode = versionCode;
        }
        AnalyticsProvider.getInstance();
        // Logging is switched on only after its fields are set.
        AnalyticsProvider.enabled = true;

        applyLocale(this, null);
        initSubscription(true);
        // A new process starts with the host-relative URLs and no cookies: the account's server and
        // session are read back here.
        initialize(this);

        Account account = AccountHelper.getAccount(this);
        cacheTime = account != null ? AccountManager.get(this).getUserData(account, "key_cache_time") : null;

        // Registered last, so per-activity locale handling starts once the rest of setup is done.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on devices this unregistration
        // does not run.
        unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Always clears the default preferences, also clears "client_config" when isFavoriteRequired
     * and the web caches when isWebRequired; commit writes synchronously, so the data is gone when
     * the method returns.
     */
    public void clearData(boolean isFavoriteRequired, boolean isWebRequired) {
        // TextUtils.isEmpty(null) is true, so this always selects the default shared preferences.
        final SharedPreferences preferences = TextUtils.isEmpty(null) ? PreferenceManager.getDefaultSharedPreferences(this) : this.getSharedPreferences((String) null, MODE_PRIVATE);
        preferences.edit().clear().commit();

        if (isFavoriteRequired) {
            // The name is not empty, so this always opens the "client_config" file.
            final SharedPreferences configPreferences = TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(this) : this.getSharedPreferences("client_config", MODE_PRIVATE);
            configPreferences.edit().clear().commit();
        }

        // The cached data and headers in "common_config" are deleted first, then each named
        // header is reset to null.
        if (isWebRequired) {
            getSharedPreferences(PreferencesHelper.PREFERENCES_NAME, MODE_PRIVATE).edit().clear().commit();
            PreferencesHelper.save(this, "header_key_hot_keys", null);
            PreferencesHelper.save(this, "header_key_priorities", null);
            PreferencesHelper.save(this, "header_key_signatures", null);
            PreferencesHelper.save(this, "header_key_softwares", null);
            PreferencesHelper.save(this, "header_key_staffs", null);
            PreferencesHelper.save(this, "header_key_staff_groups", null);
            PreferencesHelper.save(this, "header_key_file_types_validation_info", null);
        }
    }


    /**
     * The type of the app's account.
     */
    public String getAccountType() {
        return AccountHelper.ACCOUNT_TYPE;
    }

    /**
     * A logout forced from outside: the "force_logout" flag is kept for the next login, then the
     * cached data is cleared; the preferences are always cleared.
     */
    public void forceLogout(boolean preferences, boolean clearAccounts) {
        // The flag is committed synchronously before the clear runs; clearAccounts then decides
        // whether the web caches are cleared too.
        getSharedPreferences("client_persist_config", MODE_PRIVATE).edit().putBoolean("force_logout", true).commit();
        clearCachedData(clearAccounts);
    }

    /**
     * The account changed or was wiped: the cached data goes.
     */
    public void logout() {
        // Clears the default preferences, "client_config" and the web caches.
        clearCachedData(true);
    }

    public void clearCachedData(boolean isWebRequired) {
        // Favourites are always cleared here; only the web part depends on the caller.
        clearData(true, isWebRequired);
    }
}
