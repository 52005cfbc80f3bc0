package com.jaltetec.didgah.common.preferences;

import android.app.Application;
import android.content.Context;

import com.jaltetec.didgah.common.configuration.Configuration;

import app.http.AsyncRequestTask;
import app.http.HttpClient;
import async.AsyncOperationFailure;
import json.JsonHelper;
import loader.CacheValidationCallback;
import loader.CacheValidationMode;
import preferences.PreferencesHelper;

/**
 * Data cached on the client with the header it was served with. validateCache keeps the
 * Configuration in prefs "common_config" under "key_configuration".
 */
public class ClientCachedData {

    public static final String PREFERENCES = "common_config";
    public static final String KEY_CONFIGURATION = "key_configuration";

    public Object header;
    public Object data;

    /**
     * Fetches the configuration from ServiceUrls.commonUrl + Configuration.CONFIGURATION_PATH and
     * caches it. When the fetch fails the cached configuration, if any, is delivered instead;
     * without one the failure goes to onExceptionOccurred.
     */
    public static void validateCache(int id, Application application, CacheValidationCallback callback, CacheValidationMode mode) {
        new ConfigurationRequest(application, id, callback).execute();
    }

    /**
     * Returns the cached configuration, or null when none is cached or it cannot be read.
     */
    public static Configuration getCachedConfiguration(Context context) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_CONFIGURATION, null);
        if (json == null) return null;
        try {
            return new JsonHelper().fromJson(Configuration.class, json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static final class ConfigurationRequest extends AsyncRequestTask {
        final int id;
        final CacheValidationCallback callback;

        ConfigurationRequest(Context context, int id, CacheValidationCallback callback) {
            super(context);
            this.id = id;
            this.callback = callback;
        }

        @Override
        public void sendRequest() {
            HttpClient.getInstance(context).getObject(com.jaltetec.didgah.common.version.ServiceUrls.commonUrl
                    + Configuration.CONFIGURATION_PATH, Configuration.class, this, this, false);
        }

        @Override
        public void onSuccess(Object result) {
            Configuration configuration = (Configuration) result;
            PreferencesHelper.save(context, KEY_CONFIGURATION, configuration);
            callback.onConfigurationFetched(id, configuration);
        }

        @Override
        public void onError(Exception e) {
            Configuration cached = getCachedConfiguration(context);
            if (cached != null) {
                callback.onConfigurationFetched(id, cached);
            } else {
                callback.onExceptionOccurred(id, new AsyncOperationFailure(e));
            }
        }
    }
}
