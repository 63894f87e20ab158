package com.quicksdk.apiadapter.xiantu;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.IGPExitObsv;

/**
 * Exit dialog observer. Only code -2 is reported.
 */
class SdkAdapter$2 implements IGPExitObsv {

    final SdkAdapter adapter;

    SdkAdapter$2(SdkAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onExitFinish(GPExitResult result) {
        switch (result.mResultCode) {
            // Other codes send nothing, so the exit notifier gets no result for them.
            case -2: {
                this.adapter.exitSuccessed();
                break;
            }
        }

    }
}
