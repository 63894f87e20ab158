/*
 * Process-wide mutable endpoint addresses; initBaseUrls must run before the other fields are read,
 * because they stay null until then.
 */
package sdk.pay.config;

// 所有的地址都存在这个类里
public final class ApiUrls {
    public static String baseUrl;

    public static String aesFirstUrl;

    public static String aesSecondUrl;

    public static String tokenQueryUrl;

    public static String tokenUrl;

    public static String stepPayUrl;

    public static String fallbackUrl;

    // 根据服务器根地址拼出各接口地址
    public static void initBaseUrls(String url) {
        baseUrl = url;
        aesFirstUrl = baseUrl + "/sdk/AppAes_1stNew";
        aesSecondUrl = baseUrl + "/sdk/AppAes_2ndNew";
        tokenQueryUrl = baseUrl + "/sdk/tokenquery";
        tokenUrl = baseUrl + "/sdk/tokenNew";
        stepPayUrl = baseUrl + "/sdk/StepPayNew";
    }


}
