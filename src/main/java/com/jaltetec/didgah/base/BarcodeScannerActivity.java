/*
 * Shows the barcode scanner layout and acts as the fragment's BarcodeListener: a reported value is
 * put in a result Intent under key_barcode, the result is set to OK and the activity finishes.
 */
package com.jaltetec.didgah.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.jaltetec.didgah.barcodefragment.BarcodeFragment;
import com.jaltetec.didgah.base.account.PlatformCallbackAdapter;

public class BarcodeScannerActivity extends AppCompatActivity implements BarcodeFragment.BarcodeListener {
    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_barcode_scanner);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), new PlatformCallbackAdapter(27));
    }

    @Override
    public final void onBarcodeRead(final String barcodeValue) {
        final Intent data = new Intent();
        // Callers read the scanned text back from this extra.
        data.putExtra("key_barcode", barcodeValue);
        setResult(RESULT_OK, data);
        finish();
    }
}
