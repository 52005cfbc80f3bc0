/*
 * Holds a single username string for a login by OAuth username.
 */
package com.jaltetec.didgah.base.account.model;

public class RequestLoginByOAuthUsernameModel {

    public String Username;
}
