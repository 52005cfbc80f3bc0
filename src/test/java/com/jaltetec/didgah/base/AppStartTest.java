/*
 * Checks the first launch with no account. The launcher opens SplashActivity, which forwards to
 * DidgahAuthenticatorActivity flagged with IS_ADDING_ACCOUNT. At step one the server field, SSL
 * switch and login button show, while the password field stays hidden.
 */
package com.jaltetec.didgah.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jaltetec.didgah.base.account.DidgahAuthenticatorActivity;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class AppStartTest
{
    @Test
    public void withoutAccountTheLauncherOpensLoginAtStepOne()
    {
        Activity launcher = AndroidHost.launch();
        assertTrue(launcher instanceof SplashActivity);

        // The screen after the splash must be the login, opened in its adding-account mode.
        DidgahAuthenticatorActivity login = (DidgahAuthenticatorActivity) AndroidHost.follow(launcher);
        assertTrue(login.getIntent().getBooleanExtra("IS_ADDING_ACCOUNT", false));
        // step starts at 1; the password field belongs to the later step.
        assertEquals(1, login.step);
        assertEquals(View.VISIBLE, login.serverContainer.getVisibility());
        assertEquals(View.VISIBLE, login.sslSwitch.getVisibility());
        assertEquals(View.GONE, login.passwordContainer.getVisibility());
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());
    }
}
