/*
 * Holds the JSON form of a configuration, with one ClientCachedDataModel for each of five
 * capitalised keys named exactly as the fields.
 */
package com.jaltetec.didgah.common.configuration.model;

import com.jaltetec.didgah.common.preferences.model.ClientCachedDataModel;

/**
 *
 * <b>نسخه Json شیء تنظیمات برای تبدیل</b>
 *
 */

public class V20181017ConfigurationModel {

    public ClientCachedDataModel AvailableSoftwares;
    public ClientCachedDataModel HotKeys;
    public ClientCachedDataModel Priorities;
    public ClientCachedDataModel StaffGroups;
    public ClientCachedDataModel Staffs;
}
