package com.jaltetec.didgah.common.signature.model;

/**
 * One user signature from the signature configuration.
 */
public class SignatureModel {
    public String Guid;
    public String Title;
    public String Content;
}
