package sdk.pay.util.validator;

/**
 * A key is 16 characters: an AES-128 key.
 */
public final class KeyValidator {
    public static boolean validate(String key) {
        // Counts characters, not bytes; AesUtil fits the UTF-8 bytes to 16.
        return key != null && key.length() == 16;
    }
}
