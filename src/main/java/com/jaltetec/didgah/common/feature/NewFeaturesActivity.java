/*
 * Shows the list of new features by hosting NewFeaturesFragment under a toolbar whose home button
 * goes back, and applies the app locale on newer Android versions.
 */
package com.jaltetec.didgah.common.feature;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.ui.BaseActivity;

/**
 *
 * <b>اکتیویتی نمایش قابلیت های جدید</b>
 *
 */

public class NewFeaturesActivity extends BaseActivity {

    /**
     * <b>نمایش قابلیت های جدید در اولین لحظه باز شدن صفحه</b>
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_features);

        // The locale is applied only above Android 7.1, once the content view has been set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            BaseApplication.applyLocale(this, null);

        setSupportActionBar((Toolbar) findViewById(R.id.activity_new_features__toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        }

        setTitle(R.string.activity_new_features_title);

        // The fragment is added only when there is no saved state, which avoids a second copy
        // after rotation because the fragment manager restores the first one.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_new_features__content, new NewFeaturesFragment())
                    .commit();
    }

    /**
     * <b>بازگشت به صفحه قبل در صورت کلیک روی دکمه </b> بازگشت
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes through onBackPressed, so it acts like the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
