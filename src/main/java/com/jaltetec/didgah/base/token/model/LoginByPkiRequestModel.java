/*
 * Login request carrying a username and a signature as strings.
 */
package com.jaltetec.didgah.base.token.model;

public class LoginByPkiRequestModel {

    public String Username;

    public String Signature;
}
