/*
 * Reads onboarding items as a JSON array from an app asset with Gson, then passes them through
 * AndroidUtils.exchangeList together with the activity and a locale flag.
 */
package com.jaltetec.didgah.common.onboarding;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.AndroidUtils;

public abstract class OnBoardingItemsLoader {

    public static ArrayList loadItemsFromAssets(
            final Activity activity,
            final String pathToAsset) {

        InputStream inputStream;

        try {

            inputStream = activity.getAssets().open(pathToAsset);

            final Type resultType = new TypeToken<ArrayList<OnBoardingItem>>() {
            }.getType();
            final Gson gson = new Gson();
            final Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            final List items = gson.fromJson(reader, resultType);
            inputStream.close();
            // The flag is true only when the default locale equals the one built from language fa
            // and country IRN exactly as written.
            return AndroidUtils.exchangeList(
                    items, activity, Locale.getDefault().equals(new Locale("fa", "IRN")));

        } catch (IOException exception) {
            // Only an IOException, such as a missing asset, ends here, so callers must handle a
            // null list.
            return null;
        }
    }
}
