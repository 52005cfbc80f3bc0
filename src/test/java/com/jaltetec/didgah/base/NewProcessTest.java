/*
 * Simulates a restart of the app process, and starts Firebase to delete the messaging token. The
 * first test signs in, then resets the static server address, API paths and HTTP cookies to their
 * startup values, as a fresh process would hold them. It then launches again and expects the
 * cartable list to show 20 alerts, working from the stored account alone. The second test starts
 * the content providers, asks DidgahFirebaseMessagingService to delete the token, and waits for
 * either listener callback.
 */
package com.jaltetec.didgah.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltetec.didgah.base.sync.DidgahFirebaseMessagingService;
import com.jaltetec.didgah.common.version.ServiceUrls;

import alert.AlertFragment;
import app.http.HttpClient;
import async.AsyncOperationFailure;
import host.AndroidHost;
import host.StandIn;
import host.Steps;
import token.TokenDeleteListener;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app opened again after its process ended, and the libraries' manifest entries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class NewProcessTest
{
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aNewProcessListsTheAlertsOfTheStoredAccount()
    {
        assertTrue(Steps.signIn(standIn.server.port(), "admin", "admin123") instanceof MainActivity);
        // The process ends: what it held in memory is back at its defaults; the account stays.
        ServiceUrls.serverAddress = null;
        // The paths are rebuilt in dependency order: apiBase "/api/didgah" gives coreUrl
        // "/api/didgah/core", which in turn gives kernelUrl "/api/didgah/core/kernel" and
        // commonUrl "/api/didgah/core/common".
        ServiceUrls.apiBase = "/api/didgah";
        ServiceUrls.coreUrl = ServiceUrls.apiBase + "/core";
        ServiceUrls.kernelUrl = ServiceUrls.coreUrl + "/kernel";
        ServiceUrls.commonUrl = ServiceUrls.coreUrl + "/common";
        // Clearing the cookies means the relaunched app cannot reuse the first login's cookies,
        // and has only the stored account to go on.
        HttpClient.cookies = null;
        AndroidHost.startProcess();

        Activity main = AndroidHost.follow(AndroidHost.launch());
        AlertFragment list = (AlertFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("cartable");
        // The fully qualified alert.AlertItem name is used because this test never imports it.
        assertEquals(20, list.recyclerView.getItems().stream().filter(item -> item instanceof alert.AlertItem).count());
    }

    @Test
    public void firebaseStartsAndTheTokenDeletionAnswers()
    {
        // The providers must run first, since FirebaseApp is set up by them before deleteToken is
        // called.
        AndroidHost.startProviders(RuntimeEnvironment.getApplication());
        // Holds "deleted" on success or the AsyncOperationFailure on error; either one passes,
        // since only a non-null answer is asserted.
        AtomicReference<Object> answer = new AtomicReference<>();
        DidgahFirebaseMessagingService.deleteToken(new TokenDeleteListener()
        {
            @Override
            public void onTokenDeleted()
            {
                answer.set("deleted");
            }

            @Override
            public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure)
            {
                answer.set(failure);
            }
        });
        AndroidHost.settle(answer);
        // FCM answers (here: nothing to delete) instead of throwing "Default FirebaseApp is not initialized".
        assertTrue(answer.get() != null);
    }
}
