package sdk.pay.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and vector bytes fitted to 16 (cut, or padded with zeros).
 */
public final class AesUtil {

    /** The cipher bytes, or null on any failure. */
    public static byte[] encrypt(String text, String key, String vector) {
        try {
            // A null text, key or vector is caught like any other failure and gives null.
            return cipher(Cipher.ENCRYPT_MODE, key, vector).doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain bytes, or null on any failure. */
    public static byte[] decrypt(byte[] data, String key, String vector) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key, vector).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String vector) throws Exception {
        // Decrypting needs the same fitted key and vector that were used to encrypt.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(fit(key), "AES"), new IvParameterSpec(fit(vector)));
        return cipher;
    }

    private static byte[] fit(String value) {
        // copyOf cuts to 16 bytes or pads with zero bytes: a 20-byte key keeps its first 16, and a
        // 10-byte key gains 6 zeros.
        return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), 16);
    }
}
