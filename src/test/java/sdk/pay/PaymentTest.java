/*
 * Robolectric tests that run PayFacade against an in-process GatewayServer, checking which page is
 * loaded or started for each pay type, what the status listener gets and which error message
 * reaches the exception listener. setUp points the static primary host at a fresh gateway and
 * clears the static base URL, the static record cache and the "paySdk" preferences, so no test
 * inherits another's server choice or cached parameters. Replies come back asynchronously, so
 * helpers call PayExample.idle in rounds of up to 500 until a page URL or an exception shows up.
 * tearDown releases the facade and stops the gateway.
 */
package sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import paygateway.GatewayServer;
import sdk.pay.callback.ExceptionListener;
import sdk.pay.callback.StatusListener;
import sdk.pay.config.ApiUrls;
import sdk.pay.config.ErrorCode;
import sdk.pay.config.ServerHosts;
import sdk.pay.launch.TokenParam;
import sdk.pay.util.DesUtil;
import testsupport.FixedReplyServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A new gateway per test, registered with the example merchant's id, key and vector.
     */
    private GatewayServer gateway;
    private Activity activity;
    private PayFacade facade;
    /**
     * Every status code passed to onPayException, in arrival order; tests compare it as a whole or
     * by its first entry.
     */
    private final List<String> exceptions = new ArrayList<String>();

    @Before
    public void setUp() throws IOException {
        gateway = new GatewayServer();
        gateway.addMerchant(PayExample.APP_ID, PayExample.KEY, PayExample.VECTOR);
        // These are static, so each test resets them; the stored-server test shows baseUrl ends up
        // holding the chosen server.
        ServerHosts.primaryHost = gateway.getAddress();
        ApiUrls.baseUrl = null;
        BasePayHandler.recordCache.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commit() writes at once, so the cleared preferences are in place before the facade is
        // built.
        activity.getSharedPreferences("paySdk", Context.MODE_PRIVATE).edit().clear().commit();
        facade = facade(PayExample.APP_ID, PayExample.KEY);
    }

    @After
    public void tearDown() {
        facade.release();
        gateway.stop();
    }

    /**
     * Builds a facade whose exception listener feeds the exceptions list; tests call it again
     * after release() to change the app id, the key or the host.
     */
    private PayFacade facade(String appId, String key) {
        return new PayFacade(activity, appId, key, PayExample.VECTOR, "JFT", new ExceptionListener() {
            public void onPayException(String statusCode) {
                exceptions.add(statusCode);
            }
        }, true);
    }

    /**
     * Always the same order number "cp-1", which is why every expected page URL ends in
     * order=cp-1; only the amount varies, and "-5" is the amount the gateway refuses.
     */
    private static TokenParam order(String money) {
        TokenParam param = new TokenParam();
        param.setUserCode("u-42");
        param.setOrderNo("cp-1");
        param.setMoney(money);
        param.setProduct("Gem");
        param.setNotifyUrl("http://127.0.0.1/notify");
        param.setReturnUrl("http://127.0.0.1/return");
        param.setOrderTime("20261212080000");
        param.setSign("signed");
        return param;
    }

    /**
     * Returns null if nothing was loaded within 500 rounds, so a missing page fails the caller's
     * assertEquals instead of hanging; it assumes payImpl is a PayRequestController.
     */
    private String loadedPage() throws InterruptedException {
        String page = null;
        for (int i = 0; i < 500 && page == null; i++) {
            PayExample.idle();
            page = ((ShadowWebView) shadowOf(((PayRequestController) facade.payImpl).webView)).getLastLoadedUrl();
        }
        return page;
    }

    /**
     * Stops as soon as any exception arrives; callers that need more entries poll again
     * themselves.
     */
    private void awaitException() throws InterruptedException {
        for (int i = 0; i < 500 && exceptions.isEmpty(); i++) {
            PayExample.idle();
        }
    }

    /**
     * Type 11 loads the gateway's page in the embedded view, 12 opens it in a browser, and 3, once
     * the package the test installs is present, opens PayWebViewActivity; the denied phone-state
     * permission raises no exception, and the pay type is back to -1.
     */
    @Test
    public void paymentOpensThePayPageByType() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        facade.onPaymentResult(order("6.00"), 11);
        assertEquals(gateway.getAddress() + "/sdk/paypage?order=cp-1&type=11", loadedPage());
        facade.onPaymentResult(order("6.00"), 12);
        Intent browser = PayExample.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(gateway.getAddress() + "/sdk/paypage?order=cp-1&type=12", browser.getDataString());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        facade.onPaymentResult(order("6.00"), 3);
        Intent page = PayExample.nextStarted(activity);
        assertEquals(PayWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(-1, BasePayHandler.cryptoConfig.getPayType());
        assertTrue(exceptions.isEmpty());
    }

    /**
     * The first listener registration reports 0; after the gateway marks the current token paid
     * and the config is flagged started, registering again reports 1, so the list reads "[0, 1]".
     */
    @Test
    public void statusQueriesTheStartedPaymentsToken() throws Exception {
        facade.onPaymentResult(order("6.00"), 11);
        loadedPage();
        final List<Integer> statuses = new ArrayList<Integer>();
        StatusListener listener = new StatusListener() {
            public void onPayStatus(int status) {
                statuses.add(status);
            }
        };
        facade.setStatusListener(listener);
        for (int i = 0; i < 500 && statuses.isEmpty(); i++) {
            PayExample.idle();
        }
        gateway.markPaid(BasePayHandler.cryptoConfig.getToken());
        BasePayHandler.cryptoConfig.setStarted(true);
        facade.setStatusListener(listener);
        for (int i = 0; i < 500 && statuses.size() < 2; i++) {
            PayExample.idle();
        }
        assertEquals("[0, 1]", statuses.toString());
    }

    /**
     * A short key is refused when the facade is built, with a toast whose trailing space is part
     * of the text, and a later pay reports INIT_PARAMS_ERROR exactly once.
     */
    @Test
    public void badConfigIsRefusedAtInitAndPay() throws Exception {
        facade.release();
        facade = facade(PayExample.APP_ID, "short");
        assertEquals("key is error ", ShadowToast.getTextOfLatestToast());
        facade.onPaymentResult(order("6.00"), 11);
        awaitException();
        assertEquals("[" + ErrorCode.INIT_PARAMS_ERROR.getMessage() + "]", exceptions.toString());
    }

    /**
     * With neither app installed, types 3 and 4 each report their own message, in the order they
     * were asked for.
     */
    @Test
    public void missingWeChatOrAlipayStopsThePayment() throws Exception {
        facade.onPaymentResult(order("6.00"), 3);
        awaitException();
        facade.onPaymentResult(order("6.00"), 4);
        for (int i = 0; i < 500 && exceptions.size() < 2; i++) {
            PayExample.idle();
        }
        assertEquals("[未安装微信, 未安装支付宝]", exceptions.toString());
    }

    /**
     * The gateway's refusal of the amount gives STEP_PAY_FAILURE; an unknown merchant id gives
     * DEFAULT_ERROR and a toast with the gateway's text.
     */
    @Test
    public void refusedStepPayIsReported() throws Exception {
        facade.onPaymentResult(order("-5"), 11);
        awaitException();
        assertEquals(ErrorCode.STEP_PAY_FAILURE.getMessage(), exceptions.get(0));
        exceptions.clear();
        facade.release();
        facade = facade("M20000", PayExample.KEY);
        facade.onPaymentResult(order("6.00"), 11);
        awaitException();
        assertEquals(ErrorCode.DEFAULT_ERROR.getMessage(), exceptions.get(0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("非法交易"));
    }

    /**
     * A reply with flag "1" whose msg can't be decrypted gives DECRYPT_EXCEPTION; the facade is
     * rebuilt after the host changes.
     */
    @Test
    public void undecryptableReplyIsReported() throws Exception {
        ServerHosts.primaryHost = FixedReplyServer.start("{\"flag\":\"1\",\"msg\":\"bm90IGEgY2lwaGVy\"}");
        facade.release();
        facade = facade(PayExample.APP_ID, PayExample.KEY);
        facade.onPaymentResult(order("6.00"), 11);
        awaitException();
        assertEquals(ErrorCode.DECRYPT_EXCEPTION.getMessage(), exceptions.get(0));
    }

    /**
     * With no active network the pay stops with NET_WORK_NOT_AVAILABLE.
     */
    @Test
    public void noNetworkIsReported() throws Exception {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        facade.onPaymentResult(order("6.00"), 11);
        awaitException();
        assertEquals(ErrorCode.NET_WORK_NOT_AVAILABLE.getMessage(), exceptions.get(0));
    }

    /**
     * The stored list is DES-encrypted under "DES_KEY_PREFIX" plus the stored nonce and names a
     * server on port 1 first, then the gateway; the first pay fails, the saved index becomes 1 and
     * baseUrl the gateway, so the second pay loads its page.
     */
    @Test
    public void storedServerListMovesToItsNextServer() throws Exception {
        String nonce = "n1";
        JSONObject list = new JSONObject().put("name", "jft").put("nextSync", "2099-01-01 00:00:00")
                .put("servers", new org.json.JSONArray().put("http://127.0.0.1:1").put(gateway.getAddress()));
        activity.getSharedPreferences("paySdk", Context.MODE_PRIVATE).edit()
                .putString("PaySdkMsg", DesUtil.encrypt("DES_KEY_PREFIX" + nonce, list.toString()))
                .putString("PaySdkNonce", nonce).commit();
        facade.onPaymentResult(order("6.00"), 11);
        awaitException();
        assertEquals(ErrorCode.STEP_PAY_FAILURE.getMessage(), exceptions.get(0));
        assertEquals(1, activity.getSharedPreferences("paySdk", Context.MODE_PRIVATE).getInt("PaySdkServersCurrent", 0));
        assertEquals(gateway.getAddress(), ApiUrls.baseUrl);
        facade.onPaymentResult(order("6.00"), 11);
        assertEquals(gateway.getAddress() + "/sdk/paypage?order=cp-1&type=11", loadedPage());
    }

    /**
     * Parameters are cached under token plus type, e.g. token "t" and type 12 give "t12"; with the
     * gateway stopped, choosing 12 again still opens the cached image URL and reports no
     * GET_PAY_PARAM_FAILED.
     */
    @Test
    public void payParametersAreCachedPerTokenAndType() throws Exception {
        facade.onPaymentResult(order("6.00"), 11);
        loadedPage();
        PayRequestController controller = (PayRequestController) facade.payImpl;
        controller.selectPayType(12);
        Intent first = PayExample.nextStarted(activity);
        assertEquals(gateway.getAddress() + "/sdk/paypage?order=cp-1&type=12", first.getDataString());
        String key = BasePayHandler.cryptoConfig.getToken() + 12;
        assertEquals(first.getDataString(), BasePayHandler.recordCache.get(key).getImgUrl());
        assertEquals("0", BasePayHandler.recordCache.get(key).getOpenUrl());
        gateway.stop();
        controller.selectPayType(12);
        assertEquals(first.getDataString(), PayExample.nextStarted(activity).getDataString());
        assertFalse(exceptions.contains(ErrorCode.GET_PAY_PARAM_FAILED.getMessage()));
    }
}
