/*
 * Turns a framework order into the channel SDK's order, starts payment, and maps the SDK's result
 * code back to QuickSDK's pay notifier. pay stores the framework order id and OrderInfo in fields,
 * and the result methods read those fields later when PayResultCallback fires. A second pay made
 * before the first result arrives therefore replaces the order those notices refer to. The single
 * instance and its callbacks share this state.
 */
package com.quicksdk.apiadapter.xiantu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.weldatra.open.MCApiFactory;
import com.weldatra.open.PayCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

    /**
     * Framework order id from the latest pay. getOrderId falls back to the cp order id when this
     * is empty.
     */
    private String orderId;
    private OrderInfo orderInfo;
    private String tag;
    private PayCallback payCallback;

    public PayAdapter() {
        this.tag = ActivityAdapter.tag;
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public void charge(Activity activity, OrderInfo info, GameRoleInfo roleInfo) {

    }

    /**
     * Joins a fixed callback base with AppConfig's channel type and product code, separated by
     * slashes.
     */
    public String getCallbackURL() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://callback.sdk.quicksdk.net/callback/");
        sb.append(AppConfig.getInstance().getChannelType()).append("/");
        sb.append(AppConfig.getInstance().getProductCode());
        return sb.toString();
    }

    /**
     * A count of 1 adds no prefix. Any other count is prepended with no separator, so count 60
     * with goods name coins gives 60coins.
     */
    public String getGoodsDes() {
        String countPrefix = orderInfo.getCount() == 1 ? "" : orderInfo.getCount() + "";
        return countPrefix + orderInfo.getGoodsName();
    }

    /**
     * Prefers the framework order id and uses the cp order id when that is null or empty. Needs
     * orderInfo to have been stored by pay.
     */
    public String getOrderId() {
        return TextUtils.isEmpty(this.orderId) ? this.orderInfo.getCpOrderID() : this.orderId;
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, String quickSDKOrderID, String orderAmount, OrderInfo info,
                    GameRoleInfo roleInfo) {
        Log.d(this.tag, "pay");
        if (info == null) {
            Log.e(this.tag, "pay orderInfo is null error, return");
            // The stored order is cleared, so the notice carries no cp order id of an earlier pay.
            orderInfo = null;
            payFailed("没有订单信息");
            return;
        }
        // Stored before the SDK call so that getOrderId and the later callback read this order.
        orderId = quickSDKOrderID;
        orderInfo = info;
        try {
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);
            payCallback = new PayResultCallback(this);
            // This local variable shadows the orderInfo field, which still holds the framework
            // order.
            com.weldatra.open.OrderInfo orderInfo = new com.weldatra.open.OrderInfo();
            // Rounding after scaling avoids truncation error: 0.29 scales to 28.999…, which rounds
            // to 29 where a plain cast would give 28.
            orderInfo.setAmount((int) Math.round(info.getAmount() * 100));//充值金额 单位为:分
            orderInfo.setGameServerId(roleInfo.getGameRoleID());//角色id
            orderInfo.setExtendInfo(getOrderId());//订单号
            orderInfo.setProductName(info.getGoodsName());//商品名称
            orderInfo.setProductDesc(info.getGoodsDesc());//商品描述

            //调用渠道SDK支付
            MCApiFactory.getMCApi().pay(activity, orderInfo, payCallback);
        } catch (Exception e) {
            // Any exception while building or submitting the order becomes a failure notice, so
            // the game is not left waiting for a callback.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
            return;
        }
    }

    /**
     * Sends the stored order's cp order id and needs pay to have stored an order.
     */
    public void payCanceled() {
        Log.d(this.tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * A null message is sent as an empty string, and a missing order as a null cp order id. The
     * notifier is skipped when none is registered.
     */
    public void payFailed(String msg) {
        Log.e(this.tag, "pay failed: " + msg);
        String cpOrderID = this.orderInfo == null ? null : this.orderInfo.getCpOrderID();
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            if (msg == null) {

                QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, "", "");
                return;
            }

            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, msg, "");
        }
    }

    public void payFailed(Throwable t) {
        Log.e(this.tag, "pay failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(this.orderInfo.getCpOrderID(), t.getMessage(), "");
        }
    }

    /**
     * Success carries the framework order id, the cp order id and the order's extras params.
     */
    public void paySuccessed() {
        Log.d(this.tag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(this.orderId, this.orderInfo.getCpOrderID(),
                    this.orderInfo.getExtrasParams());
        }
    }

    private static class PayResultCallback implements PayCallback {

        final PayAdapter adapter;

        PayResultCallback(PayAdapter adapter)
        {
            this.adapter = adapter;
        }

        /**
         * Codes 0 and 1 both report success. Code 2 and any other non-empty code report failure
         * with a fixed message. A null or empty code sends no notice at all.
         */
        @Override
        public void callback(String errorCode) {
            if (!TextUtils.isEmpty(errorCode)) {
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

    private static class AdapterHolder {

        static PayAdapter instance;

        static {
            instance = new PayAdapter();
        }

        private AdapterHolder() {
        }
    }
}
