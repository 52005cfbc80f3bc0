package com.jaltetec.didgah.base.notification.model;

/**
 * <b>مدل زمان مبنا</b>
 */

public class NotificationRequestModel {

    /**
     * Sent as it stands, with no format check on the time value.
     */
    public String lastTime;
}
