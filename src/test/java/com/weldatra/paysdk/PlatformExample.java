/*
 * Sends each platform SDK request to a local PlatformServer holding one merchant and prints the
 * result, tagged P1 to P9, with P7 run last. The merchant, the channel API parameters pointing at
 * the server and a signed-in user are all in place before the first request. Requests post to a
 * Results handler on the main looper, and Results.await and Results.next idle that looper until
 * the expected item arrives or five seconds pass. The server is stopped at the end.
 */
package com.weldatra.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.adapter.JFTPayTypeAdapter;
import com.weldatra.paysdk.bean.ChangePlayerLevel;
import com.weldatra.paysdk.bean.ChangeRoleName;
import com.weldatra.paysdk.bean.ControlInstallUtils;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sdk.pay.launch.PayItem;

/** Drives the platform requests against the platform stand-in and prints each result. */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer();
        // Game id 101 and app id A1B2C3 match the setParams call below; the partner, key and
        // vector are what the order-info request gets back.
        server.addMerchant("101", "P-900", "A1B2C3", "0123456789abcdef", "fedcba9876543210");
        MCApiFactory.getMCApi().setParams("0", "自然注册", "101", "Demo Game", "A1B2C3", "k3y", server.getAddress());
        MCApiFactory.getMCApi().login("u-42", "player42");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Both callbacks append to this one list, so the await counts add up: 1 after the level
        // change, then 2 after the name change, with the name result at index 1.
        final List<String> codes = new ArrayList<String>();
        new ChangePlayerLevel("2", "35", new ChangePlayerLevelCallback() {
            public void callback(String code) { codes.add(code); }
        }).change();
        // await gives up after five seconds without throwing, so a missing callback shows up as a
        // short list in the printout.
        Results.await(codes, 1);
        System.out.println("P1 change level to 35: callback " + codes);
        new ChangeRoleName("1", "Hero", new ChangeRoleNameCallback() {
            public void callback(String code) { codes.add(code); }
        }).change();
        Results.await(codes, 2);
        System.out.println("P2 change name to Hero: callback " + codes.get(1));

        Results results = new Results();
        JBYPayProcess pay = new JBYPayProcess();
        pay.setGoodsPrice("6");
        pay.setGoodsName("Gem");
        pay.setRemark("60 gems");
        pay.setPayType("11");
        pay.setExtend("cp-1001");
        pay.post(results);
        Message msg = results.next();
        // The cast holds only for the success message; on failure PlatformTest shows obj is a
        // message string, so this line would throw, as it would for a null from next.
        JbyPayOrder order = (JbyPayOrder) msg.obj;
        System.out.println("P3 pay order: " + msg.what + " payId=" + order.getPayId() + " appId=" + order.getAppId()
                + " player=" + order.getPlayerId() + " amount=" + order.getAmount() + " goods=" + order.getGoodsName());

        RequestParams params = new RequestParams();
        // The body is the single game_id pair turned into a request string by RequestParamUtil,
        // and 101 is the merchant added above.
        params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(Collections.singletonMap("game_id", "101"))));
        new JFTOrderInfoRequest(results).post(server.getAddress() + PlatformServer.JFT_ORDER_INFO_PATH, params);
        msg = results.next();
        // If the reply is a failure, obj is a message string and this cast throws
        // ClassCastException.
        System.out.println("P4 order info: " + msg.what + " " + (JFTOrderinfoEntity) msg.obj);

        // The arguments are user, version, game id and promoter; by the URL pattern PlatformTest
        // asserts, the printed address should end in /download/101/0/1.0.3.apk.
        new ReturnDownPackUrlProcess().post(results, "u-42", "1.0.3", "101", "0");
        msg = results.next();
        System.out.println("P5 download address: status " + msg.what + " " + msg.obj);

        UserGameInfo role = new UserGameInfo();
        // Both the server id and the role id are set, because PlatformTest shows that a missing
        // server id returns a message instead of an upload result.
        role.setGameServerId("s1");
        role.setGameServerName("Server 1");
        role.setGameUserId("role-7");
        role.setGameUserName("Hero");
        new UploadRoleInfoProcess().post(results, role, "1");
        System.out.println("P6 role upload: " + results.next().obj);

        ToCertificateDialog dialog = new ToCertificateDialog(activity);
        dialog.show();
        System.out.println("P8 real-name prompt shows: " + dialog.isShowing());
        // getControl finds the button by resource name; after the click the output shows whether
        // the prompt closed and which activity was started.
        dialog.findViewById(MCHInflaterUtils.getControl(activity, "btn_certificate")).performClick();
        System.out.println("P8 after the button: prompt shows " + dialog.isShowing() + ", started "
                + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());

        // The second item has empty tips, so its row shows the adapter's placeholder text; getView
        // is always passed null as the old view, so no row is reused.
        JFTPayTypeAdapter adapter = new JFTPayTypeAdapter(Arrays.asList(new PayItem("WeChat", 11, "fast"),
                new PayItem("Bank card", 1, "")), activity);
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            System.out.println("P9 row " + i + ": "
                    + ((TextView) row.findViewById(MCHInflaterUtils.getControl(activity, "TextView_junpay_type_name"))).getText() + " / "
                    + ((TextView) row.findViewById(MCHInflaterUtils.getControl(activity, "TextView_junpay_type_tips"))).getText()
                    + ", icon set: " + (((ImageView) row.findViewById(MCHInflaterUtils.getControl(activity, "image_junpay_type"))).getDrawable() != null));
        }

        // Write permission is granted before the check, and the loop below then allows the
        // installer intent to be started after the check has returned.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("P7 control check (not installed): " + ControlInstallUtils.checkMCHControlIsCurrent(activity));
        List<Object> started = new ArrayList<Object>();
        // The loop polls every 10 ms and stops at the first started intent; if none arrives within
        // five seconds, nothing is printed for it.
        for (long end = System.currentTimeMillis() + 5000; started.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                started.add(intent);
                System.out.println("P7 installer started: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
            }
        }
        PackageInfo control = new PackageInfo();
        control.packageName = ControlInstallUtils.payPckName;
        control.versionCode = 4;
        // Registering the control package at version 4 lets the same check run with a current
        // control installed; PlatformTest shows that version 3 still counts as too old.
        shadowOf(activity.getPackageManager()).installPackage(control);
        System.out.println("P7 control check (version 4 installed): " + ControlInstallUtils.checkMCHControlIsCurrent(activity));
        server.stop();
    }
}
