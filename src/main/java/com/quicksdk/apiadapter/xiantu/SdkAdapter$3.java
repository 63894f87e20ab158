package com.quicksdk.apiadapter.xiantu;

import android.util.Log;

import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.IGPSDKInitObsv;

/**
 * Init observer. It only logs, because success was already reported in init.
 */
class SdkAdapter$3 implements IGPSDKInitObsv {

    final SdkAdapter adapter;

    SdkAdapter$3(SdkAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onInitFinish(GPSDKInitResult result) {
        Log.e(this.adapter.tag, "55555555555");
    }
}
