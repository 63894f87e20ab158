package sdk.pay.callback;

import sdk.pay.launch.TokenParam;

/**
 * Receives the token parameters together with the pay type to pay by.
 */
public interface PayCallback2 {
    void onPaymentResult(TokenParam param, int payType);

    void setStatusListener(StatusListener listener);
}
