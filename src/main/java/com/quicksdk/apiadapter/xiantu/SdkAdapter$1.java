package com.quicksdk.apiadapter.xiantu;

import android.app.Activity;
import android.util.Log;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.MCApiFactory;

/**
 * Handles exits started from the personal info page. It keeps the activity so it can hide the
 * floating ball.
 */
class SdkAdapter$1 implements IGPExitObsv {

    final private Activity activity;
    final SdkAdapter adapter;

    SdkAdapter$1(SdkAdapter adapter, Activity activity)
    {
        super();
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onExitFinish(GPExitResult result) {
        switch (result.mResultCode) {
            // Logs the user out in QuickSDK first, then hides the floating ball.
            case -5: { //退出登录成功
                Log.d(this.adapter.tag, "2");
                UserAdapter.getInstance().logoutSuccessed();
                MCApiFactory.getMCApi().stopFloating(this.activity);//登出隐藏悬浮球
                break;
            }
            // Only logged. No notifier is called.
            case -4: {
                Log.d(this.adapter.tag, "1");
                break;
            }
        }
    }
}
