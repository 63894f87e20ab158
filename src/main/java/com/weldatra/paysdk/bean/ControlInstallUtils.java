/*
 * Makes sure a separate payment control package is installed at an accepted version before payment
 * goes on. checkMCHControlIsCurrent returns true only when that package exists and its version
 * code is between 4 and 1000. Otherwise it either starts an install from the bundled asset on a
 * background thread or asks the user to uninstall, and then it closes the transparent activity and
 * sets FlagControl.flag. Installing copies the asset into the app's files folder and hands it to
 * the system installer, using a FileProvider uri from Android N on.
 */
package com.weldatra.paysdk.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.ApkInfo;
import com.weldatra.paysdk.utils.MCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sdk.pay.util.IoUtil;

public class ControlInstallUtils {
    private static final String TAG = "ControlInstallUtils";
    /**
     * The external-storage path that deletePay() removes.
     */
    private static final String CONTROL_INSTALL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mchcontrol.apk";
    public static final String payPckName = "app.webchat.payments.agree";
    private static final String apkName = "mchcontrol.apk";
    private static final String payName = "mchcontrol";
    /**
     * Lowest accepted version code of the installed control package.
     */
    private static final int controlVersionCode = 4;

    /**
     * Returns true only if write access to external storage is already granted. Otherwise it
     * starts a permission request, with the context cast to Activity, and returns false at once,
     * so the caller skips its work and must be run again after the user answers. An
     * IllegalArgumentException from the request is swallowed and also gives false.
     */
    private static boolean checkAppFilePermission(Context context) {
        boolean flag = false;
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                flag = true;
            }

        } catch (IllegalArgumentException ex) {
        }
        return flag;
    }

    /**
     * 验证支付控件是否已安装且版本可用
     *
     * @param context 上下文
     */
    public static boolean checkMCHControlIsCurrent(final Context context) {
        boolean isVerSion = false;
        // A null context can't be checked, so the flow is ended the same way as in the failure
        // branches below.
        if (context == null) {
            closeTransparentActivity();
            FlagControl.flag = true;
        } else {
            // When the package is missing, the install runs on its own thread and this call
            // returns false without waiting for it.
            if (!isInstallMCHControl(context)) {
                installMCHControl(context);
                closeTransparentActivity();
                FlagControl.flag = true;
            } else if (isReinstallMCHControl(context)) {
                DialogUtil.mch_alert_msg(context, "提示", "请重新安装支付控件", context.getApplicationContext(),
                        "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uninstall(context);

                            }
                        }).show();
                closeTransparentActivity();
                FlagControl.flag = true;
            } else {
                isVerSion = true;
            }
        }
        return isVerSion;


    }


    private static void closeTransparentActivity() {
        // The static reference may be null or already finishing, so finish is called only when
        // neither holds.
        if (TransparencyActivity.transparencyActivity != null && !TransparencyActivity.transparencyActivity.isFinishing()) {
            TransparencyActivity.transparencyActivity.finish();
        }
    }

    private static boolean isInstallMCHControl(Context context) {
        boolean flag = false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept;
            // NameNotFoundException means the package is absent.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    payPckName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return flag;

    }

    /**
     * The copy does file I/O, so it runs off the calling thread; its boolean result is discarded.
     */
    private static void installMCHControl(final Context context) {
        new Thread() {
            public void run() {
                copyApkFromAssets(context);
            }
        }.start();
    }

    private static boolean isReinstallMCHControl(Context context) {
        boolean flag = true;
        try {

            int versionCode = ApkInfo.versionCode(context, payPckName);
            // Accepted when 4 <= versionCode <= 1000, so 4 or 120 pass while 3 or 1001 need a
            // reinstall. Any exception from ApkInfo also counts as a reinstall.
            if (controlVersionCode <= versionCode && versionCode <= 1000) {
                flag = false;
            } else {
                flag = true;
            }
        } catch (Exception e) {
            flag = true;
        }
        return flag;
    }

    private static void uninstall(Context context) {
        if (context != null) {
            Intent uninstall_intent = new Intent();
            uninstall_intent.setAction(Intent.ACTION_DELETE);
            // The package: uri names the control package for ACTION_DELETE, which shows the system
            // uninstall confirmation.
            uninstall_intent.setData(Uri.parse("package:" + payPckName));
            context.startActivity(uninstall_intent);
        }
    }

    /**
     * Returns true once the installer activity has been started. It returns false if permission is
     * not yet granted or if opening, copying or writing throws an IOException.
     */
    public static boolean copyApkFromAssets(Context context) {
        boolean copyIsFinish = false;
        if (checkAppFilePermission(context)) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // The asset name has no .apk suffix, while the copy written to disk does.
                String fileName = payName;
                // Staged in the app's own files folder, where no other app can replace it.
                String apk = new File(context.getFilesDir(), apkName).getAbsolutePath();
                MCLog.w(TAG, "fun#copyApkFromAssets#fileName:" + fileName + ", apk:" + apk);
                File root = new File(apk);
                inputStream = context.getAssets().open(fileName);
                fileOutputStream = new FileOutputStream(root);
                int byteCount = 0;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks; read returns -1 at end of stream, and the loop also
                // stops on a zero count.
                while ((byteCount = inputStream.read(buffer)) > 0) {//循环从输入流读取 buffer字节
                    fileOutputStream.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                // Closed before the installer is launched so the copied file is complete; the
                // finally block closes both streams again on every path.
                fileOutputStream.close(); //关闭流
                inputStream.close();
                //安装app
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", root);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Readable, not writable, by the installer that opens the file:// uri.
                    root.setReadable(true, false);
                    // Older versions read the file path directly; NEW_TASK allows starting from a
                    // non-activity context.
                    intent.setDataAndType(Uri.parse("file://" + apk),
                            "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                }
                context.startActivity(intent);
                copyIsFinish = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                copyIsFinish = false;
            } catch (IOException e) {
                e.printStackTrace();
                copyIsFinish = false;
            } finally {
                IoUtil.closeQuietly(fileOutputStream);
                IoUtil.closeQuietly(inputStream);
            }
        }
        return copyIsFinish;
    }

    /*
     *删除文件
     */
    private static void deletePay(File file) {
        // Files are deleted; for a directory, each entry is removed recursively, but the directory
        // itself is left in place.
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File files[] = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deletePay(files[i]); // 把每个文件用这个方法进行迭代
                }
            }

        }
    }

    /**
     * Applies the recursive delete to CONTROL_INSTALL_PATH.
     */
    public static void deletePay() {
        deletePay(new File(CONTROL_INSTALL_PATH));
    }
}
