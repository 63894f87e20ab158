package sdk.pay.util.validator;

/**
 * An app id is a non-empty run of letters and digits.
 */
public final class AppIdValidator {
    public static boolean validate(String appId) {
        // ASCII letters and digits only, so an id with '_' or '-' fails.
        return appId != null && appId.matches("[A-Za-z0-9]+");
    }
}
