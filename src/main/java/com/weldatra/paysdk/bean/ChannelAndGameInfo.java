/*
 * A single shared record of the channel's game id, name and app id, plus the signed-in account,
 * held as plain strings. Each setter overwrites its field with no checks, so null or empty values
 * pass through; UserAdapter reads the account as the QuickSDK user name.
 */
package com.weldatra.paysdk.bean;

/**
 * The game the channel was set up for, and the account signed in to it.
 */
public class ChannelAndGameInfo {
    /**
     * Built once when the class loads; getInstance hands every caller this same object.
     */
    private static final ChannelAndGameInfo INSTANCE = new ChannelAndGameInfo();
    private String gameId;
    private String gameName;
    private String gameAppId;
    private String account;

    public static ChannelAndGameInfo getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public void setGameAppId(String gameAppId) {
        this.gameAppId = gameAppId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
