/*
 * Shows the trial on-boarding screen by placing a TrialOnBoardingFragment in the layout's
 * container, with the launching intent's extras as the fragment's arguments.
 */
package com.jaltetec.didgah.common.onboarding.trial;

import android.os.Bundle;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.ui.BaseActivity;

/**
 * Hosts TrialOnBoardingFragment with the intent extras as its arguments.
 */
public class TrialOnBoardingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_on_boarding);

        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragment under tag_trial_on_boarding_fragment, and replacing it again would swap in a
        // new instance and lose its state.
        if (savedInstanceState == null) {
            TrialOnBoardingFragment fragment = new TrialOnBoardingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_trial_on_boarding__fragment_container, fragment, "tag_trial_on_boarding_fragment")
                    .commit();
        }
    }
}
