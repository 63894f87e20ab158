/*
 * Sets up the channel SDK with values from AppConfig, reports init and exit results to QuickSDK's
 * notifiers, and holds the observers that the SDK calls back. init creates all three observers and
 * exit reuses exitObserver, so exit relies on a prior init. Init success is sent as soon as the
 * SDK calls return, not from InitObserver, which only logs. Exit success arrives only through
 * ExitDialogObserver, while PersonInfoExitObserver handles logout.
 */
package com.quicksdk.apiadapter.xiantu;

import android.app.Activity;
import android.util.Log;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.MCApiFactory;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    /**
     * Static, so instance methods and observers reading tag all see the same value.
     */
    static String tag;
    /**
     * true：合作使用SDK默认退出界面
     */
    private boolean showExitDialog;
    /**
     * Kept in fields so that the SDK callbacks and later exit calls use the objects built by init.
     */
    private IGPSDKInitObsv initObserver;
    private IGPExitObsv exitObserver;
    private IGPExitObsv initExitObserver;

    static {
        // Copied when this class is first initialized; later changes to ActivityAdapter.tag are
        // not seen.
        SdkAdapter.tag = ActivityAdapter.tag;
    }

    public SdkAdapter() {
        // Nothing else assigns this field, so isShowExitDialog always returns true.
        this.showExitDialog = true;
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Wraps the full stack trace in begin and end markers so that one failure's lines stand out in
     * the log.
     */
    public static void printThrowableInfo(Throwable throwable) {
        Log.e(SdkAdapter.tag, "====printThrowableInfo begin====");
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        Log.e(SdkAdapter.tag, writer.toString());
        Log.e(SdkAdapter.tag, "====printThrowableInfo end====");
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    /**
     * An exception thrown here becomes an exit failure notice. Success comes later through
     * exitObserver.
     */
    @Override
    public void exit(Activity activity) {
        Log.d(this.tag, "exit");
        try {
            MCApiFactory.getMCApi().exitDialog(activity, exitObserver);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            this.exitFailed(e);
        }
    }

    /**
     * A null message is sent as an empty string, and nothing is sent when no exit notifier is
     * registered.
     */
    public void exitFailed(String msg) {
        Log.e(this.tag, "exit failed :" + msg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            if (msg == null) {
                QuickSDK.getInstance().getExitNotifier().onFailed("", "");
                return;
            }

            QuickSDK.getInstance().getExitNotifier().onFailed(msg, "");
        }

    }

    public void exitFailed(Throwable t) {
        Log.e(this.tag, "exit failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(t.getMessage(), "");
        }

    }

    public void exitSuccessed() {
        Log.d(this.tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {
        return "3.1.0";
    }

    @Override
    public String getSdkSubVersion() {
        return "5";
    }

    @Override
    public void init(Activity activity) {
        Log.d(this.tag, "init");
        try {
            initExitObserver = new PersonInfoExitObserver(this, activity);//退出观察者
            exitObserver = new ExitDialogObserver(this); //退出观察者
            initObserver = new InitObserver(this); // 初始化观察者
            // Five values come from the AppConfig keys game_id, game_name, app_id, key and
            // address; the first two arguments are fixed.
            MCApiFactory.getMCApi().setParams("0", "自然注册",
                    AppConfig.getInstance().getConfigValue("game_id"), AppConfig.getInstance().getConfigValue("game_name"),
                    AppConfig.getInstance().getConfigValue("app_id"), AppConfig.getInstance().getConfigValue("key"), AppConfig.getInstance().getConfigValue("address"));
            MCApiFactory.getMCApi().init(activity, initObserver);//初始化
            MCApiFactory.getMCApi().initExitFromPersonInfoParams(initExitObserver);//初始化退出页面返回给CP的参数
            // Reached only if every call above returned without throwing.
            initSuccessed();
        } catch (Exception e) {
            // Any exception in the steps above sends an init failure instead of success.
            ExCollector.reportError(e, ExNode.INIT);
            this.initFailed(e);
            return;
        }


    }

    public void initFailed(String msg) {
        Log.e(this.tag, "init failed:" + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            if (msg == null) {
                QuickSDK.getInstance().getInitNotifier().onFailed("", "");
                return;
            }

            QuickSDK.getInstance().getInitNotifier().onFailed(msg, "");
        }
    }

    public void initFailed(Throwable t) {
        Log.e(this.tag, "init failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(t.getMessage(), "");
        }
    }

    public void initSuccessed() {
        Log.d(this.tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return this.showExitDialog;
    }

    /**
     * Code -5 logs the user out through UserAdapter and hides the floating window on the stored
     * activity. Code -4 only logs, and other codes are ignored.
     */
    private static class PersonInfoExitObserver implements IGPExitObsv {

        /**
         * The activity passed to init, kept so that a logout can hide its floating window.
         */
        final private Activity activity;
        final SdkAdapter adapter;

        PersonInfoExitObserver(SdkAdapter adapter, Activity activity)
        {
            this.adapter = adapter;
            this.activity = activity;
        }

        @Override
        public void onExitFinish(GPExitResult result) {
            switch (result.mResultCode) {
                case -5: { //退出登录成功
                    Log.d(this.adapter.tag, "2");
                    UserAdapter.getInstance().logoutSuccessed();
                    MCApiFactory.getMCApi().stopFloating(this.activity);//登出隐藏悬浮球
                    break;
                }
                case -4: {
                    Log.d(this.adapter.tag, "1");
                    break;
                }
            }
        }
    }

    /**
     * Only result code -2 reaches exitSuccessed. Other codes send no notice, neither success nor
     * failure.
     */
    private static class ExitDialogObserver implements IGPExitObsv {

        final SdkAdapter adapter;

        ExitDialogObserver(SdkAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onExitFinish(GPExitResult result) {
            switch (result.mResultCode) {
                case -2: {
                    this.adapter.exitSuccessed();
                    break;
                }
            }

        }
    }

    /**
     * Logs the result only; init has already reported success or failure.
     */
    private static class InitObserver implements IGPSDKInitObsv {

        final SdkAdapter adapter;

        InitObserver(SdkAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onInitFinish(GPSDKInitResult result) {
            Log.e(this.adapter.tag, "55555555555");
        }
    }

    /**
     * Creates the single instance the first time getInstance loads this holder.
     */
    private static class AdapterHolder {

        static SdkAdapter instance;

        static {
            instance = new SdkAdapter();
        }

        private AdapterHolder() {
        }
    }
}
