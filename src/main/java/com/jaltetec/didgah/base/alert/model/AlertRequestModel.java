/*
 * Holds a size, a reference software guid and a list of cached alert ids.
 */
package com.jaltetec.didgah.base.alert.model;

import java.util.List;

public class AlertRequestModel {
    public int size;
    public String ReferenceSoftwareGuid;
    public List<String> cachedencAlertIds;
}
