/*
 * Collects the fields of one payment order in a bean whose setters return this. An order can
 * therefore be built in one chained expression, such as new
 * JbyPayOrder().setAppId(a).setAmount("6.00").
 */
package com.weldatra.paysdk.entity;

/***
 * 聚币云SDK支付订单对象
 *
 */

public class JbyPayOrder {

    private String appId;// 聚币云平台的游戏标识
    private String playerId;// 玩家在聚币云平台的唯一标识
    private String channelId;// 用户单击支付的通道标识
    private String amount;// 订单金额 单位：元
    private String goodsName;// 商品名称
    /**
     * Nothing in this class checks that the value is unique; that is left to whoever sets it.
     */
    private String payId;// 业务撞单编号 不能重复
    private String remark;// 备注

    public String getAmount() {
        return amount;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPayId() {
        return payId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Each setter writes to this instance and returns it, so every call in a chain changes the
     * same object. No setter validates its input, and the amount stays a string.
     */
    public JbyPayOrder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public JbyPayOrder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public JbyPayOrder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public JbyPayOrder setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public JbyPayOrder setPayId(String payId) {
        this.payId = payId;
        return this;
    }

    public JbyPayOrder setPlayerId(String playerId) {
        this.playerId = playerId;
        return this;
    }

    public JbyPayOrder setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
