package com.jaltetec.didgah.common.feature;

import android.content.Context;

import com.jaltetec.didgah.common.preferences.AppPreferences;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * <b>شیء قابلیت نرم افزار</b>
 *
 */

public class Feature implements Serializable {

    public int id;
    public String title;
    public String description;
    public String image;
    public String link;
    public int imageResourceId;
    public boolean read;

    /**
     * <b>قرار داده شدن شناسه قابلیت جاری در تنظیمات برنامه به معنای خوانده شدن قابلیت و نمایش ننمودن آن به عنوان قابلیت جدید</b>
     *
     * @param context زمینه
     */
    public void read(Context context) {
        // A null context leaves both the stored ids and the read flag unchanged.
        if (context == null) return;

        Set<String> readFeatures = AppPreferences.getReadFeatureIds(context);

        if (readFeatures == null) readFeatures = new HashSet<>();

        // Ids are stored as strings, and the set ignores duplicates, so reading twice does no
        // harm.
        readFeatures.add(String.valueOf(id));

        AppPreferences.setReadFeatureIds(context, readFeatures);

        // The in-memory flag is set only after the preference write.
        read = true;
    }
}
