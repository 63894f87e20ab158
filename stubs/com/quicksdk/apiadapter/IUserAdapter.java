/* Stand-in for the host framework that loads this channel adapter (not served by any registry): only the members the adapter calls, plus what a host needs to register notifiers and set its config. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    UserInfo getUserInfo(Activity activity);
}
