/*
 * Holds a single OAuth authorization code string.
 */
package com.jaltetec.didgah.base.account.model;

public class RequestLoginByOauthModel {

    public String AuthorizationCode;
}
