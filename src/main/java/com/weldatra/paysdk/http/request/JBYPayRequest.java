/*
 * Requests a payment order by POST and sends the Handler either a JbyPayOrder as what 67 or a
 * Chinese error text as what 23. The response body is Base64-encoded JSON, decoded as UTF-8 before
 * parsing. The order takes out_trade_no and appid from the reply. It takes the amount, goods name
 * and remark given to post(), and the user id from PersonalCenterModel.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.JbyPayOrder;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JBYPayRequest {
	Handler mHandler;
	HttpUtils http = new HttpUtils();
	private static final String TAG = "JBYPayRequest";
	public JBYPayRequest(Handler handler) {
		if (null != handler) {
			this.mHandler = handler;
		}
	}

	/**
	 * Posts one Message per outcome; with a null Handler the outcome is dropped.
	 */
	private void noticeResult(int resultCode, Object object) {
		Message msg = new Message();
		msg.what = resultCode;
		msg.obj = object;
		if (null != mHandler) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 发送post请求，响应为Base64编码的json，成功时通过Handler返回JbyPayOrder
	 */
	public void post(final String url, final RequestParams parms, final String amount, final String goodsName, final String remark) {
		// An empty URL or null params skip the call and report 23 "参数异常" right away.
		if (!TextUtils.isEmpty(url) && null != parms) {
			MCLog.e(TAG, "fun#post url " + url);
			http.send(HttpRequest.HttpMethod.POST, url, parms, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode());
					MCLog.e(TAG, "onFailure" + msg);
					noticeResult(23, "网络异常");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// The decoded bytes are read as UTF-8 before JSON parsing; a failure in
						// either step falls into one of the catch blocks below.
						String result = new String(Base64.decode(responseInfo.result),"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						MCLog.e(TAG, "onSuccess: result = " + result);
						MCLog.e(TAG, "onSuccess retrn_msg = " + jsonObject.optString("return_msg"));
						String status = jsonObject.optString("status");
						String msg = jsonObject.optString("return_msg");
						// Three-way split on status: "1" builds the order, and "0" forwards
						// return_msg as it is, even when empty. Anything else forwards return_msg,
						// or "服务器异常" when it is empty, so status "2" with no return_msg gives 23
						// "服务器异常".
						if ("1".equals(status)) {
							String payId = jsonObject.optString("out_trade_no");
							String appid = jsonObject.optString("appid");
							String playerId = "";
							// Failing to read the user id does not abort the order; playerId stays
							// "".
							try {
								playerId = PersonalCenterModel.getInstance().getUserId();
							} catch (Exception e) {
								MCLog.i("message", "添加平台币，参数设置");
							}
							JbyPayOrder payOrder = new JbyPayOrder().setAppId(appid)
							.setAmount(amount).setGoodsName(goodsName)
							.setPayId(payId).setPlayerId(playerId)
							.setRemark(remark);
							noticeResult(67, payOrder);
						}else if ("0".equals(status)) {
							noticeResult(23, msg);
						} else {
							noticeResult(23, TextUtils.isEmpty(msg) ? "服务器异常" : msg);
						}
					} catch (JSONException e) {
						noticeResult(23, "解析参数异常");
						MCLog.e(TAG, "fun#post JSONException:解析参数异常" + e);
					} catch (UnsupportedEncodingException e) {
						noticeResult(23, "服务器异常");
						MCLog.e(TAG, "fun#post UnsupportedEncodingException:服务器异常" + e);
					}catch (Exception e){
						MCLog.e(TAG, "fun#post Exception:异常" + e);
						noticeResult(23, "网络异常");
					}
				}
			});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");

			noticeResult(23, "参数异常");
		}
	}
}
