package com.jaltetec.didgah.barcodefragment;

import java.util.EnumSet;
import java.util.regex.Pattern;

import z9.a_2;

public abstract class BarcodeFormats {
    public static final EnumSet<a_2> QR_CODE_FORMATS;
    public static final EnumSet<a_2> DATA_MATRIX_FORMATS;
    public static final EnumSet<a_2> ONE_D_FORMATS;

    static {
        Pattern.compile(",");
        QR_CODE_FORMATS = EnumSet.of(a_2.QR_CODE);
        DATA_MATRIX_FORMATS = EnumSet.of(a_2.DATA_MATRIX);
        // The product-code set is merged in below, so ONE_D_FORMATS ends up holding all eleven
        // linear formats.
        EnumSet<a_2> oneDFormats = EnumSet.of(a_2.UPC_A, a_2.UPC_E, a_2.EAN_13, a_2.EAN_8, a_2.RSS_14, a_2.RSS_EXPANDED);
        ONE_D_FORMATS = EnumSet.of(a_2.CODE_39, a_2.CODE_93, a_2.CODE_128, a_2.ITF, a_2.CODABAR);
        ONE_D_FORMATS.addAll(oneDFormats);
    }
}
