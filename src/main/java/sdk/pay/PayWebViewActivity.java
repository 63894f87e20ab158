/*
 * Shows the page at the "url" extra in a WebView and exposes this activity to page scripts under
 * two names. The bridge methods click and invoke act only while the current page has the same
 * scheme and authority as that launch URL. click loads the given URL through a PayWebView that is
 * never added to a layout; invoke starts the weChatPay handler once storage permission is held,
 * otherwise it asks for permission and resumes in onPermissionsGranted. Any completed payment
 * calls onComplete, which dismisses the progress dialog and finishes the activity.
 */
package sdk.pay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.List;

import sdk.pay.base.BasePayment;
import sdk.pay.easypermissions.EasyPermissions;
import sdk.pay.launch.IntentLauncher;
import sdk.pay.launch.PayStarter;
import sdk.pay.launch.WeChatShareHandler;
import sdk.pay.util.CrashHandler;
import sdk.pay.util.FileUtil;
import sdk.pay.util.Logger;
import sdk.pay.util.ToastUtil2;

public class PayWebViewActivity extends FragmentActivity implements BasePayment.CompleteListener, EasyPermissions.PermissionCallbacks {

    private WebView webView;
    private PayWebView payWebView;
    /**
     * Volatile because onPageStarted writes it on the UI thread while the bridge methods read it
     * on the JavaScript bridge thread.
     */
    private volatile String pageUrl;
    protected Dialog progressDialog;
    WeChatShareHandler weChatPay;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, PayWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logBase("onPageStarted url = " + url);
            boolean handled = true;
            // Returning true for these two cases stops the WebView from loading the URL; other
            // URLs fall back to the default WebViewClient result.
            if (url.contains("myun.tenpay")) {
                shareToQQ(url, PayWebViewActivity.this);
            } else if (url.startsWith("weixin")) {
                IntentLauncher.startIntentPay(PayWebViewActivity.this, url, PayWebViewActivity.this);
            }else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageUrl = url;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /** The bridge answers only pages of the pay url's own origin, not pages reached from it. */
    private boolean isPayPage() {
        // Compares scheme and host:port only, so any path or query on the same origin counts as
        // the pay page, while a change of scheme or port does not.
        Uri page = Uri.parse(String.valueOf(pageUrl));
        Uri pay = Uri.parse(String.valueOf(getIntent().getStringExtra("url")));
        return TextUtils.equals(page.getScheme(), pay.getScheme()) && TextUtils.equals(page.getAuthority(), pay.getAuthority());
    }

    private void configureSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
    }

    /**
     * JavaScript bridge calls arrive off the UI thread, so the PayWebView is created and used
     * inside runOnUiThread.
     */
    private void loadPage(final String url) {
        Logger.logFifth("loadUrl ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payWebView == null) {
                    // A null PayInfo means PageClient skips its element-lookup branch for these
                    // loads.
                    payWebView = new PayWebView(PayWebViewActivity.this, null);
                }
                payWebView.loadPayUrl(url, false);
            }
        });
    }

    /**
     * Decodes the whole URL and sends it as plain text to one fixed component. The finally block
     * calls onComplete whether or not the send started, so the activity closes either way after a
     * failure toast.
     */
    private void shareToQQ(final String url, BasePayment.CompleteListener listener) {
        Logger.logBase("shareToFriendQQ url = " + url);
        String shareContent = URLDecoder.decode(url);
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil2.showToast(this, "QQ can't be found!");
            CrashHandler.getInstance().writeLog("PayWebViewActivity shareToFriendQQ Exception e = " + e.getMessage());
        } finally {
            if (listener != null) {
                listener.onComplete();
            }
        }
        Logger.logFifth("shareToFriendQQ end");
    }

    @Override
    public void onComplete() {
        dismissDialog();
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Resumes the payment that invoke postponed while waiting for storage permission.
        if (requestCode == FileUtil.STORAGE_REQUEST_CODE) {
            PayStarter.start(this, weChatPay);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial of write-storage access leads to the settings dialog; other
        // denials leave the payment stopped.
        if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showStorageSettingsDialog();
        }
    }

    /**
     * Runs on the JavaScript bridge thread and returns silently for pages of another origin.
     */
    @JavascriptInterface
    public void click(final String url) {
        if (!isPayPage()) {
            return;
        }
        Logger.logFifth("click !!!!! ");
        showDialog();
        loadPage(url);
    }

    @JavascriptInterface
    public void invoke(String info) {
        if (!isPayPage()) {
            return;
        }
        // The handler is created once and reused afterwards, with only its name updated.
        if (weChatPay == null) {
            weChatPay = new WeChatShareHandler(info, this);
        } else {
            weChatPay.setName(info);
        }
        if (FileUtil.hasStoragePermission(this)) {
            showDialog();
            PayStarter.start(this, weChatPay);
        } else {
            FileUtil.requestStoragePermission(this);
        }
        Logger.logFifth("invoke end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new PayWebViewClient());
        WebSettings webSettings = webView.getSettings();
        configureSettings(webSettings);
        // The same object is registered under both names, so pages can call click and invoke
        // through either one.
        webView.addJavascriptInterface(this, "JHBack");
        webView.addJavascriptInterface(this, "JHMobile");

        String url = getIntent().getStringExtra("url");
        // Set before any page starts so that isPayPage passes for the direct invoke call below.
        pageUrl = url;
        Logger.logFifth("onCreate");
        if (!TextUtils.isEmpty(url)) {
            // URLs with this prefix go straight to invoke, and no content view is set.
            if (url.startsWith("weixin")) {
                Logger.logFifth("invoke");
                invoke(url);
            }else {
                webView.loadUrl(url);
                setContentView(webView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        // payWebView exists only if click was called.
        if (payWebView != null) {
            payWebView.destroy();
        }
    }

    private void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once, cancelable and with an empty title, and reused on
                // later calls.
                if (progressDialog != null) {
                    progressDialog.show();
                } else {
                    progressDialog = ProgressDialog.show(PayWebViewActivity.this, "", "正在支付...", false, true, null);
                }
            }
        });
    }

    private void showStorageSettingsDialog() {
        new AlertDialog.Builder(this).setTitle("请设置存储权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1);
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
