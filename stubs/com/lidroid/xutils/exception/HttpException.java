/* Small working replacement for the xUtils HTTP client (not served by any registry): only the members the project calls; the HTTP work is handed on to OkHttp. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status, or 0 for an I/O error. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
