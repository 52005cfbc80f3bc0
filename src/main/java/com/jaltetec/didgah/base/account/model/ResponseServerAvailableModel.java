/*
 * Reports whether the server is available, the web API versions it offers per key, and a
 * device-standard flag.
 */
package com.jaltetec.didgah.base.account.model;

import java.util.Map;

public class ResponseServerAvailableModel {

    public boolean isAvailable;
    public Map<String, String[]> WebApiAvailableVersions;

    public boolean PreventNoneStandardDevices;
}
