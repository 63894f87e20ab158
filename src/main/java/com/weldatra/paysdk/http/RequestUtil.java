package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.Base64;

/**
 * Decodes the platform server's replies, which travel as Base64 of a JSON object.
 */
public class RequestUtil {
    /**
     * The reply text as UTF-8, or "" when it can't be decoded, so the caller's JSON parse reports
     * it.
     */
    public static String getResponse(ResponseInfo<String> responseInfo) {
        try {
            // Null input or bad Base64 throws inside the try, and the method returns "".
            return new String(Base64.decode(responseInfo.result), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
