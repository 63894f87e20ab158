/*
 * Hashes the text's UTF-8 bytes with MD5 and renders the digest as hex.
 */
package sdk.pay.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    /** The lower-case hex MD5 of the text. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Java formats a Byte argument in its own width, so -1 becomes "ff". Sixteen bytes
                // give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected to happen in practice.
            throw new IllegalStateException(e);
        }
    }
}
