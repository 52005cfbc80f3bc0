/*
 * Receives the results of a login attempt for the DidgahAuthenticatorActivity held in payload, and
 * offers a static check of whether strong biometric authentication can be used. onResponse arrives
 * with the available login types: it shows a choice dialog when there are several, selects the
 * type directly when there is one, and shows an error when there are none. onSuccess copies the
 * results onto the activity and creates the Android account with its user data when the activity's
 * intent marks an add; otherwise it only updates the password. It also saves the last server,
 * username, SSL flag and login time in the client_persist_config preferences, starts push
 * registration, and returns the account name and auth token as the activity result before
 * finishing. onFailure records the state on the activity and passes the failure to its remote
 * callback.
 */
package version.info;

import accounts.AccountHelper;

import app.http.HttpClient;

import async.AsyncOperationFailure;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.biometric.BiometricManager;

import calendar.CalendarType;

import com.jaltetec.didgah.barcodefragment.SharedCallbacks;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.AuthFlow;
import com.jaltetec.didgah.base.account.DidgahAuthenticatorActivity;
import com.jaltetec.didgah.base.account.AuthResultListener;
import com.jaltetec.didgah.base.account.LoginInfo;
import com.jaltetec.didgah.base.account.LoginType;
import com.jaltetec.didgah.base.account.SignatureCrypto;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.account.AvailableMobileModulesHolder;
import com.jaltetec.didgah.common.preferences.SettingsActivity;
import com.jaltetec.didgah.common.version.Versions;
import com.google.firebase.messaging.FirebaseMessaging;

import dialog.ConfirmDialog;

import utils.SyncManager;

import java.util.ArrayList;
import java.util.Locale;

import settings.UserSettings;

import logout.ForceLogout;

import com.google.gson.Gson;

import services.PlayServicesChecker;

import notice.SnackbarMessage;

/** Login callback (kind 16) and biometric-settings holder (kind 26); {@link #kind} selects which behaviour applies. */
public class DispatchHolder
        implements
        AuthResultListener {

    public final int kind;
    /**
     * Marked volatile, so a value written on one thread is seen by readers on other threads
     * without extra locking.
     */
    public static volatile DispatchHolder instance;
    /**
     * Not final, but only the constructors assign it. Its type depends on kind: the
     * DidgahAuthenticatorActivity for kind 16, null for kind 26.
     */
    public Object payload;

    /**
     * Each callback below casts payload to DidgahAuthenticatorActivity, so an instance used as a
     * login listener must be built with that activity, or the first callback throws
     * ClassCastException.
     */
    public DispatchHolder(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The settings activity is used only as the context for BiometricManager, and only
     * strong-class authenticators are queried.
     */
    public static boolean isBiometricUsable(SettingsActivity settingsActivity) {
        // Any status other than no hardware, hardware unavailable or none enrolled counts as usable.
        int status = BiometricManager.from(settingsActivity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE && status != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    @Override
    public void onFailure(AsyncOperationFailure failure, Versions versions, AuthFlow authFlow) {
        // The versions and auth flow are stored on the activity before the progress dialog is
        // dismissed, so the error handler sees the state from this attempt.
        DidgahAuthenticatorActivity didgahAuthenticatorActivity = (DidgahAuthenticatorActivity) this.payload;

        didgahAuthenticatorActivity.versions = versions;
        didgahAuthenticatorActivity.loginController = authFlow;
        didgahAuthenticatorActivity.dismissProgressDialog();
        // The string is a fixed tag that goes to the handler along with the failure.
        didgahAuthenticatorActivity.remoteCallback.handleException(didgahAuthenticatorActivity, failure, "DidgahAuthenticatorActivitylogin().$onError()");
    }

    @Override
    public void onSuccess(String result, LoginInfo response, Versions versions) {
        DidgahAuthenticatorActivity didgahAuthenticatorActivity = (DidgahAuthenticatorActivity) this.payload;

        didgahAuthenticatorActivity.versions = versions;
        didgahAuthenticatorActivity.loginResponse = response;
        didgahAuthenticatorActivity.dismissProgressDialog();
        // A force-logout flag is cleared only when a different user signs in. The logout state is
        // reset to 0 and the persisted force_logout preference is set to false; if the same user
        // signs in again, the flag stays.
        if (UserSettings.isForceLogout(didgahAuthenticatorActivity) && !didgahAuthenticatorActivity.username.equals(didgahAuthenticatorActivity.previousUsername)) {
            AccountHelper.setLogoutState(didgahAuthenticatorActivity, 0);
            // Because the literal "client_persist_config" is never empty, every editor of this
            // form writes to that named preferences file in mode 0, not to the default
            // preferences. commit writes synchronously before the next step runs.
            SharedPreferences.Editor editor = (TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(didgahAuthenticatorActivity) : didgahAuthenticatorActivity.getSharedPreferences("client_persist_config", 0)).edit();
            editor.putBoolean("force_logout", false);
            editor.commit();
        }
        Versions currentVersions = didgahAuthenticatorActivity.versions;
        LoginInfo loginInfo = didgahAuthenticatorActivity.loginResponse;
        String userName = loginInfo.userName;

        // The server's userName takes precedence. For example, if the response has a null userName
        // and the typed username is "user1", the account becomes ("user1", "ir.jaltetec.didgah").
        String accountName = userName == null ? didgahAuthenticatorActivity.username : userName;
        boolean forceLogout = UserSettings.isForceLogout(didgahAuthenticatorActivity);
        Account account = new Account(accountName, "ir.jaltetec.didgah");
        // Only an add flow creates the account and its metadata. A re-login of an existing account
        // goes to the else branch, which updates only the stored password.
        if (didgahAuthenticatorActivity.getIntent().getBooleanExtra("IS_ADDING_ACCOUNT", false)) {
            Versions mergedVersions = loginInfo.mergeVersions(currentVersions);
            Bundle bundle = new Bundle();
            // One timestamp is shared by the account bundle, the account user data and the
            // preferences, so all three record the same login time.
            String loginTime = String.valueOf(System.currentTimeMillis());
            bundle.putString("displayName", loginInfo.displayName);
            bundle.putString("serverName", didgahAuthenticatorActivity.server);
            bundle.putString("ssl", Boolean.toString(didgahAuthenticatorActivity.ssl));
            bundle.putString("login_time", loginTime);
            // The versions, new module map and old module list are serialized to JSON only when
            // present. When one is null, its key is left out rather than stored as null.
            if (mergedVersions != null) {
                bundle.putString("availableVersions", new Gson().toJson(mergedVersions));
            }
            if (loginInfo.moduleMap != null) {
                bundle.putString("availableModules", new Gson().toJson(new AvailableMobileModulesHolder(loginInfo.moduleMap, loginInfo.subscriptionTypes)));
            }
            if (loginInfo.mobileModules != null) {
                bundle.putString("availableModules_old", new Gson().toJson(loginInfo.mobileModules));
            }
            // When the same user signs in again under force logout, ForceLogout.DEFAULT is
            // serialized into the initial bundle.
            if (forceLogout && accountName.equals(didgahAuthenticatorActivity.previousUsername)) {
                bundle.putString("force_logout", new Gson().toJson(ForceLogout.DEFAULT));
            }
            bundle.putString("account_version", "1");
            bundle.putString("key_watermark_text", loginInfo.watermarkText);
            bundle.putString("key_didgah_version", loginInfo.didgahVersion);
            // The token is stored as the account password unless it is empty. For example, a null
            // or "" token stores the typed password instead.
            didgahAuthenticatorActivity.accountManager.addAccountExplicitly(account, TextUtils.isEmpty(loginInfo.token) ? didgahAuthenticatorActivity.password : loginInfo.token, bundle);
            AccountManager accountManager = didgahAuthenticatorActivity.accountManager;
            HttpClient.getInstance(didgahAuthenticatorActivity);
            // The cookie header from the HttpClient becomes the auth token for the "Full access"
            // token type.
            accountManager.setAuthToken(account, "Full access", HttpClient.buildCookieHeader());
            didgahAuthenticatorActivity.accountManager.setUserData(account, "displayName", loginInfo.displayName);
            didgahAuthenticatorActivity.accountManager.setUserData(account, "serverName", didgahAuthenticatorActivity.server);
            didgahAuthenticatorActivity.accountManager.setUserData(account, "ssl", Boolean.toString(didgahAuthenticatorActivity.ssl));
            didgahAuthenticatorActivity.accountManager.setUserData(account, "login_time", loginTime);
            if (mergedVersions != null) {
                didgahAuthenticatorActivity.accountManager.setUserData(account, "availableVersions", new Gson().toJson(mergedVersions));
            }
            if (loginInfo.moduleMap != null) {
                didgahAuthenticatorActivity.accountManager.setUserData(account, "availableModules", new Gson().toJson(new AvailableMobileModulesHolder(loginInfo.moduleMap, loginInfo.subscriptionTypes)));
            }
            if (loginInfo.mobileModules != null) {
                didgahAuthenticatorActivity.accountManager.setUserData(account, "availableModules_old", new Gson().toJson(loginInfo.mobileModules));
            }
            if (forceLogout && accountName.equals(didgahAuthenticatorActivity.previousUsername)) {
                // After the account is created, the force_logout user data is cleared again
                // through AccountHelper.
                AccountHelper.clearUserData(didgahAuthenticatorActivity, "force_logout");
            }
            didgahAuthenticatorActivity.accountManager.setUserData(account, "account_version", "1");
            didgahAuthenticatorActivity.accountManager.setUserData(account, "key_watermark_text", loginInfo.watermarkText);
            didgahAuthenticatorActivity.accountManager.setUserData(account, "key_didgah_version", loginInfo.didgahVersion);
            String lastServer = didgahAuthenticatorActivity.server;
            SharedPreferences.Editor serverEditor = (TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(didgahAuthenticatorActivity) : didgahAuthenticatorActivity.getSharedPreferences("client_persist_config", 0)).edit();
            serverEditor.putString("key_last_server", lastServer);
            serverEditor.commit();
            SharedPreferences.Editor usernameEditor = (TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(didgahAuthenticatorActivity) : didgahAuthenticatorActivity.getSharedPreferences("client_persist_config", 0)).edit();
            usernameEditor.putString("key_last_username", accountName);
            // The relogin check (CommonWorker) compares against this login's time.
            usernameEditor.putString("login_time", loginTime);
            usernameEditor.commit();
            boolean lastSsl = didgahAuthenticatorActivity.ssl;
            SharedPreferences.Editor sslEditor = (TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(didgahAuthenticatorActivity) : didgahAuthenticatorActivity.getSharedPreferences("client_persist_config", 0)).edit();
            sslEditor.putBoolean("key_last_ssl", lastSsl);
            sslEditor.commit();
            // The force_logout preference is reset at the end of every add, whatever the earlier
            // branch decided.
            SharedPreferences.Editor logoutEditor = (TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(didgahAuthenticatorActivity) : didgahAuthenticatorActivity.getSharedPreferences("client_persist_config", 0)).edit();
            logoutEditor.putBoolean("force_logout", false);
            logoutEditor.commit();
        } else {
            // Only the password is refreshed here. The user data, auth token and last-login
            // preferences are left as they were.
            didgahAuthenticatorActivity.accountManager.setPassword(account, didgahAuthenticatorActivity.password);
        }
        // This uses the same fallback as accountName, read again from the stored login response,
        // so the result matches the account that was created.
        String authAccount = didgahAuthenticatorActivity.loginResponse.userName;

        if (authAccount == null) {
            authAccount = didgahAuthenticatorActivity.username;
        }
        // A calendar type is written only when none is set. A device language of "fa" picks JALALI
        // and any other language picks GREGORIAN, and the enum ordinal is stored as a string.
        if (UserSettings.getCalendarType(didgahAuthenticatorActivity, null) == null) {
            String calendarType = String.valueOf((Locale.getDefault().getLanguage().equals("fa") ? CalendarType.JALALI : CalendarType.GREGORIAN).ordinal());
            SharedPreferences.Editor calendarEditor = (TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(didgahAuthenticatorActivity) : didgahAuthenticatorActivity.getSharedPreferences("client_persist_config", 0)).edit();
            calendarEditor.putString("key_calendar_type", calendarType);
            calendarEditor.commit();
        }
        ((BaseApplication) didgahAuthenticatorActivity.getApplication()).initSubscription(false);
        BaseApplication.initialize(didgahAuthenticatorActivity.getApplication());
        // Push registration goes through Firebase only when Play services are available; otherwise
        // SyncManager.register handles it.
        if (PlayServicesChecker.isAvailable(didgahAuthenticatorActivity, false)) {
            // SharedCallbacks kind 22, holding the activity, receives the completion of the
            // Firebase token request.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new SharedCallbacks(22, didgahAuthenticatorActivity));
        } else {
            SyncManager.register(didgahAuthenticatorActivity);
        }
        Intent intent = new Intent();
        Bundle resultBundle = new Bundle();
        resultBundle.putString("authAccount", authAccount);
        resultBundle.putString("accountType", "ir.jaltetec.didgah");
        HttpClient.getInstance(didgahAuthenticatorActivity);
        // The auth token in the result is rebuilt from the current HttpClient cookie header.
        resultBundle.putString("authtoken", HttpClient.buildCookieHeader());
        intent.putExtras(resultBundle);
        // The extras are also kept in mResultBundle on the activity before RESULT_OK is set and
        // the activity finishes.
        didgahAuthenticatorActivity.mResultBundle = intent.getExtras();
        didgahAuthenticatorActivity.setResult(Activity.RESULT_OK, intent);
        didgahAuthenticatorActivity.finish();
    }

    @Override
    public void onResponse(SignatureCrypto loginResponse, Versions versions, AuthFlow authSessionController) {
        DidgahAuthenticatorActivity didgahAuthenticatorActivity = (DidgahAuthenticatorActivity) payload;

        didgahAuthenticatorActivity.dismissProgressDialog();
        didgahAuthenticatorActivity.versions = versions;
        didgahAuthenticatorActivity.loginResponseInfo = loginResponse;
        didgahAuthenticatorActivity.loginController = authSessionController;
        // The entries list is also stored on the activity, because the dialog's item listener and
        // getAuthenticatorTypeNames work from the activity's authenticatorTypes.
        ArrayList entries = loginResponse.entries;
        didgahAuthenticatorActivity.authenticatorTypes = entries;
        // With two or more types, the user chooses from a dialog of their names. The dialog can be
        // cancelled and closes on item click, and the method returns without selecting a type.
        if (entries.size() > 1) {
            String[] typeNames = didgahAuthenticatorActivity.getAuthenticatorTypeNames();
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.cancelable = true;
            confirmDialog.dismissOnItemClick = true;
            confirmDialog.cancelListener = didgahAuthenticatorActivity.itemSelectedListener;
            confirmDialog.titleResId = R.string.activity_didgah_authenticator__dialog_authentication_types_title;
            confirmDialog.message = null;
            confirmDialog.items = typeNames;
            confirmDialog.itemClickListener = didgahAuthenticatorActivity.authenticatorTypesListener;
            confirmDialog.mode = ConfirmDialog.Mode.ITEMS;
            confirmDialog.show(didgahAuthenticatorActivity.getSupportFragmentManager(), "tag_dialog_authenticator_types");
            return;
        }
        // With exactly one type, it is selected directly without a dialog.
        if (entries.size() == 1) {
            didgahAuthenticatorActivity.onLoginTypeSelected((LoginType) entries.get(0));
            return;
        }
        // Reached only when the list is empty, which shows a login-type error snackbar on the
        // content view.
        SnackbarMessage.make(R.string.activity_didgah_authenticator__login_type_error, didgahAuthenticatorActivity.findViewById(android.R.id.content)).show();
    }

    /**
     * Only kind is assigned, so payload stays null. This matches the kind 26 case, where no
     * activity is held.
     */
    public DispatchHolder(int kind, boolean marker) {
        this.kind = kind;
    }

}
