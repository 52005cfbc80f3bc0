/*
 * Carries one alert's fields (ids, dates, title, body, priority, icon, sender, unread and
 * dismissable flags, extended info) and converts itself into an AlertItem through the Exchanger
 * interface.
 */
package com.jaltetec.didgah.base.alert.model;

import alert.AlertItem;

import app.util.Exchanger;

public class AlertViewModel implements Exchanger {
    public String Guid;
    public String ReferenceSoftwareGuid;
    public String AlertDate;
    public String Title;
    public String Body;
    public int PriorityId;
    public String TracePersonId;
    public int Icon;
    public String ReferenceGuid;
    public String ReferenceId;
    public String ExtendedInfo;
    public int Flag;
    public String Date;
    public String SenderTitle;
    public String ReferenceEntityType;
    public boolean Unread;
    public boolean Dismissable;
    public String ID;
    public String IconTypeName;

    /**
     * The params are ignored, and the whole model is handed to the AlertItem constructor.
     */
    @Override
    public AlertItem exchange(Object... params) {
        return new AlertItem(this);
    }
}
