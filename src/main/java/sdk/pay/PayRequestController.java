/*
 * Runs a payment request as a chain of encrypted HTTP calls on a background HandlerThread, posting
 * UI work back to the activity. onPaymentResult starts the step path (message 128, doStep,
 * stepPay), which ends by opening the payment page. The token path (message 16, doGetToken,
 * getToken, initGetPayType, getPayTypes) loads the pay types and may select one, which leads to
 * doGetParams and the same page opener. Before either path sends its request, syncServerList
 * checks a DES-encrypted server list cached in prefs; initServicesParams and getServices refetch
 * it, with a fixed fallback host when the fetch fails. Transport and parse failures of the token
 * and step calls move to the next cached server through setNextApi, while cryptoConfig holds the
 * shared per-order state and recordCache reuses pay parameters per token and pay type.
 */
package sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.pay.config.ApiUrls;
import sdk.pay.config.ErrorCode;
import sdk.pay.config.ServerHosts;
import sdk.pay.callback.ExceptionListener;
import sdk.pay.callback.StatusListener;
import sdk.pay.launch.PayItem;
import sdk.pay.launch.PayRecord;
import sdk.pay.launch.TokenParam;
import sdk.pay.util.AppInstallUtils;
import sdk.pay.util.CrashHandler;
import sdk.pay.util.DesUtil;
import sdk.pay.util.Logger;
import sdk.pay.util.Md5Util;
import sdk.pay.util.NetworkUtils;
import sdk.pay.util.ToastUtil2;

/**
 * cryptoConfig, prefs, recordCache, webView, activity, handler, workerThread, testMode,
 * statusListener and activeTokenParam are not declared here, so they come from BasePayHandler, as
 * do postRequest, encrypt, decrypt and the notify helpers; the what-codes this class posts are all
 * dispatched in MessageHandler.
 */
final class PayRequestController extends BasePayHandler {
    // Opens the payment page for the selected pay type.
    private Runnable openPayPageTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread after message 4, reading the URL and open flag that
            // parseParamList or a recordCache hit in doGetParams stored in cryptoConfig.
            String payUrl = cryptoConfig.getPayUrl();
            String openUrl = cryptoConfig.getIsOpen();
            Logger.logBase("pay url = " + payUrl + " openUrl = " + openUrl + " tokenId = " + cryptoConfig.getPayToken());
            // The start mark is set before any branch, so a later message 32 lets initPayStatus
            // query the order once; it is set even when the pay type matches no case.
            cryptoConfig.setStarted(true);
            // Types 3, 11 and 12 need a non-empty payUrl: an isOpen of "1" opens
            // PayWebViewActivity, otherwise 3 and 11 load into the embedded webView and 12 leaves
            // through BrowserLauncher. Type 4 checks the open flag first, and any other type opens
            // nothing.
            switch (cryptoConfig.getPayType()) {
                case 3:
                    if (!TextUtils.isEmpty(payUrl)) {
                        if (!TextUtils.isEmpty(openUrl) && "1".equals(openUrl)) {
                            PayWebViewActivity.start(activity, payUrl);
                        } else {
                            if (TextUtils.isEmpty(payUrl)) {
                                notifyException(ErrorCode.PAY_ERROR.getMessage());
                                return;
                            }
                            webView.loadPayUrl(payUrl, false);
                        }
                    } else {
                        notifyException(ErrorCode.PAY_ERROR.getMessage());
                    }
                    break;
                case 12:
                    if (!TextUtils.isEmpty(payUrl)) {
                        if (!TextUtils.isEmpty(openUrl) && "1".equals(openUrl)) {
                            PayWebViewActivity.start(activity, payUrl);
                        } else {
                            if (TextUtils.isEmpty(payUrl)) {
                                notifyException(ErrorCode.PAY_ERROR.getMessage());
                                return;
                            }
                            new BrowserLauncher(activity).launch(payUrl);
                        }
                    } else {
                        notifyException(ErrorCode.PAY_ERROR.getMessage());
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(openUrl) && "1".equals(openUrl)) {
                        PayWebViewActivity.start(activity, payUrl);
                    } else {
                        if (TextUtils.isEmpty(payUrl)) {
                            notifyException(ErrorCode.PAY_ERROR.getMessage());
                            return;
                        }
                        // The pilot flag is read and cleared together, so only the first type-4
                        // load after getPayTypes set it passes true to loadPayUrl.
                        boolean mIsPilotRun = cryptoConfig.isPilotRun();
                        cryptoConfig.setPilotRun(false);
                        webView.loadPayUrl(payUrl, mIsPilotRun);
                    }
                    break;
                case 11:
                    if (!TextUtils.isEmpty(payUrl)) {
                        if (!TextUtils.isEmpty(openUrl) && "1".equals(openUrl)) {
                            PayWebViewActivity.start(activity, payUrl);
                        } else {
                            if (TextUtils.isEmpty(payUrl)) {
                                notifyException(ErrorCode.PAY_ERROR.getMessage());
                                return;
                            }
                            webView.loadPayUrl(payUrl, false);
                        }
                    } else {
                        notifyException(ErrorCode.PAY_ERROR.getMessage());
                    }
                    break;
            }
            // The selection goes back to -1 after every run, so another page open needs a new
            // onPaymentResult or selectPayType.
            cryptoConfig.setPayType(-1);
        }
    };

    /**
     * The worker thread and MessageHandler exist before any message is posted, so every handled
     * message runs on that thread and not on the UI thread.
     */
    PayRequestController(Activity activity, String appId, String key,
                         String vector, String systemName, ExceptionListener exceptionListener,
                         boolean isDebug) {
        super(activity, exceptionListener, isDebug);
        Logger.logBase("version code = 2.3.2.1");
        // The crash log is bound to the application context, which outlives the activity passed
        // in.
        CrashHandler.getInstance().init(activity.getApplicationContext());
        workerThread = new HandlerThread(PayRequestController.class.getSimpleName());
        workerThread.start();
        handler = new MessageHandler(workerThread.getLooper());
        // Pay parameters are applied only when all four strings are non-empty; otherwise the
        // controller stays uninitialized until setPayParam is called. Lowercasing makes e.g. "JFT"
        // into "jft", the form getFallbackHost and getServerListUrl compare against.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(key) &&
                !TextUtils.isEmpty(vector) && !TextUtils.isEmpty(systemName)) {
            final String SYSTEM_NAME = systemName.toLowerCase();
            setPayParam(appId, key, vector, SYSTEM_NAME);
        }
    }

    /**
     * The listener is stored before code 32 is posted, so it is in place when initPayStatus
     * reports the result of a page opened earlier.
     */
    @Override
    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
        sendEmpty(32);
    }

    /**
     * Entry point of the step path: the pay type and the order parameters read later by
     * buildTokenUrl are stored first, then code 128 is posted with arg1 0, so doStep checks the
     * cached server list before anything is sent.
     */
    @Override
    public void onPaymentResult(TokenParam tokenParam, int payType) {
        cryptoConfig.setPayType(payType);
        activeTokenParam = tokenParam;
        startIfNetworkAvailable();
    }

    /**
     * Rotates to the next server of the cached list using the sum and index in prefs. With three
     * servers and index 0, servers[1] becomes the base and index 1 is stored; at index 2 (2 >= 3 -
     * 1) the cache is cleared instead. With no list stored, sum 0 makes 0 >= -1 true and it only
     * clears.
     */
    @Override
    protected void setNextApi() {
        Logger.logFifth("setNextApi start");
        int sum = prefs.getInt("PaySdkServersSum", 0);
        int pos = prefs.getInt("PaySdkServersCurrent", 0);
        if (pos >= sum - 1) {
            clearPrefs();
        } else {
            String msg = prefs.getString("PaySdkMsg", null);
            String nonce = prefs.getString("PaySdkNonce", null);
            try {
                // Same key scheme as syncServerList: the fixed prefix followed by the nonce saved
                // with the message.
                String desPri = "DES_KEY_PREFIX" + nonce;
                if (!TextUtils.isEmpty(msg)) {
                    String decrypt = DesUtil.decrypt(desPri, msg);
                    if (!TextUtils.isEmpty(decrypt)) {
                        if (isJsonObject(decrypt)) {
                            JSONObject msgObject = new JSONObject(decrypt);
                            Logger.logSecond("setNextApi msgObject = " + msgObject.toString());
                            JSONArray servers = msgObject.getJSONArray("servers");
                            // The pre-increment picks the server after the current one, and the
                            // new index is written only after initBaseUrls has accepted that
                            // entry.
                            ApiUrls.initBaseUrls((String) servers.get(++pos));
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("PaySdkServersCurrent", pos);
                            editor.apply();
                        } else {
                            clearPrefs();
                        }
                    } else {
                        clearPrefs();
                    }
                }
            } catch (JSONException e) {
                // A malformed list is only logged here; the prefs and the current base URL stay as
                // they were.
                Logger.logFourth("setNextApi JSONException = " + e.getMessage());
                e.printStackTrace();
                CrashHandler.getInstance().writeLog("setNextApi JSONException = " + e.getMessage());
            }
        }
    }

    /**
     * Runs on message 1 after getToken saved a token; the token and package name are encrypted
     * under the "getPayTypes" tag and sent as the info query value on aesFirstUrl, next to the app
     * id.
     */
    @Override
    protected void initGetPayType() {
        Logger.logFifth("initGetPayType start");
        String urlPre = "?appid=" + cryptoConfig.getAppId() + "&info=";
        JSONObject json = new JSONObject();
        try {
            json.put("token", cryptoConfig.getToken());
            json.put("packagename", activity.getPackageName());
        } catch (JSONException e) {
            Logger.logFourth("initGetPayType JSONException = " + e.getMessage());
            notifyException(ErrorCode.DATA_EXCEPTION.getMessage());
            e.printStackTrace();
            CrashHandler.getInstance().writeLog("initGetPayType JSONException = " + e.getMessage());
            return;
        }
        Logger.logSecond("initGetPayType JSONObject = " + json.toString());
        String encrypt = encrypt("getPayTypes", json.toString());
        String url = ApiUrls.aesFirstUrl + urlPre + encrypt;
        Logger.logBase("initGetPayType url = " + url);
        getPayTypes(url);
    }

    /**
     * A reply counts only when the body exists, the HTTP status is successful and flag is "1"; msg
     * is then decrypted into a JSON array of pay items. Failures here report errors but never
     * rotate servers.
     */
    @Override
    protected void getPayTypes(String url) {
        postRequest("getPayTypes", url, new RequestCallback() {
            @Override
            public void onFailure() {
                notifyException(ErrorCode.GET_PAY_METHOD_FAILED.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    Logger.logBase("getPayTypes onResponse result = " + result);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getString("flag").equals("1")) {
                                ArrayList<PayItem> list = new ArrayList<>();
                                String decrypt = decrypt("getPayTypes", json.getString("msg"));
                                // An empty decryption result ends the handling with no error
                                // callback and no finish message.
                                if (!TextUtils.isEmpty(decrypt)) {
                                    Logger.logBase("getPayTypes decrypt info = " + decrypt);
                                    if (isJsonArray(decrypt)) {
                                        JSONArray array = new JSONArray(decrypt);
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject item = array.getJSONObject(i);
                                            int typeId;
                                            // A non-numeric typeid keeps the item with type 0
                                            // instead of dropping it.
                                            try {
                                                typeId = Integer.parseInt(item.getString("typeid"));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                Logger.logFourth("getPayTypes onResponse NumberFormatException = " + e.getMessage());
                                                CrashHandler.getInstance().writeLog("getPayTypes onResponse NumberFormatException = "
                                                        + e.getMessage());
                                                typeId = 0;
                                            }
                                            String isPilotRun = item.getString("IsPilotRun");
                                            list.add(new PayItem(item.getString("typename"), typeId,
                                                    item.getString("remark")));
                                            // A type-4 item with IsPilotRun "1" sets the pilot
                                            // flag and selects that type at once, which posts code
                                            // 2 if checkPayAvailable passes; the loop still adds
                                            // the remaining items.
                                            if (typeId == 4 && isPilotRun.equals("1")) {
                                                cryptoConfig.setPilotRun(true);
                                                selectPayType(typeId);
                                            }
                                        }
                                        cryptoConfig.setItems(list);
                                        // The finish message (code 8) waits 2000 ms while the
                                        // pilot flag is still set; checkPayAvailable clears the
                                        // flag when the type-4 app is missing, and then it goes
                                        // out at once.
                                        if (cryptoConfig.isPilotRun()) {
                                            sendDelayed(8, 2000L);
                                        } else {
                                            sendEmpty(8);
                                        }
                                        Logger.logSecond("getPayTypes onResponse mIsPilotRun = " + cryptoConfig.isPilotRun());
                                    } else {
                                        // Text that is not a JSON array is treated as a server
                                        // message: DEFAULT_ERROR is reported and the text is shown
                                        // as a toast on the UI thread.
                                        notifyException(ErrorCode.DEFAULT_ERROR.getMessage());
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil2.showToast(activity, decrypt);
                                            }
                                        });
                                    }
                                }
                            } else {
                                Logger.logThird("getPayTypes onResponse response = " + json.toString());
                                final String MSG = json.getString("msg");
                                // A failure message containing the fixed marker text is shown as a
                                // toast along with DEFAULT_ERROR; any other message maps to
                                // GET_PAY_METHOD_FAILED.
                                if (MSG.contains("非法交易")) {
                                    notifyException(ErrorCode.DEFAULT_ERROR.getMessage());
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil2.showToast(activity, MSG);
                                        }
                                    });
                                } else {
                                    notifyException(ErrorCode.GET_PAY_METHOD_FAILED.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            // Any missing key, including typename, remark, typeid or IsPilotRun,
                            // lands here as RETURN_ERROR_DATA.
                            e.printStackTrace();
                            Logger.logFourth("getPayTypes onResponse exception = " + e.getMessage());
                            notifyException(ErrorCode.RETURN_ERROR_DATA.getMessage());
                            CrashHandler.getInstance().writeLog("getPayTypes onResponse exception = " + e.getMessage());
                        }
                    } else {
                        notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                    }
                } else {
                    notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                }
            }
        });
    }

    /**
     * Handles code 16, where isFetched is true right after a list fetch or fallback. The token
     * request goes out only when syncServerList returns true; false means a refetch was started or
     * an error was reported.
     */
    @Override
    protected void doGetToken(boolean isFetched) {
        Logger.logSecond("doGetToken flag = " + isFetched);
        boolean isServices = syncServerList("doGetToken", isFetched, false);
        if (isServices) {
            getToken();
        }
    }

    /**
     * The constructor passes app id, key, vector and system name in that order. Only when
     * validateConfig accepts them are they stored and the fallback host for the system name
     * chosen; rejected values change nothing.
     */
    public void setPayParam(String... payParams) {
        boolean isLegal = validateConfig(payParams);
        if (isLegal) {
            setInitialized(isLegal);
            cryptoConfig.setPayFields(payParams);
            String systemName = cryptoConfig.getSystemName();
            Logger.logSecond("setPayParam systemName = " + systemName);
            ApiUrls.fallbackUrl = getFallbackHost(systemName);
        }
    }

    @Override
    protected void getToken() {
        // isStep false builds the order query without ext_paytype and under the "getToken" tag.
        getToken(buildTokenUrl(false));
    }

    @Override
    protected void getToken(String url) {
        // url already holds the "?appid=" query from buildTokenUrl and is appended to tokenUrl.
        final String TOKEN_URL = ApiUrls.tokenUrl + url;
        Logger.logBase("getToken url = " + TOKEN_URL);
        postRequest("getToken", TOKEN_URL, new RequestCallback() {
            @Override
            public void onFailure() {
                notifyException(ErrorCode.GET_TOKEN_FAILURE.getMessage());
                // A transport failure reports GET_TOKEN_FAILURE and moves to the next cached
                // server for the next attempt; the request is not retried here.
                setNextApi();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    final String RESULT = response.body().string();
                    Logger.logBase("getToken onResponse result = " + RESULT);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(RESULT);
                            String flag = jsonObject.getString("flag");
                            if (flag.equals("1")) {
                                String decrypt = decrypt("getToken",
                                        jsonObject.getString("msg"));
                                if (!TextUtils.isEmpty(decrypt)) {
                                    if (isJsonObject(decrypt)) {
                                        JSONObject decryptJson = new JSONObject(decrypt);
                                        // The returned token replaces the configured one before
                                        // sendPayMessage posts code 1, so initGetPayType sends it.
                                        saveToken(decryptJson.getString("token"));
                                        Logger.logFifth("getToken onResponse onPayDataResult");
                                        sendPayMessage();
                                    } else {
                                        notifyException(ErrorCode.DEFAULT_ERROR.getMessage());
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil2.showToast(activity, decrypt);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Only transport, HTTP and parse failures rotate servers; a reply
                                // with a flag other than "1" does not.
                                Logger.logThird("getToken onResponse failure flag = " + flag);
                                final String MSG = jsonObject.getString("msg");
                                if (MSG.contains("非法交易")) {
                                    notifyException(ErrorCode.DEFAULT_ERROR.getMessage());
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil2.showToast(activity, MSG);
                                        }
                                    });
                                } else {
                                    notifyException(ErrorCode.GET_TOKEN_FAILURE.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            Logger.logFourth("getToken onResponse exception = " + e.getMessage());
                            notifyException(ErrorCode.RETURN_ERROR_DATA.getMessage());
                            setNextApi();
                            CrashHandler.getInstance().writeLog("getToken onResponse exception = " + e.getMessage());
                        }
                    } else {
                        notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                        setNextApi();
                    }
                } else {
                    notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                    setNextApi();
                }
            }
        });
    }

    /**
     * The type is stored first so checkPayAvailable and a later doGetParams read it, and it stays
     * stored even when the check fails; code 2 is posted only when the check passes.
     */
    public void selectPayType(int type) {
        cryptoConfig.setPayType(type);
        boolean available = checkPayAvailable(type);
        if (available) {
            sendEmpty(2);
        }
    }

    /**
     * Handles code 128, posted with arg1 0 by onPaymentResult and with arg1 1 by
     * sendServicesMessage after a list fetch or fallback.
     */
    @Override
    protected void doStep(boolean isFetched) {
        Logger.logSecond("doStep flag = " + isFetched);
        boolean isServices = syncServerList("doStep", isFetched, true);
        if (isServices) {
            stepPay();
        }
    }

    /**
     * Applies the system's fallback host through initBaseUrls, then re-enters doStep or doGetToken
     * with isFetched true; when syncServerList finds no stored list in that call it returns true
     * without changing the base URL.
     */
    @Override
    protected void useFallbackHost(boolean isStep) {
        ApiUrls.initBaseUrls(ApiUrls.fallbackUrl);
        sendServicesMessage(isStep);
    }

    /**
     * The parameter is the whole query from buildTokenUrl(true), appended to stepPayUrl. The pay
     * app is checked again, so a missing app stops the step before any request is sent.
     */
    @Override
    protected void stepPay(String encrypt) {
        boolean available = checkPayAvailable(cryptoConfig.getPayType());
        if (available) {
            final String STEP_PAY_URL = ApiUrls.stepPayUrl + encrypt;
            Logger.logBase("stepPay url = " + STEP_PAY_URL);
            cryptoConfig.reset();
            postRequest("stepPay", STEP_PAY_URL, new RequestCallback() {
                @Override
                public void onFailure() {
                    notifyException(ErrorCode.STEP_PAY_FAILURE.getMessage());
                    setNextApi();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        final String RESULT = response.body().string();
                        Logger.logBase("stepPay onResponse result = " + RESULT);
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(RESULT);
                                String flag = jsonObject.getString("flag");
                                if (flag.equals("1")) {
                                    String decrypt = decrypt("stepPay", jsonObject.getString("msg"));
                                    if (!TextUtils.isEmpty(decrypt)) {
                                        if (isJsonObject(decrypt)) {
                                            JSONObject decryptJson = new JSONObject(decrypt);
                                            // The step reply carries both the paramlist and a new
                                            // token; both are stored before code 4 opens the page,
                                            // and this path does not fill recordCache.
                                            JSONArray array = decryptJson.getJSONArray("paramlist");
                                            Logger.logBase(" stepPay array = " + array.toString());
                                            parseParamList(array);
                                            saveToken(decryptJson.getString("token"));
                                            sendGetParams();
                                        } else {
                                            notifyException(ErrorCode.DEFAULT_ERROR.getMessage());
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil2.showToast(activity, decrypt);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    Logger.logThird("stepPay onResponse failure flag = " + flag);
                                    final String MSG = jsonObject.getString("msg");
                                    if (MSG.contains("非法交易")) {
                                        notifyException(ErrorCode.DEFAULT_ERROR.getMessage());
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil2.showToast(activity, MSG);
                                            }
                                        });
                                    } else {
                                        notifyException(ErrorCode.STEP_PAY_FAILURE.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.logFourth("stepPay exception = " + e.getMessage());
                                notifyException(ErrorCode.RETURN_ERROR_DATA.getMessage());
                                setNextApi();
                                CrashHandler.getInstance().writeLog("stepPay exception = " + e.getMessage());
                            }
                        } else {
                            notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                            setNextApi();
                        }
                    } else {
                        notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                        setNextApi();
                    }
                }
            });
        }
    }

    /**
     * Handles code 2. The cache key is the token string followed by the pay type, e.g. token
     * "ab12" and type 4 give "ab124"; a hit copies the stored PayRecord into cryptoConfig and
     * skips the network call.
     */
    @Override
    protected void doGetParams() {
        Logger.logFifth("doGetParams start");
        boolean hasPayParams = false;
        String token = cryptoConfig.getToken();
        int payType = cryptoConfig.getPayType();
        String urlPre = "?appid=" + cryptoConfig.getAppId() + "&info=";
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("paytypeid", String.valueOf(payType));
            json.put("packagename", activity.getPackageName());
        } catch (JSONException jsonexception) {
            Logger.logFourth("doGetParams jsonexception = " + jsonexception.getMessage());
            notifyException(ErrorCode.DATA_EXCEPTION.getMessage());
            jsonexception.printStackTrace();
            CrashHandler.getInstance().writeLog("doGetParams jsonexception = " + jsonexception.getMessage());
            return;
        }
        Logger.logSecond("doGetParams jsonObject = " + json.toString());
        String encrypt = encrypt("doGetParams", json.toString());
        String doGetParams = ApiUrls.aesSecondUrl + urlPre + encrypt;
        // The reset comes after token and pay type were copied into locals, and before a cache hit
        // refills the fields.
        cryptoConfig.reset();
        String ID = token + payType;
        if (recordCache.containsKey(ID)) {
            PayRecord hashValue = recordCache.get(ID);
            cryptoConfig.setPayUrl(hashValue.getImgUrl());
            cryptoConfig.setIsOpen(hashValue.getOpenUrl());
            cryptoConfig.setPayExtra(hashValue.getAliImgId());
            cryptoConfig.setPayToken(hashValue.getPayToken());
            cryptoConfig.setWxAppId(hashValue.getWxAppId());
            cryptoConfig.setSdkFlag(hashValue.getSdkFlag());
            cryptoConfig.setJson(hashValue.getPayJson());
            cryptoConfig.setPlugin(hashValue.getExtraInfo());
            hasPayParams = true;
            Logger.logSecond("doGetParams hash value = " + hashValue.toString());
        }
        Logger.logSecond("doGetParams secondPay = " + hasPayParams);
        getPayParams(doGetParams, hasPayParams);
    }

    /**
     * With hasPayParams true the cached values are already in cryptoConfig and code 4 is posted at
     * once; otherwise the fetched paramlist is parsed, stored in recordCache, and then code 4 is
     * posted.
     */
    @Override
    protected void getPayParams(String url, boolean hasPayParams) {
        if (hasPayParams) {
            sendGetParams();
        } else {
            Logger.logBase("doGetParams url = " + url);
            postRequest("doGetParams", url, new RequestCallback() {
                @Override
                public void onFailure() {
                    // Unlike the token and step calls, no failure here calls setNextApi.
                    notifyException(ErrorCode.GET_PAY_PARAM_FAILED.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String result = response.body().string();
                        Logger.logBase("getPayParam onResponse result = " + result);
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.getString("flag").equals("1")) {
                                    String decrypt = decrypt("doGetParams", json.getString("msg"));
                                    if (!TextUtils.isEmpty(decrypt)) {
                                        if (isJsonObject(decrypt)) {
                                            JSONArray array = new JSONObject(decrypt).getJSONArray("paramlist");
                                            Logger.logBase("getPayParam array = " + array.toString());
                                            parseParamList(array);
                                            // The key is rebuilt from cryptoConfig when the reply
                                            // arrives, so it reflects the token and type held at
                                            // that moment.
                                            String id = cryptoConfig.getToken() + cryptoConfig.getPayType();
                                            PayRecord payInfo = new PayRecord(cryptoConfig.getSdkFlag(),
                                                    cryptoConfig.getPayUrl(), cryptoConfig.getIsOpen(),
                                                    cryptoConfig.getWxAppId(), cryptoConfig.getPayToken(),
                                                    cryptoConfig.getJson(), cryptoConfig.getPayExtra(),
                                                    cryptoConfig.getPlugin());
                                            recordCache.put(id, payInfo);
                                            sendGetParams();
                                        } else {
                                            notifyException(ErrorCode.DEFAULT_ERROR.getMessage());
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil2.showToast(activity, decrypt);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    Logger.logThird("getPayParams onResponse result = " + result);
                                    final String MSG = json.getString("msg");
                                    if (MSG.contains("非法交易")) {
                                        notifyException(ErrorCode.DEFAULT_ERROR.getMessage());
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil2.showToast(activity, MSG);
                                            }
                                        });
                                    } else {
                                        notifyException(ErrorCode.GET_PAY_PARAM_FAILED.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                Logger.logFourth("getPayParams onResponse exception = " + e.getMessage());
                                notifyException(ErrorCode.RETURN_ERROR_DATA.getMessage());
                                e.printStackTrace();
                                CrashHandler.getInstance().writeLog("getPayParams onResponse exception = " + e.getMessage());
                            }
                        } else {
                            notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                        }
                    } else {
                        notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Fetches a fresh server list. The prefs are cleared first; the nonce is the MD5 of the
     * current time formatted to the second as yyyyMMddHHmmss, and the payload holding the
     * upper-cased system name as SysFlag is DES-encrypted under the fixed prefix plus that nonce.
     * Both go as the info and nonce query values to the list URL for the system name.
     */
    @Override
    protected void initServicesParams(boolean isStep) {
        Logger.logFifth("initServicesParams start");
        clearPrefs();
        Date date = new Date();
        String timeRand = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        String nonce = Md5Util.md5(timeRand);
        final String DESC_PRI = "DES_KEY_PREFIX" + nonce;
        JSONObject json = new JSONObject();
        try {
            json.put("SysFlag", cryptoConfig.getSystemName().toUpperCase());
        } catch (JSONException e) {
            // If SysFlag cannot be put, the error is reported but the request still goes out with
            // an empty JSON object encrypted.
            e.printStackTrace();
            Logger.logFourth("initServicesParams JSONException = " + e.getMessage());
            notifyException(ErrorCode.DATA_EXCEPTION.getMessage());
            CrashHandler.getInstance().writeLog("initServicesParams JSONException = " + e.getMessage());
        }
        String encrypt = DesUtil.encrypt(DESC_PRI, json.toString());
        String info = String.format("info=%s", encrypt);
        String nonceInfo = String.format("&nonce=%s", nonce);
        String url = getServerListUrl(cryptoConfig.getSystemName()) + "?" + info + nonceInfo;
        Logger.logBase("initServicesParams url = " + url);
        getServices(isStep, url);
    }

    /**
     * Every outcome other than a flag of "1" ends in useFallbackHost, so the caller's path
     * continues with either the fetched list or the fallback host. On success only the encrypted
     * msg and the server's nonce are stored; syncServerList decrypts and applies them on the
     * re-entered call.
     */
    @Override
    protected void getServices(boolean isStep, String url) {
        postRequest("GetServices", url, new RequestCallback() {
            @Override
            public void onFailure() {
                useFallbackHost(isStep);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    Logger.logBase("getServices onResponse result = " + result);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String flag = jsonObject.getString("flag");
                            if (flag.equals("1")) {
                                Logger.logFifth("getServices onResponse Success");
                                // The nonce stored is the one in the reply, not the one sent, and
                                // later decryption uses the prefix plus this value.
                                String nonce = jsonObject.getString("nonce");
                                String msg = jsonObject.getString("msg");
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("PaySdkMsg", msg);
                                editor.putString("PaySdkNonce", nonce);
                                editor.apply();
                                sendServicesMessage(isStep);
                            } else {
                                Logger.logThird("getServices onResponse result = " + jsonObject.toString());
                                useFallbackHost(isStep);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logFourth("getServices onResponse Exception = " + e.getMessage());
                            useFallbackHost(isStep);
                            CrashHandler.getInstance().writeLog("getServices onResponse Exception = " + e.getMessage());
                        }
                    } else {
                        useFallbackHost(isStep);
                    }
                } else {
                    useFallbackHost(isStep);
                }
            }
        });
    }

    /**
     * Copies each paramcode and paramvalue pair into the matching cryptoConfig field; unknown
     * codes are ignored and a repeated code keeps its last value. A missing key throws
     * JSONException, which both callers report as RETURN_ERROR_DATA.
     */
    private void parseParamList(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String paramCode = jsonObject.getString("paramcode");
            String paramValue = jsonObject.getString("paramvalue");
            switch (paramCode) {
                case "imgid":
                    cryptoConfig.setPayExtra(paramValue);
                    break;
                case "wxappid":
                    cryptoConfig.setWxAppId(paramValue);
                    break;
                case "img":
                    cryptoConfig.setPayUrl(paramValue);
                    break;
                case "isopen":
                    cryptoConfig.setIsOpen(paramValue);
                    break;
                case "payToken":
                    cryptoConfig.setPayToken(paramValue);
                    break;
                case "sdkflag":
                    cryptoConfig.setSdkFlag(paramValue);
                    break;
                case "json":
                    cryptoConfig.setJson(paramValue);
                    break;
                case "aliurl":
                    cryptoConfig.setPayParam(paramValue);
                    break;
                case "plugin":
                    cryptoConfig.setPlugin(paramValue);
                    break;
            }
        }
    }

    /**
     * Reads the cached server list. When it was just fetched, the current server is applied;
     * otherwise the list is fetched again once it is missing or its sync time has passed.
     */
    private boolean syncServerList(String tag, boolean isFetched, boolean isStep) {
        // Returns true only when the caller may send its request now; each refetch path returns
        // false, because getServices re-enters later with isFetched true.
        boolean isServices = false;
        String nextSync = null;
        String msg = prefs.getString("PaySdkMsg", null);
        String nonce = prefs.getString("PaySdkNonce", null);
        try {
            JSONArray servers;
            if (!TextUtils.isEmpty(msg)) {
                // The key is the fixed prefix plus the nonce the list server sent.
                String decrypt = DesUtil.decrypt("DES_KEY_PREFIX" + nonce, msg);
                if (!TextUtils.isEmpty(decrypt)) {
                    if (!isJsonObject(decrypt)) {
                        clearPrefs();
                        servers = null;
                    } else {
                        JSONObject msgObject = new JSONObject(decrypt);
                        Logger.logFirst(" msgObject = " + msgObject.toString());
                        String syncTime = msgObject.getString("nextSync");
                        servers = msgObject.getJSONArray("servers");
                        // A list saved for another system name (compared case-insensitively) is
                        // discarded, which leaves nextSync null and forces a refetch on the normal
                        // path.
                        if (msgObject.getString("name").toUpperCase().equals(cryptoConfig.getSystemName().toUpperCase())) {
                            nextSync = syncTime;
                        } else {
                            clearPrefs();
                            servers = null;
                        }
                    }
                } else {
                    clearPrefs();
                    // Right after a fetch, a list that cannot be decrypted is reported as
                    // RETURN_ERROR_DATA and the request is dropped; on a normal call it only leads
                    // to a refetch.
                    if (isFetched) {
                        notifyException(ErrorCode.RETURN_ERROR_DATA.getMessage());
                        return isServices;
                    }
                    servers = null;
                }
            } else {
                servers = null;
            }
            // After a fetch or fallback the request goes ahead either way: a valid list sets the
            // base to the server at the stored index, while with none the base stays as
            // initBaseUrls last set it, such as the fallback host.
            if (isFetched) {
                if (servers != null && !TextUtils.isEmpty(nextSync)) {
                    Logger.logFirst(tag + " servers = " + servers);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("PaySdkServersSum", servers.length());
                    // The index defaults to 0 when none is stored, which starts the rotation at
                    // servers[0].
                    int current = prefs.getInt("PaySdkServersCurrent", 0);
                    ApiUrls.initBaseUrls((String) servers.get(current));
                    editor.putInt("PaySdkServersCurrent", current);
                    editor.apply();
                    isServices = true;
                } else {
                    Logger.logFifth(tag + " servers = null");
                    isServices = true;
                }
            } else {
                boolean expired;
                if (!TextUtils.isEmpty(nextSync)) {
                    // nextSync is parsed as local time in yyyy-MM-dd HH:mm:ss; a value one minute
                    // ahead keeps the cache, and one equal to now already counts as expired. A bad
                    // format throws ParseException and is reported as DATA_EXCEPTION.
                    long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nextSync).getTime();
                    expired = new Date().getTime() >= time;
                } else {
                    expired = true;
                }
                if (expired) {
                    initServicesParams(isStep);
                } else if (TextUtils.isEmpty((String) servers.get(0))) {
                    initServicesParams(isStep);
                } else {
                    // A base URL that is already set, possibly moved on by setNextApi, is kept;
                    // the stored list is applied only when no base is set yet.
                    if (TextUtils.isEmpty(ApiUrls.baseUrl)) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("PaySdkServersSum", servers.length());
                        int current = prefs.getInt("PaySdkServersCurrent", 0);
                        ApiUrls.initBaseUrls((String) servers.get(current));
                        editor.putInt("PaySdkServersCurrent", current);
                        editor.apply();
                    }
                    isServices = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logFourth(tag + " JSONParse failure = " + e.getMessage());
            notifyException(ErrorCode.DATA_EXCEPTION.getMessage());
            CrashHandler.getInstance().writeLog(tag + " JSONParse failure = " + e.getMessage());
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.logFourth(tag + " syncParse failure = " + e.getMessage());
            notifyException(ErrorCode.DATA_EXCEPTION.getMessage());
            CrashHandler.getInstance().writeLog(tag + " syncParse failure = " + e.getMessage());
        }
        return isServices;
    }

    /**
     * Only types 3 and 4 have an app check, through AppInstallUtils.isWeChatInstalled and
     * isAliPayInstalled; every other type passes. A missing type-4 app during a pilot run clears
     * the pilot flag and returns false with no error callback, so the automatic selection in
     * getPayTypes stops quietly.
     */
    private boolean checkPayAvailable(int payType) {
        boolean available = false;
        if (payType == 3 && !AppInstallUtils.isWeChatInstalled(activity)) {
            Logger.logFifth("getPayParam Find Not WeChat");
            notifyException(ErrorCode.WECHAT_NOT_AVAILABLE.getMessage());
        } else if (payType == 4 && !AppInstallUtils.isAliPayInstalled(activity)) {
            if (cryptoConfig.isPilotRun()) {
                cryptoConfig.setPilotRun(false);
            } else {
                Logger.logFifth("getPayParam Find Not AliPay");
                notifyException(ErrorCode.ALIPAY_NOT_AVAILABLE.getMessage());
            }
        } else {
            available = true;
        }
        return available;
    }

    /**
     * Re-enters the interrupted path with arg1 1, meaning a list was just fetched or the fallback
     * applied: code 128 goes to doStep, code 16 to doGetToken.
     */
    private void sendServicesMessage(boolean isStep) {
        if (isStep) {
            sendMessage(128, 1);
        } else {
            sendMessage(16, 1);
        }
    }

    /**
     * Builds the "?appid=" and "&info=" query for both the token and step calls, with isStep
     * choosing the encryption tag and adding ext_paytype. Missing order fields throw a
     * RuntimeException on the worker thread instead of a callback; a null JSON or an empty
     * encryption result gives a null query.
     */
    private String buildTokenUrl(boolean isStep) {
        Logger.logBase("initTokenOrStepParams start params = " + activeTokenParam.toString());
        if (!isTokenParamValid()) {
            throw new RuntimeException((isStep ? "Step" : "Get Token") + " Params is error!");
        }
        String urlPre = "?appid=" + cryptoConfig.getAppId() + "&info=";
        JSONObject json = composeTokenJson(isStep);
        String url;
        if (json == null) {
            url = null;
        } else {
            Logger.logSecond((isStep ? "Step" : "Get Token") + " object = " + json.toString());
            // org.json escapes each slash as "\/", so a value "a/b" is serialized as "a\/b"; the
            // replace restores plain slashes before encryption.
            String encrypt = encrypt(isStep ? "stepPay" : "getToken", json.toString().replace("\\/", "/"));
            url = TextUtils.isEmpty(encrypt) ? null : urlPre + encrypt;
        }
        return url;
    }

    /**
     * Maps the four known system names, compared in lowercase, to their server-list endpoints; any
     * other name yields null.
     */
    private String getServerListUrl(String systemName) {
        String name = systemName.toLowerCase();
        return name.equals("jft") ? "https://list-a.example/sdk/serverlistNew"
                : name.equals("yhb") ? "https://list-b.example/sdk/serverlistNew"
                : name.equals("yzf") ? "https://list-c.example/sdk/serverlistNew"
                : name.equals("wsf") ? "https://list-d.example/sdk/serverlistNew" : null;
    }

    /**
     * Extends the order JSON with the SDK version, a device summary, the package name and, for
     * steps, the pay type. If any put fails it reports DATA_EXCEPTION and returns null, which
     * makes buildTokenUrl return null.
     */
    private JSONObject composeTokenJson(boolean isStep) {
        JSONObject json;
        try {
            json = activeTokenParam.toJson();
            json.put("ext_sdkversion", "2.3.2.1");
            String model = Build.MODEL;
            int sdkInt = Build.VERSION.SDK_INT;
            String release = Build.VERSION.RELEASE;
            String manufacturer = Build.MANUFACTURER;
            TelephonyManager telephonyManager;
            String lineNumber;
            try {
                // The phone number is read only when READ_PHONE_STATE is granted and a SIM serial
                // is present; otherwise TELEPHONE is sent empty.
                if (activity.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE",
                        activity.getPackageName()) == PackageManager.PERMISSION_GRANTED
                        && !TextUtils.isEmpty((telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                        .getSimSerialNumber())) {
                    lineNumber = telephonyManager.getLine1Number();
                } else {
                    lineNumber = "";
                }
            } catch (SecurityException e) {
                // Android 10 and later keep the SIM serial from apps that hold only READ_PHONE_STATE.
                lineNumber = "";
            }
            // e.g. model M, SDK 30, release 11, maker F and no number give "MODEL=M SDK=30
            // RELEASE=11 FAC=F TELEPHONE=".
            json.put("ext_device",
                    String.format("MODEL=%s SDK=%d RELEASE=%s FAC=%s TELEPHONE=%s", model, sdkInt, release,
                            manufacturer, lineNumber));
            json.put("packagename", activity.getPackageName());
            if (isStep) {
                json.put("ext_paytype", cryptoConfig.getPayType());
            }
        } catch (JSONException e) {
            Logger.logFourth("composeTokenJson JSONException = " + e.getMessage());
            notifyException(ErrorCode.DATA_EXCEPTION.getMessage());
            e.printStackTrace();
            CrashHandler.getInstance().writeLog("composeTokenJson JSONException = " + e.getMessage());
            json = null;
        }
        return json;
    }

    /**
     * Posts code 128 directly, with arg1 0, only when NetworkUtils reports a connection; otherwise
     * NET_WORK_NOT_AVAILABLE is reported and nothing is queued.
     */
    private void startIfNetworkAvailable() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            handler.sendEmptyMessage(128);
        } else {
            Logger.logFifth("getToken network not available");
            notifyException(ErrorCode.NET_WORK_NOT_AVAILABLE.getMessage());
        }
    }

    private void saveToken(String token) {
        // The token from getToken or stepPay replaces the one in cryptoConfig, which also forms
        // the recordCache key in doGetParams.
        cryptoConfig.setToken(token);
    }

    /**
     * Uses the same four system names as getServerListUrl, each mapped to a ServerHosts field;
     * other names give null, which setPayParam stores as ApiUrls.fallbackUrl.
     */
    private String getFallbackHost(String systemName) {
        String name = systemName.toLowerCase();
        return name.equals("jft") ? ServerHosts.primaryHost : name.equals("yhb") ? ServerHosts.secondaryHost
                : name.equals("yzf") ? ServerHosts.tertiaryHost : name.equals("wsf") ? ServerHosts.fallbackHost : null;
    }

    private boolean isTokenParamValid() {
        // All eight order fields must be non-empty, or buildTokenUrl throws.
        return allNotEmpty(activeTokenParam.getUserCode(), activeTokenParam.getOrderNo(), activeTokenParam.getMoney(),
                activeTokenParam.getNotifyUrl(), activeTokenParam.getReturnUrl(), activeTokenParam.getOrderTime(),
                activeTokenParam.getProduct(), activeTokenParam.getSign());
    }

    private void sendPayMessage() {
        // Code 1 runs initGetPayType on the worker thread.
        handler.sendEmptyMessage(1);
    }

    private void runPayOnUiThread() {
        // openPayPageTask loads views and starts activities, so it is posted to the UI thread.
        activity.runOnUiThread(openPayPageTask);
    }

    private void initPayStatus() {
        // Queries the order status at most once per opened page: only when openPayPageTask set the
        // start mark and testMode is on. The mark is cleared first, and nothing is sent without a
        // token.
        if (!cryptoConfig.isStarted() || !testMode) {
            return;
        }
        cryptoConfig.setStarted(false);
        Logger.logFifth("initPayStatus start");
        String url;
        if (!TextUtils.isEmpty(cryptoConfig.getToken())) {
            url = ApiUrls.tokenQueryUrl + "?token=" + cryptoConfig.getToken();
            Logger.logBase("initPayStatus url = " + url);
            getPayStatus(url);
        }
    }

    /**
     * Success here is the flag "success", not "1" as in the other calls; msg must be an integer
     * status passed to notifyStatus, where "1" is logged as success. A non-numeric msg throws and
     * is reported as RETURN_ERROR_DATA.
     */
    @Override
    protected void getPayStatus(String url) {
        postRequest("getPayStatusl", url, new RequestCallback() {
            @Override
            public void onFailure() {
                notifyException(ErrorCode.GET_PAY_STATUS_FAILED.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    final String result = response.body().string();
                    Logger.logBase("getPayStatus onResponse result = " + result);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String flag = json.getString("flag");
                            if (flag.equals("success")) {
                                String status = json.getString("msg");
                                int payStatus = Integer.parseInt(status);
                                notifyStatus(payStatus);
                                if (status.equals("1")) {
                                    Logger.logFifth("getPayStatus onResponse success");
                                } else {
                                    Logger.logFifth("getPayStatus onResponse failure");
                                }
                            } else {
                                Logger.logThird("getPayStatus onResponse failure response = " + json.toString());
                                notifyException(ErrorCode.GET_PAY_STATUS_FAILED.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logFourth("getPayStatus onResponse failure with error = " + e.getMessage());
                            notifyException(ErrorCode.RETURN_ERROR_DATA.getMessage());
                            CrashHandler.getInstance().writeLog("getPayStatus onResponse failure with error = " + e.getMessage());
                        }
                    } else {
                        notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                    }
                } else {
                    notifyException(ErrorCode.SERVER_CONNECTION_EXCEPTION.getMessage());
                }
            }
        });
    }

    private void sendGetParams() {
        // Code 4 leads to runPayOnUiThread and the page opener.
        sendEmpty(4);
    }

    private void stepPay() {
        // Builds the step query with ext_paytype and hands it to stepPay(String).
        String url = buildTokenUrl(true);
        stepPay(url);
    }

    /**
     * Runs on the worker thread's looper and maps what-codes to steps: 1 pay types, 2 pay params,
     * 4 open page, 8 finished, 16 token path, 32 status query, 128 step path.
     */
    private class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case 1:
                    initGetPayType();
                    break;
                case 4:
                    runPayOnUiThread();
                    break;
                case 32:
                    initPayStatus();
                    break;
                case 16:
                    // sendEmptyMessage leaves arg1 at 0, so only sendServicesMessage posts arrive
                    // here as fetched.
                    boolean isInit = msg.arg1 == 1;
                    doGetToken(isInit);
                    break;
                case 8:
                    // Code 8 follows getPayTypes storing the item list, immediately or after the
                    // pilot-run delay.
                    notifyFinished();
                    break;
                case 2:
                    doGetParams();
                    break;
                case 128:
                    boolean isCreate = msg.arg1 == 1;
                    doStep(isCreate);
                    break;
            }
        }
    }
}
