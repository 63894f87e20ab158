/*
 * Requests a download package address. post takes the handler and four values as arguments and
 * stores them in a map under uid, version, game_id and promote_id. It then converts the map into a
 * body string and posts it through ReturnDownPackUrlRequest to getReturnDownPackUrl. The class
 * keeps no fields and reads nothing from singletons, so one instance can be reused for any call.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ReturnDownPackUrlRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 获取下载包地址的流程
 */
public class ReturnDownPackUrlProcess {
    private static final String TAG = "ReturnDownPackUrlProcess";

    //发送
    public void post(Handler uiHandler, String uid, String version, String game_id, String promote_id){
        // Returns early when there is no handler to receive the result.
        if (uiHandler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }

        Map<String,String> postSign = new HashMap<String,String>();
        postSign.put("uid", uid);
        postSign.put("version", version);
        postSign.put("game_id", game_id);
        postSign.put("promote_id", promote_id);

        String params = RequestParamUtil.getRequestParamString(postSign);
        // An empty or null parameter string stops the call after logging.
        if (TextUtils.isEmpty(params)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams requestParams = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + postSign.toString());
        try {
            // An encoding failure nulls requestParams, which sends control to the logging branch.
            requestParams.setBodyEntity(new StringEntity(params));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (requestParams != null) {
            // Only the handler is passed to the request object; none of the four arguments are
            // passed to it.
            ReturnDownPackUrlRequest returnDownPackUrlRequest = new ReturnDownPackUrlRequest(uiHandler);
            returnDownPackUrlRequest.post(MCHConstant.getInstance()
                    .getReturnDownPackUrl(), requestParams);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }
}
