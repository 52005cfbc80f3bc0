package com.jaltetec.didgah.common.onboarding;

import java.io.Serializable;

import subscription.SubscriptionType;

/**
 * Serializable so lists of items can travel in Bundle arguments.
 */
public final class OnBoardingItem implements Serializable {

    public int pageNumber;
    public int imageResId;
    public String title;
    public String description;
    public int sortOrder;
    public boolean selected;
    public SubscriptionType action;
}
