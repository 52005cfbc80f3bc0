/*
 * Holds one module's subscription type, its list of software GUIDs and a trial-period flag; the
 * constructor sets only the first two, so IsInTrialPeriod starts false.
 */
package com.jaltetec.didgah.base.account.model;

import java.util.List;

public class ModuleInfoModel {

    public int SubscriptionType;
    public List<String> SoftwareGuids;
    public boolean IsInTrialPeriod;

    public ModuleInfoModel(int subscriptionType, List<String> softwareGuids) {
        SubscriptionType = subscriptionType;
        SoftwareGuids = softwareGuids;
    }
}
