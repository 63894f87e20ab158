/*
 * Hands a url from an encoded payload to WeChat. startPay reads the handler's name as that
 * payload, and decryptPayload turns it into JSON whose paramList string holds url and type. Type
 * "3" saves a QR image for the gallery and opens WeChat's main screen, "4" shares a QR image file,
 * and any other type shares the url as text. Each launch goes through startWeChat, whose finally
 * notifies the listener, while several failures before a launch notify it directly. Both image
 * savers write into the same qrcode folder on external storage, naming files by today's date.
 */
package sdk.pay.launch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pay.base.BasePayment;
import sdk.pay.util.AesUtil;
import sdk.pay.util.CrashHandler;
import sdk.pay.util.DateUtil;
import sdk.pay.util.FileUtil;
import sdk.pay.util.IoUtil;
import sdk.pay.util.Logger;
import sdk.pay.util.QrCodeUtil;
import sdk.pay.util.ToastUtil2;

public class WeChatShareHandler extends BasePayment {

    private final String qrErrorMessage = "create qrcode failed!";
    /**
     * Today's date string plus this suffix names the share image; scanSuffix names the scan image
     * in the same folder.
     */
    private final String shareSuffix = "_share.jpg";
    private final String scanSuffix = "_scan.jpg";

    /**
     * name is the encoded payload that startPay decrypts, not a label; the Activity becomes the
     * base class's context.
     */
    public WeChatShareHandler(String name, Activity context) {
        super(name, context);
    }

    /**
     * Any launch failure, such as the com.tencent.mm app being absent, is logged and shown as a
     * toast instead of thrown, and the finally notifies the listener whether or not the launch
     * worked, so callers on this path do not notify themselves.
     */
    private void startWeChat(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logFourth("startWeixin reason = " + e.getMessage());
            e.printStackTrace();
            ToastUtil2.showToast(context, "WeiXin can't be found!");
            CrashHandler.getInstance().writeLog("startWeixin Exception e = " + e.getMessage());
        } finally {
            notifyListener();
        }
    }

    /**
     * SDCard/qrcode/date_share.jpg
     */
    private File saveShareBitmap(Bitmap bitmap) {
        // Both FileUtil calls run before the write; FileOutputStream needs the folder to exist,
        // and when the file cannot be opened the FileNotFoundException branch makes the method
        // return null.
        File sdDir = new File(Environment.getExternalStorageDirectory(), "qrcode");
        FileUtil.deleteRecursively(context, sdDir);
        FileUtil.ensureDirectory(sdDir);
        String date = DateUtil.today();
        // The name depends only on today's date, so a second share on the same day writes to the
        // same path and FileOutputStream truncates the older image.
        File file = new File(sdDir, date + shareSuffix);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100, where saveScanImage uses 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.logFourth("saveAndGetFile FileNotFoundException = " + e.getMessage());
            CrashHandler.getInstance().writeLog("saveAndGetFile FileNotFoundException = " + e.getMessage());
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logFourth("saveAndGetFile IOException = " + e.getMessage());
            CrashHandler.getInstance().writeLog("saveAndGetFile IOException = " + e.getMessage());
            file = null;
        } finally {
            IoUtil.closeQuietly(fos);
        }
        // null when writing failed.
        return file;
    }

    /**
     * Maps the URL-safe alphabet back to standard Base64 ('-' to '+', '_' to '/', '~' to '='),
     * then decodes and decrypts with AesUtil; null or empty input gives null, and a failed
     * decryption gives an empty string. Example: "ab-c_d~~" becomes "ab+c/d==" before decoding.
     */
    private String decryptPayload(String name) {
        String payload = null;
        if (!TextUtils.isEmpty(name)) {
            name = name.replace("-", "+").replace("_", "/").replace("~", "=");
            byte[] cypher = Base64.decode(name, Base64.DEFAULT);
            byte[] result = AesUtil.decrypt(cypher, "", "");
            if (result == null) {
                Logger.logBase("getPayTypes decryptResult exception");
            }
            if (result == null) {
                result = "".getBytes();
            }
            // new String uses the platform default charset, so the decrypted bytes must be text in
            // that encoding.
            payload = new String(result);
        }
        Logger.logBase(payload);
        return payload;
    }

    private void sendUrlToFriend(String url) {
        Logger.logBase("sendUrlToFriend url = " + url);
        // The url is URL-decoded once, so "a%3Db" is sent as "a=b".
        url = URLDecoder.decode(url);
        Intent intent = new Intent();
        // An explicit component means only that activity can receive the intent; if the app is
        // missing, startWeChat's catch handles it.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startWeChat(intent);
        Logger.logFifth("sendUrlToFriend end");
    }

    /**
     * Looks through this app's own declared providers and returns the authority of the one whose
     * class is exactly the support-library FileProvider; a subclass listed under its own name does
     * not match, several matches leave the last one, and null means none matched or the lookup
     * failed.
     */
    private String getFileProviderAuthority() {
        String auth = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            // providers is null when the app declares none.
            if (providers == null) {
                return null;
            }
            for (ProviderInfo info : providers) {
                String name = info.name;
                if (name.equals("android.support.v4.content.FileProvider")) {
                    auth = info.authority;
                    Logger.logBase("getFileProvider auth = " + auth);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logFourth("getPayTypes onResponse PackageManager.NameNotFoundException = " + e.getMessage());
            CrashHandler.getInstance().writeLog("getPayTypes onResponse PackageManager.NameNotFoundException = " + e.getMessage());
        }
        return auth;
    }

    private void sendBitmapToFriend(String url) {
        Logger.logBase("sendBitmapToFriend url = " + url);
        // A 200 by 200 QR code of the raw url; unlike sendUrlToFriend, the url is not URL-decoded
        // first.
        Bitmap bitmap = QrCodeUtil.createQrCode(url, 200, 200);
        if (bitmap != null) {
            File file = saveShareBitmap(bitmap);
            if (file != null) {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = getFileProviderAuthority();
                    if (authority == null) {
                        Logger.logBase("sendBitmapToFriend no file provider");
                        notifyListener();
                        return;
                    }
                    uri = FileProvider.getUriForFile(context, authority, file);
                } else {
                    // Below N a plain file Uri is accepted.
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startWeChat(intent);
            } else {
                Logger.logBase("sendBitmapToFriend file not exsit");
                notifyListener();
            }
        } else {
            Logger.logBase("sendBitmapToFriend bitmap not exsit");
        }
    }

    private void shareQrCode(String url) {
        Bitmap bitmap = QrCodeUtil.createQrCode(url, 200, 200);
        if (bitmap != null) {
            // WeChat is opened even when saving failed, because saveScanImage only logs its
            // errors; the listener fires inside startWeChat.
            saveScanImage(bitmap);
            openWeChatLauncher();
        } else {
            Logger.logBase(qrErrorMessage);
            CrashHandler.getInstance().writeToFile(qrErrorMessage);
        }
    }

    /**
     * SDCardPath/qrcode/date_scan.jpg
     */
    public void saveScanImage(Bitmap bitmap) {
        // Public and independent of the listener: it never notifies and reports failures only
        // through logs.
        File sdDir = new File(Environment.getExternalStorageDirectory(), "qrcode");
        FileUtil.deleteRecursively(context, sdDir);
        FileUtil.ensureDirectory(sdDir);
        String date = DateUtil.today();
        Logger.logBase("date = " + date);
        // date now holds the full file name, which the media-scanner path below relies on.
        date = date + scanSuffix;
        File file = new File(sdDir, date);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            // Registers the file with the media scanner so gallery apps see it; the rebuilt path
            // equals the file's path because both join the external storage root, qrcode and date.
            MediaScannerConnection.scanFile(context,
                    new String[]{Environment.getExternalStorageDirectory() + File.separator + "qrcode" + File.separator+date}, null, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.logFourth("saveImageToGallery FileNotFoundException = " + e.getMessage());
            CrashHandler.getInstance().writeLog("saveImageToGallery FileNotFoundException = " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logFourth("saveImageToGallery IOException = " + e.getMessage());
            CrashHandler.getInstance().writeLog("saveImageToGallery IOException = " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(fos);
        }
    }

    @Override
    public void startPay(CompleteListener listener) {
        // Stored first so every notifyListener call below, direct or through startWeChat, reaches
        // this caller.
        this.listener = listener;
        String name = decryptPayload(getName());
        if (name != null) {
            try {
                JSONObject outJson = new JSONObject(name);
                // paramList is a JSON string inside the outer object, so it is parsed a second
                // time, and a missing key makes getString throw JSONException. Example: an outer
                // paramList whose inner object has url u and type 4 reaches
                // sendBitmapToFriend("u").
                String paramList = outJson.getString("paramList");
                JSONObject innerJson = new JSONObject(paramList);
                String url = innerJson.getString("url");
                String type = innerJson.getString("type");
                Logger.logFifth("type = " + type + " url = " + url);
                // When nothing is launched, as here, on JSON errors and on null payload, the
                // listener is notified all the same.
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
                    Logger.logBase("pay type or url is null");
                    notifyListener();
                } else {
                    // getString turns a numeric type 3 into "3", so the string and number forms
                    // pick the same branch.
                    if ("3".equals(type)) {
                        shareQrCode(url);
                    } else if ("4".equals(type)) {
                        sendBitmapToFriend(url);
                    } else {
                        sendUrlToFriend(url);
                    }
                }
            } catch (JSONException e) {
                Logger.logFourth("pay json exception reason " + e.getMessage());
                e.printStackTrace();
                CrashHandler.getInstance().writeLog("pay json exception reason " + e.getMessage());
                notifyListener();
            }
        } else {
            Logger.logBase("pay result is null");
            notifyListener();
        }
    }

    /**
     * 启动微信
     */
    public void openWeChatLauncher() {
        // Explicitly starts WeChat's launcher activity in a new task, passing the
        // LauncherUI.From.Scaner.Shortcut extra as true; failure handling and the listener call
        // come from startWeChat.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(cmp);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startWeChat(intent);
    }
}
