/*
 * Bundles a username, an authentication string and a token, all set once by the constructor and
 * kept as public mutable fields.
 */
package com.jaltetec.didgah.base.account.model;

public class RequestLoginByTokenModel {

    public String username;
    public String authenticationString;
    public String token;

    public RequestLoginByTokenModel(String username, String authenticationString, String token) {
        this.username = username;
        this.authenticationString = authenticationString;
        this.token = token;
    }
}
