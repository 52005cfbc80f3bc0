/*
 * Opens the trial onboarding screen from a signed-in main screen, passing two feature items, one
 * for the base and one for the standard subscription, and drives its single action button. With
 * key_can_request_standard_version false, the button registers a trial; with it true, the button
 * sends a request for the standard version. The first registration raises the application's config
 * to STANDARD and offers a restart, and a second attempt fails. An expired trial brings the
 * server's error, and a standard version request shows a success toast and closes the screen.
 */
package com.jaltetec.didgah.common.onboarding.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.SplashActivity;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.onboarding.OnBoardingItem;

import host.AndroidHost;
import host.Steps;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dialog.ConfirmDialog;
import dialog.ErrorDialog;
import errors.ErrorMessageProvider;
import standin.StandInServer;
import subscription.SubscriptionType;

/** The trial onboarding as a module app starts it from its main screen, with the features to compare. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class TrialOnBoardingTest
{
    /**
     * Set only by open, so every test has to call open before stopServer runs after it.
     */
    private StandInServer server;

    @After
    public void stopServer()
    {
        server.stop();
    }

    /**
     * Starts a fresh server, signs in and opens the trial screen; each item's description comes
     * from its type's title, so BASE gives "Feature of base", the text the first test looks for.
     */
    private TrialOnBoardingActivity open(String user, String password, boolean canRequestStandardVersion) throws Exception
    {
        server = new StandInServer(0, "stubs/server/data.json").start();
        Activity main = Steps.signIn(server.port(), user, password);
        ArrayList<OnBoardingItem> items = new ArrayList<>();
        for (SubscriptionType type : new SubscriptionType[] {SubscriptionType.BASE, SubscriptionType.STANDARD}) {
            OnBoardingItem item = new OnBoardingItem();
            item.description = "Feature of " + type.getTitle();
            item.action = type;
            items.add(item);
        }
        main.startActivity(new Intent(main, TrialOnBoardingActivity.class).putExtra("key_on_boarding_items", items)
                .putExtra("key_can_request_standard_version", canRequestStandardVersion));
        return (TrialOnBoardingActivity) AndroidHost.follow(main);
    }

    /**
     * Clicks the action and lets the queued work run, so any dialog or toast from the server's
     * answer is present when the caller checks.
     */
    private static void tapAction(Activity trial)
    {
        trial.findViewById(R.id.fragment_trial_on_boarding__button_action).performClick();
        AndroidHost.settle(trial);
    }

    @Test
    public void aBaseUserGetsTheTrialOnceThenTheRestartIsOffered() throws Exception
    {
        TrialOnBoardingActivity trial = open("nima", "n1ma-pass", false);
        List<String> texts = AndroidHost.texts(trial);
        assertTrue(String.valueOf(texts), texts.containsAll(List.of("Base", "Standard", "Feature of base", "Feature of standard", "standard")));

        tapAction(trial);
        // A successful registration shows the restart confirmation and sets the application's
        // config to STANDARD.
        ConfirmDialog restart = (ConfirmDialog) trial.getSupportFragmentManager().findFragmentByTag("tag_dialog_register_trial_complete");
        assertEquals(SubscriptionType.STANDARD, ((BaseApplication) trial.getApplication()).config);

        // The snackbar shows for a few seconds: the main thread's clock stands while the server answers.
        trial.findViewById(R.id.fragment_trial_on_boarding__button_action).performClick();
        String failed = trial.getString(R.string.trial_register_failed);
        // Polls up to 100 times at 50 ms, about five seconds in all, running main-thread tasks
        // each time, because the failure is not on screen yet when the click returns.
        for (int i = 0; i < 100 && !AndroidHost.texts(trial).contains(failed); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(AndroidHost.texts(trial).contains(failed));

        // Earlier starts are cleared so the next started activity can only come from the restart
        // button.
        shadowOf(trial).clearNextStartedActivities();
        // The positive button of the confirmation kept from the first registration starts the
        // splash screen.
        restart.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SplashActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredTrialShowsTheServersError() throws Exception
    {
        // This user's trial has expired on the server, so registering shows the error dialog and
        // logs a trial_expired event under the FirebaseAnalytics tag.
        TrialOnBoardingActivity trial = open("leila", "l3ila-pass", false);
        tapAction(trial);

        assertTrue(trial.getSupportFragmentManager().findFragmentByTag(ErrorMessageProvider.TAG_ERROR_DIALOG) instanceof ErrorDialog);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("logEvent trial_expired")));
    }

    @Test
    public void theStandardVersionRequestIsSentAndClosesTheScreen() throws Exception
    {
        // With the request flag set, the action sends a standard version request rather than
        // registering, and the server records the signed-in user.
        TrialOnBoardingActivity trial = open("nima", "n1ma-pass", true);
        tapAction(trial);

        assertEquals(trial.getString(R.string.light_version_request_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(trial.isFinishing());
        assertTrue(server.standardRequests.contains("nima"));
    }
}
