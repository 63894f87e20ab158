/*
 * Opens a URL through an ACTION_VIEW intent pinned to one resolved activity. The first resolved
 * activity whose package is in a fixed list of browser packages is preferred; if none matches, the
 * last resolved activity is used. When nothing resolves, no class is set and the system resolves
 * the intent itself.
 */
package sdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import sdk.pay.util.CrashHandler;
import sdk.pay.util.Logger;
import sdk.pay.util.ToastUtil2;

final class BrowserLauncher {
    private Activity activity;
    BrowserLauncher(Activity activity) {
        this.activity = activity;
    }

    void launch(String url) {
        final Uri uri = Uri.parse(url.trim());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 32);
        Logger.logFifth(list.toString());
        // Examples: for resolved entries [X unlisted, Y listed, Z unlisted], Y is chosen; for [X
        // unlisted, Z unlisted], X is skipped by continue and Z, the last entry, is chosen.
        for (ResolveInfo info : list) {
            Logger.logFifth(info.toString());
            switch (info.activityInfo.packageName) {
                case "com.android.chrome":
                case "com.oupeng.mini.android":
                case "com.oupeng.browser":
                case "com.opera.browser":
                case "com.qihoo.browser":
                case "sogou.mobile.explorer":
                case "com.UCMobile":
                case "com.tencent.mtt":
                case "org.mozilla.firefox":
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    break;
                default:
                    // indexOf finds the first equal entry, so this test relies on the resolved
                    // entries being distinct.
                    if (list.indexOf(info) == list.size() - 1) {
                        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    } else {
                        continue;
                    }
            }
            // Reached only once a class has been set, which ends the search.
            break;
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The new-task flag lets the browser start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil2.showToast(activity, "Browser can't be found!");
            CrashHandler.getInstance().writeLog("BrowserLauncher ActivityNotFoundException = " + e.getMessage());
        }
    }
}
