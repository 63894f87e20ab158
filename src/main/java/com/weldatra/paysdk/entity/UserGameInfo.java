/*
 * Holds a player's server and role details as nine strings, with a getter and setter for each and
 * a toString. Values are stored exactly as given, with no checks or defaults.
 */
package com.weldatra.paysdk.entity;

/**
 * UploadRoleInfoProcess reads only the server id, server name, role id and role name from this
 * object. The level, VIP, gold, diamond and profession fields are not sent by that class.
 */
public class UserGameInfo {
    private String gameServerId ;    //区服ID
    private String gameServerName ;  //区服名称
    private String gameUserId ;      //角色ID
    private String gameUserName ;  //角色名称
    private String gameUserLevel ;   //角色等级
    private String gameUserVipLevel; //VIP等级；（没有的话不用传0）
    /**
     * The field comment asks for 0 when there is no balance, but the field starts null and nothing
     * here fills it in. Callers must call setGameUserGold("0") themselves.
     */
    private String gameUserGold ;    //游戏币余额（必须传，没有的话传0）
    /**
     * As with gold, this stays null unless the caller sets it, e.g. to "0".
     */
    private String gameUserDiamond ; //仙缘币余额（必须传，没有的话传0）
    private String gameUserProfession ;//玩家角色职业（没有的话不用传）

    public String getGameServerId() {
        return gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public String getGameUserDiamond() {
        return gameUserDiamond;
    }

    public String getGameUserGold() {
        return gameUserGold;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getGameUserLevel() {
        return gameUserLevel;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public String getGameUserProfession() {
        return gameUserProfession;
    }

    public String getGameUserVipLevel() {
        return gameUserVipLevel;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public void setGameUserDiamond(String gameUserDiamond) {
        this.gameUserDiamond = gameUserDiamond;
    }

    public void setGameUserGold(String gameUserGold) {
        this.gameUserGold = gameUserGold;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setGameUserLevel(String gameUserLevel) {
        this.gameUserLevel = gameUserLevel;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public void setGameUserProfession(String gameUserProfession) {
        this.gameUserProfession = gameUserProfession;
    }

    public void setGameUserVipLevel(String gameUserVipLevel) {
        this.gameUserVipLevel = gameUserVipLevel;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order; unset ones appear as 'null'.
        return "UserGameInfo{" +
                "gameServerId='" + gameServerId + '\'' +
                ", gameServerName='" + gameServerName + '\'' +
                ", gameUserId='" + gameUserId + '\'' +
                ", gameUserName='" + gameUserName + '\'' +
                ", gameUserLevel='" + gameUserLevel + '\'' +
                ", gameUserVipLevel='" + gameUserVipLevel + '\'' +
                ", gameUserGold='" + gameUserGold + '\'' +
                ", gameUserDiamond='" + gameUserDiamond + '\'' +
                ", gameUserProfession='" + gameUserProfession + '\'' +
                '}';
    }
}
