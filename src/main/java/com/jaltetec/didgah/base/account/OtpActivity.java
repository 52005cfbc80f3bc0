/*
 * Hosts the one-time password screen. It sets up a toolbar with a back arrow and a linked title,
 * then places an OtpFragment that gets the OtpConfig taken from the launching intent. The home
 * button acts as back, and a PlatformCallbackAdapter in mode 1 handles window insets for the
 * content view.
 */
package com.jaltetec.didgah.base.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import app.util.AndroidUtils;

import com.jaltetec.didgah.base.R;

public class OtpActivity extends AppCompatActivity {
    public static final int INIT_FLAG;

    static {
        INIT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        }

        CharSequence title = AndroidUtils.createLinkSpannableFromResource(this, R.string.activity_otp_title);
        setTitle(title);

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment with its state, which a new replace would throw away.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // A missing extra gives null, which is passed to the fragment unchanged.
            final OtpConfig otpConfig = (OtpConfig) getIntent().getSerializableExtra("key_otp_config");

            final Fragment fragment = new OtpFragment();
            final Bundle args = new Bundle();
            args.putSerializable("key_otp_config", otpConfig);
            fragment.setArguments(args);

            fragmentManager.beginTransaction().replace(R.id.activity_otp__content, fragment, null).commit();
        }

        View content = findViewById(android.R.id.content);
        PlatformCallbackAdapter insetsListener = new PlatformCallbackAdapter(1);
        ViewCompat.setOnApplyWindowInsetsListener(content, insetsListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
