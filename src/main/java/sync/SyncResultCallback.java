/*
 * Turns the alert loader's two outcomes into the WorkManager result of a SyncWorker run. Whichever
 * callback fires sets the completer, and the run finishes only then.
 */
package sync;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.jaltetec.didgah.base.sync.SyncWorker;

import java.util.ArrayList;

import async.AsyncOperationFailure;
import notifications.NotificationCallback;

/**
 * Ends a SyncWorker run: success once the alert changes are stored, retry on a failure.
 */
public final class SyncResultCallback extends NotificationCallback {

    public final SyncWorker worker;
    public final CallbackToFutureAdapter.Completer completer;

    public SyncResultCallback(SyncWorker worker, CallbackToFutureAdapter.Completer completer) {
        super(0);
        this.worker = worker;
        this.completer = completer;
    }

    @Override
    public void onItemsLoaded(int requestCode, ArrayList items, boolean hasMore, boolean changed) {
        // Success ignores hasMore and changed, so an empty or unchanged load still ends the run.
        completer.set(ListenableWorker.Result.success());
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
        // Retry lets WorkManager run this sync again with its backoff instead of failing the work.
        completer.set(ListenableWorker.Result.retry());
    }
}
