package com.jaltetec.didgah.common.onboarding;

import android.content.Context;

import java.io.Serializable;

import app.util.Exchanger;
import subscription.SubscriptionType;

/**
 * Serializable so lists of items can travel in Bundle arguments.
 */
public final class OnBoardingItem implements Serializable, Exchanger<OnBoardingItem> {

    public int pageNumber;
    public int imageResId;
    public String title;
    public String description;
    public int sortOrder;
    public boolean selected;
    public SubscriptionType action;
    /** The drawable's name in the items' asset. */
    public String image;

    /**
     * OnBoardingItemsLoader hands each item read from the asset the activity (args[0]), which
     * turns the image name into imageResId.
     */
    @Override
    public OnBoardingItem exchange(Object... args) {
        Context context = (Context) args[0];
        if (image != null) {
            imageResId = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        }
        return this;
    }
}
