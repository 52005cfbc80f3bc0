package com.jaltetec.didgah.base;

import android.content.Intent;

import com.jaltetec.didgah.base.sync.SyncStarter;
import accounts.AccountHelper;
import com.jaltetec.didgah.common.CommonService;

/**
 * <b>سرویس پایه مشترک برای ماژول ها</b>
 */

public class DidgahService extends CommonService {

    /**
     * <b>اجرای عملیات وابسته پس از خروج از حساب کاربری</b>
     *
     * @param intent intent that has started this service
     */
    @Override
    protected void onHandleWork(Intent intent) {
        // The base handling runs first because it sets loggedOut, which the check below reads.
        super.onHandleWork(intent);

        // Sync restarts only when this work item logged the user out.
        if (loggedOut) onAccountChanged();
    }

    /**
     * <b>اجرای عملیات های وابسته به تغییر حساب کاربری</b>
     */
    private void onAccountChanged() {
        // Without an account (removed by the mode) the sync stays stopped.
        if (AccountHelper.hasActiveAccount(this)) SyncStarter.start(this);
    }
}
