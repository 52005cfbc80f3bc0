package host;

import android.app.Activity;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.DidgahAuthenticatorActivity;

import alert.AlertFragment;
import alert.AlertItem;

import java.util.List;
import java.util.stream.Collectors;

/** What a user does on the screens, for the tests. */
public final class Steps
{
    private Steps()
    {
    }

    /**
     * Starts the app, signs in as {@link #signInToOnBoarding} does, taps Start on the onboarding and
     * returns the screen that opens.
     */
    public static Activity signIn(int port, String username, String password)
    {
        Activity onBoarding = signInToOnBoarding(port, username, password);
        onBoarding.findViewById(R.id.fragment_on_boarding__button_action).performClick();
        return AndroidHost.follow(onBoarding);
    }

    /**
     * Starts the app, signs in on the login screen (server, username, then password) and returns the
     * screen the launcher opens after the login screen has closed.
     */
    public static Activity signInToOnBoarding(int port, String username, String password)
    {
        Activity launcher = AndroidHost.launch();
        DidgahAuthenticatorActivity login = (DidgahAuthenticatorActivity) AndroidHost.follow(launcher);
        login.serverField.setText("127.0.0.1:" + port);
        login.usernameField.setText(username);
        login.loginButton.performClick();
        AndroidHost.settle(login);
        login.passwordField.setText(password);
        login.loginButton.performClick();
        AndroidHost.settle(login);
        return AndroidHost.follow(launcher);
    }

    /** The ids of the alerts that the main screen's list shows, in order. */
    public static List<String> alertIdsListed(MainActivity main)
    {
        AlertFragment list = (AlertFragment) main.getSupportFragmentManager().findFragmentByTag("cartable");
        return ((List<?>) list.recyclerView.getItems()).stream().filter(item -> item instanceof AlertItem)
                .map(item -> ((AlertItem) item).encAlertId).collect(Collectors.toList());
    }

    /** Taps an item of the main screen's drawer and returns the screen it opens. */
    public static Activity openDrawerItem(MainActivity main, int itemId)
    {
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        AndroidHost.settle(main);
        return AndroidHost.follow(main);
    }
}
