/* Stand-in for the channel SDK facade, a sign-in and billing service that is not served by any registry: only the members the project calls. */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel SDK's one shared object. Its pay answers unpaid unless a test's own call sets the
 * result; it keeps whether the floating ball shows so a run can read it.
 */
public class MCApi {
    /** A code the adapter reads as a failure: nothing was paid. */
    public static final String UNPAID = "-1";
    private final Map<String, String> map = new HashMap<String, String>();
    private IGPExitObsv personInfoExitObserver;
    private String payResult = UNPAID;
    private OrderInfo lastOrder;
    private boolean floating;
    private boolean resumed;

    public void setParams(String promoteId, String promoteAccount, String gameId, String gameName,
                          String gameAppId, String key, String address) {
        map.put("promote_id", promoteId);
        map.put("promote_account", promoteAccount);
        map.put("game_id", gameId);
        map.put("game_name", gameName);
        map.put("game_appid", gameAppId);
        map.put("access_key", key);
        map.put("ip_address", address);
        ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
        info.setGameId(gameId);
        info.setGameName(gameName);
        info.setGameAppId(gameAppId);
        MCHConstant.getInstance().setIpAddress(address);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void init(Activity activity, IGPSDKInitObsv observer) {
        if (activity == null) {
            throw new IllegalArgumentException("init needs an activity");
        }
        observer.onInitFinish(new GPSDKInitResult());
    }

    public void initExitFromPersonInfoParams(IGPExitObsv observer) {
        this.personInfoExitObserver = observer;
    }

    /** Signs a player in as the channel's login screen would. */
    public void login(String userId, String account) {
        PersonalCenterModel model = PersonalCenterModel.getInstance();
        model.setUserId(userId);
        model.setIs_uc("0");
        ChannelAndGameInfo.getInstance().setAccount(account);
        model.channelAndGame = ChannelAndGameInfo.getInstance();
    }

    /** Plays the player's logout from the personal center. */
    public void logoutFromPersonalCenter() {
        PersonalCenterModel.getInstance().setUserId(null);
        ChannelAndGameInfo.getInstance().setAccount(null);
        PersonalCenterModel.getInstance().channelAndGame = null;
        if (personInfoExitObserver != null) {
            personInfoExitObserver.onExitFinish(new GPExitResult(-5));
        }
    }

    /** Only a test's own call sets the pay result; otherwise pay answers unpaid. */
    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        lastOrder = orderInfo;
        callback.callback(payResult);
    }

    /** The order of the last pay call, so a run can read what reached the channel. */
    public OrderInfo getLastOrder() {
        return lastOrder;
    }

    public void exitDialog(Activity activity, final IGPExitObsv observer) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onExitFinish(new GPExitResult(-2));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onExitFinish(new GPExitResult(-1));
                    }
                })
                .show();
    }

    public void startFloating(Activity activity) {
        floating = true;
    }

    public void stopFloating(Activity activity) {
        floating = false;
    }

    public boolean isFloating() {
        return floating;
    }

    public void onResume(Activity activity) {
        resumed = true;
    }

    public void onStop(Activity activity) {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }
}
