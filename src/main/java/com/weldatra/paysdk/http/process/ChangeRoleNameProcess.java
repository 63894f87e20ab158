/*
 * Sends a role name update. The caller sets type and role_name, then calls post. post builds a map
 * with user id, game id, type and role_name, turns it into a body string, and passes it with the
 * handler and the name to ChangeRoleNameRequest. The steps match ChangePlayerLevelProcess, except
 * that no sdk_version is sent and role_name replaces role_level.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ChangeRoleNameRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 功能描述：修改/上传角色信息处理流程
 *
 */
public class ChangeRoleNameProcess {
    /**
     * Log lines from this class carry the same tag as ChangePlayerLevelProcess, so the message
     * text is what tells them apart.
     */
    private static final String TAG = "ChangePlayerLevelProcess";

    private int type; //,返回信息 	返回详细的角色或者区服名,角色名 角色等级
    private String role_name;


    //发送信息
    public void post(Handler uiHandler){
        // Returns before building anything when there is no handler to report to.
        if (uiHandler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }

        Map<String,String> postSign = new HashMap<String,String>();
        postSign.put("user_id", PersonalCenterModel.getInstance().getUserId());
        postSign.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        postSign.put("type",type+"");
        postSign.put("role_name", role_name);

        // RequestParamUtil gets the whole map, including a null role_name if setRole_name was
        // never called.
        String params = RequestParamUtil.getRequestParamString(postSign);
        if (TextUtils.isEmpty(params)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams requestParams = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + postSign.toString());
        try {
            // If the body cannot be encoded, requestParams becomes null and the else branch logs
            // instead of sending.
            requestParams.setBodyEntity(new StringEntity(params));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (requestParams != null) {
            ChangeRoleNameRequest changeRoleNameRequest = new ChangeRoleNameRequest(uiHandler, role_name);
            // The same URL getter as in ChangePlayerLevelProcess is used here; only the map's keys
            // and the request class differ.
            changeRoleNameRequest.post(MCHConstant.getInstance()
                    .getChangeLevelNameUrl(), requestParams);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
