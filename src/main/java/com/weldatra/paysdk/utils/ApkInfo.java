package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {
    /**
     * The version code of an installed package; throws when it is not installed.
     */
    public static int versionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Flags 0: no extra package details are needed to read the version code.
        return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    }
}
