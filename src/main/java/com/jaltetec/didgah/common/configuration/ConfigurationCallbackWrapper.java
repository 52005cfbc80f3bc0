/*
 * Lets callers override only the callbacks they need. Each call carries the request code that the
 * caller passed to Configuration.
 */
package com.jaltetec.didgah.common.configuration;

import async.AsyncOperationFailure;
import async.ExceptionListener;

/**
 * Receiver of the configuration requests; every callback does nothing unless overridden.
 */
public abstract class ConfigurationCallbackWrapper implements ExceptionListener {

    public void onConfigurationFetched(int requestCode, Configuration configuration) {
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
    }

    public void onStandardRequestSent(int requestCode) {
    }

    /**
     * In Configuration.Request, isSuccessful is false only when the trimmed reply equals "false",
     * ignoring case.
     */
    public void onUserTrialRegistered(int requestCode, boolean isSuccessful) {
    }
}
