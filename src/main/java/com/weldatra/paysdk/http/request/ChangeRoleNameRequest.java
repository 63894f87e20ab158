/*
 * Sends a POST that renames a role and reports the outcome as one Handler message. It sends what
 * 86 carrying return_msg when the JSON status is "1". It sends what 85 with a Chinese reason on
 * bad input, network errors, unparsable replies or any other status. The Handler is fixed at
 * construction, and each post() reply arrives later through the xUtils callback.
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
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类主要用于请求修改角色名
 * 
 */
public class ChangeRoleNameRequest {
	private static final String TAG = "ChangePlayerLevelRequest";
	Handler mHandler;
	HttpUtils http = new HttpUtils();
	/**
	 * Set once in the constructor and never null; a null or empty name is stored as "".
	 */
	String mRole_name;
	public ChangeRoleNameRequest(Handler handler, String roleName) {
		if (null != handler) {
			this.mHandler = handler;
		}
		if(!TextUtils.isEmpty(roleName)){
			this.mRole_name = roleName;
		}else{
			this.mRole_name = "";
		}
	}
	/**
	 * Builds a fresh Message per result; if no Handler was given, nothing is delivered.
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
	 *
	 * 类描述：发送post请求，结果通过Handler返回（86成功，85失败）
	 */
	public void post(final String url, RequestParams params) {
		// Guards the request: an empty URL or null params skips the network call and reports 85
		// "参数为空" synchronously.
		if (!TextUtils.isEmpty(url) && null != params) {
			MCLog.w(TAG, "fun#post url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error,
								String msg) {
							MCLog.e(TAG, "onFailure" + msg);
							MCLog.e(TAG, "onFailure" + error.getExceptionCode() +  error.getStackTrace() +error.getMessage());
							// Every transport failure maps to the same 85 "网络异常"; the xUtils error
							// details are only logged.
							noticeResult(85,"网络异常");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = RequestUtil.getResponse(responseInfo);
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject.optString("status");
								// Success is the exact string "1": status "1" with return_msg
								// "done" gives 86 "done", while "0" or an absent field gives 85
								// "修改失败".
								if ("1".equals(status)) {
									String msg = jsonObject.optString("return_msg");
									noticeResult(86, msg);
								}else{
									noticeResult(85, "修改失败");
								}
							} catch (JSONException e) {
								noticeResult(85, "解析数据异常");
							} catch(Exception e){
								noticeResult(85, "解析数据异常");
							}

						}
					});

		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(85,"参数为空");
		}
	}
}
