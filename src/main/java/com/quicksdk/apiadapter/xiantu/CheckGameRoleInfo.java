package com.quicksdk.apiadapter.xiantu;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role of the last pay call.
 */
public class CheckGameRoleInfo {
    private static GameRoleInfo gameRoleInfo;

    /**
     * Overwrites whatever role was kept before; passing null clears it.
     */
    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }
}
