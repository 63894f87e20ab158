/*
 * Uploads role details. post takes a handler, a UserGameInfo and a type string. It fills a map
 * with game_id and promote_id from the MCApiFactory map, the user id from PersonalCenterModel, and
 * four values from userGameInfo. It then converts the map and posts it through
 * UploadRoleInfoRequest to getUploadRoleInfoUrl, keeping no state between calls.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.UserGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UploadRoleInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 功能描述：上传角色信息处理流程
 *
 */
public class UploadRoleInfoProcess {
    private static final String TAG = "UploadRoleInfoProcess";

    //发送信息
    public void post(Handler uiHandler,UserGameInfo userGameInfo,String type){
        // Returns before touching userGameInfo when there is no handler.
        if (uiHandler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }

        Map<String,String> postSign = new HashMap<String,String>();
        // game_id and promote_id come from the map returned by MCApiFactory.getMCApi().getMap(),
        // not from ChannelAndGameInfo as in the other process classes. Under the Map contract, a
        // missing key gives null.
        postSign.put("game_id", MCApiFactory.getMCApi().getMap().get("game_id"));
        postSign.put("promote_id", MCApiFactory.getMCApi().getMap().get("promote_id"));
        postSign.put("uid", PersonalCenterModel.getInstance().getUserId());
        postSign.put("type",type);
        // userGameInfo is dereferenced here with no null check, so it must be non-null. Only four
        // of its nine fields are sent; level or gold set on it, for example, are ignored.
        postSign.put("server_id", userGameInfo.getGameServerId());
        postSign.put("server_name", userGameInfo.getGameServerName());
        postSign.put("role_id", userGameInfo.getGameUserId());
        postSign.put("role_name", userGameInfo.getGameUserName());



        String params = RequestParamUtil.getRequestParamString(postSign);
        // An empty or null parameter string ends the call after logging.
        if (TextUtils.isEmpty(params)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams requestParams = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + postSign.toString());
        try {
            // On an encoding failure requestParams becomes null, and the else branch logs instead
            // of posting.
            requestParams.setBodyEntity(new StringEntity(params));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (requestParams != null) {
            UploadRoleInfoRequest request = new UploadRoleInfoRequest(uiHandler);
            request.post(MCHConstant.getInstance()
                    .getUploadRoleInfoUrl(), requestParams);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }
}
