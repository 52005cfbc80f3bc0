/*
 * Hosts FeatureDetailFragment for one Feature passed in the starting intent, under a toolbar whose
 * home button goes back. It records whether the screen was landscape at first creation and keeps
 * that across recreation through the saved state. On back, it compares that value with the current
 * orientation to choose between normal back handling and a plain finish.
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
 * <b>اکتیویتی نمایش جزئیات قابلیت جدید در صفحه جداگانه</b>
 *
 */

public class FeatureDetailActivity extends BaseActivity {

    /**
     * These extra keys are shared with FeatureDetailFragment, which reads the same keys from its
     * arguments.
     */
    public static final String KEY_FEATURE = "key_feature";
    public static final String KEY_IMAGE_TRANSITION_NAME = "key_image_transition_name";

    private static final String KEY_IS_LANDSCAPE = "key_orientation";

    private boolean mIsLandscape;

    /**
     * <b>ورود به صفحه {@link FeatureDetailFragment} جهت نمایش قابلیت مورد نظر در ابتدای شروع فعالیت</b>
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feature_detail);

        // The locale is applied only above Android 7.1, after the layout has been set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            BaseApplication.applyLocale(this, null);

        setSupportActionBar((Toolbar) findViewById(R.id.activity_feature_detail__toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        }

        setTitle(R.string.activity_feature_detail_title);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it; the saved landscape flag is then read back instead of the current
        // resource value.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_feature_detail__content,
                            FeatureDetailFragment.getInstance(
                                    (Feature) getIntent().getSerializableExtra(KEY_FEATURE),
                                    getIntent().getStringExtra(KEY_IMAGE_TRANSITION_NAME)))
                    .commit();

            mIsLandscape = getResources().getBoolean(R.bool.app_is_landscape);
        } else
            mIsLandscape = savedInstanceState.getBoolean(KEY_IS_LANDSCAPE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_IS_LANDSCAPE, mIsLandscape);
    }

    /**
     * <b>بازگشت به صفحه قبل در صورت زده شدن</b>  دکمه بازگشت
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * <b>خروج از اکتیویتی هنگام تغییر جهت صفحه</b>
     *
     */
    @Override
    public void onBackPressed() {
        // For example, opened in portrait and rotated to landscape, the two values differ, so
        // finish() is called instead of super.onBackPressed().
        if (mIsLandscape == getResources().getBoolean(R.bool.app_is_landscape))
            super.onBackPressed();
        else
            finish();
    }
}
