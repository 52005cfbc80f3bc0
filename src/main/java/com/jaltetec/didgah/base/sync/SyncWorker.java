/*
 * Runs as a WorkManager job whose whole result comes from a SharedCallbacks resolver; WorkManager
 * calls startWork and then waits on the returned future for the Result.
 */
package com.jaltetec.didgah.base.sync;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.jaltetec.didgah.barcodefragment.SharedCallbacks;

/**
 * The work is delegated to SharedCallbacks with code 23, which is given this worker.
 */
public class SyncWorker extends ListenableWorker {

    public SyncWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);

    }

    @Override
    public final ListenableFuture<ListenableWorker.Result> startWork() {
        // CallbackToFutureAdapter calls the resolver's attachCompleter right away, and the future
        // completes only when that resolver sets the completer.
        return CallbackToFutureAdapter.getFuture(new SharedCallbacks(23, this));
    }
}
