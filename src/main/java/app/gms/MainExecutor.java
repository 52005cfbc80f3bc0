package app.gms;

import android.os.Looper;

import app.concurrent.Scheduler;

/** Holds a scheduler created together with the main looper. */
public final class MainExecutor {
    /**
     * A single shared instance, created at class load with Scheduler(3) and the main looper.
     */
    public static final MainExecutor mainInstance = new MainExecutor(new Scheduler(3), Looper.getMainLooper());

    public final Scheduler scheduler;

    public MainExecutor(Scheduler scheduler, Looper looper) {
        this.scheduler = scheduler;
    }
}
