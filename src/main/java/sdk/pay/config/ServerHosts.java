/*
 * Four candidate base addresses held in public non-final statics, so any code may replace them at
 * run time.
 */
package sdk.pay.config;

public final class ServerHosts {
    public static String primaryHost = "http://host1.example";

    public static String secondaryHost = "http://host2.example";

    public static String tertiaryHost = "http://host3.example";

    public static String fallbackHost = "http://host4.example";
}
