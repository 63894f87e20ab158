package sdk.pay.util.validator;

/**
 * The system is one of the four the controller knows, in any case.
 */
public final class SystemValidator {
    public static boolean validate(String system) {
        // matches needs the whole string, so "jfts" fails.
        return system != null && system.toLowerCase().matches("jft|yhb|yzf|wsf");
    }
}
