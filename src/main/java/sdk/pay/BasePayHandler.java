/*
 * Shared plumbing for a payment request flow: one OkHttp client for asynchronous GETs,
 * AES-then-Base64 encoding and decoding of payload strings with the key and vector of the static
 * cryptoConfig, and posting of message codes to a Handler that subclasses use to drive their
 * abstract steps. Finish, status and exception notifications are moved onto the activity's UI
 * thread before the listeners run. The handler and workerThread fields are never assigned here, so
 * a subclass must set them before sendEmpty, sendMessage, sendDelayed or release are called.
 * release clears the static token, pending messages and the web view, then stops the worker
 * thread.
 */
package sdk.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.pay.callback.DismissListener;
import sdk.pay.callback.ExceptionListener;
import sdk.pay.callback.PayCallback2;
import sdk.pay.callback.StatusListener;
import sdk.pay.config.ApiUrls;
import sdk.pay.config.ErrorCode;
import sdk.pay.launch.PayInfo;
import sdk.pay.launch.PayRecord;
import sdk.pay.launch.TokenParam;
import sdk.pay.util.AesUtil;
import sdk.pay.util.CrashHandler;
import sdk.pay.util.Logger;
import sdk.pay.util.ToastUtil2;
import sdk.pay.util.validator.AppIdValidator;
import sdk.pay.util.validator.KeyValidator;
import sdk.pay.util.validator.SystemValidator;
import sdk.pay.util.validator.VectorValidator;

abstract class BasePayHandler implements PayCallback2{

    /**
     * Static, so it is shared by every handler instance; releaseResources sets it back to null for
     * all of them.
     */
    static TokenParam activeTokenParam;
    /**
     * One client for every instance and request, with 30-second connect and read timeouts.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
    /** whether initialize success*/
    private boolean initialized;
    /**
     * Static, so cached records outlive any single handler instance.
     */
    static HashMap<String, PayRecord> recordCache = new HashMap<>();
    /**
     * The same object is passed to each PayWebView and read by encrypt and decrypt, so changing
     * its key or vector affects all of them.
     */
    static PayInfo cryptoConfig = new PayInfo();

    /** hold context */
    Activity activity;
    DismissListener finishListener;
    PayWebView webView;
    Handler handler;
    HandlerThread workerThread;
    SharedPreferences prefs;
    private ExceptionListener exceptionListener;
    boolean testMode;

    /**
     * The web view is built at once from the shared cryptoConfig, and preferences go to the
     * private "paySdk" file that clearPrefs resets.
     */
    BasePayHandler(Activity activity, ExceptionListener exceptionListener, boolean testMode) {
        this.activity = activity;
        this.exceptionListener = exceptionListener;
        this.testMode = testMode;
        webView = new PayWebView(this.activity, cryptoConfig);
        prefs = activity.getSharedPreferences("paySdk", Context.MODE_PRIVATE);
    }

    StatusListener statusListener;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void releaseThread() {
        if (workerThread != null) {
            // quitSafely (API 18+) still delivers messages that are already due, while quit on
            // older releases drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
        }
    }

    /** release resources */
    private void releaseResources() {
        activeTokenParam = null;
        // A null token removes every pending callback and message, so no step runs after release.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        // Set to null so a later release call skips the destroy block.
        webView = null;
    }

    interface RequestCallback {
        void onFailure();

        void onResponse(Call call, Response response) throws IOException;
    }

    /**
     * Returns null, after reporting through notifyException, when text is empty, when AesUtil
     * returns null, or when UTF-8 encoding is unsupported; otherwise it returns the URL-encoded
     * text.
     */
    String encrypt(String logTag, String text) {
        String encryptedInfo = null;
        String encrypt;
        if (TextUtils.isEmpty(text)) {
            Logger.logSecond(logTag + " encrypt info = null");
            notifyException(ErrorCode.INVALID_TOKEN.getMessage());
        } else {
            byte[] data = AesUtil.encrypt(text, cryptoConfig.getKey(), cryptoConfig.getVector());
            if (data == null) {
                notifyException(ErrorCode.ENCRYPT_EXCEPTION.getMessage());
            } else {
                // Base64.DEFAULT wraps lines, so the line breaks are stripped; for example
                // "ab+/cd==\n" becomes "ab-_cd~~", which URLEncoder then turns into
                // "ab-_cd%7E%7E", because it escapes '~' but leaves '-' and '_' as they are.
                encrypt = Base64.encodeToString(data, Base64.DEFAULT).replace("+", "-").replace("/", "_").replace("=", "~").replaceAll("\r|\n", "");
                try {
                    encryptedInfo = URLEncoder.encode(encrypt, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.logFourth(logTag + " UnsupportedEncodingException = " + e.getMessage());
                    notifyException(ErrorCode.DATA_EXCEPTION.getMessage());
                    e.printStackTrace();
                    CrashHandler.getInstance().writeLog(logTag + " UnsupportedEncodingException e = " + e.getMessage());
                }
            }
        }
        return encryptedInfo;
    }

    /** clear data store in xml file */
    void clearPrefs() {
        // Clears the static base URL as well as the stored server count, server index, message and
        // nonce; putting null for a string removes that key, and apply writes asynchronously.
        ApiUrls.baseUrl = null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PaySdkServersSum", 0);
        editor.putInt("PaySdkServersCurrent", 0);
        editor.putString("PaySdkMsg", null);
        editor.putString("PaySdkNonce", null);
        editor.apply();
    }

    /** send an empty message by handler  */
    void sendEmpty(int what) {
        handler.sendEmptyMessage(what);
    }

    /** send a Message object containing a integer value by handler  */
    void sendMessage(int what, int value) {
        // The int travels in arg1, so handleMessage must read arg1 and not obj.
        Message m = new Message();
        m.arg1 = value;
        m.what = what;
        handler.sendMessage(m);
    }

    /**
     * The delay is in milliseconds and is measured from the time of the call.
     */
    void sendDelayed(int what, long delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Request.Builder defaults to GET, so no body is sent despite the method name. OkHttp runs
     * both callbacks on its own background thread, not the UI thread.
     */
    void postRequest(final String logTag, final String url, final RequestCallback callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logThird(logTag + " onFailure IOException = " + e.getMessage());
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.logThird(logTag + " onResponse code = " + response.code());
                if (callback != null) {
                    // The caller's callback runs before the logging below, and any IOException it
                    // throws goes back to OkHttp.
                    callback.onResponse(call, response);
                }
                if (response.body()!=null){
                    if (!response.isSuccessful()) {
                        Logger.logThird(logTag + " response body = null");
                    }
                }else {
                    Logger.logThird(logTag + " onResponse failure");
                }
            }
        });
    }

    abstract void doStep(final boolean isFetched);

    abstract void useFallbackHost(final boolean isStep);

    abstract void getToken();

    abstract void setNextApi();

    abstract void getToken(final String url);

    abstract void stepPay(final String encrypt);

    abstract void doGetParams();

    abstract void initGetPayType();

    abstract void initServicesParams(final boolean isStep);

    abstract void doGetToken(boolean isFetched);

    abstract void getPayStatus(final String url);

    abstract void getPayTypes(final String url);

    abstract void getPayParams(final String url, final boolean hasPayParams);

    abstract void getServices(final boolean isStep, final String url);

    /**
     * Returns false at once for null or empty input; a parse failure is logged and written to the
     * crash log rather than thrown.
     */
    boolean isJsonObject(String json) {
        boolean isJson = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                new JSONObject(json);
                isJson = true;
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.logFourth("isJson JSONException = " + e.getMessage());
                CrashHandler.getInstance().writeLog("isJson JSONException = " + e.getMessage());
            }
        }
        return isJson;
    }

    /**
     * Stops at the first null or empty argument and returns false; with no arguments at all it
     * returns true.
     */
    boolean allNotEmpty(String... params) {
        boolean isAllNotEmpty = false;
        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                return isAllNotEmpty;
            }
        }
        isAllNotEmpty = true;
        return isAllNotEmpty;
    }

    /**
     * Reverses the character swap done in encrypt, for example "ab-_cd~~" becomes "ab+/cd==". No
     * URL decoding is done here. Returns null after notifyException when the text is empty or
     * decryption fails.
     */
    String decrypt(String logTag, String msg) throws UnsupportedEncodingException {
        String decryptMsg = null;
        String rejectSpecialChar = msg
                .replace("-", "+")
                .replace("_", "/")
                .replace("~", "=");
        // The swaps keep the length, so this is empty exactly when msg is empty.
        if (TextUtils.isEmpty(rejectSpecialChar)) {
            Logger.logFifth(logTag + " onResponse msg = null");
            notifyException(ErrorCode.INVALID_TOKEN.getMessage());
        } else {
            Logger.logSecond(logTag + " onResponse msg = " + rejectSpecialChar);
            byte[] decrypt = AesUtil.decrypt(Base64.decode(rejectSpecialChar, Base64.DEFAULT), cryptoConfig.getKey(), cryptoConfig.getVector());
            if (decrypt == null) {
                Logger.logFifth(logTag + " decryptResult exception");
                notifyException(ErrorCode.DECRYPT_EXCEPTION.getMessage());
            } else {
                decryptMsg = new String(decrypt, "UTF-8");
            }
        }
        return decryptMsg;
    }

    void notifyFinished() {
        if (finishListener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishListener.onDismiss();
                }
            });
        }
    }

    /**
     * Does nothing when no listener is set; otherwise the status is delivered on the UI thread.
     */
    void notifyStatus(final int status) {
        if (statusListener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusListener.onPayStatus(status);
                }
            });
        }
    }

    boolean isJsonArray(String json) {
        boolean isJson = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                new JSONArray(json);
                isJson = true;
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.logFourth("isJsonArray JSONException = " + e.getMessage());
                CrashHandler.getInstance().writeLog("isJson JSONException = " + e.getMessage());
            }
        }
        return isJson;
    }

    /** params: appid, key, vector, system */
    boolean validateConfig(String... params) {
        boolean validate = true;
        boolean appidValidate = AppIdValidator.validate(params[0]);
        boolean keyValidate = KeyValidator.validate(params[1]);
        boolean vectorValidate = VectorValidator.validate(params[2]);
        boolean systemValidate = SystemValidator.validate(params[3]);
        StringBuffer stringBuffer = new StringBuffer();
        if (!appidValidate) {
            stringBuffer.append("appid is error ");
        }
        if (!keyValidate) {
            stringBuffer.append("key is error ");
        }
        if (!vectorValidate){
            stringBuffer.append("vector is error ");
        }
        if (!systemValidate){
            stringBuffer.append("system is error");
        }
        if (!(appidValidate && keyValidate && vectorValidate && systemValidate)) {
            Logger.logFirst(stringBuffer.toString());
            validate = false;
            ToastUtil2.showToast(activity, stringBuffer.toString());
        }
        return validate;
    }

    public void release() {
        releaseResources();
        releaseThread();
    }

   /**
    * The toast is inside the listener check, so without an exceptionListener the error is neither
    * delivered nor shown.
    */
   protected void notifyException(final String e) {
        if (exceptionListener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    exceptionListener.onPayException(e);
                    ToastUtil2.showToast(activity,e);
                }
            });
        }
    }

    /**
     * PayFacade reads this flag before forwarding onPaymentResult.
     */
    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return this.initialized;
    }
}
