/*
 * Encrypts a string with AES under a key fixed in the code and returns the ciphertext as Base64
 * text, or null when any step throws.
 */
package com.syvotix.tvclassroom.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    public static String encrypt(String source) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] result = cipher.doFinal(source.getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            return new String(Base64.encode(result, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
