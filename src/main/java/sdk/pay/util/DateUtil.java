/*
 * Formats the current date in the default time zone as yyyyMMdd.
 */
package sdk.pay.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
    /** Today as yyyyMMdd. */
    public static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
