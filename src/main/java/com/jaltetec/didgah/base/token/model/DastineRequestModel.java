/*
 * Request fields held as strings plus an attach flag; src defaults to "Dastine.apk".
 */
package com.jaltetec.didgah.base.token.model;

public class DastineRequestModel {

    public String command;

    public String src = "Dastine.apk";

    public String hash;

    public String info;

    public String config;

    public String data;

    public Boolean attach;
}
