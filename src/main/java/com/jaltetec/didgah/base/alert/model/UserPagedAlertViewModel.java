/*
 * Holds one page of alerts and a flag telling whether more alerts exist beyond it.
 */
package com.jaltetec.didgah.base.alert.model;

import java.util.List;

public class UserPagedAlertViewModel {
    public List<AlertViewModel> Alerts;
    public boolean ThereAreMoreAlerts;
}
