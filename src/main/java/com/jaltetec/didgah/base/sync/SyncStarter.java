package com.jaltetec.didgah.base.sync;

import android.content.Context;

import utils.SyncManager;

/**
 * Starts the periodic alert sync again after the account changed.
 */
public final class SyncStarter {

    private SyncStarter() {
    }

    public static void start(Context context) {
        SyncManager.startSync(context);
    }
}
