/*
 * Closes a stream while ignoring null and any IOException from close, so cleanup in a finally
 * block cannot throw.
 */
package sdk.pay.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
