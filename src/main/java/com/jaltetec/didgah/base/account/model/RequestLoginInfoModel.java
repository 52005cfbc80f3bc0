/*
 * Bundles a username with device and version details: device id and name, the didgahVersion
 * string, OS version and a numeric osType. The single constructor fills all six, and they are
 * exposed as public fields.
 */
package com.jaltetec.didgah.base.account.model;

public class RequestLoginInfoModel {
    public String username;
    public String deviceId;
    public String deviceName;
    public String didgahVersion;
    public String osVersion;
    public int osType;

    public RequestLoginInfoModel(String username, String deviceId, String deviceName,
                                 String didgahVersion, String osVersion, int osType) {
        this.username = username;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.didgahVersion = didgahVersion;
        this.osVersion = osVersion;
        this.osType = osType;
    }
}
