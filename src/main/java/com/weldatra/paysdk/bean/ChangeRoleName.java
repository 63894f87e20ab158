/*
 * Sends a role name change for the logged-in account and relays the request's outcome to a
 * caller-supplied callback. The request is posted with a Handler owned by this object, and the
 * Handler's message codes are mapped to callback strings.
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.paysdk.http.process.ChangeRoleNameProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangeRoleName {
    String type;
    String role_name;
    ChangeRoleNameCallback rnc;
    public static final String TAG = "ChangeRoleName";

    /**
     * A null type is only logged, and the field stays null.
     */
    public ChangeRoleName(String type, String role_name, ChangeRoleNameCallback rnc) {
        if (type != null) {
            this.type = type;
        } else {
            MCLog.w(TAG, "#type is null");

        }
        this.role_name = role_name;
        this.rnc = rnc;

    }

    /**
     * Requires PersonalCenterModel to hold a channel-and-game record with a non-empty account;
     * without one, nothing is posted and the callback never fires.
     */
    public void change() {
        if (PersonalCenterModel.getInstance().channelAndGame != null
                && !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {

            MCLog.w(TAG, "#type" + type);

            ChangeRoleNameProcess crnp = new ChangeRoleNameProcess();
            crnp.setRole_name(role_name);
            // The request type is fixed at 1 here, whatever the type field holds.
            crnp.setType(1);
            crnp.post(mHandler);
        } else {
            MCLog.w(TAG, "请登录");
        }


    }

    /**
     * May return null when no callback was supplied; the handler checks for that before each call.
     */
    public ChangeRoleNameCallback getRnc() {
        if (rnc != null) {
            return rnc;
        }
        return null;

    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the constructing thread's
     * looper. Message 86 becomes callback "0", 85 becomes "1", and other codes are dropped.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 86:// 成功的回调
                    if (getRnc() != null) {
                        getRnc().callback("0");

                    }
                    break;

                case 85:// 失败的回调
                    if (getRnc() != null) {
                        getRnc().callback("1");
                    }
                    break;
            }

        }
    };
}
