package com.jaltetec.didgah.common.preferences;

import java.util.LinkedHashMap;

/**
 * The cache header the server sends with a cached list, kept as JSON in "common_config". Its
 * fields are not known, so every field is kept as read (a map, which Gson fills and writes back
 * unchanged).
 */
public class ClientCacheDataHeader extends LinkedHashMap<String, Object> {
}
