package com.jaltetec.didgah.base.account;

import java.io.Serializable;

/**
 * Serializable holder of an active session of the account: the IP address and time it signed in
 * from, and its session id.
 */
public final class AccountInfo implements Serializable {

    public String ipAddress;
    public long loginTime;
    public String sessionId;
}
