/*
 * Client-cache callback for common configuration. It marks seven keys as using custom storage. It
 * clears a key by writing a null "header_"-prefixed value, and also clears signatures for
 * key_signatures. It reads a key's header by querying ClientCacheData.headerUri with the key as
 * the only projected column and parsing the JSON in the first row.
 */
package com.jaltetec.didgah.common.configuration;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jaltetec.didgah.common.preferences.ClientCacheDataHeader;

import cache.ClientCacheCallback;

import storage.ClientCacheData;

import json.JsonHelper;

public class CommonConfigurationClientCachedDataCallback<D> extends ClientCacheCallback {

    @Override
    public boolean isUsingCustomStorage(String key) {
        switch (key) {
            case "key_signatures":
            case "key_priorities":
            case "key_hot_keys":
            case "key_staff_groups":
            case "key_staffs":
            case "key_file_types_validation_info":
            case "key_softwares":
                return true;
            default:
                return false;
        }
    }

    @Override
    public void clearCache(Context context, String key) {
        ClientCacheData.putValue(context, "header_" + key, null);

        if ("key_signatures".equals(key)) {
            ClientCacheData.clearSignatures(context, null);
        }
    }

    @Override
    public ClientCacheDataHeader getHeader(Context context, String key) {
        Uri uri = ClientCacheData.uri;
        if (context != null) {
            // A null context, a null cursor, an empty result or a null column value all lead to
            // returning null.
            Cursor cursor = context.getContentResolver().query(ClientCacheData.headerUri, new String[]{key}, null, null, null);
            if (cursor != null) {
                String headerJson = null;
                if (cursor.moveToFirst()) {
                    headerJson = cursor.getString(0);
                }
                // The cursor is closed before any parsing, so it is released even if the JSON
                // conversion fails.
                cursor.close();

                if (headerJson != null) {
                    return (ClientCacheDataHeader) new JsonHelper().fromJson(ClientCacheDataHeader.class, headerJson);
                }
            }
        }

        return null;
    }
}
