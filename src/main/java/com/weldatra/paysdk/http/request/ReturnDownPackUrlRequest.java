/*
 * Posts a request and relays the server's JSON reply to the Handler as a Message. The message's
 * what is the numeric status and its obj is return_msg. Only a parsed reply produces a message.
 * Bad input, network failures and replies that are not JSON are only logged or ignored, and the
 * Handler receives nothing in those cases.
 */
package com.weldatra.paysdk.http.request;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类主要用于请求返回下载地址
 * 
 */
public class ReturnDownPackUrlRequest {
	/**
	 * Optional: when null, replies are parsed and logged but not delivered.
	 */
	Handler mHandler;// 主线程传的Handler用来往消息队列中添加消息
	HttpUtils http = new HttpUtils();
	public ReturnDownPackUrlRequest(Handler handler) {
		if (null != handler) {
			this.mHandler = handler;
		}

	}
	private static final String TAG = "ReturnDownPackUrlRequest";
	/**
	 * 
	 * 类描述：发送post请求
	 * 
	 *  @param url
	 *  @param params 参数
	 */
	@SuppressLint("LongLogTag")
	public void post(final String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && null != params) {
			Log.e(TAG, "fun#post url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// Failures are only logged; no message reaches the Handler.
							Log.e(TAG, "onFailure" + msg);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = RequestUtil.getResponse(responseInfo);
							try {
								JSONObject jsonObject = new JSONObject(result);
								Message msg = new Message();
								msg.obj = jsonObject.optString("return_msg");
								// The status is read as an int, so "1" or 1 gives what 1, while a
								// missing or non-numeric status gives what 0; handlers receive
								// these raw values.
								msg.what = jsonObject.optInt("status");
								Log.e(TAG, "返回的json" + jsonObject);
								Log.e(TAG, "返回的msg" + jsonObject.optString("return_msg"));
								if (null != mHandler) {
									mHandler.sendMessage(msg);
								}
							} catch (JSONException e) {}
						}
					});

		} else {
			// Bad input is only logged; the caller is not notified.
			Log.e(TAG, "fun#post url is null add params is null");
		}
	}
}
