/*
 * Routes configuration web service results to one screen, chosen by an integer type fixed at
 * construction together with an untyped target that each branch casts to the class it expects.
 * Type 0 serves the trial on-boarding fragment, 1 a plain fragment activity, 2 the base activity's
 * trial registration and 3 the main activity's configuration fetch. In onConfigurationFetched,
 * onStandardRequestSent and onUserTrialRegistered, a type without its own branch defers to the
 * wrapper. In onExceptionOccurred, every type other than 0 to 2 is treated as a main activity
 * failure. The caller must pair each type with a target of the matching class, or the cast in the
 * branch throws ClassCastException.
 */
package onboarding.trial.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsProvider;

import async.AsyncOperationFailure;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.account.AvailableMobileModulesHolder;
import com.jaltetec.didgah.common.async.AsyncOperationException;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.configuration.ConfigurationCallbackWrapper;
import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingFragment;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import modules.ModuleKind;
import resources.StringResources;

import dialog.ConfirmDialog;

import errors.ErrorMessageProvider;

import json.JsonHelper;

import app.main.SyncTokenCallback;

import notice.SnackbarMessage;

import accounts.AccountHelper;
import subscription.SubscriptionType;

import app.util.AndroidUtils;

import java.util.HashMap;

/**
 * Configuration web service callback for the trial on-boarding, the base activity and the main activity.
 */
public final class ConfigurationCallback extends ConfigurationCallbackWrapper {
    /**
     * Selects the branch in every callback; only the values 0 to 3 have branches of their own.
     */
    public final int type;
    /**
     * Receiver of the result; each branch casts it without a check, so its class must match the
     * type.
     */
    public final Object target;

    /**
     * Both values are final, so one instance always serves the same screen for all of its
     * callbacks.
     */
    public ConfigurationCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onConfigurationFetched(int requestCode, Configuration configuration) {
        // Only type 3 uses the fetched configuration; every other type leaves it to the wrapper.
        switch (type) {
            case 3:
                // Keep the fetched configuration
                ((MainActivity) target).configuration = configuration;

                // The configuration is stored before either path runs, so both paths see it.
                // Without a token sync the saved software loads at once. Otherwise the Firebase
                // token is fetched asynchronously, and the completed task goes to
                // SyncTokenCallback with the argument 1.
                if (!((MainActivity) target).syncFirebaseToken) {
                    ((MainActivity) target).loadSavedSoftware();
                } else {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new SyncTokenCallback((MainActivity) target, 1));
                }
                break;
            default:
                super.onConfigurationFetched(requestCode, configuration);
        }

    }

    @Override
    public final void onExceptionOccurred(int requestCode, AsyncOperationFailure e) {
        // No type reaches the wrapper here. Types 0 to 2 have their own branches, and every other
        // type, including 3, is handled as a main activity failure.
        switch (type) {
            case 0:
                // The failure is logged even when the fragment is detached. The toast needs an
                // activity context, so it is skipped when getActivity returns null.
                AnalyticsProvider.getInstance().logException("TrialOnBoardingFragment.sendStandardVersionRequest()", e);
                if (((TrialOnBoardingFragment) target).getActivity() != null)
                    Toast.makeText(((TrialOnBoardingFragment) target).getActivity(), StringResources.light_version_request_fail, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                AnalyticsProvider.getInstance().logException("AsyncOperationException.sendStandardVersionRequest()", e);
                // Here the target is the activity itself, so the toast needs no attachment check.
                Toast.makeText((FragmentActivity) target, StringResources.light_version_request_fail, Toast.LENGTH_SHORT).show();
                break;
            case 2: {
                // The trial_expired event needs a non-null serverError, a matching software GUID
                // and reference code 39, and it is only logged when the activity has an analytics
                // instance. The error message is shown in every case.
                AsyncOperationException.ServerError serverError = e.serverError;
                // Track when the server reports an expired trial
                if (serverError != null && AndroidUtils.areEqual(serverError.referenceSoftwareGuid, "00000000-0000-0000-0000-000000000000")
                        && e.serverError.referenceCode == 39) {
                    FirebaseAnalytics analytics = ((BaseActivity) target).firebaseAnalytics;
                    if (analytics != null) {
                        analytics.logEvent("trial_expired", null);
                    }
                }
                new ErrorMessageProvider().handleException((BaseActivity) target, e, "BaseActivityregisterUserTrialCallback().onExceptionOccurred");
                break;
            }
            default:
                ((MainActivity) target).cartableFragment.setConfiguration(null);
                AnalyticsProvider.getInstance().logError("MainActivity", Log.getStackTraceString(e));
                ((MainActivity) target).helper.handleException((MainActivity) target, e, "MainActivity.getConfiguration()");
        }

    }

    @Override
    public void onStandardRequestSent(final int requestCode) {
        // Type 0 shows the success toast and closes the on-boarding fragment. Type 1 only shows
        // the toast, and any other type defers to the wrapper.
        switch (type) {
            case 0:
                // For a detached fragment the method returns without showing the toast or closing
                // the fragment.
                if (((TrialOnBoardingFragment) target).getActivity() == null)
                    return;
                Toast.makeText(((TrialOnBoardingFragment) target).getActivity(), StringResources.light_version_request_successful, Toast.LENGTH_SHORT).show();
                ((TrialOnBoardingFragment) target).close();
                break;
            case 1:
                Toast.makeText((FragmentActivity) target, StringResources.light_version_request_successful, Toast.LENGTH_SHORT).show();
                break;
             default:
                super.onStandardRequestSent(requestCode);
        }

    }

    @Override
    public void onUserTrialRegistered(final int requestCode, final boolean isSuccessful) {
        // Only type 2 handles trial registration. Success records a standard subscription and
        // offers a restart; failure shows a snackbar.
        switch (type) {
            case 2:
                if (isSuccessful) {
                    // Track the successful trial registration
                    FirebaseAnalytics analytics = ((BaseActivity) target).firebaseAnalytics;
                    if (analytics != null) {
                        analytics.logEvent("register_trial", null);
                    }

                    // Store the standard subscription of the current module in the account
                    ModuleKind moduleKind = ((BaseApplication) ((BaseActivity) target).getApplication()).getAppConfig();
                    // The module from getAppConfig is mapped to STANDARD inside the account's
                    // availableModules JSON, and any earlier value for that module is replaced
                    // before the JSON is written back. If the account name, the stored data or the
                    // parsed holder is missing, the account is left unchanged. The
                    // application-wide config is still set below in all of these cases.
                    SubscriptionType subscriptionType = SubscriptionType.STANDARD;
                    String accountName = AccountHelper.getAccountName((BaseActivity) target);
                    if (!TextUtils.isEmpty(accountName)) {
                        Account account = new Account(accountName, "ir.jaltetec.didgah");
                        String userData = AccountManager.get((BaseActivity) target).getUserData(account, "availableModules");
                        if (!TextUtils.isEmpty(userData)) {
                            AvailableMobileModulesHolder holder = (AvailableMobileModulesHolder) new JsonHelper()
                                    .fromJson(AvailableMobileModulesHolder.class, userData);
                            if (holder != null) {
                                // Stored data can lack the map, so an empty one is created before
                                // the put.
                                if (holder.subscriptionTypes == null) {
                                    holder.subscriptionTypes = new HashMap<>();
                                }
                                holder.subscriptionTypes.put(moduleKind, subscriptionType);
                                AccountManager.get((BaseActivity) target)
                                        .setUserData(account, "availableModules", new JsonHelper().toJson(holder));
                            }
                        }
                    }
                    ((BaseApplication) ((BaseActivity) target).getApplication()).config = subscriptionType;

                    // The positive button reuses the activity's restart listener, and the negative
                    // button gets no listener.
                    DialogInterface.OnClickListener listener = ((BaseActivity) target).restartListener;

                    // Offer to restart the application
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.message = ((BaseActivity) target).getString(StringResources.dialog__register_trial_complete);
                    dialog.type = 0;
                    dialog.positiveButtonTitle = ((BaseActivity) target).getString(StringResources.dialog__positive_button_title_restart_now);
                    dialog.positiveButtonListener = listener;
                    dialog.negativeButtonTitle = ((BaseActivity) target).getString(StringResources.dialog__negative_button_title_return);
                    dialog.negativeButtonListener = null;
                    dialog.show(((BaseActivity) target).getSupportFragmentManager(), "tag_dialog_register_trial_complete");
                } else {
                    // Alert user of failed trial request
                    View view = ((BaseActivity) target).findViewById(android.R.id.content);
                    // The snackbar is attached to the activity's root content view.
                    SnackbarMessage.make(StringResources.trial_register_failed, view).show();
                }
                break;
            default:
                super.onUserTrialRegistered(requestCode, isSuccessful);
        }
    }
}
