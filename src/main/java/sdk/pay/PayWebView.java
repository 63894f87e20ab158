/*
 * A WebView that either hands app-scheme payment URLs straight to PayStarter through one reused
 * WapPay, or loads ordinary pages and intercepts their navigations. Both of its clients cancel the
 * load on any SSL error. After a started payment completes, cleanupCallback turns JavaScript off
 * and clears the cache, and loadPayUrl turns JavaScript back on for the next call.
 */
package sdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import sdk.pay.base.BasePayment;
import sdk.pay.launch.PayInfo;
import sdk.pay.launch.PayStarter;
import sdk.pay.launch.WapPay;
import sdk.pay.util.Logger;

final class PayWebView extends WebView{

    private PageClient pageClient;
    private SslClient sslClient;
    private PayInfo payInfo;
    private WapPay wapPay;
    private BasePayment.CompleteListener cleanupCallback;

    /**
     * Installed when the URL is itself a pay scheme; its only job is to cancel loads with SSL
     * errors.
     */
    private class SslClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.logBase("onReceivedSslError SslError = " + error.getUrl());
            handler.cancel();
        }
    }

    private class PageClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.logBase("onReceivedSslError SslError = " + error.getUrl());
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Lifts the network-image block that configureSettings set, on the first navigation
            // that is intercepted.
            view.getSettings().setBlockNetworkImage(false);
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                Logger.logFifth("setLoadsImagesAutomatically");
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            boolean handled = false;
            Logger.logBase("shouldOverrideUrlLoading url = " + url);
            // Returning true keeps the WebView from loading the app URL and starts the payment
            // instead.
            if (isPayScheme(url)) {
                wapPay.setUrl(url);
                PayStarter.start(cleanupCallback, wapPay);
                handled = true;
            }else if (url.contains("scheme=")) {
                String shortUrl = URLDecoder.decode(url.substring(url.indexOf("scheme=") + "scheme=".length()));
                Logger.logBase("shortUrl = " + shortUrl);
                wapPay.setUrl(shortUrl);
                PayStarter.start(cleanupCallback, wapPay);
                handled = true;
            } else if (payInfo != null) {
                String aliUrl = payInfo.getPayParam();
                String aliImgId = payInfo.getPayExtra();
                if (! TextUtils.isEmpty(aliImgId) && ! TextUtils.isEmpty(aliUrl)) {
                    Logger.logBase(String.format("aliUrl %s, aliImgId %s", aliUrl, aliImgId));
                    // navigate to the URL held in the value of the element with that id
                    PayWebView.this.loadUrl("javascript:window.location.href=document.getElementById('" + payInfo.getPayExtra() + "').value");
                }
            }
            return handled;
        }
    }

    public PayWebView(Context activity, PayInfo info) {
        // The application context ties the view to the application rather than to the activity
        // that was passed in.
        super(activity.getApplicationContext());
        payInfo = info;
        configureSettings();
        initCleanupCallback();
    }

    private void initCleanupCallback() {
        cleanupCallback = new BasePayment.CompleteListener() {
            @Override
            public void onComplete() {
                getSettings().setJavaScriptEnabled(false);
                clearCache(true);
            }
        };
    }

    /**
     * Matches one substring test and four prefix tests; a match means the URL is started as a
     * payment rather than loaded.
     */
    private boolean isPayScheme(String url) {
        return url.startsWith("alipays://")
                || url.contains("alipayqr")
                || url.startsWith("intent://")
                || url.startsWith("weixin://")
                || url.startsWith("mqqapi:");
    }

    @SuppressLint("JavascriptInterface")
    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(false);
        // Network images start blocked and are unblocked in PageClient.shouldOverrideUrlLoading.
        settings.setBlockNetworkImage(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Before KitKat, automatic image loading starts off and is switched on during the first
        // intercepted navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkLoads(false);
        pageClient = new PageClient();
        sslClient = new SslClient();
    }

    /**
     * The first call creates wapPay with the view's context; later calls reuse it and only update
     * the URL and pilot flag. JavaScript is re-enabled because cleanupCallback may have turned it
     * off.
     */
    public void loadPayUrl(String url, boolean pilotRun) {
        Logger.logBase("loadUrl url = " + url);
        getSettings().setJavaScriptEnabled(true);
        boolean isPayUrl = isPayScheme(url);
        if (wapPay == null) {
            wapPay = new WapPay(url, pilotRun, getContext());
        }else {
            wapPay.setUrl(url);
            wapPay.setPilotRun(pilotRun);
        }
        // A pay-scheme URL is never loaded into the view; the client is switched so only SSL
        // handling applies.
        if (isPayUrl) {
            setWebViewClient(sslClient);
            PayStarter.start(cleanupCallback, wapPay);
        }else {
            setWebViewClient(pageClient);
            loadUrl(url);
        }
    }
}
