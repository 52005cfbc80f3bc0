/*
 * Holds an OAuth base URL, client id and scopes string as public fields.
 */
package com.jaltetec.didgah.base.account.model;

public class OauthConfigurationModel {

    public String BaseUrl;
    public String ClientId;
    public String Scopes;
}
