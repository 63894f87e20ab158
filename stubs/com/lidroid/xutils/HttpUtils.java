/* Small working replacement for the xUtils HTTP client (not served by any registry): only the members the project calls; the HTTP work is handed on to OkHttp. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a request on a background thread and calls back on the main thread: onSuccess with the
 * reply text, or onFailure on an I/O error (code 0) or a non-2xx status (that status).
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing here, unlike xUtils, whose send returns a handler for the request.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        RequestBody body = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (params != null && params.getBodyEntity() != null) {
                params.getBodyEntity().writeTo(out);
            }
            body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), out.toByteArray());
        } catch (IOException e) {
            fail(callBack, new HttpException(0, e.getMessage()));
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).method(method.name(), body).build();
        } catch (IllegalArgumentException e) {
            fail(callBack, new HttpException(0, e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text = response.body().string();
                final int code = response.code();
                response.close();
                if (!response.isSuccessful()) {
                    fail(callBack, new HttpException(code, text));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<String>(text));
                    }
                });
            }
        });
    }

    private void fail(final RequestCallBack<String> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
