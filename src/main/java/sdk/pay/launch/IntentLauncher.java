/*
 * Launches whatever activity an intent: URI string describes, then notifies the listener after a
 * launch and also after a parse failure.
 */
package sdk.pay.launch;

import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

import sdk.pay.base.BasePayment;
import sdk.pay.util.CrashHandler;

public class IntentLauncher {

    public static void startIntentPay(Context context, String scheme, BasePayment.CompleteListener listener) {
        try{
            Intent intent = Intent.parseUri(scheme, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves the target to normal resolution by action,
            // data and categories.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            CrashHandler.getInstance().writeLog("intentPay exception message = " + e.getMessage());
        } finally {
            if (listener != null)
                listener.onComplete();
        }
    }

}
