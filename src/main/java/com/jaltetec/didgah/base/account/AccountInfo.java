package com.jaltetec.didgah.base.account;

import java.io.Serializable;

/**
 * Serializable holder of an account's name, user id and server URL.
 */
public final class AccountInfo implements Serializable {

    public String name;
    public long userId;
    public String serverUrl;
}
