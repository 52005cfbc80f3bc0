package com.jaltetec.didgah.sync.model;

/**
 * Body of setregistrationid: the device's push (FCM) token. The field names follow
 * RequestLoginInfoModel.
 */
public class DeviceApplicationRegistrationInfoModel {
    public String registrationId;
    public String deviceId;
    public String deviceName;

    public DeviceApplicationRegistrationInfoModel(String registrationId, String deviceId, String deviceName) {
        this.registrationId = registrationId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }
}
