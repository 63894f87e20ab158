package sdk.pay.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import sdk.pay.base.BasePayment;
import sdk.pay.util.CrashHandler;
import sdk.pay.util.Logger;

/**
 * Opens a pay url in the app that handles it; intent:// urls go through IntentLauncher.
 */
public class WapPay extends BasePayment {
    /**
     * Both fields can be changed through the setters after construction, so one instance can be
     * pointed at a new url before the next startPay.
     */
    private String url;
    private boolean pilotRun;

    public WapPay(String url, boolean pilotRun, Context context) {
        super("wap", context);
        this.url = url;
        this.pilotRun = pilotRun;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPilotRun(boolean pilotRun) {
        this.pilotRun = pilotRun;
    }

    @Override
    public void startPay(CompleteListener listener) {
        this.listener = listener;
        // pilotRun is only logged on this path.
        Logger.logBase("wapPay url = " + url + " pilotRun = " + pilotRun);
        // This path returns without calling notifyListener here. Completing the listener on this
        // path is left to IntentLauncher.
        if (url.startsWith("intent://")) {
            IntentLauncher.startIntentPay(context, url, listener);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashHandler.getInstance().writeLog("wapPay ActivityNotFoundException = " + e.getMessage());
        } finally {
            // Runs on success and on a caught failure alike, so the listener hears the same
            // completion either way.
            notifyListener();
        }
    }
}
