package accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.account.AvailableMobileModulesHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import modules.ModuleKind;
import subscription.SubscriptionType;

/**
 * A static front over AccountManager for the one Didgah account (type "ir.jaltetec.didgah").
 */
@SuppressWarnings("deprecation")
public final class AccountHelper {

    public static final String ACCOUNT_TYPE = "ir.jaltetec.didgah";

    private AccountHelper() {
    }

    /**
     * The first Didgah account, or null when there is none.
     */
    public static Account getAccount(Context context) {
        if (context == null) {
            return null;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static String getAccountName(Context context) {
        Account account = getAccount(context);
        return account == null ? null : account.name;
    }

    /**
     * The user part of the RSA credentials: the account name.
     */
    public static String getCredentials(Context context) {
        return getAccountName(context);
    }

    public static boolean hasActiveAccount(Context context) {
        return getAccount(context) != null;
    }

    /**
     * Whether an account of the type exists. Nothing in the code gives the flag another meaning.
     */
    public static boolean hasAccount(Context context, String type, boolean anyAccount) {
        return context != null && AccountManager.get(context).getAccountsByType(type).length > 0;
    }

    /**
     * Removes every account of the type at once.
     */
    public static void removeAccount(Context context, String type) {
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(type)) {
            accountManager.removeAccountExplicitly(account);
        }
    }

    /**
     * Reloads the session (service URLs and cookies) from the remaining account of the type.
     */
    public static void refreshAccount(Context context, String type) {
        if (hasAccount(context, type, true)) {
            BaseApplication.initialize((Application) context.getApplicationContext());
        }
    }

    /**
     * Removes every Didgah account, then stores the logout state.
     */
    public static void clearAccounts(Context context, int state) {
        removeAccount(context, ACCOUNT_TYPE);
        setLogoutState(context, state);
    }

    /**
     * 1 allows removing the account (DidgahAuthenticator checks "account_remove_allowed", the
     * value CommonProvider also writes), 0 forbids it again.
     */
    public static void setLogoutState(Context context, int state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("account_remove_allowed", state == 1).commit();
    }

    /**
     * Clears one user-data key of the account.
     */
    public static void clearUserData(Context context, String key) {
        Account account = getAccount(context);
        if (account != null) {
            AccountManager.get(context).setUserData(account, key, null);
        }
    }

    /**
     * The module's subscription from the "availableModules" user data, or null.
     */
    public static SubscriptionType getSubscription(Context context, ModuleKind moduleKind) {
        Account account = getAccount(context);
        if (account == null) {
            return null;
        }
        String json = AccountManager.get(context).getUserData(account, "availableModules");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AvailableMobileModulesHolder holder = new Gson().fromJson(json, AvailableMobileModulesHolder.class);
            return holder == null || holder.subscriptionTypes == null ? null : holder.subscriptionTypes.get(moduleKind);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Makes sure the flag's user data holds a JSON module list, starting an empty one.
     */
    public static void ensureFlag(Context context, String key) {
        Account account = getAccount(context);
        if (account != null && readFlag(context, account, key) == null) {
            AccountManager.get(context).setUserData(account, key, new Gson().toJson(new ModuleKind[0]));
        }
    }

    /**
     * Whether the flag's module list holds the module; defaultValue when the account has no such
     * list.
     */
    public static boolean isFlagSet(Context context, String key, ModuleKind moduleKind, boolean defaultValue) {
        Account account = getAccount(context);
        if (account == null) {
            return false;
        }
        List<ModuleKind> modules = readFlag(context, account, key);
        return modules == null ? defaultValue : modules.contains(moduleKind);
    }

    /**
     * Takes the module out of the flag's module list.
     */
    public static void removeFlag(Context context, String key, ModuleKind moduleKind) {
        Account account = getAccount(context);
        if (account == null) {
            return;
        }
        List<ModuleKind> modules = readFlag(context, account, key);
        if (modules != null && modules.remove(moduleKind)) {
            AccountManager.get(context).setUserData(account, key, new Gson().toJson(modules));
        }
    }

    /**
     * The user data "login_time" written at login.
     */
    public static String getLoginTime(Context context) {
        Account account = getAccount(context);
        return account == null ? null : AccountManager.get(context).getUserData(account, "login_time");
    }

    /**
     * Boot-time session set-up: service URLs, HTTP client and cookies from the account, then the
     * subscription.
     */
    public static void initialize(Context context, boolean sendEvent) {
        if (context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        BaseApplication.initialize(application);
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).initSubscription(sendEvent);
        }
    }

    private static List<ModuleKind> readFlag(Context context, Account account, String key) {
        String json = AccountManager.get(context).getUserData(account, key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            ModuleKind[] modules = new Gson().fromJson(json, ModuleKind[].class);
            return modules == null ? null : new ArrayList<>(Arrays.asList(modules));
        } catch (JsonParseException e) {
            return null;
        }
    }
}
