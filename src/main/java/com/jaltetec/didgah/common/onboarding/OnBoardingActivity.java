/*
 * Hosts the onboarding screen and passes the intent's extras unchanged to an OnBoardingFragment in
 * the layout's fragment container. Back always opens MainActivity and finishes this activity,
 * instead of returning to the previous screen.
 */
package com.jaltetec.didgah.common.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.ui.BaseActivity;

public class OnBoardingActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View rootView = getLayoutInflater().inflate(R.layout.activity_onboarding, null, false);
        final int contentViewId = R.id.activity_on_boarding__fragment_container;
        // Inflating the layout by hand lets a missing container fail at once, naming the resource,
        // instead of failing later in the fragment transaction.
        if ((FrameLayout) rootView.findViewById(contentViewId) == null) {

            final String resourceId = rootView.getResources().getResourceName(contentViewId);
            throw new NullPointerException("Missing required view with ID: " + resourceId);
        }
        // The root of activity_onboarding must be a CoordinatorLayout, or this cast throws.
        setContentView((CoordinatorLayout) rootView);

        if (savedInstanceState == null) {

            final OnBoardingFragment fragment = new OnBoardingFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .replace(contentViewId, fragment, "tag_on_boarding_fragment").commit();
        }
    }

    @Override
    public final void onBackPressed() {

        getSupportFragmentManager().popBackStack();

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
