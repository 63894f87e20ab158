/*
 * Runs a payment through PayFacade against a local GatewayServer that holds one merchant, and
 * prints what each payment type opens. The gateway address goes into ServerHosts.primaryHost
 * before the facade is built. Types 11, 12 and 3 run in turn, with type 3 run after a package is
 * installed. The page activity that type 3 starts is then driven through invoke and click, and a
 * status listener collects the first status. The facade is released and the gateway stopped at the
 * end.
 */
package sdk.pay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import paygateway.GatewayServer;
import sdk.pay.callback.ExceptionListener;
import sdk.pay.callback.StatusListener;
import sdk.pay.config.ServerHosts;
import sdk.pay.launch.TokenParam;
import sdk.pay.util.AesUtil;

/** Drives a payment against the gateway stand-in and prints what opened and the status. */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    /**
     * The same app id, key and vector are registered with the gateway and passed to the facade, so
     * both ends share them.
     */
    static final String APP_ID = "M10086";
    static final String KEY = "0123456789abcdef";
    static final String VECTOR = "fedcba9876543210";

    @Test
    public void run() throws Exception {
        GatewayServer gateway = new GatewayServer();
        gateway.addMerchant(APP_ID, KEY, VECTOR);
        ServerHosts.primaryHost = gateway.getAddress();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> seen = new ArrayList<String>();
        // Exception codes that the facade reports are kept in seen and printed at the end.
        PayFacade facade = new PayFacade(activity, APP_ID, KEY, VECTOR, "jft", new ExceptionListener() {
            public void onPayException(String statusCode) {
                seen.add("exception: " + statusCode);
            }
        }, true);

        TokenParam param = new TokenParam();
        param.setUserCode("u-42");
        param.setOrderNo("cp-1001");
        param.setMoney("6.00");
        param.setProduct("Gem");
        param.setNotifyUrl(gateway.getAddress() + "/notify");
        param.setReturnUrl(gateway.getAddress() + "/return");
        param.setOrderTime("20261212080000");
        param.setSign("signed");

        facade.onPaymentResult(param, 11);
        String page = null;
        // Polls up to 500 rounds of at least 10 ms each until the controller's WebView has loaded
        // a URL; the cast assumes payImpl is a PayRequestController.
        for (int i = 0; i < 500 && page == null; i++) {
            idle();
            page = ((ShadowWebView) shadowOf(((PayRequestController) facade.payImpl).webView)).getLastLoadedUrl();
        }
        System.out.println("type 11: in-app pay view loaded " + page);

        facade.onPaymentResult(param, 12);
        Intent browser = nextStarted(activity);
        System.out.println("type 12: browser started " + browser.getAction() + " " + browser.getData());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers the package with the shadow package manager so that payment type 3 runs with
        // it installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        facade.onPaymentResult(param, 3);
        Intent page3 = nextStarted(activity);
        System.out.println("isopen order: opened " + page3.getComponent().getShortClassName() + " with " + page3.getStringExtra("url"));

        // Building the activity from the started intent gives it the url extra that was printed
        // above.
        PayWebViewActivity payPage = Robolectric.buildActivity(PayWebViewActivity.class, page3).setup().get();
        shadowOf(payPage.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String share = new JSONObject().put("paramList", new JSONObject().put("type", "7")
                .put("url", "http://127.0.0.1/share").toString()).toString();
        // The share request is JSON whose paramList is itself a JSON string; before invoke gets
        // it, it is encrypted with AesUtil, Base64-encoded without line breaks, and has +, / and =
        // replaced by -, _ and ~.
        payPage.invoke(Base64.encodeToString(AesUtil.encrypt(share, "", ""), Base64.NO_WRAP)
                .replace("+", "-").replace("/", "_").replace("=", "~"));
        Intent shared = shadowOf(payPage).getNextStartedActivity();
        System.out.println("pay page invoke: share route started " + shared.getComponent().getClassName()
                + " with " + shared.getStringExtra(Intent.EXTRA_TEXT) + ", page finishing: " + payPage.isFinishing());
        payPage.click("weixin://wxpay/bizpayurl?pr=cp1001");
        idle();
        // After the main looper is idled, the started intent is read from the application's
        // shadow.
        System.out.println("pay page click: pay scheme opened " + shadowOf(payPage.getApplication()).getNextStartedActivity().getDataString());
        System.out.println("token fields sent: " + param.toJson());

        final List<Integer> statuses = new ArrayList<Integer>();
        // The listener is set only after all three payments, and the loop waits up to 500 rounds
        // for its first status.
        facade.setStatusListener(new StatusListener() {
            public void onPayStatus(int status) {
                statuses.add(status);
            }
        });
        for (int i = 0; i < 500 && statuses.isEmpty(); i++) {
            idle();
        }
        System.out.println("status after the started payment: " + statuses + " (0 = unpaid)");
        System.out.println("exceptions reported: " + seen);
        facade.release();
        gateway.stop();
    }

    static void idle() throws InterruptedException {
        // Runs pending main-looper tasks, then sleeps so that work on other threads can post more.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent intent = null;
        // Returns null if no activity was started within 500 rounds.
        for (int i = 0; i < 500 && intent == null; i++) {
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }
}
