package errors;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsProvider;
import async.AsyncOperationFailure;

import com.jaltetec.didgah.base.R;

import dialog.ErrorDialog;

/**
 * Turns a failed request into a message and shows it. Subclasses give codes their own message
 * (getMessage) or handle a failure themselves and return no dialog (getDialog).
 */
public class ErrorMessageProvider {

    public static final String TAG_ERROR_DIALOG = "tag_error_dialog";

    public String getMessage(FragmentActivity activity, AsyncOperationFailure failure) {
        // Offline (status HttpClient.timeoutCode), then timeout, then certificate problems.
        if (failure.expired)
            return activity.getString(R.string.error_no_connection);
        if (failure.networkError)
            return activity.getString(R.string.error_timeout);
        if (failure.certificateError)
            return TextUtils.isEmpty(failure.certificateMessage) ? activity.getString(R.string.error_certificate)
                    : activity.getString(R.string.error_certificate) + "\n" + failure.certificateMessage;
        return activity.getString(R.string.error_general, failure.errorCode);
    }

    /**
     * Null when the failure is already handled and nothing is to be shown.
     */
    public ErrorDialog getDialog(FragmentActivity activity, AsyncOperationFailure failure) {
        return ErrorDialog.newInstance(getMessage(activity, failure));
    }

    /**
     * Logs the failure under the tag, then shows its dialog on the activity.
     */
    public void handleException(FragmentActivity activity, AsyncOperationFailure failure, String tag) {
        AnalyticsProvider.getInstance().logException(tag != null ? tag : "ErrorMessageProvider.handleException()", failure);
        if (activity == null || activity.isFinishing())
            return;
        ErrorDialog dialog = getDialog(activity, failure);
        if (dialog == null)
            return;
        try {
            dialog.show(activity.getSupportFragmentManager(), TAG_ERROR_DIALOG);
        } catch (IllegalStateException ignored) {
            // The activity state is already saved
        }
    }
}
