package com.action.hzzq.sporter.encryption;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) with a 24-byte key.
 */
public class TripleDES {

    private static final String Algorithm = "DESede";

    /**
     * Encrypts src with keybyte; null when the key is not a valid DESede key.
     */
    public static byte[] encryptMode(byte[] keybyte, byte[] src) {
        try {
            // A key of the wrong length makes init throw InvalidKeyException, which the catch
            // below turns into null.
            SecretKey deskey = new SecretKeySpec(keybyte, Algorithm);
            Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c1.init(Cipher.ENCRYPT_MODE, deskey);
            // PKCS5 padding always adds bytes: 10 bytes of input give 16, and 16 give 24.
            return c1.doFinal(src);
        } catch (GeneralSecurityException e) {
            // Callers must check for null; the exception is only printed.
            e.printStackTrace();
        }
        return null;
    }
}
