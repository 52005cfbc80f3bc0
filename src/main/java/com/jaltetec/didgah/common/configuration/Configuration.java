package com.jaltetec.didgah.common.configuration;

import android.content.Context;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.common.ui.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import app.http.AsyncRequestTask;
import app.http.HttpClient;
import async.AsyncOperationFailure;
import modules.ModuleKind;

/**
 * The mobile configuration of the common module: the softwares the user has alerts from and the
 * colours of the alert priorities. Fetched and cached by ClientCachedData.validateCache.
 */
public class Configuration implements Serializable {

    /**
     * URLs of the configuration web service, relative to ServiceUrls.commonUrl.
     */
    public static final String CONFIGURATION_PATH = "/configuration/configuration/mobile";
    public static final String STANDARD_VERSION_PATH = "/configuration/configuration/requestStandardVersion";
    public static final String USER_TRIAL_PATH = "/configuration/configuration/registerUserTrial";

    public List<Software> availableSoftware;
    /**
     * Priority id to colour, as "#RRGGBB" or "#AARRGGBB".
     */
    public HashMap<Integer, String> priorityColors;

    /**
     * Returns the colour of a priority, or transparent for an unknown priority or colour.
     */
    public int getPriorityColor(int priorityId) {
        if (priorityColors != null) {
            String color = priorityColors.get(priorityId);
            if (color != null) {
                try {
                    return Color.parseColor(color);
                } catch (IllegalArgumentException ignored) {
                    // unreadable colour: no priority mark
                }
            }
        }
        return Color.TRANSPARENT;
    }

    /**
     * Asks the server for the standard (non-trial) version; the wrapper gets onStandardRequestSent.
     */
    public static void sendStandardVersionRequest(int requestCode, FragmentActivity activity, ConfigurationCallbackWrapper callback) {
        new Request(activity, requestCode, Request.STANDARD_VERSION, null, callback).execute();
    }

    /**
     * Registers a trial of the module for the user; the wrapper gets onUserTrialRegistered.
     */
    public static void registerUserTrial(int requestCode, BaseActivity activity, ConfigurationCallbackWrapper callback, ModuleKind moduleKind) {
        new Request(activity, requestCode, Request.USER_TRIAL, moduleKind, callback).execute();
    }

    /**
     * The two configuration requests made with a progress dialog.
     */
    static final class Request extends AsyncRequestTask {
        static final int STANDARD_VERSION = 1;
        static final int USER_TRIAL = 2;

        final int requestCode;
        final int mode;
        final ModuleKind moduleKind;
        final ConfigurationCallbackWrapper callback;

        Request(Context context, int requestCode, int mode, ModuleKind moduleKind, ConfigurationCallbackWrapper callback) {
            super(context, true);
            this.requestCode = requestCode;
            this.mode = mode;
            this.moduleKind = moduleKind;
            this.callback = callback;
        }

        @Override
        public void sendRequest() {
            String commonUrl = com.jaltetec.didgah.common.version.ServiceUrls.commonUrl;
            if (mode == USER_TRIAL) {
                HttpClient.getInstance(context).postJsonString(commonUrl + USER_TRIAL_PATH,
                        moduleKind == null ? null : moduleKind.ordinal(), this, this);
            } else {
                HttpClient.getInstance(context).fetchString(commonUrl + STANDARD_VERSION_PATH, this, this);
            }
        }

        @Override
        public void onSuccess(Object result) {
            if (mode == USER_TRIAL) {
                callback.onUserTrialRegistered(requestCode, !"false".equalsIgnoreCase(String.valueOf(result).trim()));
            } else {
                callback.onStandardRequestSent(requestCode);
            }
        }

        @Override
        public void onError(Exception e) {
            callback.onExceptionOccurred(requestCode, new AsyncOperationFailure(e));
        }
    }
}
