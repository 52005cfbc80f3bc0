/*
 * Holds alert paging parameters: the last alert's guid and date, a page size and a reference
 * software guid.
 */
package com.jaltetec.didgah.base.alert.model;

public class AlertPagingQueryViewModel {
    public String LastGuid;
    public String LastAlertDate;
    public int PageSize;
    public String ReferenceSoftwareGuid;
}
