/*
 * Response holding a command name and a string Result.
 */
package com.jaltetec.didgah.base.token.model;

public class DastineResponseModel {

    public String command;

    public String Result;
}
