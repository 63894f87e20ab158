/*
 * Tests the platform SDK requests, the real-name prompt, the pay-type row adapter and the control
 * check against a local PlatformServer. setUp builds a fresh server with merchant 101, points the
 * channel API at it, signs in u-42 and builds an activity, and tearDown stops the server after
 * each test. Results arrive as Messages on the Results handler, and callback codes arrive in the
 * codes list. JUnit makes a new instance for each test, so both start empty. Failure paths come
 * from pointing MCHConstant's address at a FixedReplyServer or at local port 1, or from passing
 * the URL directly.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.ToCertificateActivity;
import com.weldatra.paysdk.adapter.JFTPayTypeAdapter;
import com.weldatra.paysdk.bean.ChangePlayerLevel;
import com.weldatra.paysdk.bean.ChangeRoleName;
import com.weldatra.paysdk.bean.ControlInstallUtils;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.dialog.ToCertificateDialog;
import com.weldatra.paysdk.entity.JFTOrderinfoEntity;
import com.weldatra.paysdk.entity.JbyPayOrder;
import com.weldatra.paysdk.entity.UserGameInfo;
import com.weldatra.paysdk.http.process.JBYPayProcess;
import com.weldatra.paysdk.http.process.ReturnDownPackUrlProcess;
import com.weldatra.paysdk.http.process.UploadRoleInfoProcess;
import com.weldatra.paysdk.http.request.JFTOrderInfoRequest;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.platform.PlatformServer;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sdk.pay.launch.PayItem;
import testsupport.FixedReplyServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private PlatformServer server;
    private Activity activity;
    /**
     * Holds the Messages that request processes post, and next() returns them oldest first.
     */
    private final Results results = new Results();
    /**
     * Holds codes from the level and name callbacks in the order they arrive; the helpers wait on
     * its size.
     */
    private final List<String> codes = new ArrayList<String>();

    @Before
    public void setUp() throws IOException {
        server = new PlatformServer();
        server.addMerchant("101", "P-900", "A1B2C3", "0123456789abcdef", "fedcba9876543210");
        // The game id and app id match the merchant above and the address is the server's, so
        // every later request reaches it.
        MCApiFactory.getMCApi().setParams("7", "自然注册", "101", "Demo", "A1B2C3", "k", server.getAddress());
        MCApiFactory.getMCApi().login("u-42", "player42");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void changeLevel(String level) throws InterruptedException {
        // Waiting for one code more than before lets repeated calls in one test each wait for
        // their own callback; after five seconds it returns even without one.
        int before = codes.size();
        new ChangePlayerLevel("2", level, new ChangePlayerLevelCallback() {
            public void callback(String code) { codes.add(code); }
        }).change();
        Results.await(codes, before + 1);
    }

    private void changeName(String name) throws InterruptedException {
        int before = codes.size();
        new ChangeRoleName("1", name, new ChangeRoleNameCallback() {
            public void callback(String code) { codes.add(code); }
        }).change();
        Results.await(codes, before + 1);
    }

    /**
     * Only the price differs between calls; the result is the next Message posted, or null if none
     * came within five seconds.
     */
    private Message pay(String price) throws InterruptedException {
        JBYPayProcess pay = new JBYPayProcess();
        pay.setGoodsPrice(price);
        pay.setGoodsName("Gem");
        pay.setRemark("gems");
        pay.post(results);
        return results.next();
    }

    /**
     * The URL is a parameter so that tests can aim the same request at the server, a
     * FixedReplyServer, local port 1 or an empty string.
     */
    private Message orderInfo(String url, String gameId) throws Exception {
        RequestParams params = new RequestParams();
        params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(Collections.singletonMap("game_id", gameId))));
        new JFTOrderInfoRequest(results).post(url, params);
        return results.next();
    }

    @Test
    public void changeLevelReportsAcceptedAsZeroAndRefusedAsOne() throws Exception {
        // Level 35 is accepted and an empty level is refused, which gives codes 0 and then 1.
        changeLevel("35");
        changeLevel("");
        assertEquals("[0, 1]", codes.toString());
    }

    @Test
    public void changeNameReportsAcceptedAsZeroAndFailuresAsOne() throws Exception {
        changeName("Hero");
        // The fixed reply is not Base64 JSON, so the rename reply cannot be parsed; the call after
        // it targets local port 1, where the test expects the connection to fail, and both report
        // 1.
        MCHConstant.getInstance().setIpAddress(FixedReplyServer.start("{not base64 json}"));
        changeName("Hero");
        MCHConstant.getInstance().setIpAddress("http://127.0.0.1:1");
        changeName("Hero");
        assertEquals("[0, 1, 1]", codes.toString());
    }

    @Test
    public void nothingIsSentWhileNobodyIsSignedIn() throws Exception {
        // With nobody signed in neither change should call back, so await waits the full five
        // seconds, which gives a late callback time to arrive before the list is checked.
        MCApiFactory.getMCApi().logoutFromPersonalCenter();
        new ChangePlayerLevel("2", "35", new ChangePlayerLevelCallback() {
            public void callback(String code) { codes.add(code); }
        }).change();
        new ChangeRoleName("1", "Hero", new ChangeRoleNameCallback() {
            public void callback(String code) { codes.add(code); }
        }).change();
        Results.await(codes, 1);
        assertTrue(codes.isEmpty());
    }

    @Test
    public void payOrderGivesAnOrderOrAMessage() throws Exception {
        Message msg = pay("6");
        // what 67 carries an order whose app id comes from setParams, whose player id comes from
        // the login in setUp and whose amount is the price.
        assertEquals(67, msg.what);
        JbyPayOrder order = (JbyPayOrder) msg.obj;
        assertEquals("A1B2C3", order.getAppId());
        assertEquals("u-42", order.getPlayerId());
        assertEquals("6", order.getAmount());
        assertFalse(order.getPayId().isEmpty());
        // A zero price is refused with what 23 and a message string, and an unparseable reply also
        // gives 23.
        msg = pay("0");
        assertEquals(23, msg.what);
        assertEquals("价格无效", msg.obj);
        MCHConstant.getInstance().setIpAddress(FixedReplyServer.start("{not base64 json}"));
        assertEquals(23, pay("6").what);
        // A reply that is Base64-encoded JSON with status 2 gives a server message instead of an
        // order.
        MCHConstant.getInstance().setIpAddress(FixedReplyServer.start(java.util.Base64.getEncoder().encodeToString("{\"status\":\"2\"}".getBytes())));
        assertEquals("服务器异常", pay("6").obj);
    }

    @Test
    public void orderInfoGivesTheMerchantOrAMessage() throws Exception {
        Message msg = orderInfo(server.getAddress() + PlatformServer.JFT_ORDER_INFO_PATH, "101");
        // what 100 carries the merchant record: partner, key and vector as given to addMerchant, a
        // notify URL under the server address, and a trade number that is not empty.
        assertEquals(100, msg.what);
        JFTOrderinfoEntity entity = (JFTOrderinfoEntity) msg.obj;
        assertEquals("P-900", entity.getPartner());
        assertEquals("0123456789abcdef", entity.getKey());
        assertEquals("fedcba9876543210", entity.getVector());
        assertEquals(server.getAddress() + "/sdk/pay/notify", entity.getNotifyurl());
        assertFalse(entity.getOut_trade_no().isEmpty());
        // Each failure gives its own message: an unknown game id, an unparseable reply, an
        // unreachable port and an empty URL.
        assertEquals("服务器商户不存在", orderInfo(server.getAddress() + PlatformServer.JFT_ORDER_INFO_PATH, "999").obj);
        assertEquals("数据解析异常", orderInfo(FixedReplyServer.start("{not base64 json}"), "101").obj);
        assertEquals("网络异常", orderInfo("http://127.0.0.1:1/x", "101").obj);
        assertEquals("参数异常", orderInfo("", "101").obj);
    }

    @Test
    public void downloadAddressIsBuiltFromGameAndPromoter() throws Exception {
        new ReturnDownPackUrlProcess().post(results, "u-42", "1.0.3", "101", "7");
        Message msg = results.next();
        // The address is built from the server address, /download/, game id 101, promoter 7 and
        // version 1.0.3 plus .apk, giving /download/101/7/1.0.3.apk.
        assertEquals(1, msg.what);
        assertEquals(server.getAddress() + "/download/101/7/1.0.3.apk", msg.obj);
    }

    @Test
    public void roleUploadNeedsServerAndRole() throws Exception {
        UserGameInfo role = new UserGameInfo();
        role.setGameServerId("s1");
        role.setGameUserId("role-7");
        // Only the server id and role id are set, and the upload still succeeds with a message
        // naming both, so a role name is not required.
        new UploadRoleInfoProcess().post(results, role, "1");
        assertEquals("角色 role-7 已上传到区服 s1", results.next().obj);
        // Clearing the server id alone is enough to turn the reply into a different message.
        role.setGameServerId(null);
        new UploadRoleInfoProcess().post(results, role, "1");
        assertEquals("缺少区服或角色", results.next().obj);
    }

    /** Checks missing, too old and current controls in one test. */
    @Test
    public void controlCheckInstallsAMissingControlAndAsksToReinstallAnOldOne() throws Exception {
        // FileProvider keeps its path strategies in a static cache; clearing it stops a strategy
        // built for an earlier test's application from being reused here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no control installed, the check returns false and sets FlagControl.flag, and the
        // loop waits up to five seconds for the view intent; if none comes, intent stays null and
        // the next line fails.
        assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
        assertTrue(FlagControl.flag);
        Intent intent = null;
        for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The apk is written to the app's files directory, not to external storage, even though
        // the write permission was granted.
        assertTrue(new File(activity.getFilesDir(), "mchcontrol.apk").length() > 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mchcontrol.apk").exists());

        PackageInfo control = new PackageInfo();
        control.packageName = ControlInstallUtils.payPckName;
        // At version 3 the check still returns false and shows a dialog; its positive button
        // starts an uninstall once the main looper runs.
        control.versionCode = 3;
        shadowOf(activity.getPackageManager()).installPackage(control);
        assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());
        // Version 4 passes, so of the versions tested, 4 is the first that counts as current.
        control.versionCode = 4;
        shadowOf(activity.getPackageManager()).installPackage(control);
        assertTrue(ControlInstallUtils.checkMCHControlIsCurrent(activity));
    }

    @Test
    public void realNamePromptOpensTheCertificateScreen() {
        ToCertificateDialog dialog = new ToCertificateDialog(activity);
        dialog.show();
        // The click both closes the prompt and starts ToCertificateActivity from the host
        // activity.
        dialog.findViewById(MCHInflaterUtils.getControl(activity, "btn_certificate")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ToCertificateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payTypeRowsShowNameTipsAndIcon() {
        JFTPayTypeAdapter adapter = new JFTPayTypeAdapter(Arrays.asList(new PayItem("WeChat", 11, "fast"),
                new PayItem("Other", 7, "")), activity);
        // Row 0 is built from a null old view; type 11 gives it an icon, and its tips are shown
        // unchanged.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("WeChat", text(row, "TextView_junpay_type_name"));
        assertEquals("fast", text(row, "TextView_junpay_type_tips"));
        assertNotNull(((ImageView) row.findViewById(MCHInflaterUtils.getControl(activity, "image_junpay_type"))).getDrawable());
        // Row 1 reuses row 0's view, so the null drawable shows that the old icon is cleared for
        // type 7, and the empty tips become placeholder text.
        row = adapter.getView(1, row, new FrameLayout(activity));
        assertEquals("暂无", text(row, "TextView_junpay_type_tips"));
        assertNull(((ImageView) row.findViewById(MCHInflaterUtils.getControl(activity, "image_junpay_type"))).getDrawable());
    }

    private String text(View row, String name) {
        // Finds the TextView by resource name through getControl and returns its text as a String.
        return ((TextView) row.findViewById(MCHInflaterUtils.getControl(activity, name))).getText().toString();
    }
}
