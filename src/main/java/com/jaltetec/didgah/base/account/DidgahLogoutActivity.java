/*
 * Confirmation screen for signing out. The cancel and logout buttons get LogoutClickListener modes
 * 0 and 1, and the result goes back to the caller through finishWithResult. The static logout
 * method first allows removal in shared preferences, then removes the device account for the
 * stored account name; with no stored name it succeeds at once. Removal completes in
 * AccountCallback, and LogoutCallback calls logout at the end of the server-side sign-out chain.
 */
package com.jaltetec.didgah.base.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;

import com.jaltetec.didgah.base.DidgahService;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.CommonReceiver;
import com.jaltetec.didgah.common.CommonService;

import accounts.AccountHelper;

public class DidgahLogoutActivity extends AppCompatActivity {
    public static final int INIT_FLAG;
    public TextView messageView;
    public Button logoutButton;
    public Button cancelButton;
    public ProgressBar progressBar;

    static {
        INIT_FLAG = 0;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_didgah_logout);
        // Touches outside the window do not close it, so only the buttons end this screen.
        setFinishOnTouchOutside(false);

        messageView = (TextView) findViewById(R.id.activity_didgah_logout__text_view_message);
        logoutButton = (Button) findViewById(R.id.activity_didgah_logout__button_logout);
        cancelButton = (Button) findViewById(R.id.activity_didgah_logout__button_cancel);
        progressBar = (ProgressBar) findViewById(R.id.activity_didgah_logout__progress_bar);

        // Both listeners hold this activity and differ only by mode: 0 for cancel, 1 for logout.
        cancelButton.setOnClickListener(new LogoutClickListener(this, 0));
        logoutButton.setOnClickListener(new LogoutClickListener(this, 1));
    }

    /**
     * The caller must read the boolean extra, because the result code does not show failure. The
     * AccountHelper state is reset to 0 before finishing. A successful logout hands the clearing of
     * the user's data to DidgahService (LOGOUT).
     */
    public final void finishWithResult(boolean success) {
        Intent intent = new Intent();
        intent.putExtra("key_logout_successful", success);
        setResult(RESULT_OK, intent);
        AccountHelper.setLogoutState(this, 0);
        if (success) {
            JobIntentService.enqueueWork(this, DidgahService.class, CommonService.JOB_ID,
                    new Intent().putExtra("mode", CommonReceiver.ReceiverMode.LOGOUT));
        }
        finish();
    }

    /**
     * An empty or null stored account name counts as already signed out. It finishes with success,
     * which also queues the LOGOUT job.
     */
    public static void logout(final DidgahLogoutActivity activity) {
        final String accountName = AccountHelper.getAccountName(activity);

        if (TextUtils.isEmpty(accountName)) {
            activity.finishWithResult(true);

            return;
        }

        final AccountManager accountManager = AccountManager.get(activity);
        // AccountManager identifies an account by both name and type, so this type string must
        // match the one the account was added with, or removal will not find it.
        final Account account = new Account(accountName, "ir.jaltetec.didgah");

        //allow removing account
        (TextUtils.isEmpty(null) ? PreferenceManager.getDefaultSharedPreferences(activity)
                : activity.getSharedPreferences((String) null, 0)).edit().putBoolean("account_remove_allowed", true)
                .commit();

        // TextUtils.isEmpty(null) is true, so the flag above always goes to the default shared
        // preferences, and commit() stores it synchronously before removal starts. The result
        // arrives in AccountCallback mode 0; with no Handler given, AccountManager runs that
        // callback on the main thread.
        accountManager.removeAccount(account, new AccountCallback(0, activity), null);
    }
}
