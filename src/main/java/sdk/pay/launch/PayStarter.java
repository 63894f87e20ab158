package sdk.pay.launch;

import sdk.pay.base.BasePayment;

public final class PayStarter {
    /** Starts that payment with that listener. */
    public static void start(BasePayment.CompleteListener listener, BasePayment payment) {
        // A null payment throws NullPointerException here.
        payment.startPay(listener);
    }
}
