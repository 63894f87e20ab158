package com.quicksdk.apiadapter.xiantu;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.UserInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;

/**
 * Gives QuickSDK the user signed in to the channel and reports the channel's logout.
 */
public class UserAdapter implements IUserAdapter {
    private String tag;

    public UserAdapter() {
        this.tag = ActivityAdapter.tag;
    }

    /**
     * Always the single instance that AdapterHolder builds the first time it is used.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Null while nobody is signed in to the channel.
     */
    @Override
    public UserInfo getUserInfo(Activity activity) {
        PersonalCenterModel model = PersonalCenterModel.getInstance();
        // Only channelAndGame marks a signed-in user; the user id is copied as it stands, even
        // when it is null.
        if (model.channelAndGame == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(model.getUserId());
        userInfo.setUserName(model.channelAndGame.getAccount());
        return userInfo;
    }

    public void logoutSuccessed() {
        Log.d(this.tag, "logout successed");
        // If the game set no logout notifier, the logout is only logged.
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    /**
     * Holds the lazily created UserAdapter singleton.
     */
    private static class AdapterHolder {

        static UserAdapter instance;

        static {
            // Runs once, on first use.
            instance = new UserAdapter();
        }

        private AdapterHolder() {
        }
    }
}
