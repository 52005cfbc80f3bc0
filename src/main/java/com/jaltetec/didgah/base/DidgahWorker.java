package com.jaltetec.didgah.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.jaltetec.didgah.base.sync.DidgahFirebaseMessagingService;
import com.jaltetec.didgah.common.CommonWorker;

import work.WorkResult;

import token.TokenCallback;

public class DidgahWorker extends CommonWorker {

    public DidgahWorker(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final WorkResult doWork() {
        // Base work runs first; needsRelogin is read only after it returns.
        super.doWork();

        if (needsRelogin) {
            DidgahFirebaseMessagingService.fetchToken(new TokenCallback(24));
        }

        // The same result is returned whether or not a token fetch was started.
        return new WorkResult();
    }
}
