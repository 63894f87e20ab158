/*
 * Routes Android activity lifecycle events from the host framework to the channel SDK reached
 * through MCApiFactory, and keeps the application context and a log tag in static fields.
 * onApplicationInit has to run first, because it stores the context that getResId reads and builds
 * the tag that the other adapters copy. The floating window is hidden on pause and stop, and shown
 * again on resume only while UserAdapter returns user info. The remaining callbacks only log.
 */
package com.quicksdk.apiadapter.xiantu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.weldatra.open.MCApiFactory;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Set by onApplicationInit and cleared by onDestroy, so getResId works only between those two
     * calls.
     */
    private static Context context;
    /**
     * Starts empty. The other adapters copy it once when they are first loaded, so they carry the
     * channel name only if onApplicationInit ran before that.
     */
    public static String tag = "";

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Looks up a resource id by name and type in the app's own package. Resources.getIdentifier
     * returns 0 when nothing matches.
     */
    public static int getResId(String name, String defType) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, defType, context.getPackageName());
        return resId;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");
    }

    @Override
    public void onApplicationInit(Context app) {
        context = app;
        tag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(tag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {

        Log.i(tag, "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        context = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
        //暂停游戏
        MCApiFactory.getMCApi().stopFloating(activity);//暂停程序时隐藏悬浮窗
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");
        //恢复游戏
        if(UserAdapter.getInstance().getUserInfo(activity) != null){
            MCApiFactory.getMCApi().startFloating(activity);//恢复程序时显示悬浮窗
            MCApiFactory.getMCApi().onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");
        MCApiFactory.getMCApi().onStop(activity);
        MCApiFactory.getMCApi().stopFloating(activity);//停止程序时隐藏悬浮窗
    }

    private static class AdapterHolder {

        static ActivityAdapter instance;

        static {
            instance = new ActivityAdapter();
        }

        private AdapterHolder() {
        }
    }
}
