package qsbk.app.core.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipherUtils {
    /** AES/CBC/PKCS5Padding with the given key and iv; null when the data can't be decrypted. */
    public static byte[] decrypt(byte[] key, byte[] data, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes()));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
