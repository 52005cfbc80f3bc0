/*
 * Checks how the app reacts when the shared account changes under it. Each test signs in against
 * the StandIn rule's server and runs one period of the SyncManager.SYNC_WORK job to fill the
 * alerts table. It then triggers a handler and checks three outcomes: the cached alert count, the
 * state of the unique sync work, and the account left in AccountManager. Broadcasts carry an int
 * key_mode to CommonReceiver, and work items carry a ReceiverMode enum under mode to
 * DidgahService. Each trigger is followed by AndroidHost.settle, so its effects are in place
 * before the asserts.
 */
package com.jaltetec.didgah.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jaltetec.didgah.common.CommonReceiver;
import com.jaltetec.didgah.common.CommonService;

import accounts.AccountHelper;

import host.AndroidHost;
import host.StandIn;
import host.Steps;

import java.util.List;

import loader.AlertLoadTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import utils.SyncManager;

/**
 * The account handlers as the family apps reach them: a broadcast to CommonReceiver (key_mode) and
 * a work item for DidgahService (mode); and remote wipe from the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidHost.HostAccountManager.class, AndroidHost.HostJobScheduler.class})
public class AccountHandlersTest
{
    // The rule supplies the server whose port signedIn uses, through standIn.server.
    @Rule
    public final StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs in and lets the periodic sync fill the alerts table. */
    private Account signedIn(String user, String password) throws Exception
    {
        AndroidHost.startProcess();
        Steps.signIn(standIn.server.port(), user, password);
        // One sync period fills the cache first. Without it alertsStored would already be 0, and
        // the checks that expect the data to be cleared would prove nothing.
        AndroidHost.passPeriod(SyncManager.SYNC_WORK);
        return AccountHelper.getAccount(app);
    }

    private int alertsStored()
    {
        // Counts the cached alerts, read back directly from local storage without going through
        // any screen.
        return AlertLoadTask.readCachedAlerts(app, null).size();
    }

    private WorkInfo.State syncState() throws Exception
    {
        // The state of the last WorkInfo returned is taken as the sync's state. An empty list
        // would throw here, so a sync must have been enqueued by signedIn before this is called.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncManager.SYNC_WORK).get();
        return infos.get(infos.size() - 1).getState();
    }

    private void broadcast(int mode)
    {
        // The explicit component sends the broadcast straight to CommonReceiver, with the mode as
        // an int under key_mode.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, CommonReceiver.class)).putExtra("key_mode", mode));
        AndroidHost.settle(app);
    }

    private void work(CommonReceiver.ReceiverMode mode)
    {
        // Unlike the broadcast, the work item carries the ReceiverMode enum itself under mode, and
        // is enqueued to DidgahService under CommonService.JOB_ID.
        JobIntentService.enqueueWork(app, new ComponentName(app.getPackageName(), DidgahService.class.getName()), CommonService.JOB_ID,
                new Intent().putExtra("mode", mode));
        AndroidHost.settle(app);
    }

    @Test
    public void theReloginCheckKeepsThisLoginsDataAndClearsItAfterAnotherLogin() throws Exception
    {
        Account account = signedIn("admin", "admin123");
        assertEquals(20, alertsStored());
        // With the account unchanged, broadcast 0 must leave the 20 alerts and the enqueued sync
        // as they were.
        broadcast(0);
        assertEquals(20, alertsStored());
        assertEquals(WorkInfo.State.ENQUEUED, syncState());

        // A family app signs in again: the account's login time changes.
        AccountManager.get(app).setUserData(account, "login_time", String.valueOf(System.currentTimeMillis() + 1));
        // Once login_time is newer than the time this login saw, broadcast 1 must empty the cache
        // and cancel the sync.
        broadcast(1);
        assertEquals(0, alertsStored());
        assertEquals(WorkInfo.State.CANCELLED, syncState());
    }

    @Test
    public void theForceLogoutFlagClearsTheUsersAlertsAndSync() throws Exception
    {
        Account account = signedIn("admin", "admin123");
        // force_logout holds a JSON array of app names; this app's name in it makes broadcast 2
        // clear the data, after which "[]" is left behind.
        AccountManager.get(app).setUserData(account, "force_logout", "[\"DIDGAH\"]");
        broadcast(2);

        assertEquals(0, alertsStored());
        assertEquals(WorkInfo.State.CANCELLED, syncState());
        assertEquals("[]", AccountManager.get(app).getUserData(account, "force_logout"));
    }

    @Test
    public void aForcedLogoutRemovesTheAccountAndItsDataAndSyncStaysStopped() throws Exception
    {
        signedIn("admin", "admin123");
        work(CommonReceiver.ReceiverMode.FORCE_LOGOUT);

        assertNull(AccountHelper.getAccount(app));
        assertEquals(0, alertsStored());
        assertEquals(WorkInfo.State.CANCELLED, syncState());
        // The forced logout is also recorded in the client_persist_config preferences, which
        // outlive the removed account.
        assertTrue(app.getSharedPreferences("client_persist_config", Context.MODE_PRIVATE).getBoolean("force_logout", false));
    }

    @Test
    public void aLogoutAfterAnotherUsersLoginClearsTheOldDataAndRestartsTheSync() throws Exception
    {
        Account admin = signedIn("admin", "admin123");
        // A family app signs the user out and another user in, on the same server.
        AccountManager accounts = AccountManager.get(app);
        // The new account gets the old account's serverName, so the logout handler sees a change
        // of user on the same server; ssl is stored as the string "false".
        Bundle server = new Bundle();
        server.putString("serverName", accounts.getUserData(admin, "serverName"));
        server.putString("ssl", "false");
        accounts.removeAccountExplicitly(admin);
        accounts.addAccountExplicitly(new Account("reza", AccountHelper.ACCOUNT_TYPE), "r3za-pass", server);
        // The LOGOUT work must clear admin's alerts, yet leave a sync enqueued for the account now
        // present.
        work(CommonReceiver.ReceiverMode.LOGOUT);

        assertEquals(0, alertsStored());
        assertEquals(WorkInfo.State.ENQUEUED, syncState());
        assertEquals("reza", AccountHelper.getAccountName(app));
    }

    @Test
    public void aServerAnswerAskingForRemoteWipeRemovesTheAccountAndItsData() throws Exception
    {
        // The server's answer to this user asks for a remote wipe, so the sign-in and first sync
        // alone must remove the account, its data and the sync.
        signedIn("parisa", "p4risa-pass");

        assertNull(AccountHelper.getAccount(app));
        assertEquals(0, alertsStored());
        assertEquals(WorkInfo.State.CANCELLED, syncState());
        assertFalse(AccountHelper.hasActiveAccount(app));
    }
}
