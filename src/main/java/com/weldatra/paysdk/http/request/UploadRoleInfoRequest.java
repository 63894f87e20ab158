/*
 * Posts role information and, once the server answers with JSON, forwards its return_msg to the
 * Handler. The Message carries no result code, so what keeps Android's default of 0 whatever the
 * status. Network failures and replies that are not JSON are only logged or ignored.
 */
package com.weldatra.paysdk.http.request;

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
 * 此类主要用于上传角色信息
 * 
 */
public class UploadRoleInfoRequest {

	Handler mHandler;
	HttpUtils http = new HttpUtils();
	public UploadRoleInfoRequest(Handler handler) {
		if (null != handler) {
			this.mHandler = handler;
		}

	}
	private static final String TAG = "UploadRoleInfoRequest";
	/**
	 * 
	 * 类描述：发送post请求
	 * 
	 *  @param url
	 *  @param params 参数
	 */
	public void post(final String url, RequestParams params) {
		// An empty URL or null params skip the request with only a log line; the caller is not
		// notified.
		if (!TextUtils.isEmpty(url) && null != params) {
			Log.e(TAG, "fun#post url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport errors are logged and not passed to the Handler.
							Log.e(TAG, "onFailure" + msg);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = RequestUtil.getResponse(responseInfo);
							try {
								JSONObject jsonObject = new JSONObject(result);
								Message msg = new Message();
								// Only return_msg is forwarded; the status field is not read here,
								// so every parsed reply looks the same to the Handler apart from
								// its text.
								msg.obj = jsonObject.optString("return_msg");
								String returnMsg = jsonObject.optString("return_msg");
								if (null != mHandler) {
									mHandler.sendMessage(msg);
								}
							} catch (JSONException e) {}
						}
					});

		} else {
			Log.e(TAG, "fun#post url is null add params is null");
		}
	}
}
