package com.jaltetec.didgah.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.measurement.d5_2;

import d3.b0_2;
import d3.j_2;
import d3.p0_2;

import e3.w_2;

import java.util.LinkedHashMap;

/**
 * Each broadcast enqueues one work request that carries key_mode.
 */
public class CommonReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Falls back to CommonWorker when the application context is not a BaseApplication.
        b0_2 builder = new b0_2(0, context.getApplicationContext() instanceof BaseApplication ?
                ((BaseApplication) context.getApplicationContext()).getWorkerClass() : CommonWorker.class);

        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // A missing key_mode extra becomes 0, which CommonWorker handles the same as mode 1.
        linkedHashMap.put("key_mode", intent.getIntExtra("key_mode", 0));

        j_2 data = new j_2(linkedHashMap);
        d5_2.u0(data);
        builder.c.e = data;

        p0_2 workRequest = builder.a();
        w_2.S(context).z(workRequest);
    }

}
