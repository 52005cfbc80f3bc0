package com.jaltetec.didgah.barcodefragment;

/**
 * Message codes shared by the scanner fragment and the decode thread (see DecodeHandler).
 */
public interface IConstants {
    int DECODE = 0;
    int QUIT = 1;
    int DECODE_SUCCEEDED = 2;
    int DECODE_FAILED = 3;
}
