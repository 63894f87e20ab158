/*
 * Callback interface whose single method signals a dismissal.
 */
package sdk.pay.callback;

public interface DismissListener {
    void onDismiss();
}
