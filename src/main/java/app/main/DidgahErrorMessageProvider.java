/*
 * Maps three specific failure codes to localized string resources for the given activity, and
 * hands every other code to the base provider's message lookup.
 */
package app.main;

import androidx.fragment.app.FragmentActivity;

import async.AsyncOperationFailure;

import com.jaltetec.didgah.base.R;

import errors.ErrorMessageProvider;

public class DidgahErrorMessageProvider extends ErrorMessageProvider {

    @Override
    public String getMessage(FragmentActivity activity, AsyncOperationFailure failure) {
        // Only 10001, 10002 and 10003 get their own strings; any other code falls out of the
        // switch to the superclass.
        switch (failure.errorCode) {
            case 10001:
                return activity.getString(R.string.error_didgah_not_available);
            case 10002:
                return activity.getString(R.string.error_didgah_not_available_rooted_device);
            case 10003:
                return activity.getString(R.string.error_didgah_not_available_emulator_device);
        }
        return super.getMessage(activity, failure);
    }
}
