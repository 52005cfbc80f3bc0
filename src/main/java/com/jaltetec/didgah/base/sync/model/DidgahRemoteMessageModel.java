/*
 * Gson fills this from a push's "extraData" JSON; Data holds nested JSON text.
 */
package com.jaltetec.didgah.base.sync.model;

public class DidgahRemoteMessageModel {

    public int Type;

    public String Data;

    public String Title;

    public String Body;

    public int NotificationType;

    public boolean IsBackground;

    public String HashCode;

}
