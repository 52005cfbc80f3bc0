/*
 * Converts one active session's strings (login time, IP address, session id) into an AccountInfo
 * through the Exchanger interface, parsing the login time on the way.
 */
package com.jaltetec.didgah.base.account.model;

import java.text.ParseException;

import com.jaltetec.didgah.base.account.AccountInfo;

import app.util.AndroidUtils;
import app.util.Exchanger;

public class ActiveSessionModel implements Exchanger {

    public String loginDateTime;
    public String loginIPAddress;
    public String sessionID;

    @Override
    public AccountInfo exchange(Object... params) {
        AccountInfo item = new AccountInfo();
        // If AndroidUtils.parseDate rejects the text, loginTime stays unset and the IP address and
        // session id are still copied.
        try {
            item.loginTime = AndroidUtils.parseDate(loginDateTime);
        } catch (ParseException ignored) {
        }
        item.ipAddress = loginIPAddress;
        item.sessionId = sessionID;
        return item;
    }
}
