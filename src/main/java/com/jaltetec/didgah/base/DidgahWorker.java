/*
 * Runs the common worker's job, then, if the inherited needsRelogin flag is set, deletes the
 * messaging token through DidgahFirebaseMessagingService. It reports success whatever the base
 * doWork returned.
 */
package com.jaltetec.didgah.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.jaltetec.didgah.base.sync.DidgahFirebaseMessagingService;
import com.jaltetec.didgah.common.CommonWorker;

import token.TokenCallback;

public class DidgahWorker extends CommonWorker {

    public DidgahWorker(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        super.doWork();

        // Reading the flag after super.doWork means any change made during that call is seen.
        if (needsRelogin) {
            DidgahFirebaseMessagingService.deleteToken(new TokenCallback(24));
        }

        return ListenableWorker.Result.success();
    }
}
