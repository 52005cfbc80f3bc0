package com.jaltetec.didgah.common.signature.model;

/**
 * One user signature from the signature configuration. The app's code does not give the fields;
 * these were chosen here.
 */
public class SignatureModel {
    public String Guid;
    public String Title;
    public String Content;
}
