/*
 * Holds a page size and a last-sync time string as public fields, with no behavior of its own.
 */
package com.jaltetec.didgah.base.notification.model;

public class AlertChangesFilterViewModel
{
    public int PageSize;
    public String LastSyncTime;
}
