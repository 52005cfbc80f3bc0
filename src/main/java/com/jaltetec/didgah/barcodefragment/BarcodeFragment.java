/*
 * Adds a beep and hand-off to the scanner: onAttach installs a SharedCallbacks of kind 0, whose
 * result method routes each hit to handleResult. handleResult plays the beep when the BeepManager
 * allows it, then passes the decoded text on only if the host activity implements BarcodeListener.
 */
package com.jaltetec.didgah.barcodefragment;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

/**
 * The scanner screen of BarcodeScannerActivity: hands the first scanned text to the host activity.
 */
public class BarcodeFragment extends BarCodeScannerFragment {

    public interface BarcodeListener {
        void onBarcodeRead(String barcodeValue);
    }

    private BeepManager beepManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on attach, before onResume starts decoding, so the first hit already has a callback.
        setResultCallback(new SharedCallbacks(0, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is built once; later resumes only re-read the beep preferences.
        if (beepManager == null) {
            beepManager = new BeepManager(requireActivity());
        } else {
            beepManager.applyPreferences();
        }
    }

    public static void handleResult(BarcodeFragment fragment, Result result) {
        // The manager or its player may be missing, for example before the first resume; then no
        // sound plays but the text is still delivered.
        MediaPlayer mediaPlayer = fragment.beepManager != null ? fragment.beepManager.mediaPlayer : null;
        if (fragment.beepManager != null && fragment.beepManager.playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (fragment.getActivity() instanceof BarcodeListener) {
            ((BarcodeListener) fragment.getActivity()).onBarcodeRead(result.getText());
        }
    }
}
