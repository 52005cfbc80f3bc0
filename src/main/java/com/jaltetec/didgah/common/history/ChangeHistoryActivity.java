/*
 * Shows the change history screen: a toolbar with a back arrow and a ChangesHistoryFragment that
 * receives the AppUpdateInfo passed in the intent under key_app_update. The fragment is added only
 * on first creation, and after recreation the fragment manager restores the existing one. The
 * toolbar's home arrow behaves like the back button.
 */
package com.jaltetec.didgah.common.history;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.ui.BaseActivity;

import app.update.AppUpdateInfo;

public class ChangeHistoryActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_changes_history);

        // The locale is applied only on API levels above N_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            BaseApplication.applyLocale(this, null);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        setTitle(R.string.activity_changes_history_title);

        // Skipped on recreation so that a second fragment is not placed over the restored one.
        if (savedInstanceState == null) {
            final Bundle arguments = new Bundle();
            // If the extra is absent, null is stored and the fragment starts its own update check
            // instead.
            arguments.putSerializable("key_app_update", (AppUpdateInfo) getIntent().getSerializableExtra("key_app_update"));
            final Fragment fragment = new ChangesHistoryFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_changes_history__content, fragment, null).commit();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
