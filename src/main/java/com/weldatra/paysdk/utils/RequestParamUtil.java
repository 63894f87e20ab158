package com.weldatra.paysdk.utils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds the platform requests' body: Base64 of the JSON object of the parameters.
 */
public class RequestParamUtil {
    /**
     * "" for an empty map, so the caller sends nothing.
     */
    public static String getRequestParamString(Map<String, String> params) {
        // A null map is handled like an empty one.
        if (params == null || params.isEmpty()) {
            return "";
        }
        String json = new JSONObject(params).toString();
        // NO_WRAP keeps the body on one line; DEFAULT would insert a newline every 76 characters.
        return android.util.Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
