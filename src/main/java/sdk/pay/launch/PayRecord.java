/*
 * An immutable holder for the eight strings that describe one prepared payment. Every field is
 * final and is set only by the constructor. Nulls are accepted and kept.
 */
package sdk.pay.launch;

/**
 * The pay parameters of one token and pay type, cached so a second pay needs no request.
 */
public final class PayRecord {
    private final String sdkFlag;
    private final String imgUrl;
    private final String openUrl;
    private final String wxAppId;
    private final String payToken;
    private final String payJson;
    private final String aliImgId;
    private final String extraInfo;

    /**
     * All eight parameters are Strings, so the compiler cannot catch a swapped pair. The order
     * must match the field list exactly, from sdkFlag first to extraInfo last.
     */
    public PayRecord(String sdkFlag, String imgUrl, String openUrl, String wxAppId, String payToken,
                    String payJson, String aliImgId, String extraInfo) {
        this.sdkFlag = sdkFlag;
        this.imgUrl = imgUrl;
        this.openUrl = openUrl;
        this.wxAppId = wxAppId;
        this.payToken = payToken;
        this.payJson = payJson;
        this.aliImgId = aliImgId;
        this.extraInfo = extraInfo;
    }

    public String getSdkFlag() {
        return sdkFlag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPayJson() {
        return payJson;
    }

    public String getAliImgId() {
        return aliImgId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

}
