package com.jaltetec.didgah.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.jaltetec.didgah.base.R;

import host.AndroidHost;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import dialog.ErrorDialog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class LoginTest
{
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
        login.serverField.setText(server);
        login.usernameField.setText(username);
        login.loginButton.performClick();
        AndroidHost.settle(login);
    }

    private static Account[] accounts()
    {
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("ir.jaltetec.didgah");
    }

    private static boolean errorShown(DidgahAuthenticatorActivity login)
    {
        return login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorDialog);
    }

    @Test
    public void serverUsernameAndPasswordCreateTheAccount()
    {
        DidgahAuthenticatorActivity login = openLogin();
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
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, server.sessions.size());
    }

    @Test
    public void emptyFieldsKeepLoginDisabled()
    {
        DidgahAuthenticatorActivity login = openLogin();
        login.serverField.setText("127.0.0.1:" + server.port());
        assertFalse(login.loginButton.isEnabled());

        login.usernameField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(login.getString(R.string.activity_didgah_authenticator__login_empty_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(1, login.step);
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndAddsNoAccount()
    {
        DidgahAuthenticatorActivity login = openLogin();
        submitStepOne(login, "127.0.0.1:" + server.port(), "admin");
        login.passwordField.setText("wrong");
        login.loginButton.performClick();
        AndroidHost.settle(login);

        assertTrue(errorShown(login));
        assertEquals(0, accounts().length);
        assertFalse(login.isFinishing());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void serverThatDoesNotAnswerShowsAnError() throws Exception
    {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        DidgahAuthenticatorActivity login = openLogin();
        submitStepOne(login, "127.0.0.1:" + closedPort, "admin");

        assertTrue(errorShown(login));
        assertEquals(1, login.step);
        assertEquals(0, accounts().length);
    }
}
