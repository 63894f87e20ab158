/*
 * Public entry point that builds a PayRequestController from the given app id, key, vector,
 * system, listener and test flag, and forwards calls to it. Payment results are forwarded only
 * after the controller reports itself initialized; otherwise INIT_PARAMS_ERROR is reported through
 * the exception listener.
 */
package sdk.pay;

import android.app.Activity;

import sdk.pay.callback.ExceptionListener;
import sdk.pay.callback.PayCallback2;
import sdk.pay.callback.StatusListener;
import sdk.pay.config.ErrorCode;
import sdk.pay.launch.TokenParam;

public class PayFacade implements PayCallback2 {

    BasePayHandler payImpl;

    public PayFacade(Activity activity, String appId, String key, String vector, String system, ExceptionListener exceptionListener,boolean testMode) {
        payImpl = new PayRequestController(activity, appId, key, vector, system, exceptionListener,testMode);
    }

    public void release() {
        payImpl.release();
    }

    @Override
    public void setStatusListener(StatusListener l) {
        payImpl.setStatusListener(l);
    }

    @Override
    public void onPaymentResult(TokenParam param, int payType) {
        if (payImpl.isInitialized()) {
            payImpl.onPaymentResult(param, payType);
        } else {
            payImpl.notifyException(ErrorCode.INIT_PARAMS_ERROR.getMessage());
        }
    }
}
