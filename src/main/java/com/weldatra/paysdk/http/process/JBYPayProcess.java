/*
 * Places a payment order. The caller sets goods price, name, remark, pay type and extend, then
 * calls post. post merges them with user and game values from PersonalCenterModel and
 * ChannelAndGameInfo into a map, converts it into a body string, and passes it to JBYPayRequest
 * with price, name and remark. Unlike the other process classes, the handler is checked only after
 * the body is built, and there is no empty-params check.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.JBYPayRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 功能描述：获取订单信息处理流程
 *
 */
public class JBYPayProcess {
    private static final String TAG = "JBYPayProcess";

    private String goodsPrice; //商品价格
    private String remark;     //备注
    private String payType;    //支付类型
    private String goodsName;  //商品名称
    private String extend;     //额外信息

    //发送支付下单请求
    public void post(Handler uiHandler) {

        Map<String, String> postSign = new HashMap<>();
        // The SDK version is "0" here, while ChangePlayerLevelProcess sends "1".
        postSign.put("sdk_version", "0");

        // Body keys differ from the setter names: goodsName goes out as title, goodsPrice as
        // price, remark as body and payType as code.
        postSign.put("title", goodsName);
        postSign.put("price", goodsPrice);
        postSign.put("body", remark);
        postSign.put("is_uc",PersonalCenterModel.getInstance().getIs_uc());
        postSign.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        postSign.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        postSign.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        postSign.put("user_id", PersonalCenterModel.getInstance().getUserId());
        // Reads the account through PersonalCenterModel's public channelAndGame field. That field
        // must be non-null when post runs, or this line throws a NullPointerException.
        postSign.put("account", PersonalCenterModel.getInstance().channelAndGame.getAccount());
        postSign.put("extend", extend);
        postSign.put("code", payType);


        // The returned string goes straight into the StringEntity below with no emptiness check.
        String params = RequestParamUtil.getRequestParamString(postSign);
        RequestParams requestParams = new RequestParams();
        MCLog.e(TAG, "fun#jby_pay params:" + postSign.toString());
        try {
            requestParams.setBodyEntity(new StringEntity(params));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            MCLog.e(TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
        }
        // A null handler and a failed body both end in the same log line, and no request is sent.
        if (uiHandler != null && requestParams != null) {
            JBYPayRequest jbyPayRequest = new JBYPayRequest(uiHandler);
            // Price, name and remark are also handed to the request object as separate arguments.
            jbyPayRequest.post(MCHConstant.getInstance().getJbyOrderInfoUrl(),
                    requestParams,goodsPrice,goodsName,remark);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
