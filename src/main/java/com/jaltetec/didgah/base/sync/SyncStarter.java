package com.jaltetec.didgah.base.sync;

import android.content.Context;

import utils.GeometryUtils;

/**
 * Starts the periodic alert sync again after the account changed.
 */
public final class SyncStarter {

    private SyncStarter() {
    }

    public static void start(Context context) {
        GeometryUtils.startSync(context);
    }
}
