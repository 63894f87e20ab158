package sdk.pay.launch;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment result holder. Strings default to "", never null, unless a setter stores null.
 */
public final class PayInfo {
    private String statusMessage = "";
    private String tradeNo = "";
    private String message = "";
    private String extra = "";
    private String payType = "";
    private String payChannel = "";
    private String payMode = "";
    private String returnUrl = "";
    private String orderInfo = "";
    private String payAmount = "";
    private String qrCodeUrl = "";
    private String title = "";
    /**
     * -1 means no result code has been set.
     */
    private int resultCode = -1;
    // isSuccess 表示是否支付成功
    // cancel    表示是否被取消
    private boolean cancelled;
    private boolean success;
    private List<PayItem> items = new ArrayList<>();
    private String payExtra = "";
    private String payParam = "";//支付参数

    private String payUrl = "";
    private String isOpen = "";
    private String payToken = "";
    private String wxAppId = "";
    private String sdkFlag = "";
    private String json = "";
    private String plugin = "";
    private boolean started;
    private boolean pilotRun;

    /**
     * "0" is the default and the value restored by reset.
     */
    private String errorCode =  "0";

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setItems(List<PayItem> items) {
        this.items = items;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Fields are positional and optional: passing two values sets only payType and payMode, and
     * values beyond the fourth are ignored.
     */
    public void setPayFields(String... fields) {
        // 0: payType
        // 1: payMode
        // 2: returnUrl
        // 3: payChannel
        for (int i = 0, length = fields.length; i < length; i++) {
            String item;
            switch (i) {
                case 0:
                    item = fields[0];
                    payType = item;
                    break;
                case 1:
                    item = fields[1];
                    payMode = item;
                    break;
                case 2:
                    item = fields[2];
                    returnUrl = item;
                    break;
                case 3:
                    item = fields[3];
                    payChannel = item;
                    break;
            }
        }
    }

    // 判断是否被取消
    public boolean isCancelled() {
        return cancelled;
    }

    // 设置错误码
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    /**
     * Clears the per-payment display fields. The type, mode, channel, return URL, trade number,
     * flags, items and payParam are kept.
     */
    public void reset() {
        orderInfo = "";
        payAmount = "";
        qrCodeUrl = "";
        message = "";
        title = "";
        payExtra = "";
        payUrl = "";
        payUrl = "";
        errorCode = "0";
    }

    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayParam() {
        return payParam;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getPayExtra() {
        return payExtra;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getMessage() {
        return message;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getTradeNo() {
        return tradeNo;
    }


    public String getPayType() {
        return payType;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getSdkFlag() {
        return sdkFlag;
    }

    public void setSdkFlag(String sdkFlag) {
        this.sdkFlag = sdkFlag;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isPilotRun() {
        return pilotRun;
    }

    public void setPilotRun(boolean pilotRun) {
        this.pilotRun = pilotRun;
    }
}
