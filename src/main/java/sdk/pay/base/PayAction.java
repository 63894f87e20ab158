package sdk.pay.base;

/**
 * One payment route: starts the payment and completes the listener.
 */
public interface PayAction {
    /**
     * The listener receives the outcome; WapPay completes it even when no app opens.
     */
    void startPay(BasePayment.CompleteListener listener);
}
