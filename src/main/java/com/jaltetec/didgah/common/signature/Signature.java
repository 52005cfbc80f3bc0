/*
 * Copies the Header and Data of a ClientCachedDataModel into a new ClientCachedData, field for
 * field, without checking or converting either value; the model must not be null.
 */
package com.jaltetec.didgah.common.signature;

import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.preferences.model.ClientCachedDataModel;

/**
 * Unpacks the signature configuration response.
 */
public final class Signature {

    private Signature() {
    }

    public static ClientCachedData getClientCachedData(ClientCachedDataModel model) {
        ClientCachedData cachedData = new ClientCachedData();
        cachedData.header = model.Header;
        cachedData.data = model.Data;
        return cachedData;
    }
}
