/*
 * Builds fixed sets of ZXing barcode formats when the class loads: one set for QR codes, one for
 * Data Matrix, and one for one-dimensional codes.
 */
package com.jaltetec.didgah.barcodefragment;

import java.util.EnumSet;
import java.util.regex.Pattern;

import com.google.zxing.BarcodeFormat;

public abstract class BarcodeFormats {
    public static final EnumSet<BarcodeFormat> QR_CODE_FORMATS;
    public static final EnumSet<BarcodeFormat> DATA_MATRIX_FORMATS;
    public static final EnumSet<BarcodeFormat> ONE_D_FORMATS;

    static {
        Pattern.compile(",");
        QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
        DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);
        EnumSet<BarcodeFormat> oneDFormats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
        ONE_D_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
        // The one-dimensional set starts with five formats and then takes in the six product
        // formats, so ONE_D_FORMATS ends up holding eleven formats.
        ONE_D_FORMATS.addAll(oneDFormats);
    }
}
