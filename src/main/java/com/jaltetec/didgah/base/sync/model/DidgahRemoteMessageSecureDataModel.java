/*
 * Plain holder of a title and a sender title, as strings.
 */
package com.jaltetec.didgah.base.sync.model;

public class DidgahRemoteMessageSecureDataModel {

    public String Title;

    public String SenderTitle;
}
