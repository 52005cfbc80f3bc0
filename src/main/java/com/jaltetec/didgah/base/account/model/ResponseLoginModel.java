/*
 * Holds a login result: display name, user name, token, available modules and lists of web API
 * versions per key. Display name, token and the module collection each appear under two names that
 * differ only in letter case.
 */
package com.jaltetec.didgah.base.account.model;

import java.util.List;
import java.util.Map;

public class ResponseLoginModel {
    public String DisplayName;
    public String UserName;
    public String Token;
    public List<String> availableMobileModules;
    public Map<Integer, List<String>> AvailableMobileModules;
    public Map<String, List<String>> WebApiAvailableVersions;

    public String displayName;
    public String token;
}
