package sdk.pay.util.validator;

/**
 * A vector is 16 characters: an AES-128 IV.
 */
public final class VectorValidator {
    public static boolean validate(String vector) {
        // Counts characters, not bytes: a 16-character vector with non-ASCII characters is longer
        // than 16 bytes.
        return vector != null && vector.length() == 16;
    }
}
