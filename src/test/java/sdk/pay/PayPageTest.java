/*
 * Robolectric tests that drive the pay web page activity, the share handler, the intent and
 * browser launchers and the token parameter object, asserting which intent each input starts,
 * which permission is asked for and when the page finishes. Helpers build an encrypted share
 * payload, open the page on a given URL and run one share on a fresh activity, returning what it
 * started. A single listener records every completion in a list, so a test can count finished
 * flows, failed ones included. Each test builds its own activities, so that list is the only state
 * carried from step to step.
 */
package sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.pay.base.BasePayment;
import sdk.pay.launch.IntentLauncher;
import sdk.pay.launch.PayInfo;
import sdk.pay.launch.TokenParam;
import sdk.pay.launch.WeChatShareHandler;
import sdk.pay.util.AesUtil;
import sdk.pay.util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
    /**
     * The application context; shadowOf(app) sees activities started from contexts other than the
     * test's activity, such as the pay page's click and the web view's loadPayUrl.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gets one entry per onComplete call; the share test expects five after five handler runs, two
     * of which start nothing, so completion is reported on failure too.
     */
    private final List<String> completed = new ArrayList<String>();
    private final BasePayment.CompleteListener listener = new BasePayment.CompleteListener() {
        public void onComplete() {
            completed.add("done");
        }
    };

    /**
     * Builds the payload the way the handler reads it: paramList holds a nested JSON string, not
     * an object, with url and type; that JSON is AES-encrypted with an empty key and vector,
     * Base64-encoded without line breaks, then +, / and = become -, _ and ~ so it fits in a URL,
     * e.g. a padding "=" ends as "~".
     */
    private static String sharePayload(String type, String url) throws Exception {
        String json = new JSONObject().put("paramList", new JSONObject().put("url", url).put("type", type).toString()).toString();
        return Base64.encodeToString(AesUtil.encrypt(json, "", ""), Base64.NO_WRAP)
                .replace("+", "-").replace("/", "_").replace("=", "~");
    }

    /**
     * setup() runs create, start and resume, so the web view exists and has been given the url
     * extra before the test reads it.
     */
    private PayWebViewActivity page(String url) {
        return Robolectric.buildActivity(PayWebViewActivity.class,
                new Intent(app, PayWebViewActivity.class).putExtra("url", url)).setup().get();
    }

    /**
     * Returns null when the handler started nothing; the last check of the share test relies on
     * this.
     */
    private Intent share(String type, String url) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WeChatShareHandler(sharePayload(type, url), activity).startPay(listener);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The test expects click and invoke to do nothing while the last started page is on another
     * host (no activity, no permission request), and the same click to show a dialog and open the
     * pay URL as ACTION_VIEW once a page on the original host has started.
     */
    @Test
    public void payPageBridgeClickLoadsThePayUrl() throws Exception {
        PayWebViewActivity activity = page("http://127.0.0.1/page");
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView loads no pages, so navigation is simulated by calling the shadow's
        // client directly.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://other.example/page", null);
        activity.click("weixin://wxpay/bizpayurl?pr=abc");
        activity.invoke(sharePayload("5", "http://127.0.0.1/share"));
        // Runs anything click or invoke posted to the main thread, so a posted start can't be
        // missed by the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1/next", null);
        activity.click("weixin://wxpay/bizpayurl?pr=abc");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wxpay/bizpayurl?pr=abc", intent.getDataString());
    }

    /**
     * Without the storage permission, invoke asks for it with request code 1 and keeps the page
     * open; the share starts only once the result arrives, and the percent-escaped URL reaches the
     * intent decoded (%3F to ?, %3D to =).
     */
    @Test
    public void payPageInvokeAsksForStorageThenShares() throws Exception {
        PayWebViewActivity activity = page("http://127.0.0.1/page");
        activity.invoke(sharePayload("5", "http://127.0.0.1/share%3Fa%3D1"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());
        // Granting alone resumes nothing; Robolectric shows no dialog, so the result callback is
        // invoked by hand.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/share?a=1", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    /**
     * With the permission granted before the page opens, no request is made and the share starts
     * at once.
     */
    @Test
    public void payPageInvokeWithStoragePermissionSharesAtOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PayWebViewActivity activity = page("http://127.0.0.1/page");
        activity.invoke(sharePayload("5", "http://127.0.0.1/share"));
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payPageRoutesWeixinAndTenpayLinks() {
        PayWebViewActivity activity = page("http://127.0.0.1/page");
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wxpay/x"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://wxpay/x", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(activity.isFinishing());
        activity = page("http://127.0.0.1/page");
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://myun.tenpay.com/pay%3Fid%3D7"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", intent.getComponent().getPackageName());
        assertEquals("https://myun.tenpay.com/pay?id=7", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next"));
    }

    @Test
    public void shareRouteSavesQrCodeOrSharesImageOrText() throws Exception {
        // FileProvider keeps its path strategies in a static map keyed by authority; clearing it
        // drops entries left by earlier tests in the same JVM, so the provider metadata is read
        // afresh.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File qrDir = new File(Environment.getExternalStorageDirectory(), "qrcode");
        Intent intent = share("3", "http://127.0.0.1/scan");
        assertEquals("com.tencent.mm.ui.LauncherUI", intent.getComponent().getClassName());
        // A length above zero shows image bytes were written, not just a path built; the name is
        // today's date plus "_scan.jpg".
        assertTrue(new File(qrDir, DateUtil.today() + "_scan.jpg").length() > 0);
        intent = share("4", "http://127.0.0.1/image");
        assertEquals("image/*", intent.getType());
        assertEquals("content", ((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(new File(qrDir, DateUtil.today() + "_share.jpg").length() > 0);
        intent = share("7", "http://127.0.0.1/text");
        assertEquals("text/*", intent.getType());
        assertEquals("http://127.0.0.1/text", intent.getStringExtra(Intent.EXTRA_TEXT));
        // One completion per share so far.
        assertEquals(3, completed.size());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This string is not a valid payload, so nothing starts, yet the listener is still called,
        // giving four.
        new WeChatShareHandler("bm90LWEtY2lwaGVy", activity).startPay(listener);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(4, completed.size());
        // With the package's provider entries removed, no content URI can be made for the image,
        // so the type 4 share starts nothing and still counts as the fifth completion.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).providers = null;
        assertNull(share("4", "http://127.0.0.1/image"));
        assertEquals(5, completed.size());
    }

    @Test
    public void launchersStartTheRightApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startIntentPay(activity, "intent://pay#Intent;scheme=alipays;component=a.b/.C;end", listener);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(intent.getComponent());
        assertEquals("alipays://pay", intent.getDataString());
        IntentLauncher.startIntentPay(activity, "intent://bad#Intent;Q.k=v;end", listener);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, completed.size());

        // Two handlers are registered for the same VIEW intent; the launcher trims the spaces
        // around the URL and the test expects the com.android.chrome entry to be chosen.
        for (String pkg : new String[]{"com.android.chrome", "org.other.browser"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/pay")), info);
        }
        new BrowserLauncher(activity).launch(" http://127.0.0.1/pay ");
        assertEquals("com.android.chrome", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // checkActivities(true) makes startActivity throw when nothing resolves, which the
        // launcher turns into the toast; it is reset so later starts in this test don't throw.
        shadowOf(app).checkActivities(true);
        new BrowserLauncher(activity).launch("unknown://pay");
        assertEquals("Browser can't be found!", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        PayWebView webView = new PayWebView(activity, new PayInfo());
        webView.loadPayUrl("alipays://platformapi/startapp?x=1", true);
        assertEquals("alipays://platformapi/startapp?x=1", shadowOf(app).getNextStartedActivity().getDataString());
        webView.loadPayUrl("http://127.0.0.1/page", false);
        ShadowWebView shadow = (ShadowWebView) shadowOf(webView);
        assertEquals("http://127.0.0.1/page", shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/go?scheme=weixin%3A%2F%2Fpay"));
        assertEquals("weixin://pay", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * toJson writes only fields that were set and not empty, plus the fixed p9_paymethod "SDK":
     * three set fields plus that key give four, and the empty order number leaves p2_order out.
     */
    @Test
    public void tokenParamJsonHoldsOnlyTheGivenFields() throws Exception {
        TokenParam param = new TokenParam();
        param.setUserCode("u-42");
        param.setMoney("6.00");
        param.setProduct("Gem");
        param.setOrderNo("");
        JSONObject json = param.toJson();
        assertEquals("u-42", json.getString("p1_usercode"));
        assertEquals("6.00", json.getString("p3_money"));
        assertEquals("Gem", json.getString("p18_product"));
        assertEquals("SDK", json.getString("p9_paymethod"));
        assertFalse(json.has("p2_order"));
        assertEquals(4, json.length());
    }
}
