/* Small working replacement for the xUtils HTTP client (not served by any registry): only the members the project calls; the HTTP work is handed on to OkHttp. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only POST is declared here; the xUtils enum also has GET, PUT, DELETE and other methods.
     */
    public enum HttpMethod {
        POST
    }
}
