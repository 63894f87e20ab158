package sdk.pay.callback;

import sdk.pay.launch.TokenParam;

/**
 * Receives the token parameters together with an integer result code.
 */
public interface PayCallback2 {
    void onPaymentResult(TokenParam param, int result);

    void setStatusListener(StatusListener listener);
}
