/*
 * Mutable per-session payment state: credentials arrive by position through setPayFields, server
 * results through individual setters, and reset clears the display fields before the next payment
 * while keeping credentials and flags. String fields start as empty strings rather than null, so a
 * getter returns null only after a setter stored null. No method synchronises access.
 */
package sdk.pay.launch;

import java.util.ArrayList;
import java.util.List;

public final class PayInfo {
    private String statusMessage = "";
    private String token = "";
    private String message = "";
    private String extra = "";
    private String appId = "";
    private String systemName = "";
    private String key = "";
    private String vector = "";
    private String orderInfo = "";
    private String payAmount = "";
    private String qrCodeUrl = "";
    private String title = "";
    /**
     * -1 means no pay type has been selected.
     */
    private int payType = -1;
    // isSuccess 表示是否支付成功
    // cancel    表示是否被取消
    private boolean cancelled;
    private boolean success;
    /**
     * setItems stores the caller's list reference itself, so later changes to that list show
     * through this object.
     */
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
     * Starts at "0", the same value reset writes back.
     */
    private String errorCode =  "0";

    /**
     * Any int is accepted, and reset leaves payType untouched, so a selection survives between
     * payments.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setItems(List<PayItem> items) {
        this.items = items;
    }

    /**
     * Not cleared by reset; the flag keeps its value until it is set again.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Fields are positional and optional: passing two values sets only appId and key, and
     * values beyond the fourth are ignored.
     */
    public void setPayFields(String... fields) {
        // 0: appId
        // 1: key
        // 2: vector
        // 3: systemName
        for (int i = 0, length = fields.length; i < length; i++) {
            String item;
            // The index picks the target field, so setPayFields("a", "b", "c") sets appId a, key b
            // and vector c and leaves systemName as it was; null elements are stored as they are.
            switch (i) {
                case 0:
                    item = fields[0];
                    appId = item;
                    break;
                case 1:
                    item = fields[1];
                    key = item;
                    break;
                case 2:
                    item = fields[2];
                    vector = item;
                    break;
                case 3:
                    item = fields[3];
                    systemName = item;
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

    /**
     * Like cancelled, success survives reset, so an earlier result stays readable until it is
     * overwritten.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /**
     * reset keeps payParam, unlike payExtra and payUrl.
     */
    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    /**
     * Clears the per-payment display fields. The app id, key, vector, system name, token, pay type,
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
        // Restores the starting value of errorCode along with the cleared display fields.
        errorCode = "0";
    }

    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    /**
     * Yields "0" after construction or reset until setErrorCode stores something else.
     */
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

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The token survives reset, so one instance keeps it across payments.
     */
    public String getToken() {
        return token;
    }


    /**
     * Set through setPayFields position 0.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Set through setPayFields position 3.
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * Returns -1 until setPayType stores a selection.
     */
    public int getPayType() {
        return payType;
    }

    /**
     * Set through setPayFields position 1.
     */
    public String getKey() {
        return key;
    }

    /**
     * Set through setPayFields position 2.
     */
    public String getVector() {
        return vector;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Separate from token; each has its own setter, and reset clears neither.
     */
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

    /**
     * Plain flag with no side effects; reset does not clear it, nor pilotRun.
     */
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
