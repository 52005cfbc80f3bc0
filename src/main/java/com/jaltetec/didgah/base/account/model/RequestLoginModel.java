/*
 * Pairs a username with an authentication string, both set by the constructor.
 */
package com.jaltetec.didgah.base.account.model;

public class RequestLoginModel {

    public String username;
    public String authenticationString;

    public RequestLoginModel(String username, String authenticationString) {
        this.username = username;
        this.authenticationString = authenticationString;
    }
}
