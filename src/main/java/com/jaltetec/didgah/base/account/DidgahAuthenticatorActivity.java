/*
 * Runs sign-in as a two-step screen. Step 1 takes the server, username and SSL choice and checks
 * the server. onLoginTypeSelected then moves to a password step, an OAuth confirmation or signing
 * through an external token app. State lives in public fields that the helper listeners and
 * callbacks built with this activity read and write, and loginCallback receives the server check,
 * authentication and password submission. The step, server answers and credentials are saved
 * across recreation, and restored dialogs are rewired to the new instance's listeners. On every
 * start, an existing account makes the activity return RESULT_OK and finish.
 */
package com.jaltetec.didgah.base.account;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.jaltetec.didgah.base.BarcodeScannerActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.ui.PermissionFragment;
import com.jaltetec.didgah.common.version.ServiceUrls;
import com.jaltetec.didgah.common.version.Versions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

import accounts.AccountHelper;
import version.info.DispatchHolder;
import dastine.DastineClient;
import app.token.CertificateSigner;
import app.token.SocketClient;
import async.AsyncOperationFailure;
import dialog.ConfirmDialog;
import dialogs.ProgressDialogFragment;
import app.http.DialogMode;
import app.http.HttpClient;
import analytics.AnalyticsProvider;
import notice.SnackbarMessage;
import app.util.AndroidUtils;

/**
 * Suppresses the lint check that flags the setOnTouchListener calls on the server and password
 * fields in onCreate.
 */
@SuppressLint("ClickableViewAccessibility")
public class DidgahAuthenticatorActivity extends SupportAccountAuthenticatorActivity
{
    public static final int DEFAULT_CODE = 0;
    /**
     * Shared result sink for the flow. It is handed to the server availability task, authenticate
     * and encryptAndSend, and loadVersions calls its onSuccess directly when merged versions are
     * already known.
     */
    public final DispatchHolder loginCallback = new DispatchHolder(16, this);
    /**
     * Receives token-signing errors. It is attached to the static DastineClient when that client
     * is created and reattached by weak reference after recreation, and it gets error 10001 when
     * the token app is absent.
     */
    public final DastineErrorCallback authCallback = new DastineErrorCallback(this);
    public final DidgahServerErrorHandler remoteCallback = new DidgahServerErrorHandler(this);
    /**
     * Runs when the rationale dialog is accepted. It marks that a rationale was shown, so a
     * following denial does not open the non-rational dialog, then asks for the camera with
     * request code 1, the code onRequestPermissionsResult checks.
     */
    public final DialogInterface.OnClickListener permissionCallback = (dialog, which) -> {
        rationalPermissionRequested = true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    };
    public final AccountDialogClickListener permissionListener = new AccountDialogClickListener(this, 0);
    public final AccountDialogClickListener authenticatorTypesListener = new AccountDialogClickListener(this, 2);
    public final AccountDialogClickListener authenticatorUsersListener = new AccountDialogClickListener(this, 3);
    public final AccountDialogClickListener oauthConfirmListener = new AccountDialogClickListener(this, 4);
    /**
     * A single cancel handler shared by the authenticator types, users and OAuth confirmation
     * dialogs.
     */
    public final DialogCancelHandler itemSelectedListener = new DialogCancelHandler(0, this);
    /**
     * Raw list. It is restored from saved state as LoginType items and saved back as a
     * Serializable.
     */
    public List authenticatorTypes;
    public String[] authenticatorUsers;
    public EditText serverField, usernameField, passwordField;
    public AccountManager accountManager;
    public Button loginButton;
    public SwitchCompat sslSwitch;
    public TextInputLayout serverContainer, usernameContainer, passwordContainer;
    public View divider1, divider3;
    public TextView languageTextView;
    public GestureDetector gestureDetector;
    public String username, password;
    /**
     * Username remembered from the last login. If an account is active and a different username is
     * typed, proceed asks for confirmation before logging in.
     */
    public String previousUsername;
    public boolean ssl;
    public String server;
    public Versions versions;
    /**
     * The server's login answer. It is cleared whenever the flow returns to step 1, so the next
     * server check starts clean.
     */
    public LoginInfo loginResponse;
    /**
     * Details for the chosen server. Its entries list the login types and its keyConfig supplies
     * the token domain. While it is set, proceed at step 1 does nothing.
     */
    public SignatureCrypto loginResponseInfo;
    public AuthFlow loginController;
    public ProgressDialogFragment progressDialog;
    public Snackbar snackbar;
    public boolean rationalPermissionRequested;
    /**
     * 1 shows the server, username and SSL inputs; 2 shows the password input. updateStepView
     * ignores any other value.
     */
    public int step;

    /**
     * Starts step 1. It reads the fields, points ServiceUrls at the server and runs the
     * availability check behind the progress dialog, and the answer arrives through loginCallback.
     */
    public final void login()
    {
        ((BaseApplication) getApplication()).cacheTime = null;

        username = usernameField.getText().toString().trim();
        server = serverField.getText().toString().trim().replace("http://", "").replace("https://", "");

        // Drops answers from an earlier attempt so that loadVersions never merges them with the
        // new server's data.
        versions = null;
        loginResponse = null;

        ServiceUrls.setServerAddress(server, ssl);

        Snackbar snackbarTmp = snackbar;
        if (snackbarTmp != null) {
            snackbarTmp.dismiss();
            snackbar = null;
        }

        try {
            showProgressDialog();
            new ServerAvailabilityTask(getApplication(), getApplication(), username, null, loginCallback, false).execute();
        }
        catch (Exception e) {
            AnalyticsProvider.getInstance().logError("DidgahAuthenticatorActivity submit", "Exception in login " + Log.getStackTraceString(e));
            dismissProgressDialog();
            finish();
        }
    }

    public final void setLoginEnabled(boolean enabled)
    {
        loginButton.setEnabled(enabled);

        if (enabled) {
            loginButton.setTextColor(Color.WHITE);
        }
        else {
            // White with alpha 0x42, which is 66/255, about 26% opacity, so the disabled button
            // reads as faded.
            loginButton.setTextColor(Color.parseColor("#42FFFFFF"));
        }
    }

    public final void updateStepView()
    {
        if (step == 1) {

            serverContainer.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);

            usernameContainer.setEnabled(true);

            passwordContainer.setVisibility(View.GONE);

            divider3.setVisibility(View.GONE);
            sslSwitch.setVisibility(View.VISIBLE);

            languageTextView.setText(R.string.activity_didgah_authenticator__text_view_language);

            // Returning to the server step hides any pending message.
            Snackbar snackbarTmp = snackbar;
            if (snackbarTmp != null) {
                snackbarTmp.dismiss();
            }
        }
        else if (step == 2) {

            // Any earlier password is cleared each time the password step is shown, including when
            // onCreate restores step 2.
            passwordField.setText("");

            serverContainer.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);

            // The username stays visible but cannot be edited while the password is entered.
            usernameContainer.setEnabled(false);

            passwordContainer.setVisibility(View.VISIBLE);

            divider3.setVisibility(View.VISIBLE);
            sslSwitch.setVisibility(View.GONE);

            languageTextView.setText(R.string.activity_didgah_authenticator__button_return);
        }
    }

    /**
     * Opens the scanner when a camera exists and permission is granted. Otherwise it shows the
     * rationale dialog or asks the system directly, both with request code 1. The scanned text
     * returns in onActivityResult under DEFAULT_CODE.
     */
    public final void scanBarcode()
    {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (ContextCompat.checkSelfPermission(DidgahAuthenticatorActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(DidgahAuthenticatorActivity.this, BarcodeScannerActivity.class);
                startActivityForResult(intent, DEFAULT_CODE);
            }
            else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                PermissionFragment.showRationalPermissionDialog(DidgahAuthenticatorActivity.this, permissions, permissionCallback);
            }
            else {
                // A direct request clears the flag, so a denial with no rationale can lead to the
                // non-rational dialog in onRequestPermissionsResult.
                rationalPermissionRequested = false;
                ActivityCompat.requestPermissions(DidgahAuthenticatorActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
        else {
            Toast.makeText(DidgahAuthenticatorActivity.this, R.string.error__camera_not_available, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the fragment only once and then reuses it, and onCreate finds it again by tag after
     * recreation.
     */
    public final void showProgressDialog()
    {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
            progressDialog.message = getString(R.string.progress_dialog_title);
            // If the fragment already holds a dialog, that dialog's text is updated in place.
            if (progressDialog.dialog != null) {
                progressDialog.dialog.setMessage(progressDialog.message);
            }
        }

        try {
            progressDialog.show(getSupportFragmentManager(), "tag_progress_dialog");
        }
        catch (Exception exception) {
            // Showing may fail once the state has been saved
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A scanned barcode replaces the server field text, and the attached watcher sees the
        // change.
        if (requestCode == DEFAULT_CODE && resultCode == Activity.RESULT_OK) {
            String barcode = data.getStringExtra("key_barcode");
            serverField.setText(barcode);
        }
        else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            AccountInfo selectedSession = (AccountInfo) data.getSerializableExtra("selected_session");
            if (selectedSession != null) {
                // The selected session is posted to the main looper, so it is handled after
                // onActivityResult returns rather than inside it.
                // The selected session goes by its id; the
                // request shows and dismisses its own progress dialog.
                new Handler(Looper.getMainLooper()).post(() -> new LoginRequestCallback(this, this, DialogMode.DISMISS_AUTOMATICALLY, selectedSession.sessionId, 0).execute());
            }
            else {
                String error = "Returned active session from fragment is null.";
                AnalyticsProvider.getInstance().logError("DidgahAuthenticatorActivity.onActivityResult", error);
                Toast.makeText(DidgahAuthenticatorActivity.this, R.string.activity_choose_session_for_logout_fragment__select_session_failed, Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            Serializable result = data == null ? null : data.getSerializableExtra("key_result");
            // A LoginInfo continues the login; anything else is the failure OtpFragment returned.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result instanceof LoginInfo) {
                    loginResponse = (LoginInfo) result;
                    loadVersions();
                }
                else {
                    remoteCallback.handleException(this, (AsyncOperationFailure) result, "DidgahAuthenticatorActivity.onActivityResult()");
                }
            });
        }
        else if (requestCode == 5) {
            // Read the authorization response and error returned by the OAuth flow. A null intent
            // gives neither.
            AuthorizationResponse resp = data == null ? null : AuthorizationResponse.fromIntent(data);
            AuthorizationException ex = data == null ? null : AuthorizationException.fromIntent(data);

            // A non-empty authorization code is passed to LoginRequestCallback along with the
            // value 2. Anything else resets the flow and shows the OAuth error message.
            if (resp != null && !TextUtils.isEmpty(resp.authorizationCode)) {
                String code = resp.authorizationCode;

                LoginRequestCallback request = new LoginRequestCallback(DidgahAuthenticatorActivity.this, DidgahAuthenticatorActivity.this, DialogMode.DISMISS_AUTOMATICALLY, code, 2);
                request.execute();
            }
            else {
                // Clearing the server answers means the next proceed at step 1 runs a fresh server
                // check.
                step = 1;
                loginResponse = null;
                loginResponseInfo = null;
                versions = null;

                AnalyticsProvider.getInstance().logException("DidgahAuthenticatorActivity$onActivityResult", ex);

                SnackbarMessage.make(R.string.activity_didgah_authenticator__ouath_error, findViewById(android.R.id.content)).show();
            }
        }
    }

    @Override
    public final void onBackPressed()
    {
        // At the password step, back returns to step 1 and discards the server answers instead of
        // closing the screen.
        if (step == 2) {
            step = 1;
            loginResponse = null;
            loginResponseInfo = null;
            versions = null;

            setLoginEnabled(true);
            AndroidUtils.hideKeyboard(DidgahAuthenticatorActivity.this);
            updateStepView();
        }
        else {
            // Before leaving, the static socket and signer are dropped and their listeners
            // unlinked, because those references lead back to this activity's authCallback.
            if (SocketClient.instance != null) {
                SocketClient.instance.listener = null;
                SocketClient.instance = null;
            }

            DastineClient activeClient = CertificateSigner.listener;
            if (activeClient != null) {
                activeClient.listenerRef = null;
                CertificateSigner.listener = null;
            }

            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The locale is applied here only above API 25 (N_MR1).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            BaseApplication.applyLocale(DidgahAuthenticatorActivity.this, null);
        }

        setContentView(R.layout.activity_didgah_authenticator);

        // The step must be known before updateStepView runs near the end of this method.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("key_step", 1);
        }
        else {
            step = 1;
        }

        accountManager = AccountManager.get(getBaseContext());

        View image = findViewById(R.id.activity_didgah_authenticator__image_view_logo);
        serverField = (EditText) findViewById(R.id.activity_didgah_authenticator__edit_text_server);
        usernameField = (EditText) findViewById(R.id.activity_didgah_authenticator__edit_text_username);
        passwordField = (EditText) findViewById(R.id.activity_didgah_authenticator__edit_text_password);
        loginButton = (Button) findViewById(R.id.activity_didgah_authenticator__button_login);
        sslSwitch = (SwitchCompat) findViewById(R.id.activity_didgah_authenticator__switch_ssl);
        serverContainer = (TextInputLayout) findViewById(R.id.activity_didgah_authenticator__text_input_layout_server_container);
        usernameContainer = (TextInputLayout) findViewById(R.id.activity_didgah_authenticator__text_input_layout_username_container);
        passwordContainer = (TextInputLayout) findViewById(R.id.activity_didgah_authenticator__text_input_layout_password_container);
        divider1 = findViewById(R.id.activity_didgah_authenticator_view_divider1);
        divider3 = findViewById(R.id.activity_didgah_authenticator__view_divider3);
        languageTextView = (TextView) findViewById(R.id.activity_didgah_authenticator__text_view_language);
        languageTextView.setOnClickListener(new AccountClickListener(this, 2));

        image.setOnLongClickListener(new LongClickHandler(this, 0));

        // The base gesture listener does nothing, so the double-tap listener set next holds the
        // detector's only behavior.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());

        final DoubleTapPostListener doubleTapListener = new DoubleTapPostListener(this);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);

        // The button starts disabled until changes to the fields update it.
        setLoginEnabled(false);

        usernameField.setOnEditorActionListener(new EditorActionHandler(1, this));
        passwordField.setOnEditorActionListener(new EditorActionHandler(0, this));

        loginButton.setOnClickListener(new AccountClickListener(this, 0));

        // One watcher serves all three fields.
        TextWatcher editorListener = new LoginFieldsWatcher(this);

        usernameField.addTextChangedListener(editorListener);
        passwordField.addTextChangedListener(editorListener);
        serverField.addTextChangedListener(editorListener);

        sslSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(0, this));

        // The literal is non-empty, so the named private preferences file is the one read.
        SharedPreferences pref =
                TextUtils.isEmpty("client_persist_config")
                        ? PreferenceManager.getDefaultSharedPreferences(DidgahAuthenticatorActivity.this)
                        : getSharedPreferences("client_persist_config", Context.MODE_PRIVATE);

        String lastServer = pref.getString("key_last_server", null);
        previousUsername = pref.getString("key_last_username", null);
        boolean lastSsl = pref.getBoolean("key_last_ssl", false);

        // These values are set after the watcher is attached, so the watcher reacts to the
        // restored text.
        serverField.setText(lastServer);
        usernameField.setText(previousUsername);
        sslSwitch.setChecked(lastSsl);

        serverField.setOnTouchListener(new TouchHandler(this, 0));
        passwordField.setOnTouchListener(new TouchHandler(this, 1));

        // Restores the flow state. onRestoreInstanceState reads most of the same keys again later,
        // after onStart.
        if (savedInstanceState != null) {
            versions = (Versions) savedInstanceState.getSerializable("versions");
            loginResponse = (LoginInfo) savedInstanceState.getSerializable("response_login");
            loginController = (AuthFlow) savedInstanceState.getSerializable("key_login_controller");
            username = savedInstanceState.getString("username");
            previousUsername = savedInstanceState.getString("previous_username");
            password = savedInstanceState.getString("password");
            server = savedInstanceState.getString("server");
            ssl = savedInstanceState.getBoolean("ssl", false);
            rationalPermissionRequested = savedInstanceState.getBoolean("is_rational_permission_requested");
            // Restored here because getAuthenticatorTypeNames, called further down for a restored
            // types dialog, reads its entries.
            loginResponseInfo = (SignatureCrypto) savedInstanceState.getSerializable("key_response_login_info");

            // A signer started before recreation still points at the old authCallback. It is
            // pointed at this instance's callback through a weak reference.
            DastineClient activeClient = CertificateSigner.listener;
            if (activeClient != null) {
                activeClient.listenerRef = new WeakReference<>(authCallback);
            }

            authenticatorTypes = (List<LoginType>) savedInstanceState.getSerializable("authenticator_types");
            authenticatorUsers = savedInstanceState.getStringArray("authenticator_users");

        }
        else {
            // On a fresh start with no remembered username, stored accounts are cleared through
            // AccountHelper.
            if (previousUsername == null) {
                AccountHelper.clearAccounts(DidgahAuthenticatorActivity.this, 0);
            }
        }

        // Dialog fragments are restored by the FragmentManager as new objects, so each one found
        // by tag below receives this instance's listeners and items.
        progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_progress_dialog");

        ConfirmDialog fragment = (ConfirmDialog) getSupportFragmentManager().findFragmentByTag("tag_dialog_show_rational_permission");
        if (fragment != null) {
            fragment.setCallback(permissionCallback);
            fragment.cancelListener = null;
        }

        PermissionFragment.updateNonRationalDialog(DidgahAuthenticatorActivity.this, permissionListener);

        updateStepView();

        ConfirmDialog authenticatorTypesDialog = (ConfirmDialog) getSupportFragmentManager().findFragmentByTag("tag_dialog_authenticator_types");
        ConfirmDialog authenticatorUsersDialog = (ConfirmDialog) getSupportFragmentManager().findFragmentByTag("tag_dialog_authenticator_users");
        ConfirmDialog oauthDialog = (ConfirmDialog) getSupportFragmentManager().findFragmentByTag("tag_dialog_authenticator_oauth_confirm");

        if (authenticatorTypesDialog != null) {
            authenticatorTypesDialog.items = getAuthenticatorTypeNames();
            authenticatorTypesDialog.itemClickListener = authenticatorTypesListener;
            authenticatorTypesDialog.mode = ConfirmDialog.Mode.ITEMS;
            authenticatorTypesDialog.cancelListener = itemSelectedListener;
        }

        if (authenticatorUsersDialog != null) {
            authenticatorUsersDialog.items = authenticatorUsers;
            authenticatorUsersDialog.itemClickListener = authenticatorUsersListener;
            authenticatorUsersDialog.mode = ConfirmDialog.Mode.ITEMS;
            authenticatorUsersDialog.cancelListener = itemSelectedListener;
        }

        if (oauthDialog != null) {
            oauthDialog.positiveButtonListener = oauthConfirmListener;
            oauthDialog.cancelListener = itemSelectedListener;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant for request 1 calls scanBarcode again, which can now open the scanner.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanBarcode();
        }
        else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0]) && !rationalPermissionRequested) {
            String permission = permissions[0];
            ArrayList<String> permissionList;
            if (permission == null) {
                permissionList = null;
            }
            else {
                permissionList = new ArrayList<>();
                permissionList.add(permission);
            }
            PermissionFragment.showNonRationalPermissionDialog(DidgahAuthenticatorActivity.this, permissionList, permissionListener, null);
        }
    }

    /**
     * Runs after onStart and re-reads the version, login, controller, credential and SSL keys. The
     * step, loginResponseInfo, the permission flag and the dialog lists come only from onCreate.
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        versions = (Versions) savedInstanceState.getSerializable("versions");
        loginResponse = (LoginInfo) savedInstanceState.getSerializable("response_login");
        loginController = (AuthFlow) savedInstanceState.getSerializable("key_login_controller");
        username = savedInstanceState.getString("username");
        previousUsername = savedInstanceState.getString("previous_username");
        password = savedInstanceState.getString("password");
        server = savedInstanceState.getString("server");
        ssl = savedInstanceState.getBoolean("ssl", false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Objects are stored only when set, and a missing key reads back as null, which matches
        // the unset state.
        if (versions != null) {
            outState.putSerializable("versions", versions);
        }

        if (loginResponse != null) {
            outState.putSerializable("response_login", loginResponse);
        }

        if (loginController != null) {
            outState.putSerializable("key_login_controller", loginController);
        }

        if (loginResponseInfo != null) {
            outState.putSerializable("key_response_login_info", loginResponseInfo);
        }

        // Strings and flags are always stored, and a null string round-trips as null.
        outState.putString("username", username);
        outState.putString("previous_username", previousUsername);
        outState.putString("password", password);
        outState.putString("server", server);
        outState.putBoolean("ssl", ssl);
        outState.putBoolean("is_rational_permission_requested", rationalPermissionRequested);
        outState.putInt("key_step", step);

        outState.putSerializable("authenticator_types", (Serializable) authenticatorTypes);
        outState.putStringArray("authenticator_users", authenticatorUsers);
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // A progress fragment whose dialog is not showing is removed synchronously with commitNow,
        // so a restored spinner does not stay over the form.
        if (progressDialog != null) {
            if (progressDialog.dialog == null || !progressDialog.dialog.isShowing()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().remove(progressDialog).commitNow();
            }
        }

        // Runs on every start, including a return from another screen. An existing account means
        // sign-in is complete, so the activity reports RESULT_OK and closes.
        if (AccountHelper.getAccount(DidgahAuthenticatorActivity.this) != null) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * The reference is kept, so showProgressDialog shows the same fragment again.
     */
    public final void dismissProgressDialog()
    {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            }
            catch (Exception exception) {
                // Dismissing may fail once the state has been saved
            }
        }
    }

    /**
     * Maps each entry of loginResponseInfo to its LoginType string resource, in list order.
     * loginResponseInfo must be non-null, and an empty list gives an empty array.
     */
    public final String[] getAuthenticatorTypeNames()
    {
        String[] names = new String[loginResponseInfo.entries.size()];

        for (int i = 0; i < loginResponseInfo.entries.size(); i++) {

            LoginType type = (LoginType) loginResponseInfo.entries.get(i);

            names[i] = getString(type.resourceId);
        }

        return names;
    }

    /**
     * Completes a login once loginResponse is set. If mergeVersions returns versions, they go
     * straight to loginCallback with the cookie header. Otherwise loginController.authenticate
     * runs with the credentials and current versions, so loginController must be set in that case.
     */
    public final void loadVersions()
    {
        if (loginResponse == null) {
            AnalyticsProvider.getInstance().logError("DidgahAuthenticatorActivity.getVersions()", "ResponseLogin is null.");
            dismissProgressDialog();
            return;
        }

        Versions versionsTmp = loginResponse.mergeVersions(versions);

        if (versionsTmp != null) {
            // The client instance is obtained for this context before the static cookie header is
            // built.
            HttpClient.getInstance(DidgahAuthenticatorActivity.this);
            loginCallback.onSuccess(HttpClient.buildCookieHeader(), loginResponse, versionsTmp);
        }
        else {
            loginController.authenticate(getApplication(), username, password, loginCallback, false, loginResponse, versions);
        }
    }

    public final void proceed()
    {
        AndroidUtils.hideKeyboard(DidgahAuthenticatorActivity.this);

        if (step == 1) {

            // At step 1, nothing happens while server answers are already present.
            if (loginResponseInfo == null) {

                String typedUsername = usernameField.getText().toString().trim();

                // An active account with a different typed username, for example "u2" after "u1",
                // asks for confirmation first, with listener code 1 on the positive button.
                // Otherwise login runs at once.
                if (AccountHelper.hasActiveAccount(DidgahAuthenticatorActivity.this) && !typedUsername.equals(previousUsername)) {
                    ConfirmDialog userChangeDialog = new ConfirmDialog();
                    userChangeDialog.message = getString(R.string.dialog_user_change__title);
                    userChangeDialog.type = DEFAULT_CODE;
                    userChangeDialog.positiveButtonTitle = getString(R.string.dialog_user_change__button_positive);
                    userChangeDialog.positiveButtonListener = new AccountDialogClickListener(this, 1);
                    userChangeDialog.negativeButtonTitle = getString(R.string.dialog_user_change__button_negative);
                    userChangeDialog.negativeButtonListener = null;
                    userChangeDialog.show(getSupportFragmentManager(), "user_change");
                }
                else {
                    login();
                }
            }
        }
        else if (step == 2) {

            // Requires both the controller and the server answers. Unlike the username, the
            // password is read untrimmed.
            if (loginController != null && loginResponseInfo != null) {

                password = passwordField.getText().toString();

                showProgressDialog();

                Application application = getApplication();
                loginController.encryptAndSend(application, username, password, loginCallback, versions, loginResponseInfo);

            }
        }
    }

    public final void onLoginTypeSelected(LoginType loginType)
    {
        switch (loginType) {
            case DIDGAH:
                step = 2;
                updateStepView();
                break;
            case OAUTH:
                // With a known username, OAuth asks for confirmation first. Otherwise
                // AuthFlowCallback starts at once behind the progress dialog.
                if (!TextUtils.isEmpty(username)) {
                    ConfirmDialog fragment = new ConfirmDialog();
                    fragment.cancelable = true;
                    fragment.message = getString(R.string.activity_didgah_authenticator__login_by_ouath_dialog_message);
                    fragment.type = 0;
                    fragment.positiveButtonTitle = getString(R.string.dialog__button_title_continue);
                    fragment.positiveButtonListener = oauthConfirmListener;
                    fragment.cancelListener = itemSelectedListener;
                    fragment.show(getSupportFragmentManager(), "tag_dialog_authenticator_oauth_confirm");
                }
                else {
                    showProgressDialog();
                    AuthFlowCallback callback = new AuthFlowCallback(DEFAULT_CODE, DidgahAuthenticatorActivity.this, DidgahAuthenticatorActivity.this);
                    callback.execute();
                }
                break;
            case TOKEN: {
                String domain = (String) loginResponseInfo.keyConfig.domain;

                // Token signing needs the external token app installed. If the app has no launch
                // intent, authCallback receives error 10001 and nothing is started.
                boolean exists = getPackageManager().getLaunchIntentForPackage("ir.co.pki.dastine") != null;
                if (!exists) {
                    authCallback.onError(10001);
                    return;
                }

                // The new client becomes the static signer listener, carrying authCallback and the
                // server's domain. Any earlier socket is detached before a new one takes its
                // place.
                DastineClient serverInstance = CertificateSigner.listener = new DastineClient(authCallback, domain);
                URI uri = CertificateSigner.serverUri;

                if (SocketClient.instance != null) {
                    SocketClient.instance.listener = null;
                    SocketClient.instance = null;
                }

                SocketClient client = SocketClient.instance = new SocketClient(serverInstance, uri);
                // Takes the first 15 characters of a random UUID's 36-character text, which are
                // eight hex digits, a hyphen, four hex digits, a hyphen and one more hex digit.
                CertificateSigner.info = UUID.randomUUID().toString().substring(0, 15);

                // Start the socket's connect/read thread; a socket can only be started once
                client.connect();
                break;
            }
            default:
                break;
        }
    }
}
