/*
 * Shows the sessions passed in the "sessions" extra so that one can be chosen for logout. onCreate
 * checks for the extra, sets up the toolbar and title, and hands the list to a SessionListFragment
 * through its arguments. Without the extra it logs an error and finishes. The toolbar's home
 * button behaves like back.
 */
package com.jaltetec.didgah.base.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltetec.didgah.base.R;

import java.io.Serializable;
import java.util.List;

import analytics.AnalyticsProvider;
import app.util.AndroidUtils;

public class ChooseSessionForLogoutActivity extends AppCompatActivity
{
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The check runs before the layout is set, so a missing extra ends the activity without
        // building any views.
        if (!getIntent().hasExtra("sessions")) {
            AnalyticsProvider.getInstance().logError("ChooseSessionForLogoutActivity.onCreate()", "sessions are not set");
            finish();
            return;
        }

        setContentView(R.layout.activity_choose_session_for_logout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        }

        setTitle(AndroidUtils.createLinkSpannableFromResource(ChooseSessionForLogoutActivity.this, R.string.activity_choose_session_for_logout_fragment__title));

        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the existing fragment, and adding another would duplicate it.
        if (savedInstanceState == null) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            // This cast is unchecked. The list is passed on to the fragment under the same
            // "sessions" key.
            List<AccountInfo> sessions = (List<AccountInfo>) getIntent().getSerializableExtra("sessions");

            Fragment fragment = new SessionListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sessions", (Serializable) sessions);
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.activity_choose_session_for_logout__fragment_container, fragment, null).commit();
        }

        View container = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(container, new PlatformCallbackAdapter(0));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
