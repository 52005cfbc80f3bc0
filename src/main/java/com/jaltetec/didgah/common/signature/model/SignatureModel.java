package com.jaltetec.didgah.common.signature.model;

/**
 * One user signature from the signature configuration (fields are a guess, (g)).
 */
public class SignatureModel {
    public String Guid;
    public String Title;
    public String Content;
}
