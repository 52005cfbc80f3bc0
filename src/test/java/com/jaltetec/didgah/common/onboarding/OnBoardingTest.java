/*
 * Checks that the full sign-in flow lands on the onboarding screen and that it shows three pages
 * with their texts and the first page's image. It then checks that the action button opens the
 * main screen and finishes onboarding. The server runs for this one test and is stopped in
 * finally, even when an assertion fails.
 */
package com.jaltetec.didgah.common.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;

import host.AndroidHost;
import host.Steps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class OnBoardingTest
{
    @Test
    public void afterSignInTheOnboardingShowsTheAppsPagesAndStartOpensTheMainScreen() throws Exception
    {
        StandInServer server = new StandInServer(0, "stubs/server/data.json").start();
        try {
            Activity onBoarding = Steps.signInToOnBoarding(server.port(), "admin", "admin123");
            // The activity is the assertion message, so a failure names the screen that was
            // reached.
            assertTrue(String.valueOf(onBoarding), onBoarding instanceof OnBoardingActivity);
            List<String> texts = AndroidHost.texts(onBoarding);
            assertEquals("Welcome to Didgah", texts.get(0));
            assertTrue(String.valueOf(texts), texts.containsAll(List.of("Your alerts", "Snooze and dismiss", "Notifications")));
            RecyclerView list = onBoarding.findViewById(R.id.fragment_on_boarding__recycler_view);
            // The first row's image is identified by the drawable resource it was created from.
            assertEquals(3, list.getAdapter().getItemCount());
            ImageView image = list.getChildAt(0).findViewById(R.id.list_item_on_boarding__image_view);
            assertEquals(R.drawable.ic_on_boarding_alerts, shadowOf(image.getDrawable()).getCreatedFromResId());

            // The click runs its listener at once, and follow returns the activity it started.
            onBoarding.findViewById(R.id.fragment_on_boarding__button_action).performClick();
            assertTrue(AndroidHost.follow(onBoarding) instanceof MainActivity);
            assertTrue(onBoarding.isFinishing());
        }
        finally {
            server.stop();
        }
    }
}
