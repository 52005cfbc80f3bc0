package com.jaltetec.didgah.common.feature;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.async.BackgroundTask;
import com.jaltetec.didgah.common.preferences.AppPreferences;
import app.util.FontUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import async.ExceptionListener;

/**
 *
 * <b>مدیر قابلیت  ها</b>
 *
 */

public class FeatureManager {

    /**
     * Counts above this show as "99+".
     */
    private static final int MAX_UNREAD_FEATURES_COUNT = 99;
    /**
     * <b>قابلیت هایی که به صورت پیش فرض خوانده نشده محسوب می شوند</b>
     */
    public static final Set<Integer> DEFAULT_UNREAD_FEATURE_IDS = new HashSet<>();

    /**
     * <b>گرفتن فایل قابلیت ها از طریق ترد مجزا و ارسال آن به نمایش دهنده</b>
     *
     * @param requestId شناسه درخواست
     * @param context   زمینه
     * @param callback  پاسخ دهنده
     */
    public static void getFeatures(int requestId, final Context context, final FeatureCallback callback) {
        // The list reaches the callback only after the background step. It is null when the
        // context is null.
        new BackgroundTask(callback, requestId) {
            private List<Feature> features;

            @Override
            protected void doInBackground() throws IOException {
                features = FeatureManager.getFeatures(context);
            }

            @Override
            protected void onPostExecute() {
                callback.onFeaturesFetched(requestId, features);
            }
        }.execute();
    }

    /**
     * <b>قرار دادن عدد قابلیت های جدید در دکمه قابلیت های صفحه اصلی</b>
     *
     * @param context        زمینه
     * @param navigationView منوی صفحه
     */
    public static void generateBadge(Context context, NavigationView navigationView) {
        if (context == null || navigationView == null) return;

        MenuItem featureMenuItem = navigationView.getMenu().findItem(R.id.menu_navigation_drawer__item_new_features);
        if (featureMenuItem == null) return;

        TextView featureBadge = (TextView) featureMenuItem.getActionView();
        if (featureBadge == null) return;

        featureBadge.setGravity(Gravity.CENTER);
        featureBadge.setTextColor(Color.WHITE);
        featureBadge.setTypeface(FontUtils.getTypeface(context), Typeface.BOLD);
        featureBadge.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        featureBadge.setBackgroundResource(R.drawable.background_feature_badge);
        featureBadge.setVisibility(View.VISIBLE);

        int unreadFeaturesCount = getUnreadFeaturesCount(context);
        // For example, 5 shows "5", 120 shows "99+", and 0 hides the badge.
        if (unreadFeaturesCount > 0 && unreadFeaturesCount <= MAX_UNREAD_FEATURES_COUNT)
            featureBadge.setText(FontUtils.formatNumber(unreadFeaturesCount));
        else if (unreadFeaturesCount > MAX_UNREAD_FEATURES_COUNT)
            featureBadge.setText(FontUtils.formatDigits(MAX_UNREAD_FEATURES_COUNT + "+"));
        else {
            // INVISIBLE rather than GONE keeps the badge's space in the menu row.
            featureBadge.setVisibility(View.INVISIBLE);
            featureBadge.setText("");
        }
    }

    /**
     * <b>خوانده شده قرار داده شدن تمام قابلیت های جدید و حذف عدد خوانده نشده ها از روی دکمه قابلیت های صفحه اصلی</b>
     *
     * @param context  زمینه
     * @param features قابلیت ها
     */
    public static void readAll(Context context, List<Feature> features) {
        // A null or empty list leaves preferences unchanged.
        if (context == null || features == null || features.isEmpty()) return;

        Set<String> readFeatures = AppPreferences.getReadFeatureIds(context);

        if (readFeatures == null) readFeatures = new HashSet<>();

        for (Feature feature : features) {
            readFeatures.add(String.valueOf(feature.id));

            feature.read = true;
        }

        // Preferences are written once, after every feature is flagged.
        AppPreferences.setReadFeatureIds(context, readFeatures);
    }

    /**
     * <b>گرفتن فایل قابلیت ها</b>
     *
     * @param context زمینه
     */
    private static List<Feature> getFeatures(Context context) throws IOException {
        if (context == null) return null;

        // The asset name comes from a string resource, and a missing file throws IOException to
        // the caller.
        // The reader, and the asset stream with it, is closed once read.
        try (BufferedReader bufferedFeaturesFile = new BufferedReader(new InputStreamReader(
                context.getAssets().open(context.getString(R.string.fragment_new_features__features_file_name))))) {
            return finalizeFeatures(context, new Gson().fromJson(bufferedFeaturesFile, Feature[].class));
        }
    }

    /**
     * <b>نهایی سازی دریافت قابلیت ها</b>
     *
     * @param context  زمینه
     * @param features  قابلیت ها
     */
    private static List<Feature> finalizeFeatures(Context context, Feature[] features) {
        if (context == null || features == null) return null;

        List<Feature> finalizedFeatures = new ArrayList<>(features.length);
        Set<String> readFeatures = AppPreferences.getReadFeatureIds(context);

        for (Feature feature : features) {
            // Image names are looked up as mipmap resources, and unknown names give 0.
            if (!TextUtils.isEmpty(feature.image))
                feature.imageResourceId = context.getResources().getIdentifier(feature.image, "mipmap", context.getPackageName());

            // A feature counts as read if it is saved as read or is not in
            // DEFAULT_UNREAD_FEATURE_IDS, so only ids in that set can show as unread.
            feature.read = (readFeatures != null && readFeatures.contains(String.valueOf(feature.id)))
                    || !DEFAULT_UNREAD_FEATURE_IDS.contains(feature.id);

            finalizedFeatures.add(feature);
        }

        return finalizedFeatures;
    }

    /**
     * <b>ارسال تعداد قابلیت های جدید خوانده نشده</b>
     *
     * @param context زمینه
     */
    private static int getUnreadFeaturesCount(Context context) {
        if (context == null) return 0;

        Set<String> readFeatures = AppPreferences.getReadFeatureIds(context);
        // Only default-unread ids are counted, so the count never goes below zero. For example,
        // with {3, 7} and saved {"7", "9"}, the count is 1.
        Set<Integer> unreadFeatures = DEFAULT_UNREAD_FEATURE_IDS;
        int unreadFeaturesCount = unreadFeatures.size();

        // With no saved ids, every default id counts as unread.
        if (readFeatures == null) return unreadFeaturesCount;

        for (Integer unreadFeatureId : unreadFeatures) {
            if (readFeatures.contains(String.valueOf(unreadFeatureId)))
                unreadFeaturesCount--;
        }

        return unreadFeaturesCount;
    }

    /**
     * <b>واسط بین کاربر و مدیر قابلیت های جدید در لایه واسط کاربری</b>
     */
    public interface FeatureCallback extends ExceptionListener {

        void onFeaturesFetched(int requestId, List<Feature> features);
    }
}
