/*
 * Groups a last-sync time string, a boolean ThereAreMoreNewAlerts, a list of new alerts and a list
 * of recently changed alerts, all as public fields.
 */
package com.jaltetec.didgah.base.notification.model;

import com.jaltetec.didgah.base.alert.model.AlertViewModel;

import java.util.List;

public class AlertChangesViewModel
{
    public String LastSyncTime;
    public boolean ThereAreMoreNewAlerts;
    public List<AlertViewModel> NewAlerts;
    public List<RecentChangeViewModel> RecentChangedAlerts;
}
