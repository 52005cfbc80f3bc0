package com.jaltetec.didgah.common;

import android.accounts.Account;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import accounts.AccountHelper;
import com.jaltetec.didgah.common.preferences.AppPreferences;

/**
 *
 * <b>سرویس پایه جهت اجرای عملیات پردازشی در پس زمینه</b>
 *
 */

public class CommonService extends JobIntentService {

    /**
     * The job id under which work is enqueued for this service.
     */
    public static final int JOB_ID = 1;

    protected boolean loggedOut;

    /**
     * <b>بررسی درخواست ارسال شده جهت خروج از حساب کاربری</b>
     * @param intent {@inheritDoc}
     *
     */
    @Override
    protected void onHandleWork(Intent intent) {

        // The mode is null when the intent has no "mode" extra, and a null mode matches no branch,
        // so only the two refresh steps at the end run.
        CommonReceiver.ReceiverMode mode = (CommonReceiver.ReceiverMode) intent.getSerializableExtra("mode");
        // A forced logout or a remote wipe acts only while an account of the app's type still
        // exists, so a repeated request after removal does nothing here.
        if ((mode == CommonReceiver.ReceiverMode.FORCE_LOGOUT || mode == CommonReceiver.ReceiverMode.REMOTE_WIPE) && AccountHelper.hasAccount(this, ((BaseApplication) getApplication()).getAccountType(), true)) {
            ((BaseApplication) getApplication()).forceLogout(true, true);
            AccountHelper.removeAccount(this, ((BaseApplication) getApplication()).getAccountType());
            // Nothing in this class resets loggedOut to false.
            loggedOut = true;
        } else if (mode == CommonReceiver.ReceiverMode.LOGOUT && hasAccountChanged()) {
            ((BaseApplication) getApplication()).logout();
            loggedOut = true;
        }

        // This runs for every mode, so the saved name always tracks the current account for the
        // next hasAccountChanged comparison.
        AppPreferences.setAccountName(this, AccountHelper.getAccountName(this));
        AccountHelper.refreshAccount(this, ((BaseApplication) getApplication()).getAccountType());
    }

    /**
     * <b>چک کردن حساب کاربری بین حساب فعلی و حساب ذخیره شده در اولویت های برنامه</b>
     *
     * @return {@code true} اگر بین حساب کاربری تفاوت باشد | {@code false} اگر بین حساب کاربری تفاوتی نباشد
     */
    private boolean hasAccountChanged() {
        Account account = AccountHelper.getAccount(this);

        // Having no current account counts as a change.
        if (account == null) return true;

        String savedAccountName = AppPreferences.getAccountName(this);
        String accountName = AccountHelper.getAccountName(this);

        // A missing saved name also counts as a change. Otherwise the saved and current account
        // names are compared.
        return savedAccountName == null || !savedAccountName.equals(accountName);
    }
}
