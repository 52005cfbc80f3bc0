/*
 * Holds the digit count for a one-time password as a single int.
 */
package com.jaltetec.didgah.base.account.model;

public class OtpConfigModel {

    public int DigitCount;
}
