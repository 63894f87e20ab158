/*
 * Robolectric tests that drive the QuickSDK channel adapters against the fake MCApi from
 * MCApiFactory. Each QuickSDK notifier appends a short text to the events list, so a test checks
 * both the order and the content of callbacks with one string comparison. setUp resets the
 * configuration, notifiers and fake state, then clears events so only the test's own calls are
 * counted.
 */
package com.quicksdk.apiadapter.xiantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.weldatra.open.MCApi;
import com.weldatra.open.MCApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {
    /**
     * Every notifier callback is recorded as text, for example "pay ok" followed by the sdk order,
     * the cp order and the extras, so one toString comparison checks a whole sequence.
     */
    private final List<String> events = new ArrayList<String>();
    private final MCApi api = MCApiFactory.getMCApi();
    private Activity activity;

    @Before
    public void setUp() {
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "xiantu");
        AppConfig.getInstance().setConfigValue("game_id", "101");
        // A loopback server address is set, so no test depends on a real platform server.
        AppConfig.getInstance().setConfigValue("address", "http://127.0.0.1:1");
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init ok"); }
            public void onFailed(String m, String t) { events.add("init failed " + m); }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdk, String cp, String extras) { events.add("pay ok " + sdk + " " + cp + " " + extras); }
            public void onCancel(String cp) { events.add("pay cancel " + cp); }
            public void onFailed(String cp, String m, String t) { events.add("pay failed " + cp + " " + m); }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() { events.add("exit ok"); }
            public void onFailed(String m, String t) { events.add("exit failed"); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout ok"); }
            public void onFailed(String m, String t) { events.add("logout failed"); }
        });
        ActivityAdapter.getInstance().onApplicationInit(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets the fake so that no earlier test's pay result, sign-in or floating ball carries
        // over into this test.
        api.setPayResult(MCApi.UNPAID);
        api.logoutFromPersonalCenter();
        api.stopFloating(activity);
        // Clears anything the resets above reported, such as a logout notice, so assertions see
        // only the test's own events.
        events.clear();
    }

    /**
     * The fake returns code as the next pay result. The role id "role-7" and QuickSDK order id
     * "qs-1" are passed so the mapping assertions can find them.
     */
    private void pay(String code, OrderInfo order) {
        api.setPayResult(code);
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("role-7");
        PayAdapter.getInstance().pay(activity, "qs-1", "6", order, role);
    }

    /**
     * Amount 6 with cp id "cp-1" and extras "x". The pay tests check these values against the
     * channel order and the callbacks.
     */
    private OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsName("Gem");
        order.setGoodsDesc("60 gems");
        order.setAmount(6);
        order.setExtrasParams("x");
        return order;
    }

    @Test
    public void lifecycleShowsBallOnlyForSignedInUserAndFindsResources() {
        assertEquals("channel.xiantu", ActivityAdapter.tag);
        assertTrue(ActivityAdapter.getResId("app_name", "string") != 0);
        // Before sign-in, resuming shows no floating ball and does not resume the fake. After
        // login, the same call does both. Pausing hides the ball, and stopping hides it and leaves
        // the fake not resumed.
        ActivityAdapter.getInstance().onResume(activity);
        assertFalse(api.isFloating());
        assertFalse(api.isResumed());
        api.login("u1", "acc1");
        ActivityAdapter.getInstance().onResume(activity);
        assertTrue(api.isFloating());
        assertTrue(api.isResumed());
        ActivityAdapter.getInstance().onPause(activity);
        assertFalse(api.isFloating());
        ActivityAdapter.getInstance().onResume(activity);
        ActivityAdapter.getInstance().onStop(activity);
        assertFalse(api.isFloating());
        assertFalse(api.isResumed());
    }

    @Test
    public void initPassesConfigAndReportsSuccessOrFailure() {
        SdkAdapter.getInstance().init(activity);
        assertEquals("101", api.getMap().get("game_id"));
        // Init copies the configured game_id into the map passed to the channel and reports
        // success once.
        assertEquals("[init ok]", events.toString());
        // A null activity must fail through the init notifier rather than throw.
        SdkAdapter.getInstance().init(null);
        assertEquals("init failed init needs an activity", events.get(1));
    }

    @Test
    public void payMapsChannelCodes() {
        pay("0", order());
        // Amounts go to the channel in cents, so 6 becomes 600. The role id becomes the game
        // server id, and the QuickSDK order id travels as extend info.
        assertEquals(600, api.getLastOrder().getAmount());
        assertEquals("role-7", api.getLastOrder().getGameServerId());
        assertEquals("qs-1", api.getLastOrder().getExtendInfo());
        assertEquals("Gem", api.getLastOrder().getProductName());
        assertEquals("60 gems", api.getLastOrder().getProductDesc());
        pay("1", order());
        pay("2", order());
        pay("9", order());
        pay("", order());
        // Five pays give four events. Codes 0 and 1 both succeed, and code 2 fails with its own
        // message. Of the codes 9 and empty, one fails with the fallback else message and the
        // other reports nothing.
        assertEquals("[pay ok qs-1 cp-1 x, pay ok qs-1 cp-1 x, pay failed cp-1 支付宝支付未获取到支付结果, "
                + "pay failed cp-1 支付失败 erroCode else]", events.toString());
        OrderInfo cent = order();
        cent.setAmount(0.01);
        pay("0", cent);
        // 0.01 × 100 is exactly 1.0 in double, giving 1 cent.
        assertEquals(1, api.getLastOrder().getAmount());
        OrderInfo fraction = order();
        fraction.setAmount(19.99);
        pay("0", fraction);
        // 19.99 × 100 is 1998.9999999999998 in double. Plain truncation would give 1998, so the
        // expected 1999 requires rounding.
        assertEquals(1999, api.getLastOrder().getAmount());
    }

    @Test
    public void nullOrderIsAnsweredByAFailure() {
        pay("0", null);
        // With no order, the failure carries a null cp id and the fixed no-order message.
        assertEquals("[pay failed null 没有订单信息]", events.toString());
        pay("0", order());
        pay("0", null);
        // Index 2 follows the first failure and the successful pay. It shows that a null order
        // still fails after a good one, so no earlier order is reused.
        assertEquals("pay failed null 没有订单信息", events.get(2));
    }

    @Test
    public void exitDialogReportsOnlyConfirm() {
        SdkAdapter.getInstance().init(activity);
        events.clear();
        SdkAdapter.getInstance().exit(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Button clicks are handled on the main looper, so it is idled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must close the exit dialog without any exit callback. Only the positive button
        // reports exit success.
        assertTrue(events.isEmpty());
        SdkAdapter.getInstance().exit(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[exit ok]", events.toString());
    }

    @Test
    public void personalCenterLogoutNotifiesAndHidesBall() {
        SdkAdapter.getInstance().init(activity);
        api.login("u1", "acc1");
        ActivityAdapter.getInstance().onResume(activity);
        api.logoutFromPersonalCenter();
        // A logout from the personal center reaches the QuickSDK logout notifier once and also
        // hides the ball that the resume had shown.
        assertEquals("[init ok, logout ok]", events.toString());
        assertFalse(api.isFloating());
    }

    @Test
    public void userInfoIsTheSignedInUser() {
        // No user before sign-in. After login, the channel's user id becomes the UID and the
        // account becomes the user name.
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        api.login("u1", "acc1");
        assertEquals("u1", UserAdapter.getInstance().getUserInfo(activity).getUID());
        assertEquals("acc1", UserAdapter.getInstance().getUserInfo(activity).getUserName());
    }

    @Test
    public void factoryHandsOutSingletonsWithNoExtendedFunction() {
        AdapterFactory factory = new AdapterFactory();
        // The factory must return the adapters' shared instances, not new ones, including when two
        // factories are used.
        assertSame(ActivityAdapter.getInstance(), factory.adtActivity());
        assertSame(SdkAdapter.getInstance(), factory.adtSdk());
        assertSame(PayAdapter.getInstance(), factory.adtPay());
        assertSame(UserAdapter.getInstance(), factory.adtUser());
        assertSame(ExtendAdapter.getInstance(), new AdapterFactory().adtExtend());
        // The extend adapter supports no function, and calling one returns an empty string.
        assertFalse(factory.adtExtend().isFunctionSupported(1));
        assertEquals("", factory.adtExtend().callFunction(activity, 1));
    }
}
