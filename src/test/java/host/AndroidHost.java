package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Android's part around the app under Robolectric: starts the manifest's launcher, follows the
 * activities the app starts, and (HostAccountManager) lets AccountManager.addAccount reach the app's
 * own authenticator service as the system does.
 */
public final class AndroidHost
{
    private AndroidHost()
    {
    }

    /** Starts the activity that the manifest declares as the launcher. */
    public static Activity launch()
    {
        Application app = RuntimeEnvironment.getApplication();
        startProviders(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return settle(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
    }

    /**
     * Creates the content providers that the manifest declares (FirebaseInitProvider among them), as
     * Android does when it starts the app's process; Robolectric creates one only when it is first
     * asked for.
     */
    public static void startProviders(Application app)
    {
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that {@code from} asked for last, or returns null when it asked for none. */
    public static Activity follow(Activity from)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : settle(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
    }

    /**
     * Lets five seconds pass on the main thread's clock, running what the app posts there, while its
     * background threads (network, database) get real time to answer.
     */
    public static <T> T settle(T value)
    {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent)
    {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts of the activity's window, in layout order. */
    public static List<String> texts(Activity activity)
    {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the activity's window. */
    public static File screenshot(Activity activity, File file) throws IOException
    {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * AccountManager.addAccount as the system runs it: binds the authenticator service that the
     * manifest declares, asks it to add an account and, when it answers with an intent, starts that
     * from the caller's activity; the callback runs once the authenticator reports its result.
     */
    @Implements(AccountManager.class)
    public static class HostAccountManager extends ShadowAccountManager
    {
        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler)
        {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
            Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentServices(bind, 0).get(0);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                Service service = Robolectric.buildService(serviceClass, bind).create().get();
                IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(service.onBind(bind));
                Handler main = handler != null ? handler : new Handler(Looper.getMainLooper());
                IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub()
                {
                    @Override
                    public void onResult(Bundle result)
                    {
                        Intent intent = result == null ? null : result.getParcelable(AccountManager.KEY_INTENT);
                        if (intent != null && activity != null) {
                            activity.startActivity(intent);
                        }
                        else if (callback != null) {
                            main.post(() -> callback.run(null));
                        }
                    }

                    @Override
                    public void onRequestContinued()
                    {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage)
                    {
                        if (callback != null) {
                            main.post(() -> callback.run(null));
                        }
                    }
                };
                Bundle options = addAccountOptions == null ? new Bundle() : addAccountOptions;
                authenticator.addAccount(response, accountType, authTokenType, requiredFeatures, options);
            }
            catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return null;
        }
    }
}
