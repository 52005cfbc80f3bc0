package com.jaltetec.didgah.barcodefragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.EnumMap;

import z9.k_2;

/**
 * Runs on the decode thread. What 0 carries a frame and what 1 stops the thread. Results go to the
 * fragment's handler as what 2 on a hit or what 3 on a miss.
 */
public final class DecodeHandler extends Handler implements IConstants {
    public boolean running = true;
    public final z9.f_2 reader = new z9.f_2();
    public final BarCodeScannerFragment fragment;

    public DecodeHandler(BarCodeScannerFragment fragment, EnumMap hints) {
        this.reader.c(hints);
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // After a stop message, any message still delivered is ignored.
        if (this.running) {
            switch (message.what) {
                case 0:
                    byte[] obj = (byte[]) message.obj;
                    int i = message.arg1;
                    int i2 = message.arg2;
                    z9.f_2 decodeFormat = this.reader;
                    long currentTimeMillis = System.currentTimeMillis();
                    z9.h_2 source = this.fragment.getCameraManager().buildLuminanceSource(obj, i, i2);
                    k_2 rawResult = null;
                    if (source != null) {
                        z9.b_2 bitmap = new z9.b_2(new da.f_2(source));
                        try {
                            if (decodeFormat.b == null) {
                                decodeFormat.c(null);
                            }
                            rawResult = decodeFormat.b(bitmap);
                        } catch (Exception e) {
                        } finally {
                            // The reader is reset after every frame so no state carries into the
                            // next one.
                            decodeFormat.reset();
                        }
                    }
                    // If the fragment has no handler, the result is dropped without notice.
                    Handler handler = this.fragment.getHandler();
                    if (rawResult != null) {
                        Log.d("f", "Found barcode in " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
                        if (handler != null) {
                            Message obtain = Message.obtain(handler, 2, rawResult);
                            obtain.setData(new Bundle());
                            obtain.sendToTarget();
                            return;
                        }
                        return;
                    } else if (handler != null) {
                        Message.obtain(handler, 3).sendToTarget();
                        return;
                    } else {
                        return;
                    }
                case 1:
                    this.running = false;
                    // Quitting this thread's looper ends the decode loop.
                    Looper.myLooper().quit();
                    return;
                default:
                    return;
            }
        }
    }
}
