/*
 * Acts as the game that embeds the xiantu channel adapter and prints what each step reports. It
 * writes AppConfig values, registers QuickSDK notifiers that only print, and loads the adapter
 * factory by class name. It then drives, in order, application init, SDK init, activity lifecycle
 * calls, a sign-in, three payments, exit and logout. Every step shares one factory, one activity
 * and the MCApiFactory channel API object, so later output depends on the sign-in and pay result
 * set earlier. Nothing is asserted, so only an exception fails the test.
 */
package com.quicksdk.apiadapter.xiantu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.weldatra.open.MCApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Does the host's part for the channel adapter and prints what each step gives back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {

    @Test
    public void run() throws Exception {
        // All config values are written before any adapter method runs, so they are already
        // present when onApplicationInit and init are called below.
        AppConfig config = AppConfig.getInstance();
        config.setConfigValue("quicksdk_channel_name", "xiantu");
        config.setConfigValue("game_id", "101");
        config.setConfigValue("game_name", "Demo Game");
        config.setConfigValue("app_id", "A1B2C3");
        config.setConfigValue("key", "k3y");
        // The address names local port 1, and no server is started in this test.
        config.setConfigValue("address", "http://127.0.0.1:1");
        // Each notifier only prints, so the line that appears in the output shows which callback
        // the adapter fired for a step.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { System.out.println("init notifier: onSuccess"); }
            public void onFailed(String m, String t) { System.out.println("init notifier: onFailed " + m); }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdk, String cp, String extras) {
                System.out.println("pay notifier: onSuccess sdkOrder=" + sdk + " cpOrder=" + cp + " extras=" + extras);
            }
            public void onCancel(String cp) { System.out.println("pay notifier: onCancel " + cp); }
            public void onFailed(String cp, String m, String t) {
                System.out.println("pay notifier: onFailed cpOrder=" + cp + " " + m);
            }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() { System.out.println("exit notifier: onSuccess"); }
            public void onFailed(String m, String t) { System.out.println("exit notifier: onFailed " + m); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { System.out.println("logout notifier: onSuccess"); }
            public void onFailed(String m, String t) { System.out.println("logout notifier: onFailed " + m); }
        });

        // The factory is built through its no-argument constructor by reflection; a missing class
        // or constructor throws here and fails the test, since run declares Exception.
        IAdapterFactory factory = (IAdapterFactory) Class.forName("com.quicksdk.apiadapter.xiantu.AdapterFactory")
                .getDeclaredConstructor().newInstance();
        Application app = RuntimeEnvironment.getApplication();
        // Application init runs with the Robolectric application before any activity is built and
        // before SDK init.
        factory.adtActivity().onApplicationInit(app);
        System.out.println("tag: " + ActivityAdapter.tag + ", getResId(app_name) = " + ActivityAdapter.getResId("app_name", "string"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory.adtSdk().init(activity);
        System.out.println("channel map: " + MCApiFactory.getMCApi().getMap());

        // This first onResume happens before any login, giving a signed-out reading of the user
        // info and the floating flag to compare with the next one.
        factory.adtActivity().onResume(activity);
        System.out.println("user before sign-in: " + factory.adtUser().getUserInfo(activity) + ", ball shows: " + MCApiFactory.getMCApi().isFloating());
        // The user signs in directly on the channel API, and the activity is resumed again so the
        // adapter is next called with a signed-in user.
        MCApiFactory.getMCApi().login("u-42", "player42");
        factory.adtActivity().onResume(activity);
        System.out.println("user: " + factory.adtUser().getUserInfo(activity).getUID() + "/" + factory.adtUser().getUserInfo(activity).getUserName()
                + ", onResume ball shows: " + MCApiFactory.getMCApi().isFloating());
        // Pause, resume and stop are called in that order, and the flag is printed after pause and
        // again after stop.
        factory.adtActivity().onPause(activity);
        System.out.println("onPause ball shows: " + MCApiFactory.getMCApi().isFloating());
        factory.adtActivity().onResume(activity);
        factory.adtActivity().onStop(activity);
        System.out.println("onStop ball shows: " + MCApiFactory.getMCApi().isFloating() + ", sdk resumed: " + MCApiFactory.getMCApi().isResumed());

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1001");
        order.setGoodsName("Gem");
        order.setGoodsDesc("60 gems");
        order.setCount(60);
        order.setAmount(6);
        order.setExtrasParams("extra");
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("role-7");
        factory.adtPay().pay(activity, "qs-1", "6", order, role);
        // getLastOrder returns the order the channel API last received, which shows what the
        // adapter built from the QuickSDK order and role.
        com.weldatra.open.OrderInfo sent = MCApiFactory.getMCApi().getLastOrder();
        System.out.println("channel order: " + sent.getAmount() + " fen, role " + sent.getGameServerId() + ", extend " + sent.getExtendInfo()
                + ", " + sent.getProductName() + " / " + sent.getProductDesc());
        // Changing the channel pay result before the second call lets the pay notifier output for
        // qs-1 and qs-2 be compared.
        MCApiFactory.getMCApi().setPayResult("0");
        factory.adtPay().pay(activity, "qs-2", "6", order, role);
        // The third call passes a null order to show which notifier, if any, fires without one.
        factory.adtPay().pay(activity, "qs-3", "6", null, role);

        factory.adtSdk().exit(activity);
        // The cast expects exit to have shown an AlertDialog; any other kind of latest dialog
        // throws here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("exit dialog shows: " + dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted, so its output prints
        // before the logout step.
        shadowOf(Looper.getMainLooper()).idle();

        factory.adtActivity().onResume(activity);
        MCApiFactory.getMCApi().logoutFromPersonalCenter();
        System.out.println("after logout: user " + factory.adtUser().getUserInfo(activity) + ", ball shows: " + MCApiFactory.getMCApi().isFloating());
        // The callFunction result is quoted so that an empty string stays visible in the output.
        System.out.println("extend: supported(1) " + factory.adtExtend().isFunctionSupported(1) + ", callFunction(1) '" + factory.adtExtend().callFunction(activity, 1) + "'");
    }
}
