/*
 * Pairs a snooze duration in minutes with the list of alert ids in encAlertIDs; the constructor
 * sets both.
 */
package com.jaltetec.didgah.base.alert.model;

import java.util.List;

public class SnoozeRequestModel {
    public int snoozeMinutes;
    public List<String> encAlertIDs;

    public SnoozeRequestModel(int snoozeMinutes, List<String> encAlertIDs) {
        this.snoozeMinutes = snoozeMinutes;
        this.encAlertIDs = encAlertIDs;
    }
}
