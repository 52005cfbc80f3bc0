/*
 * Runs a camera preview and decodes it one frame at a time. onResume starts a decode thread and
 * then starts the camera at once if a surface exists, or waits for surfaceCreated. startCamera
 * asks for one preview frame, which goes to the decode thread with its width and height. Results
 * come back to the main-thread handler: a hit goes to the result callback and ends scanning, and a
 * miss requests the next frame. onPause quits the decode thread, drops pending messages and
 * releases the camera.
 */
package com.jaltetec.didgah.barcodefragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.jaltetec.didgah.barcodefragment.camera.open.OpenCameraManager;

import java.io.IOException;
import java.util.EnumMap;
import java.util.concurrent.CountDownLatch;

/**
 * A generic ZXing scanner: camera preview on a SurfaceView, frames decoded on a DecodeHandler
 * thread, each hit handed to the {@link IResultCallback}.
 */
public class BarCodeScannerFragment extends Fragment implements SurfaceHolder.Callback, IConstants {

    /**
     * Called on the main looper from the DECODE_SUCCEEDED branch of handler.
     */
    public interface IResultCallback {
        void result(Result result);
    }

    /** Opens the camera and turns preview frames into luminance sources. */
    public static final class CameraManager {
        /**
         * Null until startCamera opens a camera and again after onPause; startCamera and
         * requestFrame read null as not running.
         */
        public Camera camera;

        public LuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
            // The crop is the whole frame with no mirroring: a 640x480 preview gives a source of
            // all 640x480 luma bytes from offset 0,0.
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
    }

    private final CameraManager cameraManager = new CameraManager();
    /**
     * Bound to the main looper, so results and retries run on the UI thread whatever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // No new frame is requested after a hit, so scanning stops until the fragment pauses
            // and resumes.
            if (message.what == DECODE_SUCCEEDED) {
                if (resultCallback != null) {
                    resultCallback.result((Result) message.obj);
                }
            } else if (message.what == DECODE_FAILED) {
                // A miss asks for the next preview frame, so frames are decoded one at a time.
                requestFrame();
            }
        }
    };
    private IResultCallback resultCallback;
    private SurfaceView surfaceView;
    private DecodeHandler decodeHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume starts the camera
     * or waits.
     */
    private boolean hasSurface;

    public void setResultCallback(IResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(inflater.getContext());
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormats.QR_CODE_FORMATS);
        // Built before the camera starts, so the first requestFrame finds a decode handler.
        decodeHandler = createDecodeHandler(hints);
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            startCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    /** Starts the decode thread; DecodeHandler binds to the looper of the thread that builds it. */
    private DecodeHandler createDecodeHandler(EnumMap<DecodeHintType, Object> hints) {
        // The latch makes this thread wait until the new thread has stored its handler, so
        // created[0] is set before it is read.
        CountDownLatch ready = new CountDownLatch(1);
        DecodeHandler[] created = new DecodeHandler[1];
        new Thread(() -> {
            // The looper must exist before DecodeHandler binds to it.
            Looper.prepare();
            created[0] = new DecodeHandler(this, hints);
            ready.countDown();
            Looper.loop();
        }, "DecodeThread").start();
        try {
            ready.await();
        } catch (InterruptedException e) {
            // After an interrupt created[0] may still be null, which requestFrame treats as no
            // decoder.
            Thread.currentThread().interrupt();
        }
        return created[0];
    }

    @Override
    public void onPause() {
        if (decodeHandler != null) {
            // QUIT goes through the decode thread's own queue; clearing the field stops
            // requestFrame and the preview callback from sending more frames.
            Message.obtain(decodeHandler, QUIT).sendToTarget();
            decodeHandler = null;
        }
        // Drops queued results and retries so nothing reaches the callback after pause.
        handler.removeCallbacksAndMessages(null);
        if (cameraManager.camera != null) {
            // Cleared before release so no frame is delivered for a released camera.
            cameraManager.camera.setOneShotPreviewCallback(null);
            cameraManager.camera.stopPreview();
            cameraManager.camera.release();
            cameraManager.camera = null;
        }
        // The holder callback was only added when no surface existed, so it is only removed then.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void startCamera(SurfaceHolder holder) {
        // Stops a second open when both onResume and surfaceCreated reach this point.
        if (cameraManager.camera != null) {
            return;
        }
        try {
            Camera camera = new OpenCameraManager().build().open();
            if (camera == null) {
                return;
            }
            cameraManager.camera = camera;
            // Only the on-screen preview is rotated; the frame bytes passed to the decoder keep
            // the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (IOException | RuntimeException e) {
            Log.w("BarCodeScannerFragment", "Cannot open the camera", e);
        }
    }

    private void requestFrame() {
        Camera camera = cameraManager.camera;
        if (camera == null || decodeHandler == null) {
            return;
        }
        // A one-shot callback fires for a single frame, so each decode needs a fresh request.
        camera.setOneShotPreviewCallback((data, previewCamera) -> {
            Camera.Size size = previewCamera.getParameters().getPreviewSize();
            // Rechecked because onPause may clear the decode handler between the request and the
            // frame.
            if (decodeHandler != null) {
                // arg1 and arg2 carry the preview width and height, and obj carries the raw frame
                // bytes.
                decodeHandler.obtainMessage(DECODE, size.width, size.height, data).sendToTarget();
            }
        });
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The camera is not released here; onPause does that.
        hasSurface = false;
    }
}
