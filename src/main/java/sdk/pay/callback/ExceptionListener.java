/*
 * Callback receiving a payment failure's status code as text.
 */
package sdk.pay.callback;

public interface ExceptionListener {
    void onPayException(String statusCode);
}
