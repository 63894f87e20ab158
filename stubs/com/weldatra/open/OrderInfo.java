/* Stand-in for the channel SDK facade, a sign-in and billing service that is not served by any registry: only the members the project calls. */
package com.weldatra.open;

/** The channel's order: the amount is in fen. */
public class OrderInfo {
    private int amount;
    private String gameServerId;
    private String extendInfo;
    private String productName;
    private String productDesc;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
}
