/*
 * Holds two maps keyed by module kind: the software types each module is available on for mobile,
 * and each module's subscription type. The constructor stores the given maps directly.
 */
package com.jaltetec.didgah.common.account;

import modules.ModuleKind;

import com.jaltetec.didgah.common.version.SoftwareType;

import subscription.SubscriptionType;

import java.util.List;
import java.util.Map;

public class AvailableMobileModulesHolder {

    public Map<ModuleKind, List<SoftwareType>> mobileAvailableModules;
    public Map<ModuleKind, SubscriptionType> subscriptionTypes;

    public AvailableMobileModulesHolder(Map<ModuleKind, List<SoftwareType>> mobileAvailableModules, Map<ModuleKind, SubscriptionType> subscriptionTypes) {
        this.mobileAvailableModules = mobileAvailableModules;
        this.subscriptionTypes = subscriptionTypes;
    }
}
