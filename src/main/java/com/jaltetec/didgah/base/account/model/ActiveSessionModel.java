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
        try {
            item.userId = AndroidUtils.parseDate(loginDateTime);
        } catch (ParseException ignored) {
        }
        item.name = loginIPAddress;
        item.serverUrl = sessionID;
        return item;
    }
}
