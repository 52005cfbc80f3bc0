/*
 * Worker that CommonReceiver enqueues by default to decide whether cached data must be cleared. In
 * mode 2 it clears data when the "force_logout" flag is set and then removes the flag. In modes 0
 * and 1 it clears data when there is no account or when the login time saved by an earlier run
 * differs from the current one. Either way it then saves the current login time and adds this
 * app's module kind to the account's "config_changed" JSON list. It returns success on every path
 * and does nothing when the application is not a BaseApplication.
 */
package com.jaltetec.didgah.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import modules.ModuleKind;

import androidx.work.ListenableWorker;

import accounts.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

@SuppressWarnings("deprecation")
public class CommonWorker extends Worker {

    /**
     * Set true whenever this run clears cached data; starts false.
     */
    public boolean needsRelogin;

    public CommonWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        if (context instanceof BaseApplication) {
            int mode = getInputData().getInt("key_mode", 0);

            // The do-while(false) runs once; it lets the force-logout branch break out and skip
            // the login-time check below.
            do {
                if (mode == 2) {
                    BaseApplication application = (BaseApplication) context;
                    if (AccountHelper.isFlagSet(context, "force_logout", application.getAppConfig(), true)) {
                        application.clearCachedData(true);
                        AccountHelper.removeFlag(context, "force_logout", application.getAppConfig());
                        needsRelogin = true;
                        break;
                    }
                }
                // Mode 2 without the flag matches neither branch, and neither does any other mode
                // value.
                if (mode == 0 || mode == 1) {
                    if (AccountHelper.getAccount(context) != null) {
                        SharedPreferences preferences = TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences("client_persist_config", Context.MODE_PRIVATE);
                        String loginTime = preferences.getString("login_time", null);
                        String currentTime = AccountHelper.getLoginTime(context);
                        // Example: saved "A" and current "B" clears the data, and so does a first
                        // run with nothing saved yet.
                        if (loginTime == null || !loginTime.equals(currentTime)) {
                            ((BaseApplication) context).clearCachedData(true);
                            needsRelogin = true;
                        }
                    } else {
                        ((BaseApplication) context).clearCachedData(true);
                        needsRelogin = true;
                    }
                }

            } while (false);

            // Saved after a clear as well, so the next run compares against this run's login time.
            String currentTime = AccountHelper.getLoginTime(context);
            final SharedPreferences preferences = TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences("client_persist_config", Context.MODE_PRIVATE);
            preferences.edit().putString("login_time", currentTime).commit();

            ModuleKind config = ((BaseApplication) context).getAppConfig();

            Account account = AccountHelper.getAccount(context);
            if (account != null) {
                String changedConfigsJson = AccountManager.get(context).getUserData(account, "config_changed");
                // An empty value starts a new list; the parsed array is copied into an ArrayList
                // because Arrays.asList is fixed-size and add would throw.
                List<ModuleKind> list = TextUtils.isEmpty(changedConfigsJson) ? new ArrayList<>() : new ArrayList(Arrays.asList(new Gson().fromJson(changedConfigsJson, ModuleKind[].class)));
                // Each module kind is kept only once: [A] plus A stays [A], and [A] plus B becomes
                // [A, B].
                if (!list.contains(config)) {
                    list.add(config);
                }
                AccountManager.get(context).setUserData(account, "config_changed", new Gson().toJson(list));
            }
        }

        return ListenableWorker.Result.success();
    }

}
