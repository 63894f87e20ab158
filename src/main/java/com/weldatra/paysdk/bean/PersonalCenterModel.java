/*
 * The single shared model of the signed-in user, holding a user id, an is_uc string and the
 * channel-and-game record. Its setters store values as given, with no checks.
 */
package com.weldatra.paysdk.bean;

/**
 * The signed-in user. channelAndGame stays null until the channel's sign-in fills it.
 */
public class PersonalCenterModel {
    private static final PersonalCenterModel INSTANCE = new PersonalCenterModel();
    /**
     * Public and mutable. UserAdapter.getUserInfo treats null here as signed out and returns no
     * user, and otherwise reads the account from this object.
     */
    public ChannelAndGameInfo channelAndGame;
    private String userId;
    private String is_uc;

    public static PersonalCenterModel getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIs_uc() {
        return is_uc;
    }

    public void setIs_uc(String is_uc) {
        this.is_uc = is_uc;
    }
}
