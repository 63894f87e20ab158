/*
 * Holds eleven string fields of an order as a plain bean, with one getter and one setter per field
 * and a toString that prints them all. It does no parsing, validation or conversion, so money and
 * ordertime stay as whatever text the caller set.
 */
package com.weldatra.paysdk.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape.
 * Adding, removing or retyping a field changes that value and stops instances serialized earlier
 * from deserializing. All fields are null until set.
 */
public class JFTOrderinfoEntity implements Serializable {

    private String partner;
    private String vector;
    private String appid;
    private String com_key;
    private String returnurl;
    private String key;
    private String notifyurl;
    private String ordertime;
    /**
     * Kept as text with no numeric check, so any format the caller sets passes through unchanged.
     */
    private String money;
    private String goods_name;
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public String getCom_key() {
        return com_key;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getKey() {
        return key;
    }

    public String getMoney() {
        return money;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPartner() {
        return partner;
    }

    public String getReturnurl() {
        return returnurl;
    }

    public String getVector() {
        return vector;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCom_key(String com_key) {
        this.com_key = com_key;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setReturnurl(String returnurl) {
        this.returnurl = returnurl;
    }

    public void setVector(String vector) {
        this.vector = vector;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, each in single quotes; an unset field prints as
        // null, e.g. money never set gives money='null'.
        return "JFTOrderinfoEntity{" +
                "partner='" + partner + '\'' +
                ", vector='" + vector + '\'' +
                ", appid='" + appid + '\'' +
                ", com_key='" + com_key + '\'' +
                ", returnurl='" + returnurl + '\'' +
                ", key='" + key + '\'' +
                ", notifyurl='" + notifyurl + '\'' +
                ", ordertime='" + ordertime + '\'' +
                ", money='" + money + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                '}';
    }
}
