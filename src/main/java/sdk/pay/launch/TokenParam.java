/*
 * Serializable order request: callers fill fields through setters, and toJson copies each
 * non-empty field into a JSONObject under a numbered key, p1 through p27. toString prints the same
 * 27 labels with every value, null or empty ones included. payMethod is the only field given an
 * initial value, so it is the one key present in toJson's output without any setter call.
 */
package sdk.pay.launch;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenParam  implements Serializable {
    private String userCode;
    private String orderNo;
    private String money;
    private String returnUrl;
    private String notifyUrl;

    private String orderTime;
    private String sign;
    private String signType;
    private String payChannelNum;
    private String cardType;
    private String channel;
    private String orderFailTime;
    private String customName;
    private String customContactType;
    private String customContact;
    private String customIp;
    private String product;
    private String productCategory;
    private String productNum;
    private String productDesc;
    private String version;
    private String charset;
    private String remark;
    private String terminal;
    private String isWapPay;

    // 支付类型：SDK
    private String payMethod = "SDK";

    private String phoneCharacter;

    public String getUserCode() {
        return userCode;
    }

    /**
     * Sent as p1_usercode and stored without validation.
     */
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Sent as p2_order.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Kept as text and sent verbatim as p3_money; no format or range check happens here.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * Sent as p4_returnurl.
     */
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * Sent as p5_notifyurl.
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getOrderTime() {
        return orderTime;
    }

    /**
     * Sent verbatim as p6_ordertime; no date format is enforced.
     */
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getProduct() {
        return product;
    }

    /**
     * Sent as p18_product.
     */
    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Returns the field that starts as "SDK" and feeds p9_paymethod.
     */
    public String getPayMethod() {
        return payMethod;
    }

    /**
     * Stored as given; toJson sends it as p7_sign without computing or checking it, and toString
     * prints it as well.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Builds a new object on each call and adds a key only when TextUtils.isEmpty is false, so
     * null and empty fields are both left out. Example: with only orderNo "A1" and money "10" set,
     * the result holds p2_order, p3_money and p9_paymethod, the last coming from the "SDK"
     * default. The declared JSONException cannot come from these puts, since every key is a
     * non-null literal and every value a String.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(userCode))
            jsonObject.put("p1_usercode", userCode);
        if (!TextUtils.isEmpty(orderNo))
            jsonObject.put("p2_order", orderNo);
        if (!TextUtils.isEmpty(money))
            jsonObject.put("p3_money", money);
        if (!TextUtils.isEmpty(returnUrl))
            jsonObject.put("p4_returnurl", returnUrl);
        if (!TextUtils.isEmpty(notifyUrl))
            jsonObject.put("p5_notifyurl", notifyUrl);
        if (!TextUtils.isEmpty(orderTime))
            jsonObject.put("p6_ordertime", orderTime);
        if (!TextUtils.isEmpty(sign))
            jsonObject.put("p7_sign", sign);
        if (!TextUtils.isEmpty(signType))
            jsonObject.put("p8_signtype", signType);
        // Present in the output as long as payMethod keeps its non-empty default.
        if (!TextUtils.isEmpty(payMethod))
            jsonObject.put("p9_paymethod", payMethod);
        if (!TextUtils.isEmpty(payChannelNum))
            jsonObject.put("p10_paychannelnum", payChannelNum);
        if (!TextUtils.isEmpty(cardType))
            jsonObject.put("p11_cardtype", cardType);
        if (!TextUtils.isEmpty(channel))
            jsonObject.put("p12_channel", channel);
        // The key is spelled orderfailertime, which is not the field name; renaming the field must
        // keep this literal.
        if (!TextUtils.isEmpty(orderFailTime))
            jsonObject.put("p13_orderfailertime", orderFailTime);
        if (!TextUtils.isEmpty(customName))
            jsonObject.put("p14_customname", customName);
        if (!TextUtils.isEmpty(customContactType))
            jsonObject.put("p15_customcontacttype", customContactType);
        if (!TextUtils.isEmpty(customContact))
            jsonObject.put("p16_customcontact", customContact);
        if (!TextUtils.isEmpty(customIp))
            jsonObject.put("p17_customip", customIp);
        if (!TextUtils.isEmpty(product))
            jsonObject.put("p18_product", product);
        // The key shortens the field name to productcat.
        if (!TextUtils.isEmpty(productCategory))
            jsonObject.put("p19_productcat", productCategory);
        if (!TextUtils.isEmpty(productNum))
            jsonObject.put("p20_productnum", productNum);
        // The key uses pdesc for productDesc.
        if (!TextUtils.isEmpty(productDesc))
            jsonObject.put("p21_pdesc", productDesc);
        if (!TextUtils.isEmpty(version))
            jsonObject.put("p22_version", version);
        if (!TextUtils.isEmpty(charset))
            jsonObject.put("p23_charset", charset);
        if (!TextUtils.isEmpty(remark))
            jsonObject.put("p24_remark", remark);
        if (!TextUtils.isEmpty(terminal))
            jsonObject.put("p25_terminal", terminal);
        if (!TextUtils.isEmpty(isWapPay))
            jsonObject.put("p26_iswappay", isWapPay);
        if (!TextUtils.isEmpty(phoneCharacter))
            jsonObject.put("p27_phonecharacter", phoneCharacter);
        return jsonObject;
    }

    /**
     * Unlike toJson, it lists all fields, shows an unset one as null and labels each with the same
     * key as toJson.
     */
    @Override
    public String toString() {
        return "TokenParam{" +
                "p1_usercode='" + userCode + '\'' +
                ", p2_order='" + orderNo + '\'' +
                ", p3_money='" + money + '\'' +
                ", p4_returnurl='" + returnUrl + '\'' +
                ", p5_notifyurl='" + notifyUrl + '\'' +
                ", p6_ordertime='" + orderTime + '\'' +
                ", p7_sign='" + sign + '\'' +
                ", p8_signtype='" + signType + '\'' +
                ", p9_paymethod='" + payMethod + '\'' +
                ", p10_paychannelnum='" + payChannelNum + '\'' +
                ", p11_cardtype='" + cardType + '\'' +
                ", p12_channel='" + channel + '\'' +
                ", p13_orderfailertime='" + orderFailTime + '\'' +
                ", p14_customname='" + customName + '\'' +
                ", p15_customcontacttype='" + customContactType + '\'' +
                ", p16_customcontact='" + customContact + '\'' +
                ", p17_customip='" + customIp + '\'' +
                ", p18_product='" + product + '\'' +
                ", p19_productcat='" + productCategory + '\'' +
                ", p20_productnum='" + productNum + '\'' +
                ", p21_pdesc='" + productDesc + '\'' +
                ", p22_version='" + version + '\'' +
                ", p23_charset='" + charset + '\'' +
                ", p24_remark='" + remark + '\'' +
                ", p25_terminal='" + terminal + '\'' +
                ", p26_iswappay='" + isWapPay + '\'' +
                ", p27_phonecharacter='" + phoneCharacter + '\'' +
                '}';
    }
}
