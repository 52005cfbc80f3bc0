package com.jaltetec.didgah.base.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.jaltetec.didgah.barcodefragment.BarcodeFragmentCallbacks;

import d3.o0_2;
import d3.y_2;

import y.l_2;

/**
 * The work is delegated to BarcodeFragmentCallbacks with code 23, which is given this worker.
 */
public class SyncWorker extends y_2 {

    public SyncWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);

    }

    @Override
    public final l_2 b() {
        return o0_2.D(new BarcodeFragmentCallbacks(23, this));
    }
}
