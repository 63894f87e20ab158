/*
 * Fetches the parameters of a payment order by POST and hands them to the Handler. It sends what
 * 100 with a filled JFTOrderinfoEntity when the JSON status is "1", otherwise what 101 with a
 * Chinese error text. Each post() sends one request. Its reply arrives later through the xUtils
 * callback, which parses the JSON and calls noticeResult once per outcome.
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
import com.weldatra.paysdk.entity.JFTOrderinfoEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类主要用于请求支付订单
 * 
 */
public class JFTOrderInfoRequest {
	private static final String TAG = "JFTOrderInfoRequest";
	Handler mHandler;
	HttpUtils http = new HttpUtils();
	
	public String goodsType;
	
	public JFTOrderInfoRequest(Handler handler) {
		if (null != handler) {
			this.mHandler = handler;
		}
	}
	/**
	 * Each result becomes a new Message; with no Handler stored the result is dropped.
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
	 * 类描述：发送post请求
	 *  @param url  请求的url
	 *  @param params 参数
	 */
	public void post(final String url, RequestParams params) {
		// A missing URL or params skips the network call and reports 101 "参数异常" synchronously.
		if (!TextUtils.isEmpty(url) && null != params) {
			MCLog.e(TAG, "fun#post url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String err) {
							MCLog.e(TAG, "[onFailure] ExceptionCode:" + exception.getExceptionCode());
							MCLog.e(TAG, "onFailure"+err);
							// All transport failures map to the same 101 "网络异常"; the exception
							// code is only logged.
							noticeResult(101, "网络异常");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							String result = RequestUtil.getResponse(responseInfo);
							// Created before parsing but delivered only when status is "1".
							JFTOrderinfoEntity entity = new JFTOrderinfoEntity();
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject.optString("status");
								// Every field is copied with optString, so an absent key becomes
								// "" rather than an error; whoever reads the entity must check the
								// fields it needs.
								if ("1".equals(status)) {
									entity.setNotifyurl(jsonObject.optString("notifyurl"));
									entity.setReturnurl(jsonObject.optString("returnurl"));
									entity.setOrdertime(jsonObject.optString("ordertime"));
									entity.setAppid(jsonObject.optString("appid"));
									entity.setCom_key(jsonObject.optString("com_key"));
									entity.setPartner(jsonObject.optString("partner"));
									entity.setOut_trade_no(jsonObject.optString("out_trade_no"));
									entity.setKey(jsonObject.optString("key"));
									entity.setVector(jsonObject.optString("vector"));
									noticeResult(100, entity);
								}else{//json返回状态不是1
									String msg = jsonObject.optString("return_msg");
									MCLog.e(TAG, "msg:" + msg);
									noticeResult(101, "服务器"+msg);
								}
							} catch (JSONException e) {//数据解析失败
								noticeResult(101, "数据解析异常");
								MCLog.e(TAG, "fun#post JSONException:"+e);
							}catch(Exception e){//其它异常
								noticeResult(101, "其它程序异常");
								MCLog.e(TAG, "fun#post JSONException: "+e);
							}
						}
					});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(101, "参数异常");
		}
	}
}
