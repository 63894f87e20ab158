/*
 * Sends a player's role level to the server. The caller sets type and role_level, then calls post.
 * post combines them with the user id and game id from singletons into a map, turns the map into a
 * body string through RequestParamUtil, and hands it to ChangePlayerLevelRequest along with the
 * handler. The setters must run before post: an unset role_level goes into the map as null, and
 * type defaults to 0.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ChangePlayerLevelRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 功能描述：修改/上传角色等级信息处理流程
 *
 */
public class ChangePlayerLevelProcess {
    private static final String TAG = "ChangePlayerLevelProcess";

    private int type; //,返回信息 	返回详细的角色或者区服名,角色名 角色等级
    private String role_level;

    //发送信息
    public void post(Handler uiHandler){
        // Without a handler there is nowhere to report a result, so the method returns before
        // building anything.
        if (uiHandler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }

        Map<String,String> postSign = new HashMap<String,String>();
        // The SDK version is fixed at "1" in this request.
        postSign.put("sdk_version", "1");
        postSign.put("user_id", PersonalCenterModel.getInstance().getUserId());
        postSign.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        // The int is turned into a string, e.g. type 2 becomes "2".
        postSign.put("type",type+"");
        postSign.put("role_level", role_level);


        String params = RequestParamUtil.getRequestParamString(postSign);
        // An empty or null parameter string ends the call after logging; the handler is never
        // contacted.
        if (TextUtils.isEmpty(params)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams requestParams = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + postSign.toString());
        try {
            // The checked UnsupportedEncodingException is turned into a null requestParams, so the
            // branch below logs instead of posting.
            requestParams.setBodyEntity(new StringEntity(params));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (requestParams != null) {
            // role_level is also given to the request object, separately from the body.
            ChangePlayerLevelRequest changePlayerLevelRequest = new ChangePlayerLevelRequest(uiHandler, role_level);
            changePlayerLevelRequest.post(MCHConstant.getInstance()
                    .getChangeLevelNameUrl(), requestParams);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setType(int type) {
        this.type = type;
    }
}
