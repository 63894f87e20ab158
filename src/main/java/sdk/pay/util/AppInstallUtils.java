/*
 * Checks whether either of the two payment apps is installed by asking the package manager for its
 * fixed package name.
 */
package sdk.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the WeChat or Alipay app is installed.
 */
public final class AppInstallUtils {
    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * Flags of 0 request only basic package info, which is enough to test presence.
     * NameNotFoundException is the only outcome read as not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
