/*
 * Callback receiving a payment status as an integer code.
 */
package sdk.pay.callback;

public interface StatusListener {
    void onPayStatus(int status);
}
