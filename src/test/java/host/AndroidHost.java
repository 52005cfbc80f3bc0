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
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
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
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import androidx.core.app.JobIntentService;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.http.HttpClient;
import app.main.AlertDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Android's part around the app under Robolectric: starts the manifest's launcher, follows the
 * activities the app starts, and (HostAccountManager) lets AccountManager.addAccount reach the app's
 * own authenticator service as the system does.
 */
public final class AndroidHost
{
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    private AndroidHost()
    {
    }

    /** Starts the activity that the manifest declares as the launcher. */
    public static Activity launch()
    {
        Application app = RuntimeEnvironment.getApplication();
        startProviders(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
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
        return intent == null ? null : start(intent);
    }

    private static Activity start(Intent intent)
    {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        controllers.put(controller.get(), controller);
        return settle(controller.get());
    }

    /** The device is turned: the activity is made again, and its retained fragments kept. */
    public static Activity rotate(Activity activity)
    {
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        return settle(controller.get());
    }

    /** The user leaves the activity for another app or the home screen: it is paused and stopped. */
    public static void leave(Activity activity)
    {
        controllers.get(activity).pause().stop();
        settle(activity);
    }

    /**
     * The app's process starts again, as the system starts it for background work or a push: a
     * WorkManager of its own (the library keeps one per process in a static field, which would
     * otherwise outlive the test's application; its work runs on the calling thread; the process
     * is named after the package, which Robolectric leaves out of the ApplicationInfo), no database
     * helper, HTTP client or JobIntentService enqueuer made with an earlier test's application, and
     * the Application's start. The device's
     * network is connected and validated.
     */
    public static void startProcess()
    {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run)
                .setDefaultProcessName(app.getPackageName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        AlertDatabaseHelper.instance = null;
        HttpClient.instance = null;
        try {
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        app.onCreate();
        settle(app);
    }

    /**
     * The clock passes the period of each periodic work under this unique name (its period's start
     * moves back by one interval) and WorkManager's schedulers look at the enqueued work again.
     */
    public static void passPeriod(String uniqueWorkName) throws Exception
    {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork(uniqueWorkName).get()) {
            WorkSpec spec = workManager.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString());
            workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(spec.id, spec.periodStartTime - spec.intervalDuration);
        }
        Schedulers.schedule(workManager.getConfiguration(), workManager.getWorkDatabase(), workManager.getSchedulers());
        settle(workManager);
    }

    /** Settles at most {@code times} times, until {@code done} holds: a busy machine may need more than one. */
    public static void settleUntil(int times, BooleanSupplier done)
    {
        for (int i = 0; i < times && !done.getAsBoolean(); i++) {
            settle(done);
        }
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

    /**
     * JobScheduler.enqueue as the system runs a JobIntentService's work item: on the main thread, the
     * service is created and handed the work's intent.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class HostJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl
    {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work)
        {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
                    Method handler = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    handler.setAccessible(true);
                    handler.invoke(service, work.getIntent());
                }
                catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            return JobScheduler.RESULT_SUCCESS;
        }
    }
}
