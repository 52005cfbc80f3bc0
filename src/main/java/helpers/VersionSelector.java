package helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.version.AvailableVersionsRequest;
import com.jaltetec.didgah.common.version.SoftwareType;
import com.jaltetec.didgah.common.version.VersionCallback;
import com.jaltetec.didgah.common.version.Versions;

import accounts.AccountHelper;

/**
 * Picks the server API version each product is called with.
 */
public final class VersionSelector {

    private VersionSelector() {
    }

    /**
     * The version of the type to use: the newest one both the server (the versions stored with the
     * account at login) and this client support. "" when there is none or no account.
     */
    public static String getVersion(Application application, SoftwareType softwareType) {
        if (application == null)
            return "";
        Account account = AccountHelper.getAccount(application);
        if (account == null)
            return "";
        String json = AccountManager.get(application).getUserData(account, "availableVersions");
        if (json == null)
            return "";
        Versions available;
        try {
            available = new Gson().fromJson(json, Versions.class);
        } catch (RuntimeException e) {
            return "";
        }
        if (available == null)
            return "";
        Versions supported = ((BaseApplication) application).getVersions();
        return selectVersion(available.getVersions(softwareType), supported != null ? supported.getVersions(softwareType) : null);
    }

    /**
     * The newest of the supported versions that the server also offers; "" means none. Callers
     * treat "S" and "C" as none too.
     */
    public static String selectVersion(String[] server, String[] supported) {
        if (server == null || supported == null)
            return "";
        // supported is ordered oldest first
        for (int i = supported.length - 1; i >= 0; i--) {
            for (String version : server) {
                if (version != null && version.equalsIgnoreCase(supported[i]))
                    return supported[i];
            }
        }
        return "";
    }

    /**
     * Fetches the versions the server offers for the type into versions, then calls back.
     */
    public static void checkVersion(int requestCode, Context context, VersionCallback callback, Versions versions, SoftwareType softwareType) {
        new AvailableVersionsRequest(context, softwareType, context, callback, requestCode, versions).execute();
    }
}
