/*
 * Builds the platform's request urls by joining one shared base address with a fixed path.
 * setIpAddress must come first: Java joins a null field as the text "null", so an unset base
 * yields "null/sdk/pay/order".
 */
package com.weldatra.paysdk.config;

/**
 * The platform server's request urls: the address given to setParams plus a path of each request's
 * own.
 */
public class MCHConstant {
    public static final String CHANGE_LEVEL_NAME_PATH = "/sdk/role/change";
    public static final String JBY_ORDER_INFO_PATH = "/sdk/pay/order";
    public static final String RETURN_DOWN_PACK_PATH = "/sdk/package/url";
    public static final String UPLOAD_ROLE_INFO_PATH = "/sdk/role/upload";
    private static final MCHConstant INSTANCE = new MCHConstant();
    private String ipAddress;

    public static MCHConstant getInstance() {
        return INSTANCE;
    }

    /**
     * Stored as given. A base B yields "B/sdk/role/change", so B should not end with a slash, or
     * the url gets a double one.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getChangeLevelNameUrl() {
        return ipAddress + CHANGE_LEVEL_NAME_PATH;
    }

    public String getJbyOrderInfoUrl() {
        return ipAddress + JBY_ORDER_INFO_PATH;
    }

    public String getReturnDownPackUrl() {
        return ipAddress + RETURN_DOWN_PACK_PATH;
    }

    public String getUploadRoleInfoUrl() {
        return ipAddress + UPLOAD_ROLE_INFO_PATH;
    }
}
