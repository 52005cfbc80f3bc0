/*
 * Forwards a configuration result or a failure to the wrapped ConfigurationCallback with its
 * request code unchanged. Both paths check activity.isFinishing() when the answer arrives, so an
 * answer that comes after finish() is dropped and the callback hears nothing at all.
 */
package loader;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.common.configuration.Configuration;

import async.AsyncOperationFailure;
import async.ExceptionListener;
import onboarding.trial.ui.ConfigurationCallback;

/**
 * Receives the result of ClientCachedData.validateCache and hands it to the configuration
 * callback, unless the activity that asked for it is gone.
 */
public final class CacheValidationCallback implements ExceptionListener {

    public final FragmentActivity activity;
    public final Application application;
    public final ConfigurationCallback callback;

    public CacheValidationCallback(FragmentActivity activity, Application application, ConfigurationCallback callback) {
        this.activity = activity;
        this.application = application;
        this.callback = callback;
    }

    public void onConfigurationFetched(int requestCode, Configuration configuration) {
        // A finishing activity gets neither this result nor an error in its place; the answer is
        // simply lost.
        if (activity.isFinishing()) return;
        callback.onConfigurationFetched(requestCode, configuration);
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
        if (activity.isFinishing()) return;
        callback.onExceptionOccurred(requestCode, failure);
    }
}
