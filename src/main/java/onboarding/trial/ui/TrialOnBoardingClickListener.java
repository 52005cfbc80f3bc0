/*
 * Handles the two trial on-boarding buttons. Type 0 leaves through the activity's back handling.
 * Any other type requests the standard version or registers a trial, depending on the fragment's
 * canRequestStandardVersion flag. Both paths do nothing once the fragment is detached.
 */
package onboarding.trial.ui;

import android.view.View;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingFragment;
import com.jaltetec.didgah.common.ui.BaseActivity;

/**
 * Click listener of the trial on-boarding buttons.
 */
public final class TrialOnBoardingClickListener implements View.OnClickListener {
    public final int type;
    public final TrialOnBoardingFragment fragment;

    public TrialOnBoardingClickListener(TrialOnBoardingFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // Leave the on-boarding as with the back button
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
                break;
            default:
                if (fragment.getActivity() != null) {
                    // The standard request reports to ConfigurationCallback type 0, which shows a
                    // toast and closes this fragment on success. The trial path casts the host to
                    // BaseActivity and registers with request code 1, the activity's own callback
                    // and the application's module.
                    if (fragment.canRequestStandardVersion) {
                        // Ask for the standard version
                        if (fragment.getActivity() != null) {
                            Configuration.sendStandardVersionRequest(0, fragment.getActivity(), new ConfigurationCallback(0, fragment));
                        }
                    } else {
                        BaseActivity activity = (BaseActivity) fragment.getActivity();
                        // Register a trial for the current module
                        Configuration.registerUserTrial(1, activity, activity.registerUserTrialCallback, ((BaseApplication) activity.getApplication()).getAppConfig());
                    }
                }
                break;
        }
    }
}
