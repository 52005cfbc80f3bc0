/*
 * Runs doInBackground on a pool shared by every task. It then posts either onPostExecute or the
 * wrapped exception to the main thread, so neither callback runs on the worker.
 */
package com.jaltetec.didgah.common.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import async.AsyncOperationFailure;
import async.ExceptionListener;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the main thread; an exception goes
 * to the listener's onExceptionOccurred with the request id instead.
 */
public abstract class BackgroundTask {
    /**
     * The cached pool makes new threads on demand and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final ExceptionListener listener;
    public final int requestId;

    public BackgroundTask(ExceptionListener listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }

    protected abstract void doInBackground() throws Exception;

    protected abstract void onPostExecute();

    public final void execute() {
        // The handler is bound to the main looper, so execute may be called from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                doInBackground();
                // This line is reached only when doInBackground returns normally.
                mainHandler.post(this::onPostExecute);
            } catch (Exception e) {
                mainHandler.post(() -> {
                    // When the listener is null, the failure is dropped.
                    if (listener != null) {
                        listener.onExceptionOccurred(requestId, new AsyncOperationFailure(e));
                    }
                });
            }
        });
    }
}
