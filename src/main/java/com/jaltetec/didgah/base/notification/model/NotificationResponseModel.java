package com.jaltetec.didgah.base.notification.model;

import com.jaltetec.didgah.base.alert.model.AlertModel;

import java.util.List;

/**
 * <b>مدل دریافتی شامل زمان مبنا و اعلان های تغییر یافته</b>
 */

public class NotificationResponseModel {

    /**
     * Neither field is set here, so either may be null when the response leaves it out.
     */
    public String lastTime;

    public List<AlertModel> alerts;
}
