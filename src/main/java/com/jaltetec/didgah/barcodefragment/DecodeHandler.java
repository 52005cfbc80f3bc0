/*
 * Decodes camera preview frames on a looper thread. Each DECODE message carries a frame buffer
 * plus its width and height, and the fragment's camera manager turns these into a luminance source
 * for the ZXing reader. The outcome goes back to the fragment's handler as DECODE_SUCCEEDED with
 * the Result, or as DECODE_FAILED. A QUIT message clears running and ends the thread's looper, so
 * any later message is ignored.
 */
package com.jaltetec.didgah.barcodefragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.EnumMap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public final class DecodeHandler extends Handler implements IConstants {
    public boolean running = true;
    public final MultiFormatReader reader = new MultiFormatReader();
    public final BarCodeScannerFragment fragment;

    public DecodeHandler(BarCodeScannerFragment fragment, EnumMap hints) {
        this.reader.setHints(hints);
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.running) {
            switch (message.what) {
                case DECODE:
                    byte[] data = (byte[]) message.obj;
                    int width = message.arg1;
                    int height = message.arg2;
                    long currentTimeMillis = System.currentTimeMillis();
                    // If the source is null, decoding is skipped and the frame is reported as a
                    // failure.
                    LuminanceSource source = this.fragment.getCameraManager().buildLuminanceSource(data, width, height);
                    Result rawResult = null;
                    if (source != null) {
                        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                        try {
                            // The reader applies the hints given in the constructor. Any exception
                            // means no barcode was found in this frame and leaves rawResult null.
                            rawResult = this.reader.decodeWithState(bitmap);
                        } catch (Exception e) {
                        } finally {
                            // The reader state is cleared after every attempt, whether or not
                            // decoding succeeded, so each frame is decoded on its own.
                            this.reader.reset();
                        }
                    }
                    // When the fragment has no handler, the outcome is dropped without any message
                    // being sent.
                    Handler handler = this.fragment.getHandler();
                    if (rawResult != null) {
                        Log.d("DecodeHandler", "Found barcode in " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
                        if (handler != null) {
                            Message resultMessage = Message.obtain(handler, DECODE_SUCCEEDED, rawResult);
                            resultMessage.setData(new Bundle());
                            resultMessage.sendToTarget();
                            return;
                        }
                        return;
                    } else if (handler != null) {
                        Message.obtain(handler, DECODE_FAILED).sendToTarget();
                        return;
                    } else {
                        return;
                    }
                case QUIT:
                    this.running = false;
                    // Since handleMessage runs on this handler's thread, myLooper is that thread's
                    // looper, and quitting it ends the thread's message loop.
                    Looper.myLooper().quit();
                    return;
                default:
                    return;
            }
        }
    }
}
