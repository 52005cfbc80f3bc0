package com.jaltetec.didgah.base.sync.model;

/**
 * onMessageReceived copies these three fields into AlertPayload.
 */
public class DidgahRemoteMessageDataModel {

    public String Secure;

    public String SecureV2;

    public String Plain;
}
