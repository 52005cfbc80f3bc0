/*
 * Holds the JSON form of an alert, as listed in a notification response, and turns itself into an
 * Alert through the Exchangeable contract.
 */
package com.jaltetec.didgah.base.alert.model;

import com.jaltetec.didgah.base.alert.Alert;
import com.jaltetec.didgah.common.util.Exchangeable;

/**
 * <b>نسخه Json شیء اعلان برای تبدیل</b>
 */

public class AlertModel implements Exchangeable<Alert> {

    public boolean deleted;
    public boolean dismissed;
    public boolean dismissable;
    public boolean isNew;

    public String encAlertID;
    public String title;
    public String body;
    public int icon;
    public int flag;
    public String date;
    public String alertDate;
    public String senderTitle;
    public String referenceSoftwareGuid;
    public String encReferenceId;
    public String referenceEntityType;
    public int priorityId;
    public String encReferenceGuid;
    public String tracePersonId;

    @Override
    public Alert exchange(Object... objects) {
        // Any arguments passed to exchange are ignored; the whole conversion is left to
        // Alert.fromModel with this model.
        return Alert.fromModel(this);
    }
}
