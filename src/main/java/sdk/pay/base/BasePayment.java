/*
 * Base for payment handlers holding a renamable name and an Android context; subclasses assign the
 * protected listener and call notifyListener, which does nothing while no listener is set.
 */
package sdk.pay.base;

import android.content.Context;

public abstract class BasePayment implements PayAction{

    private String name;

    protected Context context;

    protected CompleteListener listener;

    public BasePayment(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void notifyListener() {
        if (listener != null)
            listener.onComplete();
    }

    public interface CompleteListener {
        void onComplete();
    }
}
