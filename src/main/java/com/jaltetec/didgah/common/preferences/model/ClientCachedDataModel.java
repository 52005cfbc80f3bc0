package com.jaltetec.didgah.common.preferences.model;

/**
 * A cached server list as the server sends it: the list in Data and its cache header.
 */
public class ClientCachedDataModel {
    public Object Header;
    public Object Data;
}
