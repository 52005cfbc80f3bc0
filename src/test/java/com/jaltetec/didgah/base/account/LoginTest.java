/*
 * Walks the login screen through each way of signing in, against a fresh local server that
 * startServer starts and stopServer stops for every test. Most tests open the screen from the
 * launcher and submit step one with a server and username. They then follow whatever the server's
 * answer for that username leads to: a password step, a one-time code screen, a session to log
 * out, a hardware token, or an OAuth confirmation. When the login starts another screen for a
 * result, returnResult does the system's part and hands that screen's result code and intent back.
 * Success is judged by the single account left in AccountManager, its user data, and the login
 * screen finishing.
 */
package com.jaltetec.didgah.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.BarcodeScannerActivity;
import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;

import host.AndroidHost;
import host.Steps;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import dialog.ConfirmDialog;
import dialog.ErrorDialog;
import standin.StandInServer;
import standin.TokenService;

/** The login screen's ways in: password, one-time password, session logout, OAuth, hardware token, server by QR. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class LoginTest
{
    /**
     * A new server per test, so its sessions and sent codes start empty each time.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception
    {
        server = new StandInServer(0, "stubs/server/data.json").start();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** The login screen as a new user reaches it: from the launcher, through AccountManager. */
    private static DidgahAuthenticatorActivity openLogin()
    {
        return (DidgahAuthenticatorActivity) AndroidHost.follow(AndroidHost.launch());
    }

    private static void submitStepOne(DidgahAuthenticatorActivity login, String server, String username)
    {
        // Both fields are filled before the click. settle follows it, so callers can read step,
        // errors or accounts after the request's outcome.
        login.serverField.setText(server);
        login.usernameField.setText(username);
        login.loginButton.performClick();
        AndroidHost.settle(login);
    }

    private static Account[] accounts()
    {
        // Accounts are looked up by the app's account type; an empty array means no login
        // completed.
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("ir.jaltetec.didgah");
    }

    private static boolean errorShown(FragmentActivity login)
    {
        return login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorDialog);
    }

    @Test
    public void serverUsernameAndPasswordCreateTheAccount()
    {
        DidgahAuthenticatorActivity login = openLogin();
        // For this user the server answers step one with a password step, so step becomes 2.
        submitStepOne(login, "127.0.0.1:" + server.port(), "admin");
        assertEquals(2, login.step);

        login.passwordField.setText("admin123");
        login.loginButton.performClick();
        AndroidHost.settle(login);

        Account[] accounts = accounts();
        assertEquals(1, accounts.length);
        AccountManager manager = AccountManager.get(login);
        assertEquals("Sara Ahmadi", manager.getUserData(accounts[0], "displayName"));
        assertEquals("127.0.0.1:" + server.port(), manager.getUserData(accounts[0], "serverName"));
        assertNotNull(manager.getUserData(accounts[0], "availableVersions"));
        // The screen finishes with RESULT_OK for the AccountManager caller that opened it, and the
        // server holds exactly one session for the new login.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, server.sessions.size());
    }

    @Test
    public void emptyFieldsKeepLoginDisabled()
    {
        DidgahAuthenticatorActivity login = openLogin();
        login.serverField.setText("127.0.0.1:" + server.port());
        // Only the server field is filled, so the button stays disabled.
        assertFalse(login.loginButton.isEnabled());

        // The keyboard's Done on the empty username field shows the empty-fields toast instead of
        // submitting, so step stays 1.
        login.usernameField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(login.getString(R.string.activity_didgah_authenticator__login_empty_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(1, login.step);
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndAddsNoAccountTillTheRightOne()
    {
        DidgahAuthenticatorActivity login = openLogin();
        submitStepOne(login, "127.0.0.1:" + server.port(), "admin");
        login.passwordField.setText("wrong");
        login.loginButton.performClick();
        AndroidHost.settle(login);

        assertTrue(errorShown(login));
        assertEquals(0, accounts().length);
        assertFalse(login.isFinishing());
        // A rejected password must leave no account and no server session, while the screen stays
        // open for another try.
        assertTrue(server.sessions.isEmpty());

        // The second try reaches the same pending login.
        login.passwordField.setText("admin123");
        login.loginButton.performClick();
        AndroidHost.settle(login);
        assertAccount("Sara Ahmadi", login);
    }

    @Test
    public void aSessionAbandonedOnTheServerIsClearedAndTheListLoads()
    {
        // The server holds an abandoned session for this user. The login must get it cleared,
        // leaving abandonedSessions empty, and the list then shows its single alert without an
        // error.
        MainActivity main = (MainActivity) Steps.signIn(server.port(), "hamid", "h4mid-pass");

        assertTrue(server.abandonedSessions.isEmpty());
        assertEquals(List.of("enc-301"), Steps.alertIdsListed(main));
        assertFalse(errorShown(main));
    }

    @Test
    public void serverThatDoesNotAnswerShowsAnError() throws Exception
    {
        int closedPort;
        // A ServerSocket on port 0 gets a free port and is closed straight away, so nothing
        // listens there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        DidgahAuthenticatorActivity login = openLogin();
        submitStepOne(login, "127.0.0.1:" + closedPort, "admin");

        assertTrue(errorShown(login));
        // A failed connection keeps the screen at step 1 with no account stored.
        assertEquals(1, login.step);
        assertEquals(0, accounts().length);
    }

    /** From the launcher through the password step; returns the login screen. */
    private DidgahAuthenticatorActivity signIn(String username, String password)
    {
        DidgahAuthenticatorActivity login = openLogin();
        submitStepOne(login, "127.0.0.1:" + server.port(), username);
        login.passwordField.setText(password);
        login.loginButton.performClick();
        return AndroidHost.settle(login);
    }

    /** Android's part when a screen started for a result closes: its result goes to the caller. */
    private static void returnResult(Activity caller, Intent request, Activity started)
    {
        ShadowActivity shadow = shadowOf(started);
        // receiveResult delivers the started screen's result code and intent to the caller's
        // onActivityResult, matched by the request intent.
        shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        AndroidHost.settle(caller);
    }

    private static void assertAccount(String displayName, Activity login)
    {
        Account[] accounts = accounts();
        // Exactly one account must exist with the given displayName, and the login screen must be
        // finishing.
        assertEquals(1, accounts.length);
        assertEquals(displayName, AccountManager.get(login).getUserData(accounts[0], "displayName"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void oneTimePasswordCreatesTheAccount()
    {
        DidgahAuthenticatorActivity login = signIn("nasrin", "n4srin-pass");
        // After the password, this user's answer moves on to OtpActivity, whose code input lives
        // in the OtpFragment at activity_otp__content.
        OtpActivity otp = (OtpActivity) AndroidHost.follow(login);
        OtpFragment fragment = (OtpFragment) otp.getSupportFragmentManager().findFragmentById(R.id.activity_otp__content);

        // A wrong code shows the server's error and stays on the screen.
        fragment.otpInput.setText(server.sentCodes.get("nasrin").equals("00000") ? "11111" : "00000");
        fragment.loginButton.performClick();
        AndroidHost.settle(otp);
        assertTrue(otp.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorDialog));
        assertFalse(otp.isFinishing());

        fragment.resendButton.performClick();
        AndroidHost.settle(otp);
        // The resend must report success in a toast; the code below is read from sentCodes only
        // after it, so a resend that issues a new code is still matched.
        assertEquals(otp.getString(R.string.fragment_otp__message_otp_request_send_successful), ShadowToast.getTextOfLatestToast());

        fragment.otpInput.setText(server.sentCodes.get("nasrin"));
        fragment.loginButton.performClick();
        AndroidHost.settle(otp);
        assertTrue(otp.isFinishing());
        // The OTP screen's own intent serves as the request when its result goes back to the login
        // screen.
        returnResult(login, otp.getIntent(), otp);
        assertAccount("Nasrin Sadeghi", login);
        assertEquals(1, server.sessions.size());
        // The login goes on with the versions merged into the code step's answer.
        assertNotNull(login.loginResponse.versions);
        // assertSame requires login.versions to be the very object held in loginResponse, not an
        // equal copy.
        assertSame(login.loginResponse.versions, login.versions);
    }

    @Test
    public void choosingASessionToLogOutCreatesTheAccount()
    {
        DidgahAuthenticatorActivity login = signIn("kaveh", "k4veh-pass");
        ChooseSessionForLogoutActivity choose = (ChooseSessionForLogoutActivity) AndroidHost.follow(login);
        // Both of the user's open sessions must be listed by their addresses.
        assertTrue(AndroidHost.texts(choose).containsAll(List.of("10.0.0.21", "10.0.0.34")));

        RecyclerView list = (RecyclerView) choose.getSupportFragmentManager()
                .findFragmentById(R.id.activity_choose_session_for_logout__fragment_container).getView();
        // Clicking the second row logs that session out; afterwards only the session named in the
        // assert stays active on the server.
        list.getChildAt(1).performClick();
        returnResult(login, choose.getIntent(), choose);

        assertAccount("Kaveh Amini", login);
        assertEquals("[s-kaveh-office]", server.activeSessionIds("kaveh").toString());
    }

    /** Android's part: an app with this activity and intent filter is installed. */
    private static void install(String packageName, String activity, IntentFilter filter) throws Exception
    {
        // A PackageInfo with a version name and one signature is registered with the shadow
        // package manager. The activity and its intent filter are then added, so intent resolution
        // finds the app.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionName = "1.0";
        app.signatures = new Signature[]{new Signature(packageName.getBytes(StandardCharsets.UTF_8))};
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(app);
        ComponentName component = new ComponentName(packageName, activity);
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private static void installTokenApp() throws Exception
    {
        // The token app gets only a MAIN/LAUNCHER entry; the hardware-token test expects that to
        // be enough for the not-installed message to go away.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("ir.co.pki.dastine", "ir.co.pki.dastine.MainActivity", launcher);
    }

    /** The snackbar's message and action. */
    private static String snackbar(DidgahAuthenticatorActivity login)
    {
        // Message and action text are joined with " | "; with no action the result ends in " | ",
        // which is what the token error tests expect.
        View view = login.snackbar.getView();
        return ((TextView) view.findViewById(com.google.android.material.R.id.snackbar_text)).getText() + " | "
                + ((TextView) view.findViewById(com.google.android.material.R.id.snackbar_action)).getText();
    }

    /** The snackbar once it shows {@code text}, given more time on a busy machine. */
    private static String snackbarShowing(DidgahAuthenticatorActivity login, String text)
    {
        // login.snackbar is null until the first message is shown, hence the null check inside the
        // condition passed to settleUntil.
        AndroidHost.settleUntil(10, () -> login.snackbar != null && snackbar(login).startsWith(text));
        return snackbar(login);
    }

    @Test
    public void hardwareTokenSignsTheChallenge() throws Exception
    {
        DidgahAuthenticatorActivity login = openLogin();
        submitStepOne(login, "127.0.0.1:" + server.port(), "omid");
        // Before the token app is installed, step one ends with a snackbar that offers to install
        // it.
        assertEquals(login.getString(R.string.error_login_by_hardware_token__m_key_one_not_installed) + " | "
                + login.getString(R.string.action_install_m_key_one_title), snackbar(login));

        installTokenApp();
        // The token service answers for this user, and is stopped in finally so a failed wait
        // cannot leave it running into later tests.
        TokenService token = new TokenService("omid");
        token.start();
        try {
            login.loginButton.performClick();
            // The exchange with the token service takes real time on a busy machine.
            AndroidHost.settleUntil(10, login::isFinishing);
        }
        finally {
            token.stop(1000);
        }
        assertAccount("Omid Karimi", login);
    }

    @Test
    public void tokenServiceErrorsShowTheirMessage() throws Exception
    {
        installTokenApp();
        DidgahAuthenticatorActivity login = openLogin();
        // No service listening: the connection fails.
        submitStepOne(login, "127.0.0.1:" + server.port(), "omid");
        String serviceProblem = login.getString(R.string.error_login_by_hardware_token__m_key_one_service_problem);
        assertEquals(serviceProblem + " | ", snackbarShowing(login, serviceProblem));

        // Started with null instead of a user name, the service must lead to the
        // certificate-not-found message.
        TokenService token = new TokenService(null);
        token.start();
        String notFound = login.getString(R.string.error_login_by_hardware_token__certificate_not_found);
        try {
            login.loginButton.performClick();
            assertEquals(notFound + " | ", snackbarShowing(login, notFound));
        }
        finally {
            token.stop(1000);
        }
        // Neither failure may create an account.
        assertEquals(0, accounts().length);
    }

    /** The browser's part: signs in on the identity provider's page and returns where it redirects. */
    private static Uri browse(Uri page, String form) throws Exception
    {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the 302's Location, the redirect carrying the
        // authorization response, can be returned instead of being loaded; the form is sent as the
        // request body.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(302, connection.getResponseCode());
        return Uri.parse(connection.getHeaderField("Location"));
    }

    @Test
    public void oauthSignInCreatesTheAccountOfTheChosenUser() throws Exception
    {
        // The device trusts the identity provider's certificate and has a browser.
        server.issuer();
        // An empty key store holding only the provider's certificate becomes the default HTTPS
        // trust, so browse can reach the provider over TLS.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("identity-provider", server.certificate);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // A VIEW/BROWSABLE filter for http and https lets intent resolution find an installed
        // browser for the authorization page.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.addDataScheme("http");
        browser.addDataScheme("https");
        install("org.example.browser", "org.example.browser.Browser", browser);

        DidgahAuthenticatorActivity login = openLogin();
        submitStepOne(login, "127.0.0.1:" + server.port(), "mina");
        // For this user the server answers step one with an OAuth login, which the screen first
        // confirms in a dialog; its positive button starts the authorization request.
        ConfirmDialog confirm = (ConfirmDialog) login.getSupportFragmentManager().findFragmentByTag("tag_dialog_authenticator_oauth_confirm");
        confirm.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.settle(login);

        // The OAuth round trip is done step by step. AuthorizationManagementActivity is built from
        // the login's request, and browse fetches the page it opens. The redirect goes to
        // RedirectUriReceiverActivity, whose forwarded intent reaches the paused management
        // activity as a new intent, so that it finishes with the result.
        Intent request = shadowOf(login).getNextStartedActivity();
        ActivityController<AuthorizationManagementActivity> authorization = Robolectric.buildActivity(AuthorizationManagementActivity.class, request).setup();
        Uri redirect = browse(shadowOf(authorization.get()).getNextStartedActivity().getData(), "username=mina%40idp&password=idp-m1na");
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class, new Intent(Intent.ACTION_VIEW, redirect)).create().get();
        authorization.pause().newIntent(shadowOf(receiver).getNextStartedActivity()).resume();
        returnResult(login, request, authorization.get());

        // The identity has two users: the server asks which one (error 36).
        ConfirmDialog users = (ConfirmDialog) login.getSupportFragmentManager().findFragmentByTag("tag_dialog_authenticator_users");
        assertEquals(List.of("mina", "mina.finance"), List.of(users.items));
        // performItemClick at position 1 picks the second user, mina.finance, whose display name
        // the account must then carry.
        users.alertDialog.getListView().performItemClick(null, 1, 1);
        AndroidHost.settle(login);
        assertAccount("Mina Rahimi (Finance)", login);
    }

    private static void tap(View view, float x)
    {
        // A down and an up event at the same x, with y 5, 50 ms apart, make a tap. x = width - 2
        // lands on the field's trailing scan icon, and x = 5 lands on its text.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void scanIconFillsTheServerField()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Both the camera feature and the camera permission are granted, so the icon tap starts
        // BarcodeScannerActivity instead of an error.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DidgahAuthenticatorActivity login = openLogin();

        tap(login.serverField, login.serverField.getWidth() - 2);
        Intent scan = shadowOf(login).getNextStartedActivity();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer comes back under key_barcode and replaces the server field's text.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("key_barcode", "10.1.2.3:8080"));
        assertEquals("10.1.2.3:8080", login.serverField.getText().toString());

        // A tap on the text only focuses the field.
        login.usernameField.requestFocus();
        tap(login.serverField, 5);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.serverField.hasFocus());

        // Without the camera feature, the same tap shows the camera-not-available toast, even
        // though the permission is still granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        tap(login.serverField, login.serverField.getWidth() - 2);
        assertEquals(login.getString(R.string.error__camera_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmAndUpdateCredentialsAnswerUnsupported() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        // The service is created with the authenticator action and its binder wrapped as
        // IAccountAuthenticator, so the calls below use the same interface as AccountManager.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(DidgahAuthenticatorService.class, bind).create().get().onBind(bind));
        List<Integer> errors = new ArrayList<>();
        // Only onError records anything; a result or continuation is ignored, so a call that
        // succeeded would leave errors shorter than expected.
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub()
        {
            @Override
            public void onResult(Bundle result)
            {
            }

            @Override
            public void onRequestContinued()
            {
            }

            @Override
            public void onError(int code, String message)
            {
                errors.add(code);
            }
        };
        Account account = new Account("admin", "ir.jaltetec.didgah");
        authenticator.confirmCredentials(response, account, new Bundle());
        authenticator.updateCredentials(response, account, "Full access", new Bundle());
        // Both calls must report ERROR_CODE_UNSUPPORTED_OPERATION, in call order.
        assertEquals(List.of(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION), errors);
    }
}
