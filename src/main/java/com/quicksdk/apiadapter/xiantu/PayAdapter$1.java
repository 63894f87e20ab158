package com.quicksdk.apiadapter.xiantu;

import android.text.TextUtils;

import com.weldatra.open.PayCallback;

/**
 * Maps the channel's pay result codes onto PayAdapter notices.
 */
class PayAdapter$1 implements PayCallback {

    final     PayAdapter      adapter;

    PayAdapter$1(PayAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public void callback(String errorCode) {
        // An empty or null code is ignored, and nothing is reported.
        if (!TextUtils.isEmpty(errorCode)) {
            // Codes "0" and "1" both count as success.
            if ("0".equals(errorCode)) {
                this.adapter.paySuccessed();
            } else if ("1".equals(errorCode)) {
                this.adapter.paySuccessed();
            } else if ("2".equals(errorCode)) {
                this.adapter.payFailed("支付宝支付未获取到支付结果");
            } else {
                this.adapter.payFailed("支付失败 erroCode else");
            }
        }
    }
}
