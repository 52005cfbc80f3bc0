/*
 * Turns each broadcast it receives into a one-time WorkManager job. The worker class comes from
 * getWorkerClass when the application is a BaseApplication and is CommonWorker otherwise. The
 * intent's "key_mode" int extra, 0 when absent, is passed on as input data for the worker to
 * branch on.
 */
package com.jaltetec.didgah.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class CommonReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(context.getApplicationContext() instanceof BaseApplication ?
                ((BaseApplication) context.getApplicationContext()).getWorkerClass() : CommonWorker.class);

        Data data = new Data.Builder().putInt("key_mode", intent.getIntExtra("key_mode", 0)).build();
        builder.setInputData(data);

        OneTimeWorkRequest workRequest = builder.build();
        // enqueue returns at once and the work runs later on WorkManager's threads, so onReceive
        // stays short.
        WorkManager.getInstance(context).enqueue(workRequest);
    }

    /**
     * What CommonService is asked to do, sent as the Serializable extra "mode".
     */
    public enum ReceiverMode {
        LOGOUT,
        FORCE_LOGOUT,
        REMOTE_WIPE
    }

}
